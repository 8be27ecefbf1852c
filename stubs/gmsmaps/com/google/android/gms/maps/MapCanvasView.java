/*
 * Part of the Google Maps stand-in (play-services-maps, served here only for AndroidX): the view of
 * a SupportMapFragment. It draws its GoogleMap without tiles: the style's background with a tile
 * grid, each marker as its bitmap (bottom centre on the point) or as a dot of its hue, the info
 * windows shown, the my-location dot and button, and the toolbar of the clicked marker. A tap on a
 * marker clicks it, a drag pans (a gesture move), a pinch zooms when zoom gestures are on.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
class MapCanvasView extends View {
    private final GoogleMap map;
    private final float dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private final RectF myLocationButton = new RectF();
    private final RectF toolbar = new RectF();
    private boolean gestureReported;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        dp = context.getResources().getDisplayMetrics().density;
        text.setTextSize(13 * dp);
        // Only drags and single taps are handled: there is no fling momentum and no double-tap or
        // two-finger-tap zoom, both of which the Google Maps view has.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                gestureReported = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaler.isInProgress()) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                panBy(dx, dy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CameraPosition camera = map.getCameraPosition();
                // The zoom changes by log2 of the pinch's scale, so spreading the fingers to twice
                // their distance adds one level; the camera target stays put, whereas Google Maps
                // zooms about the point between the fingers.
                float zoom = camera.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                map.moveTo(camera.target, zoom, report());
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.getUiSettings().isZoomGesturesEnabled()) scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    private int report() {
        if (gestureReported) return 0;
        gestureReported = true;
        return GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE;
    }

    // ---- projection (Web Mercator, world in [0, 1)) ----

    private static double worldX(double longitude) {
        return (longitude + 180d) / 360d;
    }

    private static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return 256d * dp * Math.pow(2, map.getCameraPosition().zoom);
    }

    private float screenX(LatLng p) {
        double dx = worldX(p.longitude) - worldX(map.getCameraPosition().target.longitude);
        dx -= Math.rint(dx); // the short way round
        return (float) (getWidth() / 2d + dx * worldSize());
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2d + (worldY(p.latitude) - worldY(map.getCameraPosition().target.latitude)) * worldSize());
    }

    private void panBy(float dx, float dy) {
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(camera.target.longitude) + dx / worldSize();
        double y = Math.max(0, Math.min(1, worldY(camera.target.latitude) + dy / worldSize()));
        x -= Math.floor(x);
        LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360d - 180d);
        map.moveTo(target, camera.zoom, report());
    }

    // ---- touch ----

    private void tap(float x, float y) {
        if (!myLocationButton.isEmpty() && myLocationButton.contains(x, y)) {
            map.centreOnMyLocation();
            return;
        }
        if (!toolbar.isEmpty() && toolbar.contains(x, y) && map.selected != null) {
            openInMaps(map.selected);
            return;
        }
        List<Marker> drawn = drawOrder();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            if (hitBounds(drawn.get(i)).contains(x, y)) {
                map.clickMarker(drawn.get(i));
                return;
            }
        }
        map.clickMap();
    }

    private void openInMaps(Marker marker) {
        LatLng p = marker.getPosition();
        String q = p.latitude + "," + p.longitude;
        if (marker.getTitle() != null) q += "(" + marker.getTitle() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + p.latitude + "," + p.longitude + "?q=" + Uri.encode(q)));
        if (!(getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no maps app: the toolbar does nothing, as on a device without one
        }
    }

    private List<Marker> drawOrder() {
        List<Marker> drawn = new ArrayList<>(map.markers);
        Collections.sort(drawn, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex())); // stable: later on top
        return drawn;
    }

    private static Bitmap usableBitmap(Marker marker) {
        Bitmap bitmap = marker.getIcon().getBitmap();
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    /** Where the marker is drawn, with some room around it for a finger. */
    private RectF hitBounds(Marker marker) {
        RectF r = iconBounds(marker);
        r.inset(-8 * dp, -8 * dp);
        return r;
    }

    private RectF iconBounds(Marker marker) {
        float x = screenX(marker.getPosition());
        float y = screenY(marker.getPosition());
        Bitmap bitmap = usableBitmap(marker);
        if (bitmap != null) return new RectF(x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), x + bitmap.getWidth() / 2f, y);
        float r = 8 * dp;
        return new RectF(x - r, y - r, x + r, y + r);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.backgroundColor);
        drawGrid(canvas);
        for (Marker marker : drawOrder()) drawMarker(canvas, marker);
        for (Marker marker : drawOrder()) if (marker.isInfoWindowShown()) drawInfoWindow(canvas, marker);
        drawMyLocation(canvas);
        drawToolbar(canvas);
    }

    private void drawGrid(Canvas canvas) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize();
        // Grid lines a tile apart stand in for the map imagery that Google Maps draws; tile is the
        // world size over 2^floor(zoom), e.g. 256dp at zoom 3.0 and about 362dp at zoom 3.5.
        float tile = (float) (world / Math.pow(2, Math.floor(camera.zoom)));
        float left = (float) (getWidth() / 2d - (worldX(camera.target.longitude) * world) % tile);
        float top = (float) (getHeight() / 2d - (worldY(camera.target.latitude) * world) % tile);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(darker(map.backgroundColor));
        for (float x = left % tile; x < getWidth(); x += tile) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = top % tile; y < getHeight(); y += tile) canvas.drawLine(0, y, getWidth(), y, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        RectF r = iconBounds(marker);
        Bitmap bitmap = usableBitmap(marker);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, r.left, r.top, null);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // A marker with no usable bitmap is drawn as a circle in its hue, not as the pin-shaped
        // default marker of Google Maps.
        paint.setColor(Color.HSVToColor(new float[]{marker.getIcon().getHue(), 0.85f, 0.9f}));
        canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
    }

    private void drawInfoWindow(Canvas canvas, Marker marker) {
        RectF icon = iconBounds(marker);
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        float pad = 8 * dp;
        float line = text.getFontSpacing();
        text.setTypeface(Typeface.DEFAULT_BOLD);
        float width = text.measureText(title);
        text.setTypeface(Typeface.DEFAULT);
        if (snippet != null) width = Math.max(width, text.measureText(snippet));
        float height = line * (snippet != null ? 2 : 1);
        RectF box = new RectF(icon.centerX() - width / 2 - pad, icon.top - 6 * dp - height - 2 * pad,
                icon.centerX() + width / 2 + pad, icon.top - 6 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(box, 4 * dp, 4 * dp, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(Color.GRAY);
        canvas.drawRoundRect(box, 4 * dp, 4 * dp, paint);
        text.setColor(Color.BLACK);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(title, box.left + pad, box.top + pad - text.ascent(), text);
        if (snippet != null) {
            text.setTypeface(Typeface.DEFAULT);
            text.setColor(Color.DKGRAY);
            canvas.drawText(snippet, box.left + pad, box.top + pad + line - text.ascent(), text);
        }
    }

    private void drawMyLocation(Canvas canvas) {
        myLocationButton.setEmpty();
        if (!map.isMyLocationEnabled()) return;
        // The dot is the last known location, read at each draw, so it moves only when the view
        // redraws; it has no accuracy circle, unlike the live my-location layer of Google Maps.
        Location location = map.lastKnownLocation();
        if (location != null) {
            LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(screenX(p), screenY(p), 9 * dp, paint);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(screenX(p), screenY(p), 6 * dp, paint);
        }
        if (!map.getUiSettings().isMyLocationButtonEnabled()) return;
        myLocationButton.set(getWidth() - 52 * dp, 12 * dp, getWidth() - 12 * dp, 52 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(myLocationButton, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(myLocationButton.centerX(), myLocationButton.centerY(), 8 * dp, paint);
    }

    private void drawToolbar(Canvas canvas) {
        toolbar.setEmpty();
        if (map.selected == null || !map.getUiSettings().isMapToolbarEnabled()) return;
        // A single text button replaces the icon buttons of the Google Maps toolbar; a tap on it
        // opens a geo: link in whatever app takes it (see tap).
        String label = "Open in Maps";
        float pad = 10 * dp;
        text.setTypeface(Typeface.DEFAULT);
        float width = text.measureText(label) + 2 * pad;
        toolbar.set(getWidth() - 12 * dp - width, getHeight() - 12 * dp - 36 * dp, getWidth() - 12 * dp, getHeight() - 12 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(toolbar, paint);
        text.setColor(0xFF1A73E8);
        canvas.drawText(label, toolbar.left + pad, toolbar.centerY() - (text.ascent() + text.descent()) / 2, text);
    }

    private static int darker(int color) {
        return Color.rgb(Color.red(color) * 9 / 10, Color.green(color) * 9 / 10, Color.blue(color) * 9 / 10);
    }
}
