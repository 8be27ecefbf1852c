package com.evmelix.imkit.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evmelix.base.base.RxPermission;
import com.evmelix.imkit.R;

import io.reactivex.functions.Consumer;
import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the chat kit and the screens that borrow it: check, ask (with a callback
 * or through a fragment's own result), and the alerts that send the user to the app's settings.
 */
public class PermissionCheckUtil {
    private static final String TAG = "PermissionCheckUtil";

    /**
     * True only when every permission is granted. A null or empty array asks for nothing and
     * counts as granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The callback gets true when every permission is held, after asking for the missing ones.
     * Nothing to ask for (null or empty) counts as granted.
     */
    public static void requestPermissions(Activity activity, String[] permissions, Consumer<Boolean> callback) {
        try {
            // When everything is already held, the callback runs at once on this thread and no
            // prompt shows.
            if (permissions == null || permissions.length == 0 || checkPermissions(activity, permissions)) {
                callback.accept(true);
            } else if (activity instanceof FragmentActivity) {
                // The result comes back later. An error is only logged, and the callback is not
                // called for it.
                new RxPermission((FragmentActivity) activity).request(permissions)
                        .subscribe(callback, e -> RLog.e(TAG, "requestPermissions " + e));
            } else {
                // Without a fragment host the answer can't be awaited; the caller hears it is not held.
                ActivityCompat.requestPermissions(activity, permissions, 0);
                callback.accept(false);
            }
        } catch (Exception e) {
            // An exception from the check, the request or the callback itself is logged and goes
            // no further.
            RLog.e(TAG, "requestPermissions " + e);
        }
    }

    /**
     * Asks for the missing permissions through the fragment, whose onRequestPermissionsResult
     * receives requestCode. Returns true (and asks nothing) when all are already held.
     */
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Only the missing permissions are asked for, so the fragment's result lists just those.
        // Unlike checkPermissions, a null array throws here.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The fragment must be attached, because its activity is the context that gets
            // checked.
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void showPermissionSettingAlert(Activity activity, String message) {
        // -1 opens the settings without waiting for a result, and declining runs nothing.
        showPermissionSettingAlert(activity, message, -1, null);
    }

    /**
     * Explains that a permission is needed and offers the app's settings page, opened for a result
     * with requestCode (none when it is negative). onCancel runs when the user declines.
     */
    public static void showPermissionSettingAlert(final Activity activity, String message, final int requestCode,
                                                  final DialogInterface.OnClickListener onCancel) {
        // With no activity, or one that is finishing, no dialog shows and onCancel never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog can't be dismissed by back or by an outside tap, so the user must pick one of
        // the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.rc_permission_setting_message) : message)
                .setPositiveButton(R.string.rc_permission_go_setting, (dialog, which) -> openAppSettings(activity, requestCode))
                .setNegativeButton(R.string.rc_cancel, onCancel)
                .setCancelable(false)
                .show();
    }

    /**
     * Tells the user which permission was refused, so the feature is off, and offers the settings.
     */
    public static void showRequestPermissionFailedAlter(final Activity activity, String permission) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The platform's readable label replaces the raw name when there is one. An unknown name
        // or a null permission keeps the raw text.
        String label = permission;
        try {
            PackageManager pm = activity.getPackageManager();
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            CharSequence loaded = info.loadLabel(pm);
            if (!TextUtils.isEmpty(loaded)) label = loaded.toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // the raw permission name is shown instead
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.rc_permission_request_failed, label))
                .setPositiveButton(R.string.rc_permission_go_setting, (dialog, which) -> openAppSettings(activity, -1))
                .setNegativeButton(R.string.rc_cancel, null)
                .show();
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        // The "package" uri names this app, so its own details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        // Only a non-negative code brings a result back to onActivityResult.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
