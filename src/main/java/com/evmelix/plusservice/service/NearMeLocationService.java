/*
 * Runs as a foreground service that asks the fused location provider for high-accuracy updates and
 * forwards each fix to one static listener. onCreate puts the service in the foreground and builds
 * the request and callback. When coarse location permission is granted, it starts periodic updates
 * and also fetches the last known location once. Callers set the listener through setListener
 * before the service is created, because both the callback and the last-location handler call it
 * without checking. onDestroy removes the callback registered in onCreate.
 */
package com.evmelix.plusservice.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class NearMeLocationService extends Service {

/**
 * Requested update interval is 20000 ms, so roughly one fix every 20 seconds while updates run.
 */
private long UPDATE_INTERVAL_IN_MILLISECONDS = 20000 ;

    private Context context;
    private com.google.android.gms.location.LocationCallback locationCallback;
    private com.google.android.gms.location.LocationRequest locationRequest;
    private NotificationManager notificationManager;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Shared by every instance of the service; replacing it sends all later fixes to the new
     * listener.
     */
    public static MISC.LocationFinder.LocationListener listener;

    @Override
    public void onCreate() {
        //set locale
        MISC.setLocale(this);
        context = getApplicationContext();
        // Called first so the service is in the foreground before location work begins.
        keepServiceAlive();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        //location settings
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        //location callback implementation
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult == null){
                    try{
                        listener.onLocationFound(locationResult.getLastLocation());
                    }catch (NullPointerException e){

                    }
                }else{
                    // A single result can batch several fixes; each non-null one is delivered in
                    // order.
                    for(Location location : locationResult.getLocations()){
                        if(location != null){
                            listener.onLocationFound(location);
                        }
                    }
                }
            }
        };
        int permission = ActivityCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION);
        // Updates and the last-location lookup run only when the permission is granted; otherwise
        // the listener receives nothing from here.
        if(permission == PackageManager.PERMISSION_GRANTED){
            //requesting updates
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
            //getting last location and returning result
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null last location is only logged; the listener then waits for the
                    // periodic updates instead.
                    if(location != null){
                        listener.onLocationFound(location);
                    }else{
                        Log.d("Debug", "Location is null");
                    }
                }
            });
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity){
                ActivityCompat.requestPermissions((Activity) context, new String[]{ACCESS_COARSE_LOCATION}, 101);
            }
        }
    }

    private void keepServiceAlive(){
        //setting up notification channel for devices with SDK 26 and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Notification channels exist only on API 26 and later; the notification below uses
            // this channel id on every version.
            NotificationChannel channel = new NotificationChannel("memechat_nearme", "Memechat",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        //make service start foreground
        int id = 64; //notification id for the foreground service
        Notification notification = new NotificationCompat.Builder(this, "memechat_nearme")
                .setContentText(getResources().getString(R.string.nearme))
                .setSmallIcon(R.drawable.marker)
                .setAutoCancel(true)
                .build();
        // Notification id 64 identifies the foreground notification; startForeground needs a
        // non-zero id.
        startForeground(id, notification);
    }

    public static MISC.LocationFinder.LocationListener getListener(){
        return listener;
    }

    public static void setListener(MISC.LocationFinder.LocationListener listener){
        NearMeLocationService.listener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the service, it is not recreated until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start the service instead.
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the periodic updates so the callback no longer reaches the static listener after
        // the service ends.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }
}
