/*
 * Stand-in for Play services' FusedLocationProviderClient (play-services-location), the newer API
 * that needs no GoogleApiClient. Served by FusedLocation (the device's LocationManager).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public final class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Updates go to the callback on looper (null: the calling thread's). */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        try {
            FusedLocation.request(context, request, callback, looper != null ? looper : Looper.myLooper());
            return Task.done(null);
        } catch (SecurityException e) {
            return Task.failed(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        FusedLocation.remove(context, callback);
        return Task.done(null);
    }

    public Task<Location> getLastLocation() {
        try {
            return Task.done(FusedLocation.lastLocation(context));
        } catch (SecurityException e) {
            return Task.failed(e);
        }
    }
}
