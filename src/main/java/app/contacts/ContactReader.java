/*
 * Reads the Android contacts provider and call log into the app's model objects, and writes back a
 * contact's starred flag. The public cursor readers (readContacts, readContactsWithData,
 * readCallLogGroups) walk cursors the caller supplies and never close them, while the per-contact
 * helpers open and close their own queries. Call log rows become CallLogEntry objects, and numbers
 * that start with the prefix_number resource are looked up among starred contacts to fill in name,
 * type label and photo. The entries are then split by calendar day and by number into
 * GroupedCallLogEntry lists. getContactDetails gathers one contact's single fields and its lists
 * of addresses, phones, emails, websites and IM accounts into a ContactInfo, with type integers
 * turned into localized labels by getPhoneTypeLabel and getImProtocolLabel.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import android.support.v4.content.ContextCompat;

import app.model.CallLogEntry;
import app.model.ContactEntry;
import app.model.ContactInfo;
import app.model.ContactNumberEntry;
import app.model.GroupedCallLogEntry;
import app.util.PhoneNumberUtils2;

import org.joda.time.DateTime;
import org.joda.time.Days;

import java.util.ArrayList;

import jp.co.crossoverinnovation.hydecall.R;

// Contact reader class
public class ContactReader {
    // Find Id of a contact using phone number
    private static int findContactIdByNumber(String number, Context context) {
        // The number is URI-encoded before it is appended to the filter URI, so characters such as
        // a leading plus or spaces cannot break the path segment; only the _ID column is
        // requested.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{
                ContactsContract.PhoneLookup._ID,
        };

        ContentResolver cr = context.getContentResolver();

        // Query data from database
        Cursor cursor = cr.query(uri, projection, null, null, null);
        // Only the first matching row is read; if several contacts share the number, the rest are
        // ignored. A null cursor or an empty result falls through to the -1 return.
        if (cursor != null && cursor.moveToNext()){
            // Contacts._ID and PhoneLookup._ID are both the column "_id", so this finds the
            // projected column; getColumnIndexOrThrow throws IllegalArgumentException if the
            // column is absent.
            int contactId =  cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            // Closed before the early return, so the success path does not leave the cursor open.
            cursor.close();

            return contactId;
        }
        if (cursor != null) {
            cursor.close();
        }
        // -1 is the not-found value; readCallLogGroups passes it on unchanged as lookupId.
        return -1;
    }

    // Get name of a contact from call log data
    private static CallLogEntry enrichCallLogEntry(CallLogEntry entry, Context context) {
        // Prefix in front of phone number
        String prefix = context.getResources().getString(R.string.prefix_number);
        // A null number yields null instead of an entry, and the caller stores whatever this
        // method returns.
        if (entry.getNumber() == null){
            return null;
        }
        // Precondition: substring drops as many leading characters as the prefix has, so the
        // number must already start with the prefix; readCallLogGroups checks this with
        // PhoneNumberUtils2.startsWith before calling. For example, a three-character prefix on a
        // 13-character number leaves 10 characters for the lookup.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(entry.getNumber().substring(prefix.length())));
        // starred=1 limits matches to starred contacts, so a call from an unstarred contact takes
        // the no-match branch below.
        String selection = "starred=1";


        ContentResolver resolver = context.getContentResolver();

        // Stays null when the query throws, which skips the whole enrichment block.
        Cursor elephone;

        // Query data from database using look up string
        try {
            // If the query throws, the entry is returned unenriched, only without its prefix.
            elephone = resolver.query(uri, null,
                selection, null, null);
        } catch (Exception e){
            elephone = null;
        }

        // A null cursor, whether from an exception or from the provider, leaves name, photo and
        // type label as the call log supplied them.
        if (elephone != null) {
            // moveToFirst returns false on an empty result, which sends control to the branch that
            // clears name and photo.
            if (elephone.moveToFirst()) {
                String data1;
                String data4;
                int data2;
                int columnIndex;
                // The three columns are read once, from the first row, before the loop. The
                // do-while then applies those same values once per matching row, so the entry ends
                // with the first match's name, type label and photo.
                columnIndex = elephone.getColumnIndex("display_name");
                data1 = elephone.getString(columnIndex);
                columnIndex = elephone.getColumnIndex("photo_uri");
                data4 = elephone.getString(columnIndex);
                // "type" is the matched number's phone type integer, turned into a label by
                // getPhoneTypeLabel.
                columnIndex = elephone.getColumnIndex("type");
                data2 = elephone.getInt(columnIndex);
                do {
                    entry.setName(data1);
                    entry.setTypeLabel(getPhoneTypeLabel(context, data2));
                    // A row without a photo uri leaves the photo uri that the entry already had.
                    if (data4 != null) {
                        entry.setPhotoUri(data4);
                    }
                }
                while (elephone.moveToNext());
            } else {
                // No starred contact matched: name and photo uri are cleared even if the call log
                // had cached them, while the type label built from the call log's cached type
                // stays.
                entry.setName(null);
                entry.setPhotoUri(null);
            }
            // Closed on both the match and no-match branches.
            elephone.close();
        }

        // Remove prefix in front of phone number if exist
        entry.setNumber(PhoneNumberUtils2.removePrefix(prefix, entry.getNumber()));
        // The same object that was passed in, now modified, is returned.
        return entry;
    }

    // Get all of postal addresses of a contact using Id
    private static ArrayList<ContactNumberEntry> getPostalAddresses(int contactId, Context context) {
        // Always returns a list, which is empty when the query returns null or no rows.
        ArrayList<ContactNumberEntry> contactNumberEntries = new ArrayList<>();
        // The selection arguments bind the contact id and the mime type to the two placeholders, in
        // that order.
        String[] selectionArgs =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
        };
        // Filters on both contact id and mime type; the two placeholders are bound from
        // selectionArgs in that order.
        String selection = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver = context.getContentResolver();
        // A null projection requests every column, so the data1 and data2 lookups below find their
        // columns.
        Cursor elephone = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                null, selection, selectionArgs, null);
        if (elephone != null) {
            while (elephone.moveToNext()) {
                // data1 is the formatted address text and data2 the address type integer.
                String data1 = elephone.getString(elephone.getColumnIndex("data1"));
                int data2 = elephone.getInt(elephone.getColumnIndex("data2"));
                // The type integer goes through the phone-type label table, and a value that table
                // does not list gets an empty label.
                String label = getPhoneTypeLabel(context, data2);
                ContactNumberEntry contactNumberEntry = new ContactNumberEntry(data1, label);
                contactNumberEntries.add(contactNumberEntry);
            }
            elephone.close();
        }
        return contactNumberEntries;
    }

    // Read all information of favorite contacts from cursor to ContactEntry array
    public static ArrayList<ContactEntry> readContacts(Cursor contactsCursor, Context context) {
        // The cursor is read from its first row to its end and left open; the caller owns it and
        // can find it positioned after the last row.
        ArrayList<ContactEntry> contacts = new ArrayList<>();

        // The getCount guard is needed because the do-while reads a row before testing moveToNext;
        // on an empty cursor it would read at an invalid position.
        if (contactsCursor.getCount() > 0){
            // Loop trough all results and get needed information
            contactsCursor.moveToFirst();
            do {
                int columnIndex;
                // Each named column must be in the cursor's projection, because the reads below
                // use the returned index as given.
                columnIndex = contactsCursor.getColumnIndex("_id");
                int id = contactsCursor.getInt(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("display_name");
                String displayName = contactsCursor.getString(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("phonetic_name");
                String phoneticName = contactsCursor.getString(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("photo_uri");
                String photoUri = contactsCursor.getString(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("starred");
                int starred = contactsCursor.getInt(columnIndex);

                ContactEntry entry;

                // Check that the contact has a photo or not, then assign it to the result
                if (photoUri != null){
                    // With a photo, the uri fills the fourth argument and the last argument is
                    // true; the fifth argument, which readContactsWithData fills with a phone
                    // number, is empty here.
                    entry = new ContactEntry(id, displayName, phoneticName, photoUri, "", starred, true);
                }
                else {
                    // Built fresh for each contact without a photo, as the string form of the
                    // ContextCompat.getColor result for element_contact_background_color.
                    String randColor = "" + ContextCompat.getColor(context, R.color.element_contact_background_color);
                    // Without a photo, the fourth argument carries the color string and the last
                    // argument is false. getColor returns a packed ARGB int, so opaque black,
                    // 0xFF000000, would become "-16777216", because a full alpha byte sets the
                    // sign bit.
                    entry = new ContactEntry(id, displayName, phoneticName, randColor, "",starred, false);
                }

                // Add the entry to the contacts array list
                contacts.add(entry);
            } while (contactsCursor.moveToNext());
        }

        return contacts;
    }

    // Read groups of call logs from cursor to GroupedCallLogEntry array
    public static ArrayList<GroupedCallLogEntry> readCallLogGroups(Cursor callsCursor, Context context, boolean onlyWeek) {
        // Stays empty, and is returned empty, when the cursor has no rows or every row is filtered
        // out.
        ArrayList<GroupedCallLogEntry> callLogGroups = new ArrayList<>();

        // A flat list of every kept row, in cursor order, before grouping.
        ArrayList<CallLogEntry> callLogEntries = new ArrayList<>();

        if (callsCursor.getCount() > 0){
            // Loop trough all results and get needed information
            callsCursor.moveToFirst();
            // Taken once, so every row's day label is measured against the same instant, even if
            // the loop runs past midnight.
            DateTime currentDate = new DateTime();
            do {
                int columnIndex;
                columnIndex = callsCursor.getColumnIndex(CallLog.Calls._ID);
                int id = callsCursor.getInt(columnIndex);

                columnIndex = callsCursor.getColumnIndex(CallLog.Calls.NUMBER);
                // The raw stored number, which may begin with the country prefix that enrichment
                // later strips.
                String number = callsCursor.getString(columnIndex);

                int lookupId;
                // lookupId is only used to build the photo uri below, on the branch where
                // CACHED_PHOTO_URI is not read. Before Marshmallow it costs one PhoneLookup query
                // per row and is -1 when no contact matches.
                if (PhoneNumberUtils2.isMarshmallowOrLater()){
                    // Read the subscription id column
                    columnIndex = callsCursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
                    lookupId = callsCursor.getInt(columnIndex);
                } else {
                    // Otherwise find contact using phone number
                    lookupId = findContactIdByNumber(number, context);
                }

                columnIndex = callsCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                // The cached name may be null; enrichment may replace it or clear it.
                String name = callsCursor.getString(columnIndex);

                columnIndex = callsCursor.getColumnIndex(CallLog.Calls.DATE);
                // DATE is read as text and later parsed with Long.valueOf, so it must hold epoch
                // milliseconds; a null value makes Long.valueOf throw NumberFormatException.
                String date = callsCursor.getString(columnIndex);

                columnIndex = callsCursor.getColumnIndex(CallLog.Calls.DURATION);
                int duration = callsCursor.getInt(columnIndex);

                columnIndex = callsCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                // The cached number type is labeled through getPhoneTypeLabel when the entry is
                // built.
                int numberType = callsCursor.getInt(columnIndex);

                columnIndex = callsCursor.getColumnIndex(CallLog.Calls.TYPE);
                int callType = callsCursor.getInt(columnIndex);

                String photoUri = null;

                // Get contact's photoUri
                if (PhoneNumberUtils2.isMarshmallowOrLater()){
                    // Use the call log's column for photo's uri
                    columnIndex = callsCursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
                    photoUri = callsCursor.getString(columnIndex);
                } else {
                    // Otherwise build the contact photo uri if the call log has a photo id
                    columnIndex = callsCursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_ID);
                    // A photo id of 0 counts as no photo, and photoUri stays null.
                    long photoId = callsCursor.getLong(columnIndex);
                    if (photoId != 0){
                        // Builds the contact's photo uri from lookupId. For example, lookupId 42
                        // gives ContactsContract.Contacts.CONTENT_URI followed by "/42/photo".
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, lookupId);
                        Uri photoURI = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                        photoUri = String.valueOf(photoURI);
                    }

                }

                // Switch to corresponding call type, rejected calls are treated as outgoing
                switch (callType) {
                    // Only REJECTED_TYPE changes, to OUTGOING_TYPE. The switch has no default, so
                    // any other value keeps its original type.
                    case CallLog.Calls.MISSED_TYPE:
                        callType = CallLog.Calls.MISSED_TYPE;
                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        callType = CallLog.Calls.INCOMING_TYPE;
                        break;

                    case CallLog.Calls.REJECTED_TYPE:
                        callType = CallLog.Calls.OUTGOING_TYPE;
                        break;

                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = CallLog.Calls.OUTGOING_TYPE;
                        break;
                }

                // Create date value and get it's days between call's date and current date
                DateTime entryDate = new DateTime(Long.valueOf(date));
                // daysBetween on local dates counts calendar-day boundaries in the default time
                // zone, not 24-hour spans. A call at 23:50 yesterday viewed at 00:10 gives 1,
                // which is the yesterday label, although only 20 minutes have passed.
                int days = Days.daysBetween(entryDate.toLocalDate(),currentDate.toLocalDate()).getDays();
                String dateLabel;

                // Get date's label
                switch (days){
                    case 0:
                        dateLabel = context.getResources().getString(R.string.label_today);
                    break;
                    case 1:
                        dateLabel = context.getResources().getString(R.string.label_yesterday);
                    break;
                    // Two or more days, and also a negative count for a call dated after
                    // currentDate, get the older label.
                    default:
                        dateLabel = context.getResources().getString(R.string.label_older);
                    break;
                }

                CallLogEntry callLogEntry;

                // The prefix is read from resources on every row; the same value decides below
                // whether a row is enriched.
                String countryPrefix = context.getResources().getString(R.string.prefix_number);

                // When onlyWeek is set, only calls strictly after one week before now are kept.
                // The cutoff is a fresh DateTime for each row, not currentDate, and isAfter is
                // strict, so a call exactly one week old is dropped.
                if (onlyWeek) {

                    // Skip call logs that don't pass the date check
                    if (entryDate.isAfter(new DateTime().minusWeeks(1))) {
                        callLogEntry = new CallLogEntry(id, name, number, date, duration, photoUri, callType, dateLabel, getPhoneTypeLabel(context, numberType));
                        if (PhoneNumberUtils2.startsWith(countryPrefix, number))
                            callLogEntry = enrichCallLogEntry(callLogEntry, context);
                    }  else {
                         // continue in a do-while jumps to the while condition, so moveToNext
                         // still runs and the skipped row is never added.
                         continue;
                     }
                } else {
                    // Without the weekly filter every row is kept, with the same enrichment rule
                    // as above.
                    callLogEntry = new CallLogEntry(id, name, number, date, duration, photoUri, callType, dateLabel, getPhoneTypeLabel(context, numberType));
                    if (PhoneNumberUtils2.startsWith(countryPrefix, number) )
                        callLogEntry = enrichCallLogEntry(callLogEntry, context);
                }

                // Add the entry to the callLogEntries list
                callLogEntries.add(callLogEntry);
            } while (callsCursor.moveToNext());

            // Group call logs by their date and phone number if call logs aren't empty
            if (callLogEntries.size() > 0){
                // Called only for a non-empty list, because groupCallLogsByNumber reads index 0
                // without checking.
                callLogGroups = groupCallLogsByNumber(callLogEntries);
            }
        }
        for (GroupedCallLogEntry grouped : callLogGroups) {
            // The count is the number of calls in the group. For example, three calls from one
            // number on one day give count 3.
            grouped.setCount(grouped.getChildren().size());
        }

        return callLogGroups;
    }

    // Turn a array of call logs to grouped call logs by phone number and call's date
    private static ArrayList<GroupedCallLogEntry> groupCallLogsByNumber(ArrayList<CallLogEntry> callLogs) {
        // Declare result and temporary group of array lists
        ArrayList<GroupedCallLogEntry> callLogGroups = new ArrayList<>();
        // Holds runs of consecutive entries that fall on the same calendar day.
        ArrayList<GroupedCallLogEntry> callLogTempGroups = new ArrayList<>();

        // Add first item to the temporary groups
        callLogTempGroups.add(new GroupedCallLogEntry(callLogs.get(0), new ArrayList<CallLogEntry>()));
        // The first entry opens group 0 and becomes its first child. Precondition: callLogs is
        // non-empty.
        callLogTempGroups.get(0).getChildren().add(callLogs.get(0));
        // Group array list call logs by update date
        int count = 0;
        // count is the index of the newest group, and each entry is compared only with that group,
        // so same-day calls group together only when they are adjacent in the input. For example,
        // days A, A, B, A give three groups: [A, A], [B], [A].
        for (int i = 1; i < callLogs.size(); i++){
            // The group's date comes from getDate() of the group built from the entry that opened
            // it; both dates are parsed as epoch milliseconds.
            DateTime groupDate = new DateTime(Long.valueOf(callLogTempGroups.get(count).getDate()));
            DateTime callLogDate = new DateTime(Long.valueOf(callLogs.get(i).getDate()));

            // Compare the call log's date with the current group's date
            if (callLogDate.withTimeAtStartOfDay().isEqual(groupDate.withTimeAtStartOfDay())){
                // The same start of day in the default time zone joins the current run.
                callLogTempGroups.get(count).getChildren().add(callLogs.get(i));
            } else {
                // A different day advances count and opens a new group whose first child is this
                // entry.
                count++;
                ArrayList<CallLogEntry> items = new ArrayList<>();
                GroupedCallLogEntry entry = new GroupedCallLogEntry(callLogs.get(i), items);
                items.add(callLogs.get(i));
                callLogTempGroups.add(entry);
            }
        }

        // For each temporary create non repeated phone number list and set them to callLog
        for (int i = 0; i < callLogTempGroups.size(); i++){
            // Categorize phone number list without repeating items
            ArrayList<CallLogEntry> nonRepeatedPhoneNumbers = new ArrayList<>();

            // Add first item to non repeated items
            nonRepeatedPhoneNumbers.add(callLogTempGroups.get(i).getChildren().get(0));

            // Categorize temporary array list
            for (int j = 1; j < callLogTempGroups.get(i).getChildren().size(); j++){
                // Check if the value in the any position before the current one is equal to current value
                boolean repeatedValue = false;
                // Scans every earlier child backwards, and the first equal number marks j as a
                // repeat; the cost grows with the square of the group size. Precondition: each
                // child's number is non-null, since equals is called on it.
                for (int k = j - 1; k >= 0; k--){
                    if (callLogTempGroups.get(i).getChildren().get(k).getNumber()
                            .equals(callLogTempGroups.get(i).getChildren().get(j).getNumber()))
                    {
                        repeatedValue = true;
                        break;
                    }
                }

                // If the value doesn't appear then add it to non repeated list
                if (!repeatedValue) nonRepeatedPhoneNumbers.add(callLogTempGroups.get(i).getChildren().get(j));
            }

            // Categorize call logs based on non repeated phone numbers list
            for (int j = 0; j < nonRepeatedPhoneNumbers.size(); j++){
                // Initialize callLog list
                ArrayList<CallLogEntry> callLogs1 = new ArrayList<>();

                // Find all callLog items having phone number equal to current non repeated phone number
                for (int k = 0; k < callLogTempGroups.get(i).getChildren().size(); k++){
                    // Collects every child of this day whose number equals the distinct number, in
                    // original order, including the entry that heads the group.
                    if (callLogTempGroups.get(i).getChildren().get(k).getNumber()
                            .equals(nonRepeatedPhoneNumbers.get(j).getNumber())){
                        callLogs1.add(callLogTempGroups.get(i).getChildren().get(k));
                    }
                }

                // Set call logs group item for current phone number
                callLogGroups.add(new GroupedCallLogEntry(nonRepeatedPhoneNumbers.get(j), callLogs1));
            }
        }

        // Results are ordered by day group first, then by each number's first appearance within
        // the day. For example, a day with calls X, Y, X yields X with the first and third calls,
        // then Y with the second.
        return callLogGroups;
    }

    // Do nothing
    public static void initialize(Context context){

    }

    // Do nothing
    public static void reset(Context context, int id){

    }

    // Change status of a contact to favorite or unfavorite
    public static void updateStarred(ContactEntry contact, Context context){
        ContentValues values = new ContentValues();
        // Writes getStarred() into STARRED for the contact whose _id equals this entry's id. If
        // no row matches, nothing changes.
        values.put(ContactsContract.Contacts.STARRED, contact.getStarred());
        // The number of updated rows that update returns is discarded, so the caller is not told
        // whether a row matched.
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
                values,
                ContactsContract.Contacts._ID + " = ?", new String[] { "" + contact.getId()});
    }

    // Get label from corresponding id of the protocol type
    private static String getImProtocolLabel(Context context, int type){
        // Each listed Im protocol constant maps to its own string resource; any other protocol
        // value returns an empty string.
        switch (type){
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
                return context.getResources().getString(R.string.protocol_of_im_custom);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM:
                return context.getResources().getString(R.string.protocol_of_im_aim);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                return context.getResources().getString(R.string.protocol_of_im_hangouts);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ:
                return context.getResources().getString(R.string.protocol_of_im_icq);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER:
                return context.getResources().getString(R.string.protocol_of_im_jabber);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING:
                return context.getResources().getString(R.string.protocol_of_im_net_meeting);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN:
                return context.getResources().getString(R.string.protocol_of_im_windows_live);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
                return context.getResources().getString(R.string.protocol_of_im_qq);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                return context.getResources().getString(R.string.protocol_of_im_skype);
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO:
                return context.getResources().getString(R.string.protocol_of_im_yahoo);
            default:
                return "";
        }
    }

    // Read all email addresses of a contact from database
    private static ArrayList<ContactNumberEntry> getEmailAddresses(int contactId, Context context) {
        // Always returns a list, which is empty when the query returns null or no rows.
        ArrayList<ContactNumberEntry> contactNumberEntries = new ArrayList<>();
        String[] selectionArgs =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };
        String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver = context.getContentResolver();
        // Queries the Email content URI with the same contact id and mime type filter; data1 is
        // the address and data2 its type.
        Cursor elephone = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null, selection, selectionArgs, null);
        if (elephone != null) {
            while (elephone.moveToNext()) {
                String data1 = elephone.getString(elephone.getColumnIndex("data1"));
                int data2 = elephone.getInt(elephone.getColumnIndex("data2"));
                // Email type integers go through the phone-type label table, and unlisted values
                // give an empty label.
                String label = getPhoneTypeLabel(context, data2);
                ContactNumberEntry contactNumberEntry = new ContactNumberEntry(data1, label);
                contactNumberEntries.add(contactNumberEntry);
            }
            elephone.close();
        }
        return contactNumberEntries;
    }

    // Read favorite contacts with more information from cursor to contact array list
    public static ArrayList<ContactEntry> readContactsWithData(Cursor contactsCursor, Context context) {
        // Like readContacts, but reads phone data rows, and the cursor is left open for the
        // caller.
        ArrayList<ContactEntry> contacts = new ArrayList<>();

        if (contactsCursor.getCount() > 0){
            // Loop trough all results and get needed information
            contactsCursor.moveToFirst();
            do {
                int columnIndex;
                // The id comes from contact_id, so several rows of one contact share an id;
                // SpeedDialFragment removes such repeats by id after this returns.
                columnIndex = contactsCursor.getColumnIndex("contact_id");
                int id = contactsCursor.getInt(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("display_name");
                String displayName = contactsCursor.getString(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("photo_uri");
                String photoUri = contactsCursor.getString(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("starred");
                int starred = contactsCursor.getInt(columnIndex);

                columnIndex = contactsCursor.getColumnIndex("data1");
                // data1 fills the fifth argument of ContactEntry, the phone number slot that
                // readContacts leaves empty.
                String phoneNumber = contactsCursor.getString(columnIndex);

                ContactEntry entry;

                // Check that the contact has a photo or not, then assign it to the result
                if (photoUri == null){
                    // The same color fallback as readContacts is used; here the phonetic name
                    // argument is always null.
                    String randColor = "" + ContextCompat.getColor(context, R.color.element_contact_background_color);
                    entry = new ContactEntry(id, displayName, null, randColor, phoneNumber, starred, false);

                }
                else {
                    entry = new ContactEntry(id, displayName, null, photoUri, phoneNumber,starred, true);
                }

                // Add the entry to the contacts array list
                contacts.add(entry);
            } while (contactsCursor.moveToNext());
        }
        return contacts;
    }

    // Return details of a contact including postal address, phone number, email address, im label,
    // website address, job title, nick name, organization, company's name and birthday
    public static ContactInfo getContactDetails(int contactId, Context context){
        // Any field that no query below fills keeps whatever value the ContactInfo constructor
        // gave it.
        ContactInfo contactInfo = new ContactInfo();
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(contactId)};
        // Selects the single Contacts row whose _id matches; only phonetic_name is read from it.
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()){
                    contactInfo.setPhoneticName(cursor.getString(cursor.getColumnIndex("phonetic_name")));
                }
            }
            cursor.close();
        }
        String[] selectionArgs2 =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
        };
        String selection2 = ContactsContract.CommonDataKinds.Nickname.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver2 = context.getContentResolver();
        // The setter runs once per row, so when a contact has several nicknames the last row's
        // value is kept.
        Cursor elephone2 = resolver2.query(ContactsContract.Data.CONTENT_URI,
                null, selection2, selectionArgs2, null);
        if (elephone2 != null) {
            while (elephone2.moveToNext()) {
                String data1 = elephone2.getString(elephone2.getColumnIndex("data1"));
                contactInfo.setNickname(data1);
            }
            elephone2.close();
        }
        String[] selectionArgs3 =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE
        };
        String selection3 = ContactsContract.CommonDataKinds.SipAddress.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver3 = context.getContentResolver();
        // As with the nickname, the last SIP address row wins.
        Cursor elephone3 = resolver3.query(ContactsContract.Data.CONTENT_URI,
                null, selection3, selectionArgs3, null);
        if (elephone3 != null) {
            while (elephone3.moveToNext()) {
                String data1 = elephone3.getString(elephone3.getColumnIndex("data1"));
                contactInfo.setSipAddress(data1);
            }
            elephone3.close();
        }
        String[] selectionArgs4 = new String[]{
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        };
        String selection4 = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver4 = context.getContentResolver();
        // data1 is the company and data4 the job title. Both are set from the same row each time,
        // so the kept pair always comes from the last organization row.
        Cursor elephone4 = resolver4.query(ContactsContract.Data.CONTENT_URI,
                null, selection4, selectionArgs4, null);
        if (elephone4 != null) {
            while (elephone4.moveToNext()) {
                String data1 = elephone4.getString(elephone4.getColumnIndex("data1"));
                String data4 = elephone4.getString(elephone4.getColumnIndex("data4"));
                contactInfo.setCompany(data1);
                contactInfo.setJobTitle(data4);
            }
            elephone4.close();
        }
        String[] selectionArgs5 =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
        };
        String selection5 = ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver5 = context.getContentResolver();
        // As with the nickname, the last note row wins.
        Cursor elephone5 = resolver5.query(ContactsContract.Data.CONTENT_URI,
                null, selection5, selectionArgs5, null);
        if (elephone5 != null) {
            while (elephone5.moveToNext()) {
                String data1 = elephone5.getString(elephone5.getColumnIndex("data1"));
                contactInfo.setNote(data1);
            }
            elephone5.close();
        }
        // The list fields each come from their own query, which is ten provider queries in all for
        // one contact.
        contactInfo.setAddresses(getPostalAddresses(contactId, context));
        contactInfo.setPhones(getPhoneNumbers(contactId, context));
        contactInfo.setEmails(getEmailAddresses(contactId, context));
        contactInfo.setWebsites(getWebsites(contactId, context));
        contactInfo.setImAccounts(getImAccounts(contactId, context));
        return contactInfo;
    }

    // Get label from corresponding id of the phone type
    public static String getPhoneTypeLabel(Context context, int type){
        // Also used for call log, postal and email type integers. TYPE_CUSTOM maps to a fixed
        // resource string, not to the row's own custom label text, and any unlisted value returns
        // an empty string.
        switch (type){
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                return context.getResources().getString(R.string.type_of_phone_number_custom);
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                return context.getResources().getString(R.string.type_of_phone_number_callback);
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                return context.getResources().getString(R.string.type_of_phone_number_car);
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                return context.getResources().getString(R.string.type_of_phone_number_company_main);
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return context.getResources().getString(R.string.type_of_phone_number_home);
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                return context.getResources().getString(R.string.type_of_phone_number_home_fax);
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                return context.getResources().getString(R.string.type_of_phone_number_isdn);
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                return context.getResources().getString(R.string.type_of_phone_number_main);
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                return context.getResources().getString(R.string.type_of_phone_number_mms);
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return context.getResources().getString(R.string.type_of_phone_number_mobile);
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                return context.getResources().getString(R.string.type_of_phone_number_other);
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                return context.getResources().getString(R.string.type_of_phone_number_other_fax);
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                return context.getResources().getString(R.string.type_of_phone_number_pager);
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                return context.getResources().getString(R.string.type_of_phone_number_radio);
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                return context.getResources().getString(R.string.type_of_phone_number_telex);
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                return context.getResources().getString(R.string.type_of_phone_number_tty);
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return context.getResources().getString(R.string.type_of_phone_number_work);
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                return context.getResources().getString(R.string.type_of_phone_number_work_fax);
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                return context.getResources().getString(R.string.type_of_phone_number_work_mobile);
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                return context.getResources().getString(R.string.type_of_phone_number_work_pager);
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                return context.getResources().getString(R.string.type_of_phone_number_assistant);
            default:
                return "";
        }
    }

    // Read all phone numbers of a contact from database
    private static ArrayList<ContactNumberEntry> getPhoneNumbers(int contactId, Context context) {
        // Always returns a list, which is empty when the query returns null or no rows.
        ArrayList<ContactNumberEntry> contactNumberEntries = new ArrayList<>();
        String[] selectionArgs =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver = context.getContentResolver();
        // data1 is the phone number as stored and data2 its type, labeled by getPhoneTypeLabel.
        Cursor elephone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, selection, selectionArgs, null);
        if (elephone != null) {
            while (elephone.moveToNext()) {
                String data1 = elephone.getString(elephone.getColumnIndex("data1"));
                int data2 = elephone.getInt(elephone.getColumnIndex("data2"));
                String label = getPhoneTypeLabel(context, data2);
                ContactNumberEntry contactNumberEntry = new ContactNumberEntry(data1, label);
                contactNumberEntries.add(contactNumberEntry);
            }
            elephone.close();
        }
        return contactNumberEntries;
    }

    // Read all IM accounts including their protocols of a contact from database
    private static ArrayList<ContactNumberEntry> getImAccounts(int contactId, Context context) {
        ArrayList<ContactNumberEntry> contactNumberEntries = new ArrayList<>();
        String[] selectionArgs =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
        };
        String selection = ContactsContract.CommonDataKinds.Im.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver = context.getContentResolver();
        // Queries the generic Data URI, so the mime type filter is what limits rows to IM entries.
        Cursor elephone = resolver.query(ContactsContract.Data.CONTENT_URI,
                null, selection, selectionArgs, null);
        if (elephone != null) {
            while (elephone.moveToNext()) {
                String data1 = elephone.getString(elephone.getColumnIndex("data1"));
                // data5 holds the IM protocol integer, which getImProtocolLabel maps to a label;
                // data2, the account type, is not read.
                int data5 = elephone.getInt(elephone.getColumnIndex("data5"));
                String label = getImProtocolLabel(context, data5);
                ContactNumberEntry contactNumberEntry = new ContactNumberEntry(data1, label);
                contactNumberEntries.add(contactNumberEntry);
            }
            elephone.close();
        }
        return contactNumberEntries;
    }

    // Read all websites of a contact from database
    private static ArrayList<String> getWebsites(int contactId, Context context) {
        // Only the URL text is kept, with no label, unlike the other list helpers.
        ArrayList<String> websites = new ArrayList<>();
        String[] selectionArgs =  new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
        };
        String selection = ContactsContract.CommonDataKinds.Website.CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        ContentResolver resolver = context.getContentResolver();
        Cursor elephone = resolver.query(ContactsContract.Data.CONTENT_URI,
                null, selection, selectionArgs, null);
        if (elephone != null) {
            while (elephone.moveToNext()) {
                // data1 is the website URL; rows come back in provider order.
                String data1 = elephone.getString(elephone.getColumnIndex("data1"));
                websites.add(data1);
            }
            elephone.close();
        }
        return websites;
    }
}
