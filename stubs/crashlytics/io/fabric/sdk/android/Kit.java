/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric), which no registry here serves: a
 * feature that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    public abstract String getIdentifier();

    /** Called once by Fabric.with with the application context. */
    protected abstract void onInit(Context context);
}
