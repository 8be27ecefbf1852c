/*
 * Turns a payment entity into a deep link and hands it to the payment app. The entity is
 * serialised to JSON, UTF-8 encoded, padded to a 16-byte multiple, passed through the native
 * encrypt routine, Base64-encoded and appended to the link prefix. If the package is found, the
 * link is started for a result; otherwise the store listing opens.
 */
package mn.egolomt.socailpayplugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;

public class SocialPayBuilder {

    static {
        // Must load before encrypt is first called, which the static block ensures on class
        // initialisation.
        System.loadLibrary("bar");
    }

    public static final String SOCIAL_PAY = "mn.egolomt.socialpay";
    private static final String SCHEMA_PREFIX = "socialpay-payment://key=";
    public static final int REQUEST_SOCIAL_PAY = 30;

    public void generateSchema(Activity activity, SocialPayEntity entity) {
        String data = new Gson().toJson(entity);
        byte[] array = data.getBytes(Charset.forName("UTF-8"));

        // Padding runs before encrypt, which is given the padded array and its length.
        array = padPKCS7(array);

        byte[] encryptString = encrypt(array, array.length);
        String base64 = toBase64(encryptString);

        String appUriString = SCHEMA_PREFIX + base64;

        if (appInstalledOrNot(activity, SOCIAL_PAY)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUriString));
            // The calling activity receives the outcome in onActivityResult under request code 30.
            activity.startActivityForResult(intent, REQUEST_SOCIAL_PAY);
        } else {
            // Go to google play
            try {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SOCIAL_PAY)));
            } catch (ActivityNotFoundException anfe) {
                // Falls back to the web listing when no installed app handles market: links.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + SOCIAL_PAY)));
            }
        }
    }

    private boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // A successful lookup means installed; only NameNotFoundException counts as not
            // installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public native byte[] encrypt(byte[] array, int length);

    public byte[] padPKCS7(byte[] array) {
        int alignLength = 16;
        // Always adds one to 16 bytes, each equal to the pad count: 20 bytes give 32, padded with
        // twelve bytes of 12; 32 give 48 with sixteen 16s; empty input gives sixteen 16s.
        int totalLength = (array.length / alignLength) * alignLength + alignLength;
        int padLen = totalLength - array.length;
        byte[] data = new byte[padLen];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) padLen;
        }

        byte[] result = new byte[totalLength];
        System.arraycopy(array, 0, result, 0, array.length);
        System.arraycopy(data, 0, result, array.length, data.length);

        return result;
    }

    public String toBase64(byte[] encrypted) {
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
