package app.model;

/**
 * Container for phone number information.
 */
public class PhoneNumberInfo {

    /**
     * The contact's display name.
     */
    private final String name;

    /**
     * The type of the number, a Phone.TYPE value.
     */
    private final int type;

    /**
     * The actual phone number.
     */
    private final String number;

    /**
     * The contact's photo URI, or null.
     */
    private final String photoUri;

    /**
     * Public constructor that sets all member variables.
     */
    public PhoneNumberInfo(String name, String number, int type, String photoUri) {
        // Argument order is name, number, type, photoUri, unlike the field order. name and number
        // are both Strings, so swapping them still compiles.
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

}
