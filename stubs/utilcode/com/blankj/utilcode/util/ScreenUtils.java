/*
 * Stand-in for AndroidUtilCode's ScreenUtils (com.blankj:utilcode). The registry serves that
 * library only for AndroidX (1.30.x), and this app uses the support library, so the members
 * the app calls are written here with the library's names and behaviour.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The full width of the display in pixels.
     */
    public static int getScreenWidth() {
        return getRealSize().x;
    }

    /**
     * The full height of the display in pixels.
     */
    public static int getScreenHeight() {
        return getRealSize().y;
    }

    private static Point getRealSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            point.x = Utils.getApp().getResources().getDisplayMetrics().widthPixels;
            point.y = Utils.getApp().getResources().getDisplayMetrics().heightPixels;
        } else {
            // ScreenUtils uses getSize below API 17, but this always calls getRealSize.
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }
}
