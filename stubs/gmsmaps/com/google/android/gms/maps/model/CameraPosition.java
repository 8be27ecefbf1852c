/*
 * Stand-in for Google Maps' CameraPosition (play-services-maps, served here only for AndroidX).
 * Where the map looks: the point at its centre and the zoom level (256 px world tile at zoom 0).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Only target and zoom here; the Maps SDK's constructor also takes tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
