package com.evmelix.im.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.evmelix.im.model.Region;
import com.evmelix.im.ui.login.UserInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public class CommonUtils {
    /** The app's home region, used when the phone tells no country of its own. */
    private static final String HOME_REGION = "MN";

    /** The signed-in user's session token, which the cast and live servers take as the IM auth. */
    public static String getImAuthId() {
        return UserInfoManager.getInstance().getToken();
    }

    /**
     * Every region with a phone calling code: its English name, ISO code (code) and calling code
     * (dialCode).
     */
    public static List<Region> getRegionList(Context context) {
        // Each call creates a new PhoneNumberUtil and builds the whole list again.
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(context);
        List<Region> regions = new ArrayList<>();
        // One calling code can cover several regions. For example, 1 covers US and CA, giving
        // entries that share a dialCode.
        for (int dialCode : util.getSupportedCallingCodes()) {
            for (String iso : util.getRegionCodesForCountryCode(dialCode)) {
                // Drops codes that are not supported regions, such as "001" for non-geographic
                // numbers.
                if (!util.getSupportedRegions().contains(iso)) continue;
                Region region = new Region();
                // Named in English whatever the device language is.
                region.setName(new Locale("", iso).getDisplayCountry(Locale.ENGLISH));
                region.setCode(iso);
                region.setDialCode(String.valueOf(dialCode));
                regions.add(region);
            }
        }
        return regions;
    }

    /** The region of the SIM card, else of the network, else of the locale, else Mongolia. */
    public static Region getDefalutRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Country codes from the phone come in lower case, e.g. "mn", and the match below ignores
        // case.
        String[] candidates = {tm == null ? null : tm.getSimCountryIso(), tm == null ? null : tm.getNetworkCountryIso(),
                Locale.getDefault().getCountry(), HOME_REGION};
        List<Region> regions = getRegionList(context);
        for (String iso : candidates) {
            // No SIM or network gives an empty code, which is skipped.
            if (TextUtils.isEmpty(iso)) continue;
            for (Region region : regions) {
                if (region.getCode().equalsIgnoreCase(iso)) return region;
            }
        }
        // Reached only when no candidate, the home region included, is in the list.
        return null;
    }

    /** Saves the picture as a PNG in the shared Pictures folder and tells the gallery of it. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MemeChat");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        // A failed mkdirs shows up as the stream's IOException, which returns false.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value. A failed compress returns false without the gallery
            // broadcast.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /** Shows or hides the typed password; the button is selected while it shows. */
    public static void setPasswordEye(EditText editText, Button button) {
        boolean show = !button.isSelected();
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Swapping the transformation method moves the cursor, so this puts it back at the end.
        editText.setSelection(editText.getText().length());
        button.setSelected(show);
    }

    /** Opens this app's page in the system settings, where permissions are granted. */
    public static void toPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
