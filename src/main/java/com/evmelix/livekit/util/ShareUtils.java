/*
 * Sends the invite text to the platform the user picked by mapping the platform name to an intent.
 * Every intent path goes through start: if no installed app can handle the targeted intent, it
 * falls back to the system chooser with a plain text/plain send. The "link" case starts no
 * activity. It copies the text to the clipboard and confirms this with a toast.
 */
package com.evmelix.livekit.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evmelix.base.application.BaseApplication;
import com.evmelix.livekit.R;

/**
 * Shares the invite text: to an app by its package (Facebook, this app's own chat), by e-mail or
 * SMS, as a copied link, or through the system chooser ("other", and whenever the target is not
 * installed).
 */
public class ShareUtils {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * The invite code is filled into the shared text's string resource.
     */
    public static String getShareContent(String inviteCode) {
        return BaseApplication.getAppContext().getString(R.string.lq_share_content, inviteCode);
    }

    public static void shareToPlatform(Activity activity, String platform, String content) {
        // Does nothing for a missing or finishing activity, so no intent is started from a screen
        // that is closing.
        if (activity == null || activity.isFinishing()) return;
        switch (platform) {
            case "facebook":
                // Setting the package aims the send at that one app. If the app is not installed,
                // start falls back to the chooser.
                start(activity, send(content).setPackage(FACEBOOK_PACKAGE), content);
                break;
            case "memeChat":
                // The same send intent, aimed at this app's own package.
                start(activity, send(content).setPackage(activity.getPackageName()), content);
                break;
            case "email":
                // A SENDTO with a "mailto:" URI limits the handlers to e-mail apps, while the
                // subject and body travel as extras.
                start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.lq_share_subject))
                        .putExtra(Intent.EXTRA_TEXT, content), content);
                break;
            case "message":
                // "smsto:" targets SMS apps, and the message body goes in the "sms_body" extra.
                start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                        .putExtra("sms_body", content), content);
                break;
            case "link":
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label reuses the share subject string.
                clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.lq_share_subject), content));
                Toast.makeText(activity, R.string.lq_share_copied, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any unknown platform name goes straight to the chooser.
                chooser(activity, content);
                break;
        }
    }

    private static Intent send(String content) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
    }

    private static void start(Activity activity, Intent intent, String content) {
        // resolveActivity returns null when no installed app accepts the intent. The fallback
        // keeps startActivity from being called with an intent that nothing can handle.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            chooser(activity, content);
        }
    }

    private static void chooser(Activity activity, String content) {
        // The chooser always wraps a plain text send, with no package set, so every app that
        // accepts text is listed.
        activity.startActivity(Intent.createChooser(send(content), activity.getString(R.string.lq_share_title)));
    }
}
