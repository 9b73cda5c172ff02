package app.model;

/**
 * One value of a contact (a number, an address, an email or an account) and its label.
 */
public class ContactNumberEntry {

    private final String value;

    private final String label;

    public ContactNumberEntry(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
