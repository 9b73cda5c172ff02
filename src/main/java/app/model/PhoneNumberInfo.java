package app.model;

/**
 * Container for phone number information.
 */
public class PhoneNumberInfo {

    /**
     * The string describing what the number is for. "Home", "Work"
     * etc.
     */
    private final String label;

    /**
     * Count associated with this number.
     */
    private final int count;

    /**
     * The actual phone number.
     */
    private final String number;

    /**
     * The type of the number.
     */
    private final String type;

    /**
     * Public constructor that sets all member variables.
     */
    public PhoneNumberInfo(String label, String number, int count, String type) {
        // Argument order is label, number, count, type, unlike the field order. label and number
        // are both Strings, so swapping them still compiles.
        this.label = label;
        this.number = number;
        this.type = type;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

}
