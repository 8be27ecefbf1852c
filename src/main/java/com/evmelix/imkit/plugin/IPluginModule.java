package com.evmelix.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.evmelix.imkit.RongExtension;

/**
 * One entry of the input bar's plugin panel ("+"): its icon and title, what a tap does, and the
 * result of an activity it started through RongExtension.startActivityForPluginResult (the
 * request code it gave, unpacked).
 */
public interface IPluginModule {

    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /**
     * currentFragment hosts the extension. Activities started here should go through
     * startActivityForPluginResult so that the result returns to this plugin.
     */
    void onClick(Fragment currentFragment, RongExtension extension);

    /**
     * requestCode is the plugin's own code, already separated from the plugin's position.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
