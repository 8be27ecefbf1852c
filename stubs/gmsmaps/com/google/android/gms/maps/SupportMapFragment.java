/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps, served here only for AndroidX).
 * A support-library Fragment whose view shows its GoogleMap (see MapCanvasView). getMapAsync hands
 * the map to the callback on the main thread once the fragment's view exists (posted, also when it
 * already does). The map and its markers live as long as the fragment.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap(inflater.getContext());
        MapCanvasView view = new MapCanvasView(inflater.getContext(), map);
        map.setView(view);
        if (!pending.isEmpty()) mainHandler.post(this::deliver);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (map != null) map.setView(null);
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("getMapAsync must be called on the main thread");
        pending.add(callback);
        if (getView() != null) mainHandler.post(this::deliver);
    }

    private void deliver() {
        if (map == null || getView() == null) return;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
    }
}
