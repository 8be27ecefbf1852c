package com.evmelix.imkit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore, which Robolectric has not: pictures and videos as rows of an in-memory
 * database under the "media" authority, with the columns a gallery row has.
 */
public class MediaStoreRows extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the provider for this test. */
    public static void install() {
        // Registered under MediaStore.AUTHORITY, so the picker's queries on the Images and Video
        // content uris reach this provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** Writes a file with the given bytes under folder and adds its row (size 0 rows are what a half-written file has). */
    public static File add(boolean video, String folder, String name, byte[] bytes, long dateAdded, long duration) throws IOException {
        // The folder becomes the file's parent directory, whose name the picker's catalog lists
        // (for example "Camera", "Download").
        File dir = new File(ImTestSupport.app().getFilesDir(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        // The size is the byte count, so an empty byte array gives a size 0 row.
        row.put(MediaStore.MediaColumns.SIZE, bytes.length);
        row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // Only video rows get a duration; picture rows leave it null.
        if (video) row.put(MediaStore.Video.VideoColumns.DURATION, duration);
        ImTestSupport.app().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so each install starts with empty tables.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            // The column names match MediaStore's column constants, so the ContentValues from
            // add() fit without mapping.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER,"
                    + " date_added INTEGER, duration INTEGER)");
        }
        return true;
    }

    /** content://media/external/images/media → images, …/video/media → video. */
    private static String table(Uri uri) {
        // Segment 1 of external/images/media is "images", of external/video/media is "video", the
        // two tables made in onCreate.
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which ends up as the uri's last segment.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
