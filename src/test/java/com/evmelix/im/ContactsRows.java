package com.evmelix.im;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's contacts provider, which Robolectric has not: the phone numbers of the address book
 * with their contacts' names, as rows of an in-memory database behind Phone.CONTENT_URI.
 */
public class ContactsRows extends ContentProvider {
    /**
     * Each registration builds a new provider with its own in-memory database, so the contacts of
     * one test never reach the next.
     */
    private SQLiteDatabase db;

    /** Registers the provider for this test. */
    public static void install() {
        Robolectric.setupContentProvider(ContactsRows.class, ContactsContract.AUTHORITY);
    }

    /** A contact of the address book with this number, as the user typed it. */
    public static void add(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        // A null path makes the database in-memory; it lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        // Columns take the Phone names so a query with a Phone projection finds them; _id gives
        // each insert its row id.
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is not looked at: every query reads the one table.
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that then becomes the uri's last
        // segment.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("phones", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("phones", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("phones", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the single-item type.
        return Phone.CONTENT_ITEM_TYPE;
    }
}
