package com.evmelix.imkit.utilities;

import android.content.res.Resources;

/**
 * Size helpers that need no Context: they use the system display metrics.
 */
public class RongUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up: 3dp at density 1.5 is 4.5, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
