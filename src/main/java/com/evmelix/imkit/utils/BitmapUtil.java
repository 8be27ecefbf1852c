package com.evmelix.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.util.MD5Util;

import io.reactivex.functions.Consumer;
import io.rong.common.RLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps of the chat kit: tab icons as Base64 text, sticker images and icons downloaded to the
 * app's files (the local file uri is stored in MMKV under the image URL, where the sticker tabs
 * and the preview look it up), and video thumbnails.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * One client serves every download, so they all share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** PNG bytes as Base64 without line breaks; "" for no bitmap. */
    public static String saveBitmap2Base64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps transparency. It is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Downloads a still image and keeps it as a PNG. The callback (on a background thread) gets
     * the file uri, or "" when the download or decode fails.
     */
    public static void downloadSavePic(String url, Consumer<String> callback) {
        download(url, false, callback);
    }

    /** Downloads an animated image byte for byte, so the animation survives. */
    public static void downloadSaveGif(String url, Consumer<String> callback) {
        download(url, true, callback);
    }

    private static void download(final String url, final boolean keepBytes, final Consumer<String> callback) {
        if (TextUtils.isEmpty(url)) {
            deliver(callback, "");
            return;
        }
        // The name is the MD5 of the URL, so one URL always maps to the same file. The extension
        // follows the kind of download, so fetching one URL as a still and as a GIF gives two
        // files.
        final File file = new File(storeDir("emoji"), MD5Util.getMD5(url) + (keepBytes ? ".gif" : ".png"));
        // A missing file has length 0, so only a non-empty file counts as stored. On this path,
        // and for an empty url, the callback runs at once on the calling thread.
        if (file.length() > 0) {
            // Downloaded before: the stored file is used again.
            saved(url, file, callback);
            return;
        }
        Request request;
        try {
            // A string that OkHttp can't read as an http or https URL is rejected here.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            RLog.e(TAG, "not a URL: " + url);
            deliver(callback, "");
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RLog.e(TAG, "download failed " + url + ": " + e);
                deliver(callback, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed on every path, the early return included.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        deliver(callback, "");
                        return;
                    }
                    byte[] bytes = body.bytes();
                    // The data goes to a ".part" file, renamed only once it is complete. A failed
                    // write therefore never leaves a partial file under the final name for the
                    // length check to reuse.
                    File tmp = new File(file.getPath() + ".part");
                    try (FileOutputStream out = new FileOutputStream(tmp)) {
                        if (keepBytes) {
                            out.write(bytes);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bitmap == null) {
                                // Bytes that don't decode fail the download: no file appears under
                                // the final name, and the callback gets "".
                                throw new IOException("not an image");
                            }
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("cannot store " + file);
                    }
                    saved(url, file, callback);
                } catch (IOException e) {
                    RLog.e(TAG, "download failed " + url + ": " + e);
                    deliver(callback, "");
                }
            }
        });
    }

    private static void saved(String url, File file, Consumer<String> callback) {
        String local = Uri.fromFile(file).toString();
        // The MMKV key is the image URL itself. Storing the same URL again writes the same uri.
        MMKVUtils.getInstance().putString(url, local);
        deliver(callback, local);
    }

    private static void deliver(Consumer<String> callback, String local) {
        try {
            // Consumer.accept may throw any Exception; it is logged here, so each path delivers
            // exactly once.
            callback.accept(local);
        } catch (Exception e) {
            RLog.e(TAG, "callback failed: " + e);
        }
    }

    /**
     * A frame of the video, cropped to width x height, saved as JPEG; returns its file uri. When
     * no frame can be decoded, a dark card of that size stands for it, so the video can still be
     * sent. Returns null only when nothing can be written.
     */
    public static String getVideoThumbnail(String videoPath, int width, int height) {
        Bitmap frame = TextUtils.isEmpty(videoPath) ? null
                : ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        Bitmap thumb;
        if (frame != null) {
            // The full frame is recycled once the cropped copy exists, so frame must not be used
            // after this.
            thumb = ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } else {
            // Math.max keeps a zero or negative size away from createBitmap; such a card is 1
            // pixel in that direction.
            thumb = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            thumb.eraseColor(Color.parseColor("#424242"));
        }
        // A null path becomes the text "null" and still gets a name. The same path always
        // overwrites the same file.
        File file = new File(storeDir("video_thumb"), MD5Util.getMD5(String.valueOf(videoPath)) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            RLog.e(TAG, "thumbnail not saved: " + e);
            return null;
        } finally {
            // The thumbnail is recycled on every path, after compress has run or failed.
            thumb.recycle();
        }
    }

    private static File storeDir(String name) {
        // Files go under getFilesDir(): private to the app, and no storage permission is needed.
        Context context = BaseApplication.getAppContext();
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
