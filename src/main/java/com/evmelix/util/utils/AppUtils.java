package com.evmelix.util.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    /**
     * "package/versionName (Android release; model)", e.g.
     * "com.evmelix.im/1.0.3 (Android 9; Pixel 3)". Only printable ASCII is kept, as HTTP header
     * values allow no more.
     */
    public static String getUserAgent(Context context) {
        // An empty version name gives e.g. "com.evmelix.im/ (Android 9; Pixel 3)".
        String agent = context.getPackageName() + "/" + getVersionInfo(context)[1]
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // Removes every char outside 0x20–0x7E. A model name written only in non-Latin letters
        // leaves nothing between "; " and ")".
        return agent.replaceAll("[^\\x20-\\x7E]", "");
    }

    /**
     * {versionCode, versionName} of this app from the package manager; a missing name gives "".
     */
    @SuppressWarnings("deprecation")
    public static String[] getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new String[]{String.valueOf(info.versionCode), info.versionName == null ? "" : info.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // "0" and "" when the package cannot be found.
            return new String[]{"0", ""};
        }
    }
}
