/*
 * Stateless static helpers shared by castkit's screens. They cover screen sizes and design
 * scaling, text trimming and counts, YouTube id parsing, server time conversion, emoji detection,
 * package lookup, a blurred Fresco image and stream closing. Nothing is cached between calls. The
 * design-scaling pair reads the screen size held in CastKit, and getTimeMillis parses the local
 * text that utc2Local writes.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.util.utils.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * castkit helpers. Server times are UTC text in SERVER_TIME_PATTERN.
 */
public class Utils {
    public static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Group 1 is the id: 11 word characters or dashes. It follows youtu.be/, or youtube.com or
     * youtube-nocookie.com followed by watch with a v parameter anywhere in its query, embed/, v/
     * or shorts/. Because find() is used, the scheme, host prefix and trailing parameters do not
     * matter.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/))([\\w-]{11})");

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so hasText("  ") is false.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasText(String text) {
        return !isEmpty(text);
    }

    public static int convertDIP2PX(Context context, int dip) {
        // Rounds to nearest by adding 0.5 before truncating. 10 dip at density 2.625 is 26.25 +
        // 0.5, which gives 26 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusHeight(Context context) {
        // Reads the platform's own dimension by name, and returns 0 when the resource is not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the on-screen navigation buttons: the real display height less the usable one.
     */
    public static int getSoftbuttonsbarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics exists from API 17, so older devices report 0. For example, a real height
        // of 2400 and a usable height of 2274 give 126.
        if (wm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(usable);
        wm.getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /**
     * A length on the 720px-wide design scaled to this screen's width.
     */
    public static int getCalculatePx720(int px) {
        // A 100px design length on a 1080px-wide screen gives 150. While CastKit.screenWidth is 0,
        // every length comes out 0.
        return Math.round(px * (float) CastKit.screenWidth / 720f);
    }

    /**
     * A length on the 1280px-high design scaled to this screen's height.
     */
    public static int getCalculatePy1280(float py) {
        // The same scaling for heights: 64 on a 1920px-high screen gives 96.
        return Math.round(py * CastKit.screenHeight / 1280f);
    }

    public static String getUserAgent(Context context) {
        return "castkit " + AppUtils.getUserAgent(context);
    }

    /**
     * The 11-character video id of a YouTube link (watch, youtu.be, embed, v, shorts); a bare id
     * is returned as it is, anything else gives "".
     */
    public static String getYoutobeVid(String url) {
        if (isEmpty(url)) {
            return "";
        }
        Matcher m = YOUTUBE_ID.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        // No link matched, so text that is itself exactly 11 id characters counts as an id.
        return url.matches("[\\w-]{11}") ? url : "";
    }

    /**
     * Counts as shown on buttons: 999, 1.2K, 12K, 3.4M.
     */
    public static String formatIntNumber(int number, Context context) {
        // Below 1000 in size, the number is shown whole, sign included.
        if (Math.abs(number) < 1000) {
            return String.valueOf(number);
        }
        DecimalFormat format = new DecimalFormat("0.#");
        if (Math.abs(number) < 1000000) {
            // Tenths are cut, not rounded: 1250 gives 1.2, 12345 gives 12.3 and 999999 gives
            // 999.9. The "0.#" pattern drops a zero tenth, so 12000 gives 12, and the string
            // resource adds the unit.
            return context.getString(R.string.cast_count_thousand, format.format(Math.floor(number / 100d) / 10d));
        }
        // The same with tenths of a million: 3456789 gives 3.4.
        return context.getString(R.string.cast_count_million, format.format(Math.floor(number / 100000d) / 10d));
    }

    /**
     * A UTC server time as the same text in the device's time zone; text that does not parse is
     * returned unchanged.
     */
    public static String utc2Local(String utcTime) {
        if (isEmpty(utcTime)) {
            return utcTime;
        }
        SimpleDateFormat utc = new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.US);
        // Only the parser is in UTC. The second format uses the device's default zone, so the same
        // instant is written as local wall-clock time in the same pattern.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.US).format(utc.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }

    /**
     * Epoch milliseconds of a local time in SERVER_TIME_PATTERN; 0 when it does not parse.
     */
    public static long getTimeMillis(String localTime) {
        if (isEmpty(localTime)) {
            return 0L;
        }
        try {
            // Parses in the device's default zone, matching the text utc2Local writes.
            return new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.US).parse(localTime).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * At most limit characters, with "..." in place of the rest.
     */
    public static String getLimitText(String text, int limit) {
        if (text == null || text.length() <= limit) {
            return text;
        }
        // The result can be limit + 3 characters long: "abcdefg" with limit 5 gives "abcde...".
        return text.substring(0, limit) + "...";
    }

    /**
     * Text longer than maxLength keeps showLength characters, with "..." where where says.
     */
    public static String getElipsize(String text, int maxLength, int showLength, TextUtils.TruncateAt where) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // showLength must not exceed maxLength, or the substrings can go out of range. START keeps
        // the last showLength characters.
        if (where == TextUtils.TruncateAt.START) {
            return "..." + text.substring(text.length() - showLength);
        }
        if (where == TextUtils.TruncateAt.MIDDLE) {
            // An odd count gives its extra character to the head. showLength 5 keeps 3 at the
            // start and 2 at the end, as in "abc...yz".
            int head = (showLength + 1) / 2;
            return text.substring(0, head) + "..." + text.substring(text.length() - (showLength - head));
        }
        return text.substring(0, showLength) + "...";
    }

    /**
     * The leading tag of a series title, such as "[Ep. 3]" of "[Ep. 3] The end", so it can be
     * styled apart; "" when the title has none or the contents is not of a Contents.ContentsType
     * (shortcuts and ads keep their titles plain).
     */
    public static String getContentsTitlePrefix(String title, String contentsType) {
        // A null from Contents.ContentsType.find means the type is not one of the contents types.
        // The tag must open the title.
        if (isEmpty(title) || Contents.ContentsType.find(contentsType) == null || !title.startsWith("[")) {
            return "";
        }
        int end = title.indexOf(']');
        // end cannot be 0, since index 0 holds '['. For "[Ep. 3] The end" it is 6, so the prefix
        // is the first 7 characters, bracket included. A title with no ']' gives "".
        return end > 0 ? title.substring(0, end + 1) : "";
    }

    /**
     * True when the text holds an emoji or pictograph (surrogate pairs, dingbats, symbols,
     * variation selectors).
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point, so a surrogate pair is read as one value. Any value above 0xFFFF,
        // outside the Basic Multilingual Plane, counts as an emoji whatever it is.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F)
                    || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x3030) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Whether the app with this package is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the returned info is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the image at url blurred by iterations passes of a box blur of blurRadius pixels.
     */
    public static void showUrlBlur(SimpleDraweeView draweeView, String url, int iterations, int blurRadius) {
        // Passing the old controller lets Fresco reuse it rather than build a new one. The blur
        // runs as a postprocessor on the decoded image.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                        .build())
                .build());
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that fails to close
        }
    }

    /**
     * A line break as it must stand in a share link's text (line://msg/text/, whatsapp://send).
     */
    public static String getUrlEncodedLineBreak() {
        // This is the percent-encoded line feed, so it is appended to text that is already
        // encoded; encoding it again would break it.
        return "%0A";
    }
}
