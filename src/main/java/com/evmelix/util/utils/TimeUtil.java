package com.evmelix.util.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server times are UTC: either epoch milliseconds or text in one of UTC_PATTERNS. They are shown
 * in the device time zone.
 */
public class TimeUtil {

    /**
     * Formatted with Locale.getDefault(), which LocaleHelper may have changed.
     */
    private static final String LOCAL_PATTERN = "yyyy.MM.dd HH:mm";
    /**
     * Order matters. parse ignores trailing text, so "yyyy-MM-dd HH:mm" would accept "…10:05:00"
     * and drop the seconds. Longer patterns must come first, and zoned ones before unzoned ones.
     */
    private static final String[] UTC_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
    /**
     * Indexed by DAY_OF_WEEK − SUNDAY, so Sunday (1) gives 0, "Ням".
     */
    private static final String[] MN_WEEKDAYS = {"Ням", "Даваа", "Мягмар", "Лхагва", "Пүрэв", "Баасан", "Бямба"};

    /**
     * Epoch milliseconds as local time, e.g. "2020.01.31 18:05".
     */
    public static String utc2Local(long utcMillis) {
        // A new format on every call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(LOCAL_PATTERN, Locale.getDefault()).format(new Date(utcMillis));
    }

    /**
     * A UTC time text (or epoch milliseconds as text) as local time, e.g. "2020-01-31 10:05:00"
     * gives "2020.01.31 18:05" at UTC+8. Empty gives ""; unparseable text is returned unchanged.
     */
    public static String utc2Local(String utcTime) {
        if (TextUtils.isEmpty(utcTime)) {
            return "";
        }
        // Digits are read as epoch ms. More than the long range makes parseLong throw
        // NumberFormatException.
        if (TextUtils.isDigitsOnly(utcTime)) {
            return utc2Local(Long.parseLong(utcTime));
        }
        // "Z" suffix as an offset the pattern letter Z understands.
        String text = utcTime.endsWith("Z") ? utcTime.substring(0, utcTime.length() - 1) + "+0000" : utcTime;
        for (String pattern : UTC_PATTERNS) {
            SimpleDateFormat utcFormat = new SimpleDateFormat(pattern, Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            utcFormat.setLenient(false);
            try {
                return utc2Local(utcFormat.parse(text).getTime());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        // Callers may therefore show the server's raw text.
        return utcTime;
    }

    /**
     * Epoch milliseconds as local "MM/dd (weekday) HH:mm", the weekday in Mongolian or English,
     * e.g. "01/31 (Баасан) 18:05" or "01/31 (Fri) 18:05". Null gives "".
     */
    public static String utc2LocalWeek(boolean isMongolian, Long utcMillis) {
        if (utcMillis == null) {
            return "";
        }
        // The calendar is in the device zone, so the weekday is local.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utcMillis);
        String weekday = isMongolian
                ? MN_WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]
                : new SimpleDateFormat("EEE", Locale.ENGLISH).format(calendar.getTime());
        Date date = calendar.getTime();
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("MM/dd", Locale.US).format(date) + " (" + weekday + ") "
                + new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }
}
