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
     * 表示名
     */
    private final String displayName;
    /**
     * Phonetic name
     */
    private final String phoneticName;
    /**
     * お気に入りフラグ (1 or 0)
     */
    private int starred;
    /**
     * サムネイル画像のUrl
     */
    private final String photoUri;
    /**
     * 電話番号
     */
    private final String number;
    /**
     * 写真フラグ: photoUri holds a photo's URI (true) or a color (false)
     */
    private final boolean hasPhoto;

    /**
     * ヘッダータイトル
     */
    private String sectionLabel;

    /**
     * Parameter order differs from field order: photoUri comes before number. sectionLabel
     * starts null until groupContacts sets it. starred and sectionLabel are the only mutable
     * fields.
     */
    public ContactEntry(int id, String displayName, String phoneticName, String photoUri, String number, int starred, boolean hasPhoto) {
        this.id = id;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.number = number;
        this.starred = starred;
        this.hasPhoto = hasPhoto;
        this.sectionLabel = null;
        this.phoneticName = phoneticName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneticName() {
        return phoneticName;
    }

    public int getStarred() {
        return starred;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public String getNumber() {
        return number;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }
}
