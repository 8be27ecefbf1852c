package com.evmelix.imkit.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.plugin.location.LocationPickActivity;
import com.evmelix.imkit.utilities.PermissionCheckUtil;

/**
 * "Location" plugin: asks for the location permission and opens the location picker. Its result
 * (extras lat, lng, poi, thumb) is read by RongExtension.onActivityPluginResult, which passes it
 * to the click listener to be sent as a location message.
 */
public class DefaultLocationPlugin implements IPluginModule {
    /**
     * Local to this plugin. The extension packs it with the plugin's position, so ImagePlugin's
     * equal code does not clash.
     */
    private static final int REQUEST_PICK_LOCATION = 1;
    /**
     * Fine and coarse are asked for together in one request.
     */
    static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_location);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_location);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        startPicker(currentFragment, extension, this);
    }

    /**
     * The extension packs the request code with the position of owner, so the result reaches the
     * plugin whose entry was tapped.
     */
    void startPicker(final Fragment currentFragment, final RongExtension extension, final IPluginModule owner) {
        // The callback runs once the user has answered. On refusal no picker opens; only the
        // settings alert is shown.
        PermissionCheckUtil.requestPermissions(currentFragment.getActivity(), LOCATION_PERMISSIONS, granted -> {
            if (granted) {
                // owner rather than this, so a result started for CombineLocationPlugin is routed
                // back to that plugin.
                extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), LocationPickActivity.class),
                        REQUEST_PICK_LOCATION, owner);
            } else {
                PermissionCheckUtil.showPermissionSettingAlert(currentFragment.getActivity(), null);
            }
        });
    }

    /**
     * The extension has already handed the place to its listener before this is called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
