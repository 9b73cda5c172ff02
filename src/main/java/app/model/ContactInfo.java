package app.model;

import java.util.ArrayList;

/**
 * 連絡帳画面表示用連絡先情報
 */
public class ContactInfo {
    /**
     * 表示名
     */
    private String displayName;
    /**
     * 会社
     */
    private String company;
    /**
     * 役職
     */
    private String jobTitle;

    /**
     * Nickname.
     */
    private String nickname;

    /**
     * 他の情報
     */
    private ArrayList<String> tags;

    /**
     * メモ
     */
    private String notes;
    /**
     * アドレス
     */
    private ArrayList<ContactNumberEntry> addresses;
    /**
     * メールアドレス
     */
    private ArrayList<ContactNumberEntry> emails;
    /**
     * 電話番号
     */
    private ArrayList<ContactNumberEntry> phones;

    /**
     * 誕生日
     */
    private String birthday;

    /**
     * Websites
     */
    private ArrayList<ContactNumberEntry> websites;

    /**
     * Counts the set single-value details plus the entries of every list.
     *
     * @return the number of contact details with value.
     */
    public int countFields() {
        // Every list must be set before calling, or size() throws NullPointerException. An empty
        // string still counts as a set field.
        int fields = 0;
        if (getCompany() != null) {
            fields++;
        }
        if (getJobTitle() != null) {
            fields++;
        }
        if (getDisplayName() != null) {
            fields++;
        }
        if (getNotes() != null) {
            fields++;
        }
        if (getBirthday() != null) {
            fields++;
        }

        // Each list entry counts as one field; for example, two phones and one email add 3.
        fields += getTags().size();
        fields += getWebsites().size();
        fields += getEmails().size();
        fields += getPhones().size();
        fields += getAddresses().size();

        if (getNickname() != null) {
            fields++;
        }

        return fields;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhones(ArrayList<ContactNumberEntry> phones) {
        this.phones = phones;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAddresses(ArrayList<ContactNumberEntry> addresses) {
        this.addresses = addresses;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmails(ArrayList<ContactNumberEntry> emails) {
        this.emails = emails;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setWebsites(ArrayList<ContactNumberEntry> websites) {
        this.websites = websites;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns true if company, job title, display name, notes, tags, websites and birthday are all unset.
     *
     * @return whether or not this contact is empty.
     */
    public boolean isEmpty() {
        // Tags and websites must be non-null here. Phones, emails, addresses and nickname are not
        // checked, so a contact with only a phone number reports empty.
        return !(getCompany() != null || getJobTitle() != null || getDisplayName() != null || getNotes() != null ||
                getTags().size() != 0 || getWebsites().size() != 0 || getBirthday() != null);
    }

    public ArrayList<ContactNumberEntry> getPhones() {
        return phones;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<ContactNumberEntry> getAddresses() {
        return addresses;
    }

    public String getCompany() {
        return company;
    }

    public String getBirthday() {
        return birthday;
    }

    public ArrayList<ContactNumberEntry> getEmails() {
        return emails;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getNickname() {
        return nickname;
    }

    public ArrayList<ContactNumberEntry> getWebsites() {
        return websites;
    }

    public String getNotes() {
        return notes;
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
