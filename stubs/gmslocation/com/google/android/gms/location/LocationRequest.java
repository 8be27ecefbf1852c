/*
 * Stand-in for Play services' LocationRequest (play-services-location; the real fused provider lives
 * in the Google Play services app). How often and how precisely updates are wanted.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60 * 60 * 1000L;
    private long fastestInterval = interval / 6;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        // Leaves fastestInterval; the library makes it interval/6 unless set explicitly.
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** The most often updates may come. */
    long minTime() {
        return Math.min(interval, fastestInterval);
    }

    boolean wantsGps() {
        return priority == PRIORITY_HIGH_ACCURACY;
    }
}
