/*
 * Stand-in for Play services' LocationCallback (play-services-location): receives the updates
 * asked for with requestLocationUpdates; apps override onLocationResult.
 */
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
        // the default receiver keeps nothing, as in the library
    }
}
