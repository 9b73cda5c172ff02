/*
 * Serves contacts and call-log URIs from in-memory SQLite tables that install fills with the
 * caller's SQL.
 */
package providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts) and call-log provider
 * (authority call_log), host services that Robolectric lacks. An in-memory SQLite database holds the
 * tables contacts, data and calls, with views for the URIs the app reads; the app's projections,
 * selections, selection args and sort orders run on them as real SQL. install(sql) registers it and fills it.
 */
public class PhoneProvider extends ContentProvider {
    private static final String DATA = "SELECT data.*, display_name, phonetic_name, photo_uri, starred"
            + " FROM data JOIN contacts ON contacts._id = data.contact_id";

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, phonetic_name TEXT,"
                    + " photo_uri TEXT, starred INTEGER NOT NULL DEFAULT 0, lookup TEXT, has_phone_number INTEGER)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)",
            "CREATE VIEW data_view AS " + DATA,
            "CREATE VIEW phones AS " + DATA + " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW emails AS " + DATA + " WHERE mimetype = '" + Email.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW postals AS " + DATA + " WHERE mimetype = '" + StructuredPostal.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, photo_uri, data1 AS number,"
                    + " data2 AS type, data3 AS label, starred FROM phones",
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER,"
                    + " name TEXT, numbertype INTEGER, numberlabel TEXT, photo_uri TEXT, photo_id INTEGER,"
                    + " subscription_id TEXT)"
    };

    private static final Map<Uri, String> TABLES = Map.of(
            ContactsContract.Contacts.CONTENT_URI, "contacts",
            ContactsContract.Data.CONTENT_URI, "data_view",
            Phone.CONTENT_URI, "phones",
            Email.CONTENT_URI, "emails",
            StructuredPostal.CONTENT_URI, "postals",
            CallLog.Calls.CONTENT_URI, "calls");

    private SQLiteDatabase db;

    /** Registers a new provider under both authorities and runs the SQL text (statements end with ';' at a line end). */
    public static PhoneProvider install(String sql) {
        PhoneProvider provider = Robolectric.buildContentProvider(PhoneProvider.class)
                .create(ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY).get();
        for (String statement : sql.split(";[ \\t]*\\r?\\n")) {
            provider.db.execSQL(statement);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        return true;
    }

    private static boolean isLookup(Uri uri) {
        return uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI + "/");
    }

    private static String table(Uri uri) {
        if (isLookup(uri)) return "phone_lookup";
        // Only exact URIs match, so a URI with an appended row id throws here, though the real
        // contacts provider serves it.
        String table = TABLES.get(uri);
        if (table == null) throw new IllegalArgumentException("Unknown URI " + uri);
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table.equals("phone_lookup")) {
            // The number in the path matches a phone row when both are equal without '-' and ' '.
            String where = "replace(replace(number,'-',''),' ','') = replace(replace(?,'-',''),' ','')";
            selection = selection == null ? where : where + " AND (" + selection + ")";
            ArrayList<String> args = new ArrayList<>();
            args.add(uri.getLastPathSegment());
            if (selectionArgs != null) Collections.addAll(args, selectionArgs);
            selectionArgs = args.toArray(new String[0]);
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // As on a phone, loaders reload after a contact changes.
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null, whereas the real contacts provider returns MIME types for its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws for every URI, as does delete, whereas the real contacts and call-log providers
        // insert and delete rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
