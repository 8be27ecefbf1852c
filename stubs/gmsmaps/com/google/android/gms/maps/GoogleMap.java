/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps, served here only for AndroidX, while this
 * app is on the support library). A map without tiles: it keeps its markers, camera (target and
 * zoom, Web Mercator), style, my-location layer and listeners, and the view of its
 * SupportMapFragment draws them (see MapCanvasView) and turns touches into marker clicks, pans and
 * zooms. Camera moves happen at once; animateCamera does not animate.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    static final int DEFAULT_BACKGROUND = 0xFFE5E3DF;

    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map centre on the marker and show its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final Context context;
    final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this::redraw);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private boolean myLocationEnabled;
    int backgroundColor = DEFAULT_BACKGROUND;
    /** The marker last clicked, whose toolbar is shown. */
    Marker selected;
    private MapCanvasView view;

    GoogleMap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    void setView(MapCanvasView view) {
        this.view = view;
    }

    Context getContext() {
        return context;
    }

    void redraw() {
        if (selected != null && !markers.contains(selected)) selected = null;
        if (view != null) view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers, this::redraw);
    }

    /** Takes every marker off the map. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        // Unlike the library, the camera jumps and has moved before this returns; no animation
        // frames follow.
        moveTo(update.target, update.zoom, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** reason 0: the camera goes on moving in a gesture already reported. */
    void moveTo(LatLng target, float zoom, int reason) {
        if (reason != 0 && onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        redraw();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    /** The my-location layer: the device's last known location as a blue dot. Needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission()) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Takes the map's background from the style's geometry colour (the entry with no featureType);
     * null goes back to the default look. False when the JSON is not a style.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        int color = DEFAULT_BACKGROUND;
        if (style != null) {
            try {
                JSONArray entries = new JSONArray(style.getJson());
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.has("featureType") || !"geometry".equals(entry.optString("elementType"))) continue;
                    JSONArray stylers = entry.optJSONArray("stylers");
                    for (int j = 0; stylers != null && j < stylers.length(); j++) {
                        String c = stylers.getJSONObject(j).optString("color", null);
                        if (c != null) color = Color.parseColor(c);
                    }
                }
            } catch (JSONException | IllegalArgumentException e) {
                return false;
            }
        }
        backgroundColor = color;
        redraw();
        return true;
    }

    // ---- from the view ----

    /** A tap on a marker: the listener, else the default (centre on it, show its info window). */
    void clickMarker(Marker marker) {
        selected = marker;
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            if (marker.getTitle() != null) marker.showInfoWindow();
            moveTo(marker.getPosition(), camera.zoom, OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
        redraw();
    }

    /** A tap on the map away from the markers hides the info windows. */
    void clickMap() {
        selected = null;
        for (Marker marker : new ArrayList<>(markers)) if (marker.isInfoWindowShown()) marker.hideInfoWindow();
        redraw();
    }

    void centreOnMyLocation() {
        Location location = lastKnownLocation();
        if (location != null) {
            moveTo(new LatLng(location.getLatitude(), location.getLongitude()), Math.max(camera.zoom, 15f),
                    OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
    }

    /**
     * The blue dot reads the last known fix at each draw and asks for no updates, unlike the
     * library's my-location layer, which tracks the device.
     */
    Location lastKnownLocation() {
        if (!myLocationEnabled || !hasLocationPermission()) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private boolean hasLocationPermission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
