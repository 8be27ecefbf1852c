/*
 * Stand-in for Play services' FusedLocationProviderApi (play-services-location), the older API that
 * goes through a connected GoogleApiClient. Served by FusedLocation (the device's LocationManager).
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /** The latest known location, or null; SecurityException without a location permission. */
    public Location getLastLocation(GoogleApiClient client) {
        return FusedLocation.lastLocation(connected(client).getContext());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
        FusedLocation.remove(connected(client).getContext(), callback);
    }

    private static GoogleApiClient connected(GoogleApiClient client) {
        if (!client.hasConnectedApi(LocationServices.API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to LocationServices.API yet.");
        }
        return client;
    }
}
