/*
 * Lets the user send their current position. onCreate shows the newest last-known fix across the
 * enabled providers and subscribes to updates from each one. Every fix goes through showLocation,
 * which shows the coordinates, draws and caches a card image and starts a background address
 * lookup. mLocation, mPoi and mThumbFile are rewritten on each fix and read by sendLocation. Send
 * is enabled only once a card file has been written, and updates stop in onDestroy.
 */
package com.evmelix.imkit.plugin.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.base.base.BaseKitActivity;
import com.evmelix.imkit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location picker of the location plugins: takes the device's current position (the newest last
 * fix, then live updates), names it through the Geocoder and draws a small map card of it. Send
 * returns RESULT_OK with extras lat, lng, poi (address or coordinates) and thumb (file uri of the
 * card's PNG), as RongExtension.onActivityPluginResult reads them.
 */
public class LocationPickActivity extends BaseKitActivity {
    private LocationManager mLocationManager;
    private TextView mAddressView;
    private ImageView mThumbView;
    private TextView mSendView;
    /**
     * Latest fix shown; it is also the reference a finished address lookup compares against to
     * tell whether it is still current.
     */
    private Location mLocation;
    /**
     * Starts as the coordinate text and is replaced by the geocoded address when the lookup for
     * the current fix succeeds.
     */
    private String mPoi;
    private File mThumbFile;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_location_pick_activity);
        mAddressView = (TextView) findViewById(R.id.rc_location_address);
        mThumbView = (ImageView) findViewById(R.id.rc_location_thumb);
        mSendView = (TextView) findViewById(R.id.rc_location_send);
        findViewById(R.id.rc_location_back).setOnClickListener(v -> finish());
        // Stays disabled until showLocation has written a card file, so an early tap cannot return
        // a result without a thumb.
        mSendView.setEnabled(false);
        mSendView.setOnClickListener(v -> sendLocation());

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            // Only enabled providers are asked; with none, best stays null and the searching text
            // is shown until a fix arrives.
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                // Keeps the fix with the newest timestamp, e.g. a network fix from a minute ago
                // beats a GPS fix from an hour ago.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                // Updates come at most every 2000 ms or 10 m and are delivered on the main looper,
                // so showLocation can touch views directly.
                mLocationManager.requestLocationUpdates(provider, 2000, 10, mLocationListener, Looper.getMainLooper());
            }
            if (best != null) {
                showLocation(best);
            } else {
                mAddressView.setText(R.string.rc_location_searching);
            }
        } catch (SecurityException e) {
            mAddressView.setText(R.string.rc_location_unavailable);
        }
    }

    private void showLocation(final Location location) {
        mLocation = location;
        // Six decimals, US locale, so the decimal separator is a dot whatever the device language.
        mPoi = String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
        mAddressView.setText(mPoi);
        Bitmap card = drawCard(location);
        mThumbView.setImageBitmap(card);
        // Each fix overwrites mThumbFile; a null result (directory or write failure) disables
        // Send.
        mThumbFile = saveThumb(card, location);
        mSendView.setEnabled(mThumbFile != null);
        // The address lookup may go to the network, so it runs off the main thread; a later fix
        // wins over a slower earlier lookup.
        new Thread(() -> {
            String address = lookUpAddress(location);
            if (address != null) {
                runOnUiThread(() -> {
                    // Reference comparison with the fix this thread captured; isFinishing keeps
                    // the result off a closing screen.
                    if (location == mLocation && !isFinishing()) {
                        mPoi = address;
                        mAddressView.setText(address);
                    }
                });
            }
        }).start();
    }

    private String lookUpAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one result.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            // getMaxAddressLineIndex is -1 when the address has no lines, so the loop does not run
            // and the feature name is used instead, which may itself be null.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (builder.length() > 0) builder.append(", ");
                builder.append(address.getAddressLine(i));
            }
            return builder.length() > 0 ? builder.toString() : address.getFeatureName();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A map-like card: a street grid with a pin in the middle and the coordinates below it.
     */
    private Bitmap drawCard(Location location) {
        int width = 320, height = 180;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#E6EFD9"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#C3CFB2"));
        paint.setStrokeWidth(3);
        for (int x = 20; x < width; x += 40) canvas.drawLine(x, 0, x, height, paint);
        for (int y = 15; y < height; y += 40) canvas.drawLine(0, y, width, y, paint);
        paint.setColor(Color.parseColor("#E53935"));
        // Pin head centred 12 px above the card centre, at (160, 78), with its stem running down
        // to y = 98.
        canvas.drawCircle(width / 2f, height / 2f - 12, 12, paint);
        canvas.drawLine(width / 2f, height / 2f - 12, width / 2f, height / 2f + 8, paint);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()), width / 2f, height - 12, paint);
        return bitmap;
    }

    private File saveThumb(Bitmap bitmap, Location location) {
        File dir = new File(getCacheDir(), "location");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the coordinates, so the same position rewrites the same file rather
        // than adding another.
        File file = new File(dir, String.format(Locale.US, "%.6f_%.6f.png", location.getLatitude(), location.getLongitude()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private void sendLocation() {
        // Matches the disabled state of the Send button.
        if (mLocation == null || mThumbFile == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("lat", mLocation.getLatitude());
        data.putExtra("lng", mLocation.getLongitude());
        data.putExtra("poi", mPoi);
        // The thumb travels as a file uri string pointing into the app's cache directory.
        data.putExtra("thumb", Uri.fromFile(mThumbFile).toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates registered in onCreate, so the system no longer calls back into this
        // activity after it closes.
        mLocationManager.removeUpdates(mLocationListener);
    }
}
