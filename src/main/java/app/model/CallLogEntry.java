/*
 * Holds one call log row for display. The id, date, duration, call type and date heading are fixed
 * at creation, while the name, number, type label, photo URI, selected flag and status can be
 * changed later. A package-private copy constructor duplicates every field so that
 * GroupedCallLogEntry can start from an existing entry.
 */
package app.model;

import android.provider.CallLog;

import java.io.Serializable;

/**
 * An row entry that representing
 * call history information that fetched from {@link android.provider.CallLog.Calls}
 */
public class CallLogEntry implements Serializable {
    /**
     * ユニークID
     */
    private final int id;
    /**
     * 名前
     */
    private String name;
    /**
     * 電話番号のタイプ
     */
    private String typeLabel;
    /**
     * 電話番号
     */
    private String number;
    /**
     * 通話日時 (ミリ秒)
     */
    private final String date;
    /**
     * サムネイル画像のUrl
     */
    private String photoUri;
    /**
     * 通話時間
     */
    private final int duration;
    /**
     * 通話種別
     */
    private final int callType;
    /**
     * 日付の見出し
     */
    private final String dateLabel;

    /**
     * Starts false in the public constructor; the copy constructor carries over the source's
     * current value.
     */
    private boolean selected;

    /**
     * Only setStatus changes it after construction; getStatus is private, so code outside this
     * class can set the value but not read it.
     */
    private int status;

    /**
     * Constructor
     */
    public CallLogEntry(int id, String name, String number, String date, int duration, String photoUri, int callType, String dateLabel, String typeLabel) {
        // Parameters are ordered id, name, number, date, duration, photoUri, callType, dateLabel,
        // typeLabel, unlike the fields; several adjacent Strings mean swapped arguments still
        // compile.
        this.id = id;
        this.name = name;
        this.number = number;
        this.date = date;
        this.photoUri = photoUri;
        this.callType = callType;
        // Status starts as MISSED_TYPE whatever callType is passed; a caller must use setStatus to
        // change it.
        this.status = CallLog.Calls.MISSED_TYPE;
        this.selected = false;
        this.duration = duration;
        this.dateLabel = dateLabel;
        this.typeLabel = typeLabel;
    }

    /**
     * copy constructor. For child entries.
     *
     * @param entry A CallLog entry
     */
    CallLogEntry(CallLogEntry entry) {
        // Copies the values as they are at this moment, so later setters on either the source or
        // the copy leave the other unchanged.
        this.id = entry.getId();
        this.name = entry.getName();
        this.number = entry.getNumber();
        this.date = entry.getDate();
        this.photoUri = entry.getPhotoUri();
        this.callType = entry.getCallType();
        this.status = entry.getStatus();
        this.selected = entry.isSelected();
        this.duration = entry.getDuration();
        this.dateLabel = entry.getDateLabel();
        this.typeLabel = entry.getTypeLabel();
    }


    private int getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public int getCallType() {
        return callType;
    }

    public boolean isSelected() {
        return selected;
    }
}
