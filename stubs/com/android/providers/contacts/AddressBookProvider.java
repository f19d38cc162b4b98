// Stand-in for the phone's address book, Android's contacts provider (authority
// com.android.contacts), which is the phone's own. It holds raw contacts and their data rows in
// SQLite and answers the calls the app makes. One raw contact is one contact, so contact ids,
// raw contact ids and lookup keys are the same number.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class AddressBookProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int CONTACTS = 3;
    private static final int CONTACT_ID = 4;
    private static final int CONTACT_LOOKUP = 5;
    private static final int PHONES = 6;
    private static final int RAW_CONTACT_ID = 7;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        URI_MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        URI_MATCHER.addURI(authority, "raw_contacts/#", RAW_CONTACT_ID);
        URI_MATCHER.addURI(authority, "data", DATA);
        URI_MATCHER.addURI(authority, "contacts", CONTACTS);
        URI_MATCHER.addURI(authority, "contacts/#", CONTACT_ID);
        URI_MATCHER.addURI(authority, "contacts/lookup/*", CONTACT_LOOKUP);
        URI_MATCHER.addURI(authority, "data/phones", PHONES);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT)");
                StringBuilder dataColumns = new StringBuilder();
                for (int i = 1; i <= 15; i++) {
                    dataColumns.append(", data").append(i);
                }
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, mimetype TEXT" + dataColumns + ")");
                // The contact's name: a display name where a StructuredName row gives one, else its
                // given and family names joined by a space.
                String name = "(SELECT %s FROM data WHERE raw_contact_id = r._id AND mimetype = '"
                        + StructuredName.CONTENT_ITEM_TYPE + "' AND %<s IS NOT NULL)";
                // display_name comes only from StructuredName rows here, whereas Android's
                // provider falls back to other data, such as an email or a phone number, so a
                // contact with no name has null here.
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, COALESCE("
                        + String.format(name, "data1") + ", NULLIF(TRIM(COALESCE(" + String.format(name, "data2")
                        + ", '') || ' ' || COALESCE(" + String.format(name, "data3") + ", '')), '')) AS display_name,"
                        + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '"
                        + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number, r._id AS lookup FROM raw_contacts r");
                db.execSQL("CREATE VIEW phones AS SELECT _id, raw_contact_id AS contact_id, data1, data2, data3"
                        + " FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "account_name", values));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            default:
                throw new IllegalArgumentException("Unsupported insert " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                table = "contacts";
                break;
            case PHONES:
                table = "phones";
                break;
            default:
                throw new IllegalArgumentException("Unsupported query " + uri);
        }
        return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id;
        switch (URI_MATCHER.match(uri)) {
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case RAW_CONTACT_ID:
                // A lookup URI is deleted by taking its key as the row id; Android's lookup keys
                // are not row ids.
                id = uri.getLastPathSegment();
                break;
            default:
                throw new IllegalArgumentException("Unsupported delete " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete("data", "raw_contact_id = ?", new String[]{id});
        return db.delete("raw_contacts", "_id = ?", new String[]{id});
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where Android's provider returns the MIME type of contact, raw
        // contact and data URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Android's provider accepts updates; this stub always throws.
        throw new UnsupportedOperationException("The app updates no contact");
    }
}
