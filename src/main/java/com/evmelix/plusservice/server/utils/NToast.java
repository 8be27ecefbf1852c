/*
 * Shows Android toasts from a string or a string resource, with short and long variants that hand
 * off to the two showToast overloads. Blank or whitespace-only text, a null context, or an
 * Activity that is finishing all result in no toast being shown.
 */
package com.evmelix.plusservice.server.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class NToast {

    public static void shortToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, String messageContent) {
        if (TextUtils.isEmpty(messageContent) || "".equals(messageContent.trim()))
            return;
        showToast(context, messageContent, Toast.LENGTH_SHORT);
    }

    public static void longToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void longToast(Context context, String messageContent) {
        if (TextUtils.isEmpty(messageContent) || "".equals(messageContent.trim()))
            return;
        showToast(context, messageContent, Toast.LENGTH_LONG);
    }

    /**
     * Resolves the resource only after the null and finishing checks, since getString on a null
     * context would throw. The string overload then repeats the checks and drops text that is
     * blank after trimming.
     */
    public static void showToast(Context context, int resId, int duration) {
        if (context == null)
            return;
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing())
            return;

        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String messageContent, int duration) {
        if (context == null)
            return;
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing())
            return;

        if (!TextUtils.isEmpty(messageContent) && !"".equals(messageContent.trim())) {
            Toast.makeText(context, messageContent, duration).show();
        }
    }
}
