package app.model;

/**
 * A contact entry representing contact information.
 */
public class ContactEntry {

    /**
     * ユニークID
     */
    private final int id;
    /**
     * Lookup Key
     */
    private final String lookupKey;
    /**
     * 表示名
     */
    private final String displayName;
    /**
     * ソートインデックス
     */
    private int sortIndex;
    /**
     * サムネイル画像のUrl
     */
    private final String photoUri;
    /**
     * Phonetic name
     */
    private final String phoneticName;
    /**
     * お気に入りフラグ
     */
    private final boolean starred;

    /**
     * ヘッダータイトル
     */
    private String sectionLabel;

    /**
     * Parameter order differs from field order: photoUri comes before phoneticName. sectionLabel
     * starts null until groupContacts sets it. sortIndex and sectionLabel are the only mutable
     * fields.
     */
    public ContactEntry(int id, String lookupKey, String displayName, String photoUri, String phoneticName, int sort_index, boolean starred) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.photoUri = photoUri;
        this.phoneticName = phoneticName;
        this.sortIndex = sort_index;
        this.starred = starred;
        this.sectionLabel = null;
        this.displayName = displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public int getId() {
        return id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public String getPhoneticName() {
        return phoneticName;
    }

    public boolean isStarred() {
        return starred;
    }
}
