/*
 * Two Android helpers that need a caller's Context: one checks the active network, one opens the
 * system SMS composer.
 */
package com.evmelix.im.server.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class CommonUtils {

    /** True when a network is connected or connecting. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** Opens the SMS composer to the number with the text filled in. */
    public static void sendSmsTo(Context context, String phone, String content) {
        // The smsto scheme opens an SMS app addressed to the number, and the sms_body extra fills
        // in the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content);
        // Throws ActivityNotFoundException if no installed app handles the intent.
        context.startActivity(intent);
    }
}
