/*
 * Part of the Play services location stand-in: the fused provider, made of the device's
 * LocationManager. The last location is the newest fix of the enabled providers; updates come from
 * GPS for high accuracy, else from every enabled provider, and are kept per callback.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class FusedLocation {
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private FusedLocation() {
    }

    static Location lastLocation(Context context) {
        Location best = null;
        LocationManager manager = manager(context);
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    static synchronized void request(Context context, LocationRequest request, LocationCallback callback, Looper looper) {
        remove(context, callback);
        LocationManager manager = manager(context);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : manager.getProviders(true)) {
            // With high accuracy only GPS is registered, so with GPS off the callback gets nothing
            // and no error; other priorities register every enabled provider, and each fix arrives
            // as its own one-location result rather than as the single merged stream of the Play
            // services provider.
            if (!request.wantsGps() || provider.equals(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(provider, request.minTime(), 0f, listener, looper);
            }
        }
        listeners.put(callback, listener);
    }

    static synchronized void remove(Context context, LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager(context).removeUpdates(listener);
    }

    /** The location manager, once the app holds a location permission (SecurityException otherwise). */
    private static LocationManager manager(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION) && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
