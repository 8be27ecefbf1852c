/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which no registry here serves. It starts
 * the kits it is given, once each; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {
    private static Fabric singleton;
    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context app = context.getApplicationContext();
            singleton = new Fabric(app != null ? app : context);
        }
        // Later calls start new kits here, while Fabric keeps only the first call's kits.
        for (Kit kit : kits) {
            if (!singleton.kits.containsKey(kit.getClass())) {
                singleton.kits.put(kit.getClass(), kit);
                kit.onInit(singleton.context);
                Log.i("Fabric", "Initialized kit " + kit.getIdentifier());
            }
        }
        return singleton;
    }
}
