/*
 * Turns dp sizes into pixels and formats amounts and start times for the live screens. The amount
 * and time text uses Locale.US patterns, so the digits and separators do not depend on the device
 * language; only the "today" and "tomorrow" words come from string resources.
 */
package com.evmelix.livekit.util;

import android.content.Context;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.livekit.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sizes, amounts and times as the live screens show them.
 */
public class CommonUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Grouped, with at most two decimals: 1234567.5 gives "1,234,567.5"; null gives "0".
     */
    public static String formatNumber(BigDecimal number) {
        // A new DecimalFormat is made on each call, so the method can be called from any thread.
        return new DecimalFormat("#,##0.##").format(number == null ? BigDecimal.ZERO : number);
    }

    /**
     * A start time as "Today 20:00", "Tomorrow 20:00" or "05/31 20:00" in local time; null gives "".
     */
    public static String getSpecialTime(Long millis) {
        if (millis == null) return "";
        // The start time and the current day are both read in the device's default time zone.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String clock = new SimpleDateFormat("HH:mm", Locale.US).format(time.getTime());
        Calendar day = Calendar.getInstance();
        if (sameDay(day, time)) {
            return BaseApplication.getAppContext().getString(R.string.lq_time_today, clock);
        }
        // Moving today forward by one day handles the turn of the year. Called on 31 December, it
        // matches a time on 1 January of the next year.
        day.add(Calendar.DAY_OF_YEAR, 1);
        if (sameDay(day, time)) {
            return BaseApplication.getAppContext().getString(R.string.lq_time_tomorrow, clock);
        }
        // Any day other than today or tomorrow, including a past day, shows its month and day
        // without the year.
        return new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(time.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Two times match only when they share both the year and the day of the year. Comparing
        // the day number alone would match the same date in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
