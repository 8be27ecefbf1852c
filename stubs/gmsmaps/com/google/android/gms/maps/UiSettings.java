/*
 * Stand-in for Google Maps' UiSettings (play-services-maps, served here only for AndroidX). The flags
 * the project sets, all on by default: zoom gestures (pinch on the map view), the my-location button
 * (drawn while the my-location layer is on; a tap centres the camera on the device's location) and
 * the map toolbar (drawn as "Open in Maps" above a clicked marker's info window; a tap opens a geo:
 * intent for it).
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private final Runnable redraw;
    private boolean zoomGesturesEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings(Runnable redraw) {
        this.redraw = redraw;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        redraw.run();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        redraw.run();
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
