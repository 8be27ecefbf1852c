/*
 * Stand-in for Play services' LocationServices (play-services-location; the real fused provider
 * lives in the Google Play services app): the entry points of the fused location API, answered from
 * the device's own LocationManager (see FusedLocation).
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
