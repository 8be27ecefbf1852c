/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps, served here only for AndroidX).
 * A marker's look: a bitmap, or (with none) a dot of the given hue. Made by BitmapDescriptorFactory;
 * the map view reads it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}
