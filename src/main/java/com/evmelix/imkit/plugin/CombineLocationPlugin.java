package com.evmelix.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.evmelix.imkit.RongExtension;

/**
 * The location entry of conversations that would also offer live-location sharing. Live sharing
 * has no provider in this build, so a tap sends a picked location exactly as DefaultLocationPlugin
 * does; the extension reads its result the same way.
 */
public class CombineLocationPlugin implements IPluginModule {
    /**
     * Icon, title and result handling are the delegate's, so this entry looks and behaves like the
     * plain location entry.
     */
    private final DefaultLocationPlugin mLocationPlugin = new DefaultLocationPlugin();

    @Override
    public Drawable obtainDrawable(Context context) {
        return mLocationPlugin.obtainDrawable(context);
    }

    @Override
    public String obtainTitle(Context context) {
        return mLocationPlugin.obtainTitle(context);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The request is started on behalf of this plugin, so its result is routed back here.
        mLocationPlugin.startPicker(currentFragment, extension, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate's handler is empty; the extension has already passed the place to its
        // listener.
        mLocationPlugin.onActivityResult(requestCode, resultCode, data);
    }
}
