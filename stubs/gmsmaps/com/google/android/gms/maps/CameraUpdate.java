/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps, served here only for AndroidX). A move
 * of the camera that GoogleMap.moveCamera/animateCamera carries out; made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
