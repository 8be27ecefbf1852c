package com.evmelix.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;

/**
 * Loads drawables by id; callers set the bounds themselves.
 */
public class DrawableHelper {

    /**
     * Use getVectorDrawable for vector resources; this call alone does not inflate them below API
     * 21.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** Also inflates vector drawables below API 21 (through the support library). */
    public static Drawable getVectorDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
