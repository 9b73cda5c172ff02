/*
 * Collects the URIs, selection and projection for querying ContactsContract.Contacts. Once
 * String.format puts DISPLAY_NAME in place of %1$s, the selection keeps only contacts with a
 * non-empty display name that are in a visible group and have a phone number.
 */
package app.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * {@link ContactsContract.Contacts} query parameters.
 */
public interface ContactQuery {

    /**
     * Interface fields are implicitly public static final, so all of these are shared constants.
     */
    Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;

    Uri filterUri = ContactsContract.Contacts.CONTENT_FILTER_URI;

    /**
     * Selection Clause
     */
    String filterSelection = String.format("%1$s <>'' AND " +
            ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1 AND " +
            ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", ContactsContract.Contacts.DISPLAY_NAME);
    /**
     * Projection array.
     */
    String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.PHONETIC_NAME};

}
