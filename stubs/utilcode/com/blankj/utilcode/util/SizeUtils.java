/*
 * Stand-in for AndroidUtilCode's SizeUtils (com.blankj:utilcode). The registry serves that
 * library only for AndroidX (1.30.x), and this app uses the support library, so the members
 * the app calls are written here with the library's names and behaviour.
 */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    /**
     * dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
