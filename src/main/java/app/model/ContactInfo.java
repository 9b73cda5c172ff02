package app.model;

import java.util.ArrayList;

/**
 * 連絡帳画面表示用連絡先情報
 */
public class ContactInfo {
    /**
     * 会社
     */
    private String company;
    /**
     * Nickname.
     */
    private String nickname;
    /**
     * フリガナ
     */
    private String phoneticName;

    /**
     * SIP address
     */
    private String sipAddress;

    /**
     * Websites
     */
    private ArrayList<String> websites;

    /**
     * 役職
     */
    private String jobTitle;
    /**
     * メールアドレス
     */
    private ArrayList<ContactNumberEntry> emails;
    /**
     * 電話番号
     */
    private ArrayList<ContactNumberEntry> phones;
    /**
     * アドレス
     */
    private ArrayList<ContactNumberEntry> addresses;

    /**
     * メモ
     */
    private String note;

    /**
     * IM accounts
     */
    private ArrayList<ContactNumberEntry> imAccounts;

    /**
     * Counts the set single-value details plus the entries of every list.
     *
     * @return the number of contact details with value.
     */
    public int countFields() {
        // Every list must be set before calling, or size() throws NullPointerException. An empty
        // string still counts as a set field.
        int fields = 0;
        if (getNickname() != null) {
            fields++;
        }
        if (getPhoneticName() != null) {
            fields++;
        }
        if (getCompany() != null) {
            fields++;
        }
        if (getJobTitle() != null) {
            fields++;
        }
        if (getNote() != null) {
            fields++;
        }

        // Each list entry counts as one field; for example, two phones and one email add 3.
        fields += getWebsites().size();
        fields += getImAccounts().size();
        fields += getPhones().size();
        fields += getAddresses().size();
        fields += getEmails().size();

        if (getSipAddress() != null) {
            fields++;
        }

        return fields;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAddresses(ArrayList<ContactNumberEntry> addresses) {
        this.addresses = addresses;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmails(ArrayList<ContactNumberEntry> emails) {
        this.emails = emails;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhones(ArrayList<ContactNumberEntry> phones) {
        this.phones = phones;
    }

    public void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }

    public void setImAccounts(ArrayList<ContactNumberEntry> imAccounts) {
        this.imAccounts = imAccounts;
    }

    public void setSipAddress(String sipAddress) {
        this.sipAddress = sipAddress;
    }

    public void setWebsites(ArrayList<String> websites) {
        this.websites = websites;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Returns true if nickname, phonetic name, company, job title, websites, IM accounts and note are all unset.
     *
     * @return whether or not this contact is empty.
     */
    public boolean isEmpty() {
        // Websites and IM accounts must be non-null here. Addresses, phones, emails and SIP address
        // are not checked, so a contact with only a phone number reports empty.
        return !(getNickname() != null || getPhoneticName() != null || getCompany() != null || getJobTitle() != null ||
                getWebsites().size() != 0 || getImAccounts().size() != 0 || getNote() != null);
    }

    public ArrayList<ContactNumberEntry> getAddresses() {
        return addresses;
    }

    public String getCompany() {
        return company;
    }

    public ArrayList<ContactNumberEntry> getEmails() {
        return emails;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<ContactNumberEntry> getPhones() {
        return phones;
    }

    public String getPhoneticName() {
        return phoneticName;
    }

    public String getSipAddress() {
        return sipAddress;
    }

    public ArrayList<ContactNumberEntry> getImAccounts() {
        return imAccounts;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public ArrayList<String> getWebsites() {
        return websites;
    }
}
