/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps, served here only for AndroidX).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
