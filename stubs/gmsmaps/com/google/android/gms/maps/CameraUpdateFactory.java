/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, served here only for AndroidX).
 * Only newLatLngZoom, the one the project calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) throw new IllegalArgumentException("latLng must not be null");
        return new CameraUpdate(latLng, zoom);
    }
}
