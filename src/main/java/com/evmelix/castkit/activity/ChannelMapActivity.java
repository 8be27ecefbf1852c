/*
 * Shows a Google map centred on the device's last known position and pins nearby channel users,
 * fetched from the server around that point. When the map is ready, or the locate button is
 * tapped, locating() checks the location permission and then rebuilds and connects a
 * GoogleApiClient. onConnected reads the last location, moves the camera, places the own-position
 * marker and calls getPostionChannels, whose results go to addMarkers. Each pin is added on the UI
 * thread together with an entry in userList, and its z-index is that entry's position. The marker
 * click listener uses it to fill the bottom card, and the call and info buttons read their targets
 * back from view tags.
 */
package com.evmelix.castkit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Category;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.util.utils.Lists;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Keep
@Route(path = "/cast/business/channel/ChannelMapActivity")
public class ChannelMapActivity extends BaseVMActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code checked in onRequestPermissionsResult; only a result carrying this value
     * rebuilds and reconnects the location client.
     */
    private static final int REQUESTCODE = 6001;

    @BindView(R.id.titleBar)
    CommonTitleBar titleBar;
    @BindView(R.id.iv_shop)
    SimpleDraweeView ivShop;
    @BindView(R.id.tv_shop)
    AppCompatTextView tvShop;
    @BindView(R.id.tv_category)
    AppCompatTextView tvCategory;
    @BindView(R.id.tv_location)
    AppCompatTextView tvLocation;
    @BindView(R.id.tv_call)
    AppCompatTextView tvCall;
    @BindView(R.id.tv_info)
    AppCompatTextView tvInfo;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.btn_allocation)
    AppCompatImageButton btnAllocation;

    /**
     * Filled by ARouter.inject in initChildView and passed unchanged to the channel info screen.
     */
    @Autowired
    String channelType;
    /**
     * Set in onMapReady; locating, onConnected and addMarkers use it without a null check, so they
     * expect the map to have been delivered already.
     */
    GoogleMap mGoogleMap;

    GoogleApiClient mGoogleApiClient;
    /**
     * Marker for the device's own position; the click listener compares against it so tapping it
     * does not open the channel card.
     */
    Marker mCurrLocation;
    LocationRequest mLocationRequest;
    LatLng latLng;
    SupportMapFragment mMapFragment;

    /**
     * Users that received a pin, in the order their markers were added; a marker's z-index is its
     * position in this list.
     */
    private List<User> userList = Lists.newArrayList();
    /**
     * Next z-index to hand out; it is incremented in the same UI-thread block that appends to
     * userList, so it always equals userList.size().
     */
    private int index = 0;

    @Override
    public void initViewListener() {
        titleBar.setListener((view, action, extra) -> {
            // The left button action from the title bar is handled as back.
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });
        // Throttled to one click per second. It switches the button to its active icon, which
        // onConnected switches back once the client connects, and restarts locating.
        RxView.clicks(btnAllocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    btnAllocation.setImageResource(R.drawable.ic_btn_location_active);
                    locating();
                });
        RxView.clicks(tvCall)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    // The tag is the phone number set by the marker click listener, so the click
                    // does nothing until a channel pin has been tapped.
                    if (tvCall.getTag() == null) {
                        return;
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tvCall.getTag()));
                    startActivity(intent);
                });
        RxView.clicks(tvInfo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    // The tag holds the userList position of the last tapped pin and is null until
                    // a pin is tapped.
                    if (tvInfo.getTag() == null) {
                        return;
                    }
                    ARouter.getInstance().build("/cast/channel/ChannelInfoActivity")
                            .withInt("inquiryUid", userList.get((int) tvInfo.getTag()).getUid())
                            .withString("channelType", channelType)
                            .navigation();
                });
    }

    @Override
    public void initChildView() {
        // Binds the @BindView fields and fills channelType from the route extras.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_google_map;
    }

    @Override
    public void logic() {
        // The map arrives asynchronously; onMapReady receives it and starts locating.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        locating();
    }

    /**
     * The callback runs after the fine-location permission check passes. Enabling the my-location
     * layer can still throw SecurityException, which is caught so the client is still built and
     * connected.
     */
    private void locating() {
        checkAppPermission(
                o -> {
                    try {
                        mGoogleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    buildGoogleApiClient();
                    mGoogleApiClient.connect();
                }, Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        //stop location updates when Activity is no longer active
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Any earlier client is disconnected first, so repeated locate taps or permission results
     * replace the connection rather than stack new ones. The new client reports to this activity's
     * onConnected and onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Connection ends the locate attempt, so the button returns to its idle icon.
        btnAllocation.setImageResource(R.drawable.ic_btn_location_unactive);
        Location lastLocation;
        try {
            // The cached fix may be null, for example before any fix has been taken; then the map
            // and its markers are left as they are.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            e.printStackTrace();
            lastLocation = null;
        }

        if (lastLocation != null) {
            // Clearing removes earlier pins and the old position marker before a new batch is
            // requested.
            mGoogleMap.clear();
            // Hides the built-in my-location button and map toolbar; locating is offered through
            // btnAllocation instead.
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            //place marker at current position
            getPostionChannels(lastLocation.getLatitude(), lastLocation.getLongitude());
            latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            // Creating a marker
            MarkerOptions markerOptions = new MarkerOptions();
            // Setting the position for the marker
            markerOptions.position(latLng);
            // Zoom level 15 shows street-level detail around the fix.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()), 15f));
            mCurrLocation = mGoogleMap.addMarker(markerOptions);

            // The geocoded address is only logged; getAddress returns "unknown" when the lookup
            // fails.
            LogUtils.v(getAddress(this, lastLocation.getLatitude(), lastLocation.getLongitude()));
            mGoogleMap.setOnMarkerClickListener(marker -> {
                // Returning false keeps the map's default marker behaviour of showing the info
                // window and centring the marker. The own-position marker, or an empty list,
                // returns before the card is filled.
                if (CollectionUtils.isNullOrEmpty(userList) || marker.equals(mCurrLocation)) {
                    return false;
                }
                bottomLayout.setVisibility(View.VISIBLE);
                // The z-index was set to the user's userList position in addMarkers; for example,
                // the third pin added has z-index 2 and reads userList.get(2).
                User user = userList.get((int) marker.getZIndex());
                ivShop.setImageURI(Uri.parse(user.getPhoto()));
                tvShop.setText(user.getName());
                StringBuilder sb = new StringBuilder();
                for (Category category : user.getCategoryList()) {
                    sb.append(category.getCategoryTitle());
                    sb.append(",");
                }
                // Each title is followed by a comma, so for titles A and B the builder holds
                // "A,B,". Removing the last comma gives "A,B".
                if (user.getCategoryList() != null && !user.getCategoryList().isEmpty()) {
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
                // The info and call buttons read these tags when clicked.
                tvInfo.setTag((int) marker.getZIndex());
                tvCall.setTag(user.getExtraInfo().phone);
                tvCategory.setText(sb.toString());
                tvLocation.setText(user.getExtraInfo().address);
                return false;
            });
        }
        // Asks for updates every 5 s, never faster than every 3 s, at balanced power accuracy.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void getPostionChannels(double lat, double lng) {
        // The loading dialog is dismissed on both success and error, but only while the activity
        // is not finishing.
        LoadDialog.show(getActivity());
        CastRetrofit.getInstance(getActivity())
                .getCastService()
                .getLocationChannels(lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    // Skips the UI update if the activity is closing.
                    if (!isFinishing()) {
                        LoadDialog.dismiss(getActivity());
                        // Each user goes to addMarkers, which may skip it; userList grows only
                        // when a pin is actually added.
                        for (User user : users.getUserList()) {
                            addMarkers(user);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (!isFinishing()) {
                        LoadDialog.dismiss(getActivity());
                    }
                });

    }

    private void addMarkers(User user) {
        // Users with no categories get no pin, because the pin icon comes from the first category.
        if (CollectionUtils.isNullOrEmpty(user.getCategoryList())) {
            return;
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(user.getCategoryList().get(0).getPinIcon()))
                .setProgressiveRenderingEnabled(true)
                .build();
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so the
        // map work is posted with runOnUiThread.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Users without extra info have no coordinates, so no pin is added and they never
                // enter userList.
                if (user.getExtraInfo() != null) {
                    // Fresco keeps the delivered bitmap valid only during this callback, so a copy
                    // is made before posting to the UI thread.
                    final Bitmap pin = bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null;
                    runOnUiThread(() -> {
                        // Adding the marker, appending to userList and incrementing index in one
                        // UI-thread block keeps each marker's z-index equal to its user's position
                        // in the list.
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(user.getExtraInfo().lat, user.getExtraInfo().lng))
                                .title(user.getName())
                                .snippet(user.getIntroMessage())
                                .zIndex(index)
                                .icon(BitmapDescriptorFactory.fromBitmap(pin)));
                        userList.add(user);
                        index++;
                    });
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // When the icon fails to load, the same pin is added with the default marker, so
                // the user still appears and takes the next index.
                if (user.getExtraInfo() != null) {
                    runOnUiThread(() -> {
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(user.getExtraInfo().lat, user.getExtraInfo().lng))
                                .title(user.getName())
                                .snippet(user.getIntroMessage())
                                .zIndex(index)
                                .icon(BitmapDescriptorFactory.defaultMarker()));
                        userList.add(user);
                        index++;
                    });
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Reverse-geocodes a single result. An empty list makes get(0) throw; that, like a geocoder
     * failure, is caught and yields "unknown".
     */
    public static String getAddress(Context ctx, double lat, double lng) {
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            LogUtils.i("位置", "得到位置当前" + addresses + "'\n经度：" + addresses.get(0).getLongitude() + "\n纬度：" + addresses.get(0).getLatitude()
                    + "\n纬度：国家：" + addresses.get(0).getCountryName() + "\n城市：" + addresses.get(0).getLocality()
                    + "\n名称：" + addresses.get(0).getAddressLine(1)
                    + "\n街道：" + addresses.get(0).getAddressLine(0));
            // The result joins the first address line, the locality and the country name.
            return addresses.get(0).getAddressLine(0) + "  " + addresses.get(0).getLocality() + " " + addresses.get(0).getCountryName();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "unknown";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE:
                // Only a first grant result of PERMISSION_GRANTED starts the location client; a
                // denial or an empty result array does nothing.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    mGoogleApiClient.connect();
                }
                break;
        }
    }

}
