/*
 * Holds the Phone data URI and the projection used to read phone rows with their contact's name,
 * star flag, photo and number type.
 */
package app.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

public interface PhoneDataQuery {
    Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    /**
     * Cursor column indexes follow this order, so NUMBER is column 3, TYPE column 6 and
     * DISPLAY_NAME_PRIMARY column 7.
     */
    String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY
    };
}
