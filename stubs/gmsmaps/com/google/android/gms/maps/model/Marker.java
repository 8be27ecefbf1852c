/*
 * Stand-in for Google Maps' Marker (play-services-maps, served here only for AndroidX). A marker on
 * a map, made by GoogleMap.addMarker: it sits in the map's list of markers until remove(), and each
 * change redraws the map. Its info window (title over snippet) shows only when it has a title.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> layer;
    private final Runnable redraw;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final float zIndex;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;

    /** Adds itself to layer, the map's markers; redraw is run after each change. */
    public Marker(MarkerOptions options, List<Marker> layer, Runnable redraw) {
        if (options.getPosition() == null) throw new IllegalArgumentException("a marker needs a position");
        this.layer = layer;
        this.redraw = redraw;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        zIndex = options.getZIndex();
        icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        layer.add(this);
        redraw.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null");
        position = latLng;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getZIndex() {
        return zIndex;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        redraw.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = title != null && layer.contains(this);
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        layer.remove(this);
        redraw.run();
    }
}
