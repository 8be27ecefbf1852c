/*
 * Built with new and a context, it reads the best last-known fix once in its constructor. Through
 * the LocationListener callbacks it replaces the fix on every update and rereads the providers
 * when one changes state. Callers check canGetLocation, read the coordinates, may offer the
 * settings dialog, and must call stopListener to end the updates.
 */
package com.evmelix.im.utils.payment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.evmelix.im.R;

/**
 * The device's last position from GPS, else from the network, kept up to date (at most every
 * minute or 10 m) until stopListener.
 */
public class MemeLocationService extends Service implements LocationListener {
    /**
     * 60 * 1000 = 60000 ms, passed to requestLocationUpdates together with MIN_DISTANCE_M.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private boolean canGetLocation;
    private Location location;

    public MemeLocationService(Context context) {
        this.context = context;
        readLocation();
    }

    private void readLocation() {
        // Reset first, so a reread after a provider is turned off reports false when no provider
        // is left enabled.
        canGetLocation = false;
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        // With no LocationManager or no fine-location permission, it registers nothing and stays
        // false; any earlier location is kept.
        if (manager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS is tried before the network. An enabled provider is registered even when it has no
        // last fix, so with GPS on but empty both providers are registered; the loop stops at the
        // first non-null fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) continue;
            canGetLocation = true;
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                location = last;
                return;
            }
        }
    }

    /** Stops the updates, so that the caller's screen is let go when it ends. */
    public void stopListener() {
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Both coordinates are 0 until a fix arrives, which cannot be told apart from a real 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Asks the user to turn location on, offering the system's location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rc_location_title)
                .setMessage(R.string.rc_location_unavailable)
                .setPositiveButton(R.string.rc_permission_go_setting, (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Each state change of a provider reruns readLocation, with its checks and registrations.
        readLocation();
    }

    @Override
    public void onProviderEnabled(String provider) {
        readLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
        readLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }
}
