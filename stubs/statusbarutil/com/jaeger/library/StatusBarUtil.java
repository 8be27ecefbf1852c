/*
 * Stand-in for StatusBarUtil (com.jaeger.statusbarutil:library), which no registry here serves.
 * Only setColor(Activity, color, alpha), the one member the project calls: it colours the
 * window's status bar, darkened by the given alpha (0 keeps the colour, 255 is black).
 */
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * On KitKat this does nothing, while StatusBarUtil tints the bar with an added view.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Below Lollipop the window has no status bar colour to set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) return color;
        float a = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
