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
     * Lookup Key
     */
    private String lookupKey;
    /**
     * 電話番号
     */
    private String number;
    /**
     * 正規化された電話番号
     */
    private final String normalizedNumber;
    /**
     * 電話番号のタイプ
     */
    private String label;
    /**
     * 通話種別
     */
    private final int type;
    /**
     * 通話時間
     */
    private final int duration;
    /**
     * サムネイル画像のUrl
     */
    private final String photoUri;

    private boolean selected;

    private int status;

    /**
     * Constructor
     */
    public CallLogEntry(int id, String name, String number, String e164Number, int type, String label, int duration, String photoUri, String lookupKey) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.normalizedNumber = e164Number;
        this.label = label;
        this.duration = duration;
        // Status starts as the missed type whatever the call type is; setStatus changes it.
        this.status = CallLog.Calls.MISSED_TYPE;
        this.selected = false;
        this.type = type;
        this.photoUri = photoUri;
        this.lookupKey = lookupKey;
    }

    /**
     * copy constructor. For child entries.
     *
     * @param entry A CallLog entry
     */
    CallLogEntry(CallLogEntry entry) {
        // Copies every field, including status and selection, so a grouped head starts identical
        // to its source entry.
        this.id = entry.getId();
        this.name = entry.getName();
        this.number = entry.getNumber();
        this.normalizedNumber = entry.getNormalizedNumber();
        this.label = entry.getLabel();
        this.duration = entry.getDuration();
        this.status = entry.getStatus();
        this.selected = entry.isSelected();
        this.type = entry.getType();
        this.photoUri = entry.getPhotoUri();
        this.lookupKey = entry.getLookupKey();
    }


    /**
     * Private, but the copy constructor can still read it because access is checked per class.
     */
    private int getStatus() {
        return status;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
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

    public String getPhotoUri() {
        return photoUri;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public int getType() {
        return type;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }
}
