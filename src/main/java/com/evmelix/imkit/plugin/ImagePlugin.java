package com.evmelix.imkit.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.plugin.picture.PictureSelectorActivity;
import com.evmelix.imkit.utilities.PermissionCheckUtil;

/**
 * "Album" plugin: opens the picture picker for images. The picker's result goes back through
 * RongExtension.onActivityPluginResult, which hands the chosen file uris (and the send-original
 * flag) to the extension's click listener; that listener sends them as image messages.
 */
public class ImagePlugin implements IPluginModule {
    /**
     * Same value as DefaultLocationPlugin's code. There is no clash because the extension packs
     * each code with the plugin's position.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Read and write are asked for in one request; a refusal of either counts as not granted.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // The picker opens only after the user grants access; otherwise only the settings alert is
        // shown.
        PermissionCheckUtil.requestPermissions(currentFragment.getActivity(), STORAGE_PERMISSIONS, granted -> {
            if (granted) {
                Intent intent = new Intent(currentFragment.getActivity(), PictureSelectorActivity.class);
                intent.putExtra("mediaType", 1);
                extension.startActivityForPluginResult(intent, REQUEST_PICK_IMAGE, ImagePlugin.this);
            } else {
                PermissionCheckUtil.showPermissionSettingAlert(currentFragment.getActivity(), null);
            }
        });
    }

    /**
     * Reached only with RESULT_OK, after the extension has already passed the selection to its
     * listener; nothing is left for the plugin to do with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
