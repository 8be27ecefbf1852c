/*
 * Stand-in for AndroidUtilCode's TimeUtils (com.blankj:utilcode). The registry serves that
 * library only for AndroidX (1.30.x), and this app uses the support library, so the members
 * the app calls are written here with the library's names and behaviour.
 */
package com.blankj.utilcode.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The date in the library's default pattern "yyyy-MM-dd HH:mm:ss", in the device time zone.
     */
    public static String date2String(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
