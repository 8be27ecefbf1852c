/*
 * Runs a pick as a small state machine held in static fields. choosePicture records the screen and
 * the callback and starts the album or camera app. The screen's onActivityResult then routes each
 * result back here. A first result may start a crop screen, whose result comes back the same way.
 * Every path ends in deliver or fail, and both call reset, which deletes the temporary MediaStore
 * rows and clears all state. So only one pick runs at a time, and a new choosePicture overwrites
 * the one in progress.
 */
package com.evmelix.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;

import com.evmelix.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Picks one picture from the album or the camera, crops it to outputX x outputY when a crop
 * screen exists (else scales it to fit), optionally makes it round, and hands the bitmap and its
 * file (a file:// Uri in the app's cache) to the callback. The screen must pass its
 * onActivityResult here. Output size and roundness apply to the next pick only.
 */
public class PictureUtil {
    /**
     * Callers pass one of these two to choosePicture. Together with REQUEST_CODE_CROP, they are
     * the only codes onActivityResult reacts to, so they must differ from the screen's other
     * request codes.
     */
    public static final int REQUEST_CODE_ALBUM = 0x5101;
    public static final int REQUEST_CODE_CAMERA = 0x5102;
    private static final int REQUEST_CODE_CROP = 0x5103;

    /**
     * Target size in pixels. Both must be above 0 for cropping or scaling to happen, and reset
     * sets them back to 0 after every pick.
     */
    private static int outputX;
    private static int outputY;
    private static boolean round;

    /**
     * Weak, so a pick that never returns does not keep a finished screen in memory. If the screen
     * is gone when the result arrives, the result is dropped.
     */
    private static WeakReference<Activity> activityRef;
    private static PictureLoadCallBack callBack;
    // The camera and crop screens write into these MediaStore rows (a file:// Uri may not be
    // passed to another app from API 24 on).
    private static Uri cameraUri;
    private static Uri cropUri;

    public interface PictureLoadCallBack {
        void bitmapLoadSuccess(Bitmap bitmap, Uri uri);

        void bitmapLoadFailure(String msg);
    }

    public static void setOutputX(int x) {
        outputX = x;
    }

    public static void setOutputY(int y) {
        outputY = y;
    }

    public static void setRound(boolean isRound) {
        round = isRound;
    }

    /**
     * Any requestCode other than REQUEST_CODE_CAMERA opens the album and is replaced by
     * REQUEST_CODE_ALBUM, so the result arrives with a code onActivityResult knows. Failures here
     * go to the callback at once, and no screen is started.
     */
    public static void choosePicture(Activity activity, int requestCode, PictureLoadCallBack loadCallBack) {
        activityRef = new WeakReference<>(activity);
        callBack = loadCallBack;
        Intent intent;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera writes into a MediaStore row made beforehand. If the row cannot be made,
            // the pick ends before the camera opens.
            cameraUri = newMediaUri(activity);
            if (cameraUri == null) {
                fail(activity.getString(R.string.base_picture_load_failed));
                return;
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The flags let the camera app read and write the row this app made.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            requestCode = REQUEST_CODE_ALBUM;
        }
        // No app handles the intent. fail also deletes the camera row made above.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            fail(activity.getString(R.string.base_picture_no_app));
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the screen, so the screen may forward all of
        // its results here.
        if (requestCode != REQUEST_CODE_ALBUM && requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_CROP) {
            return;
        }
        Activity activity = activityRef == null ? null : activityRef.get();
        // The screen is gone or no pick is running, so there is no one to report to and the pick
        // just ends.
        if (activity == null || callBack == null) {
            reset(null);
            return;
        }
        // Any result other than RESULT_OK ends the pick without either callback, and reset still
        // deletes the camera and crop rows.
        if (resultCode != Activity.RESULT_OK) {
            // Cancelled by the user: nothing to report.
            reset(activity);
            return;
        }
        Uri source;
        // The album returns the chosen picture in the intent's data. Camera and crop wrote into
        // the rows made before they started, so their data is not read.
        if (requestCode == REQUEST_CODE_ALBUM) {
            source = data == null ? null : data.getData();
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            source = cameraUri;
        } else {
            source = cropUri;
        }
        if (source == null) {
            fail(activity.getString(R.string.base_picture_load_failed));
            return;
        }
        // Only a first result is cropped, and only when both sizes are set. When no crop screen
        // can start, the uncropped picture goes to deliver, which scales it instead. A crop result
        // always goes straight to deliver.
        if (requestCode != REQUEST_CODE_CROP && outputX > 0 && outputY > 0 && startCrop(activity, source)) {
            return;
        }
        deliver(activity, source);
    }

    /**
     * Returns false without starting anything when no app handles the crop action or its output
     * row cannot be made. The extras ask for a crop of aspect outputX:outputY, written as JPEG
     * into cropUri rather than returned in the intent.
     */
    private static boolean startCrop(Activity activity, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) return false;
        cropUri = newMediaUri(activity);
        if (cropUri == null) return false;
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return true;
    }

    /**
     * Decodes, scales down, rounds and writes the picture to a new cache file, then ends the pick
     * with the bitmap and that file's Uri.
     */
    private static void deliver(Activity activity, Uri source) {
        Bitmap bitmap = decode(activity.getContentResolver(), source);
        if (bitmap == null) {
            fail(activity.getString(R.string.base_picture_load_failed));
            return;
        }
        // Only shrinks, and keeps the aspect. A 2000x1500 picture with 300x300 output gives scale
        // min(0.15, 0.2) = 0.15, so 300x225. A picture already within bounds is left as it is.
        if (outputX > 0 && outputY > 0 && (bitmap.getWidth() > outputX || bitmap.getHeight() > outputY)) {
            float scale = Math.min((float) outputX / bitmap.getWidth(), (float) outputY / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        if (round) {
            bitmap = toRound(bitmap);
        }
        // Uses the external cache when it exists, else the internal one.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // PNG keeps the transparent corners of a round picture.
        File file = new File(dir, "picture_" + System.currentTimeMillis() + (round ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(round ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            fail(activity.getString(R.string.base_picture_load_failed));
            return;
        }
        // The callback is taken before reset clears it. reset runs before the call, so a callback
        // that starts another pick keeps its new state.
        PictureLoadCallBack loadCallBack = callBack;
        reset(activity);
        loadCallBack.bitmapLoadSuccess(bitmap, Uri.fromFile(file));
    }

    /** Decodes at most about 2048 pixels a side, so a camera photo does not exhaust memory. */
    private static Bitmap decode(ContentResolver resolver, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream is opened again because the first
            // read consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until both sides fit. 4000x3000 gives 2 and a 2000x1500
            // bitmap, while 5000x1000 gives 4 and 1250x250.
            while (options.outWidth / options.inSampleSize > 2048 || options.outHeight / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // A missing or unreadable source becomes null, which deliver reports as a failure.
            return null;
        }
    }

    /**
     * Cuts the largest centred circle. The circle is drawn first, then SRC_IN keeps the picture
     * only where the circle is. For 300x225 the square side is 225 and the picture is drawn at x
     * -37.5, losing its side strips; the corners outside the circle stay transparent.
     */
    private static Bitmap toRound(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * Adds an empty JPEG row to the shared image collection for another app to write into. A
     * failed insert gives null, and so does a thrown error.
     */
    private static Uri newMediaUri(Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the callback and the screen before reset clears them. The screen lets reset delete the
     * rows made so far.
     */
    private static void fail(String msg) {
        PictureLoadCallBack loadCallBack = callBack;
        Activity activity = activityRef == null ? null : activityRef.get();
        reset(activity);
        if (loadCallBack != null) {
            loadCallBack.bitmapLoadFailure(msg);
        }
    }

    /** Ends the pick: the temporary MediaStore rows are deleted and the settings cleared. */
    private static void reset(Activity activity) {
        // Without a screen there is no resolver, so the rows cannot be deleted and only the fields
        // are cleared.
        if (activity != null) {
            for (Uri uri : new Uri[]{cameraUri, cropUri}) {
                if (uri == null) continue;
                try {
                    activity.getContentResolver().delete(uri, null, null);
                } catch (RuntimeException ignored) {
                    // The row may already be gone.
                }
            }
        }
        cameraUri = null;
        cropUri = null;
        callBack = null;
        activityRef = null;
        // Size and roundness last for one pick only, so callers set them again before each
        // choosePicture.
        outputX = 0;
        outputY = 0;
        round = false;
    }
}
