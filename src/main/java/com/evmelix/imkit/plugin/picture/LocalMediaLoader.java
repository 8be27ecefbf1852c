/*
 * Loads media off the main thread and hands the result back on it: loadAllMedia starts a named
 * worker thread that runs query and then buildFolders, and posts the finished folder list to the
 * main looper for the listener. query reads path, MIME type and, for videos, duration from the
 * MediaStore, dropping rows whose file is gone. buildFolders turns that flat newest-first list
 * into per-directory folders. Apart from the fixed context and type, each call works only on lists
 * it creates itself.
 */
package com.evmelix.imkit.plugin.picture;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evmelix.imkit.R;

import io.rong.common.RLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures (type 1) or videos (any other type) from MediaStore, newest first,
 * and groups them by folder. The first folder is "all" of them; the others follow, biggest first.
 */
public class LocalMediaLoader {
    private static final String TAG = "LocalMediaLoader";

    public interface LocalMediaLoadListener {
        /** On the main thread; an empty list when nothing could be read. */
        void loadComplete(List<LocalMediaFolder> folders);
    }

    /**
     * Application context, so the worker thread keeps no reference to the calling activity.
     */
    private final Context context;
    /**
     * 1 selects images; every other value selects videos, both in query and in the title of the
     * "all" folder.
     */
    private final int type;

    public LocalMediaLoader(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public void loadAllMedia(final LocalMediaLoadListener listener) {
        // Bound to the main looper, so the listener runs on the UI thread whichever thread called
        // loadAllMedia.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // query catches RuntimeExceptions, logs them and returns what it had read, so the
                // listener is still called, possibly with an empty list.
                final List<LocalMediaFolder> folders = buildFolders(query());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.loadComplete(folders);
                    }
                });
            }
        }, TAG).start();
    }

    private List<LocalMedia> query() {
        boolean images = type == 1;
        Uri uri = images ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: the loop reads DATA at index 0, MIME_TYPE at 1 and, for videos
        // only, DURATION at 2.
        String[] projection = images
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION};
        List<LocalMedia> medias = new ArrayList<>();
        // Only rows with a positive SIZE, newest DATE_ADDED first; try-with-resources closes the
        // cursor even when reading fails.
        try (Cursor cursor = context.getContentResolver().query(uri, projection,
                MediaStore.MediaColumns.SIZE + ">0", null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // The resolver can return null; the empty list is then returned as if nothing were
            // found.
            if (cursor == null) {
                return medias;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Index rows can outlive their files, so empty paths and paths no longer on disk
                // are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String mime = cursor.getString(1);
                if (TextUtils.isEmpty(mime)) {
                    // Fallback MIME type matching the kind that was queried, so PictureMimeType
                    // still classifies the item correctly.
                    mime = images ? "image/jpeg" : "video/mp4";
                }
                // MediaStore stores duration in milliseconds; pictures carry 0.
                medias.add(new LocalMedia(path, mime, images ? 0 : cursor.getLong(2)));
            }
        } catch (RuntimeException e) {
            RLog.e(TAG, "cannot read media: " + e);
        }
        return medias;
    }

    private List<LocalMediaFolder> buildFolders(List<LocalMedia> medias) {
        List<LocalMediaFolder> folders = new ArrayList<>();
        if (medias.isEmpty()) {
            return folders;
        }
        // LinkedHashMap keeps folders in first-seen order, which is newest item first.
        // Collections.sort is stable, so folders of equal size stay in that order.
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        for (LocalMedia media : medias) {
            File dir = new File(media.getPath()).getParentFile();
            // A path with no parent goes into a folder keyed and named by the empty string.
            String key = dir != null ? dir.getAbsolutePath() : "";
            LocalMediaFolder folder = byDir.get(key);
            if (folder == null) {
                folder = new LocalMediaFolder(dir != null ? dir.getName() : "");
                byDir.put(key, folder);
            }
            folder.getImages().add(media);
        }
        folders.addAll(byDir.values());
        Collections.sort(folders, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder a, LocalMediaFolder b) {
                // Descending by item count; for example, sizes 3, 7, 3 sort to 7, 3, 3. Both sizes
                // are non-negative, so the subtraction cannot overflow.
                return b.getImages().size() - a.getImages().size();
            }
        });
        LocalMediaFolder all = new LocalMediaFolder(context.getString(type == 1 ? R.string.rc_picsel_all_images : R.string.rc_picsel_all_videos));
        // Holds every item in query order. It is inserted at index 0 after sorting, so the size
        // order never moves it.
        all.getImages().addAll(medias);
        folders.add(0, all);
        return folders;
    }
}
