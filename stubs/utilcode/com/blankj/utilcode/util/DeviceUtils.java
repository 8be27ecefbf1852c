/*
 * Stand-in for AndroidUtilCode's DeviceUtils (com.blankj:utilcode). The registry serves that
 * library only for AndroidX (1.30.x), and this app uses the support library, so the members
 * the app calls are written here with the library's names and behaviour.
 */
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it is missing or is the value that many old devices
     * share (9774d56d682e549c).
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || "9774d56d682e549c".equals(id)) {
            return "";
        }
        return id;
    }
}
