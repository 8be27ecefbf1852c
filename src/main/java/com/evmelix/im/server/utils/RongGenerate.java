/*
 * Produces the file uri of a cached letter avatar, drawing the PNG only the first time a letter
 * and colour pair is asked for.
 */
package com.evmelix.im.server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.evmelix.base.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Draws default avatars: the first letter of the name in white on a colour picked by the id, saved
 * once as a PNG in the app's cache and given as a file:// uri.
 */
public class RongGenerate {
    private static final int SIZE = 120;
    private static final String[] COLORS = {"#E97FFB", "#00B8D4", "#82B2FF", "#F3DB73", "#F0857C"};

    public static String generateDefaultAvatar(String name, String id) {
        // A null or empty name falls back to '#'; otherwise the first char is upper-cased in the
        // device locale, so 'anna' gives 'A'.
        String letter = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
        // Math.abs after % keeps the index in 0..4 even for a negative hash: -7 % 5 = -2, abs 2,
        // the third colour; a null id uses index 0.
        String color = COLORS[Math.abs((id == null ? 0 : id.hashCode()) % COLORS.length)];
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), "avatar");
        // The name depends only on letter and colour: 'A' (hash 65) gives 65_ plus the colour
        // digits, so names sharing both reuse one file.
        File file = new File(dir, Math.abs(letter.hashCode()) + "_" + color.substring(1) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor(color));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their mean moves the
            // baseline down until the glyph box is centred in the square.
            canvas.drawText(letter, SIZE / 2f, SIZE / 2f - (fm.ascent + fm.descent) / 2f, paint);
            // The folder is created before writing because FileOutputStream cannot create missing
            // directories.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                NLog.e("RongGenerate", e);
            }
        }
        return Uri.fromFile(file).toString();
    }
}
