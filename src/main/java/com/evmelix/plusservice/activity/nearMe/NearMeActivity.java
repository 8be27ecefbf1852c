/*
 * Shows service merchants on a Google map next to a horizontally snapping card list, a bottom
 * sheet of featured and other merchants, and a search box with category and merchant suggestions.
 * onCreate wires the views, starts a location service and requests the suggestions; onMapReady
 * then requests all merchants, and both responses come back through one OnDataListener into the
 * two Deploy overloads. Map markers are rebuilt from the card adapter's list whenever it changes,
 * and the highlighted marker and the snapped card are kept in step in both directions. Location
 * fixes move a "me" marker and recenter and resort the cards unless the user has moved the map,
 * which gMap_isTouched records. A category label passed in the intent sits in the search box and
 * is applied only once both responses have arrived.
 */
package com.evmelix.plusservice.activity.nearMe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantAdapter;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantInfoAdapter;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantSpecialAllAdapter;
import com.evmelix.plusservice.adapter.nearMe.NearMeSearchSuggestionAdapter;
import com.evmelix.plusservice.dialog.SystemStatusDialog;
import com.evmelix.plusservice.model.MerchantSearchSuggestionModel;
import com.evmelix.plusservice.model.ServiceMerchantModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.plusservice.service.NearMeLocationService;
import com.evmelix.util.LocaleHelper;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives the map through OnMapReadyCallback and location fixes through the LocationFinder
 * listener, which NearMeLocationService is told to call via its static setListener.
 */
public class NearMeActivity extends AppCompatActivity implements
        OnMapReadyCallback, MISC.LocationFinder.LocationListener {

    /**
     * Kept so anonymous listeners can reach the activity as a Context without qualifying this.
     */
    private Context context;

    protected PayAction payAction;
    private AsyncTaskManager taskManager;

    private SharedPreferences sharedPreferences;
    private Gson gson;

    private LinearLayout.LayoutParams progressbarSize;
    private SystemStatusDialog loadingScreen;

    /**
     * Null until onMapReady runs; every marker and camera call goes through it.
     */
    private GoogleMap gMap;
    /**
     * Created on the first location fix and only repositioned afterwards, so there is at most one
     * "me" marker.
     */
    private Marker gMap_Me_Marker;
    /**
     * Merchant markers in card-list order, each tagged with a MerchantIdHolder of merchant id and
     * its 1-based number; rebuilt as a whole by listenerMerchantChanged.
     */
    private List<Marker> gMap_Merchant_Markers;
    private NearMeLocationService locationService;
    private Intent locationServiceIntent;
    /**
     * Zoom level used by every camera animation in this activity.
     */
    private float gMap_Zoom = 15;
    /**
     * Starting camera position until the first location fix overwrites both values.
     */
    private double gMap_Lat = 47.916924, gMap_Lon = 106.9171233;
    /**
     * True once the user drags the map, taps a marker or snaps a card; while true, location fixes
     * no longer recenter the camera or resort the cards, and list changes no longer scroll the
     * cards. Only the go-back button sets it false again.
     */
    private boolean gMap_isTouched = false;

    private Button searchViewCancel;
    private FontTextView searchViewBack;
    private SearchView searchView;
    private NearMeSearchSuggestionAdapter searchSuggestionAdapter;
    /**
     * One entry of the search suggestion list; icon holds a string resource id of an icon glyph
     * and doubles as the kind tag that filterFromAll checks.
     */
    public static class SearchSuggestionModel {
        /**
         * A category id when icon is fa_search_solid, a merchant id when icon is fa_history_solid.
         */
        public long id;
        public String label;
        public int icon;

        public SearchSuggestionModel(long id, String label, int icon){
            this.id = id;
            this.label = label;
            this.icon = icon;
        }
    }

    private RecyclerView layoutSearchSuggestionScroll;
    private RecyclerView layoutNearMeMerchantSpecialScroll;
    private LinearLayout bottomSheetLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView layoutNearMeMerchantAllScroll;
    private NestedScrollView bottomSheetLayoutScroll;
    private ToggleButton bottomSheetButtonSlide;
    private AnimatorSet bottomSheetButtonSlideGlowAnim;
    private FontTextView bottomSheetButtonToggle;
    /**
     * Mirrors whether the bottom sheet is expanded; written both by the toggle button and by the
     * sheet's own state callback.
     */
    private boolean isExpanded = false;

    private RecyclerView layoutNearMeMerchantScroll;
    private ImageView btnGoBack;
    private SnapHelper helper;
    private GridLayoutManager layoutMerchantGrid;
    private NearMeMerchantAdapter nearMeMerchantAdapter;
    private NearMeMerchantSpecialAllAdapter nearMeMerchantSpecialAllAdapter;
    private NearMeMerchantInfoAdapter nearMeMerchantAllAdapter;


    /**
     * Read from the intent in onResume and reset to 0 when the intent has no extras.
     */
    private long searchSelectedCategoryID;
    private String searchSelectedCategoryLabel;
    private long searchSelectedMerchantID;
    /**
     * Set in onResume while the merchants have not been deployed yet, and cleared by
     * applyRestoredQuery.
     */
    private boolean isFromResume = false;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        MISC.setLocale(this);

        setContentView(R.layout.activity_nearme);
        // Applies the theme without a system bar, the same style the loading dialog uses.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);

        this.context = this;
        this.gson = new Gson();
        this.taskManager = AsyncTaskManager.getInstance(context);
        this.payAction = new PayAction(context);

        // Card size handed to NearMeMerchantAdapter: 76 dp wide and 100 dp tall, converted to
        // pixels for this screen's density.
        this.progressbarSize = new LinearLayout.LayoutParams(
                (int)MISC.convertDpToPixels(76f, this),
                (int)MISC.convertDpToPixels(100f, this));

        loadingScreen = new SystemStatusDialog(this, R.style.MemeChatThemeNoSystemBar);
        loadingScreen.wait =
                new SystemStatusDialog.Wait(
                        "",
                        getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.loading_map));
        // The loading dialog stays up until Deploy(ServiceMerchantModel) or the merchant request's
        // onFailure closes it.
        loadingScreen.ShowWait(loadingScreen.wait);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nearMeGoogleMapView);
        // onMapReady is called back later, and only then is the merchant request sent, so markers
        // are never added before gMap exists.
        mapFragment.getMapAsync(this);

        locationService = new NearMeLocationService();
        NearMeLocationService.setListener(this);
        locationServiceIntent = new Intent(this, locationService.getClass());
        // From Android O on, a started background service has to be launched as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(locationServiceIntent);
        }
        else{
            startService(locationServiceIntent);
        }
        gMap_Merchant_Markers = new ArrayList<>();

        btnGoBack = (ImageView) findViewById(R.id.var_detail_googleMap_btnGoBack);
        btnGoBack.setClickable(true);
        // Returns the camera to the user's marker and sorts the cards nearest-first; clearing
        // gMap_isTouched lets later location fixes follow the user again.
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                if(gMap_Lat != 0 && gMap_Lon != 0){
                    gMap_isTouched = false;
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Me_Marker.getPosition(), gMap_Zoom));
                    if(nearMeMerchantAdapter != null){
                        nearMeMerchantAdapter.SortByNearest(new LatLng(gMap_Lat, gMap_Lon));
                    }
                }
            }
        });
        // Made visible by onLocationFound, so the button is only offered once there is a "me"
        // marker to return to.
        btnGoBack.setVisibility(View.INVISIBLE);

        layoutNearMeMerchantScroll =  findViewById(R.id.nearMeMerchantScrollHorizontal);
        // One-row horizontal grid, so the cards scroll sideways one after another.
        layoutMerchantGrid = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        layoutMerchantGrid.setSmoothScrollbarEnabled(true);
        layoutNearMeMerchantScroll.setLayoutManager(layoutMerchantGrid);
        // PagerSnapHelper settles the list on one card at a time, which gives the idle handler
        // below a single "current" card.
        helper = new PagerSnapHelper();
        helper.attachToRecyclerView(layoutNearMeMerchantScroll);
        layoutNearMeMerchantScroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState){
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has stopped, so the map is not re-animated for every
                // intermediate card.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try{
                        // First sets every marker back to its plain numbered icon (style 0) and
                        // closes its info window.
                        for(int i = 0; i < gMap_Merchant_Markers.size(); i++){
                            if(gMap_Merchant_Markers.get(i) != null){
                                NearMeMerchantAdapter.MerchantIdHolder merchant = (NearMeMerchantAdapter.MerchantIdHolder)gMap_Merchant_Markers.get(i).getTag();
                                gMap_Merchant_Markers.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context, merchant.number, 0)));
                                gMap_Merchant_Markers.get(i).hideInfoWindow();
                            }
                        }

                        // Finds the card the snap helper settled on and its merchant, then
                        // highlights the marker with the same id (style 1), opens its info window
                        // and moves the camera there. For example, snapping to the third card
                        // highlights the marker tagged with that merchant's id.
                        int pos = layoutMerchantGrid.getPosition(helper.findSnapView(layoutMerchantGrid));
                        ServiceMerchantModel.Merchant merchant = nearMeMerchantAdapter.getCurrentItem(pos);
                        for(int i = 0; i < gMap_Merchant_Markers.size(); i++){
                            NearMeMerchantAdapter.MerchantIdHolder markerInfo = (NearMeMerchantAdapter.MerchantIdHolder)gMap_Merchant_Markers.get(i).getTag();
                            if(markerInfo.id == merchant.id){
                                gMap_Merchant_Markers.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context, markerInfo.number, 1)));
                                gMap_Merchant_Markers.get(i).showInfoWindow();

                                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Merchant_Markers.get(i).getPosition(), gMap_Zoom));
                                // Counts as user interaction, so a following location fix does not
                                // pull the camera back to the user.
                                gMap_isTouched = true;
                            }
                        }
                    }catch(Exception ex){
                        Log.d("Debug", "<NearMeActivity>:" + ex.getMessage());
                    }
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        bottomSheetLayoutScroll = findViewById(R.id.nearMeMerchantSpecialBottomSheetScroll);
        bottomSheetLayout = findViewById(R.id.layoutNearMeMerchantSpecialBottomSheet);
        // Sheet height is the screen height less 250 pixels; on a screen 1920 pixels high the
        // sheet is 1670 pixels tall.
        bottomSheetLayout.getLayoutParams().height = displayMetrics.heightPixels - 250;
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback(){
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                // Any state other than expanded, including dragging and settling, counts as
                // collapsed: the flag is cleared, the icon switches to the list glyph and the
                // sheet content scrolls back to the top.
                switch(state){
                    case BottomSheetBehavior.STATE_COLLAPSED:
                    default:
                        isExpanded = false;
                        bottomSheetButtonToggle.setText(getResources().getString(R.string.fa_list_ul_solid));
                        bottomSheetLayoutScroll.scrollTo(0, 0);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        isExpanded = true;
                        bottomSheetButtonToggle.setText(getResources().getString(R.string.fa_map_marked_alt_solid));
                        break;
                }
            }
            @Override
            public void onSlide(@NonNull View view, float v){}
        });

        layoutNearMeMerchantSpecialScroll = (RecyclerView)findViewById(R.id.nearMeMerchantSpecialBottomSheetItemsList);
        GridLayoutManager layoutMerchantSpecialAllGrid = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        layoutMerchantSpecialAllGrid.setSmoothScrollbarEnabled(true);
        layoutNearMeMerchantSpecialScroll.setLayoutManager(layoutMerchantSpecialAllGrid);

        layoutNearMeMerchantAllScroll = (RecyclerView)findViewById(R.id.nearMeMerchantSpecialBottomSheetAllResultList);
        GridLayoutManager layoutMerchantAllGrid = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        layoutMerchantAllGrid.setSmoothScrollbarEnabled(true);
        layoutNearMeMerchantAllScroll.setLayoutManager(layoutMerchantAllGrid);

        bottomSheetButtonSlide = (ToggleButton)findViewById(R.id.nearMeMerchantBottomSheetButtonSlide);
        bottomSheetButtonSlideGlowAnim = new AnimatorSet();
        // Two half-second alpha animations: play(al_fadelow).after(al_fadeHi) runs the fade up to
        // full opacity first, then the fade down to 0.1.
        ObjectAnimator al_fadelow = ObjectAnimator.ofFloat(bottomSheetButtonSlide, "alpha", 1f, .1f);
        al_fadelow.setDuration(500);
        ObjectAnimator al_fadeHi = ObjectAnimator.ofFloat(bottomSheetButtonSlide, "alpha", .1f, 1f);
        al_fadeHi.setDuration(500);
        bottomSheetButtonSlideGlowAnim.play(al_fadelow).after(al_fadeHi);
        bottomSheetButtonSlideGlowAnim.addListener(new Animator.AnimatorListener() {
            // Restarts the set while the counter is above zero and decrements it after each end.
            // Starting at 5, ends 1 to 5 restart it, and the sixth end restores full alpha, so the
            // button pulses six times in total.
            int animRepeatCount = 5;
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                if(animRepeatCount > 0){
                    bottomSheetButtonSlideGlowAnim.start();
                }
                else{
                    bottomSheetButtonSlide.setAlpha(1);
                }
                animRepeatCount--;
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        bottomSheetButtonSlideGlowAnim.start();

        bottomSheetButtonToggle = (FontTextView)findViewById(R.id.nearMeMerchantBottomSheetButtonToggle);
        // Drives the sheet from the button and sets the icon at once; the state callback sets the
        // same values again when the sheet reaches its state.
        bottomSheetButtonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isExpanded) {
                    isExpanded = true;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetButtonToggle.setText(getResources().getString(R.string.fa_map_marked_alt_solid));
                }
                else{
                    isExpanded = false;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetButtonToggle.setText(getResources().getString(R.string.fa_list_ul_solid));
                }
            }
        });

        layoutSearchSuggestionScroll = (RecyclerView) findViewById(R.id.nearMeHeaderBarSearchSuggestionScroll);
        GridLayoutManager layoutSearchSuggestionGrid = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        layoutSearchSuggestionGrid.setSmoothScrollbarEnabled(true);
        layoutSearchSuggestionScroll.setLayoutManager(layoutSearchSuggestionGrid);

        searchViewCancel = (Button)findViewById(R.id.nearMeHeaderBarSearchButtonCancel);
        // Closes the suggestion overlay, clears the query without submitting it and calls Refill
        // on all three merchant adapters, which undoes any category or merchant filter.
        searchViewCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                SearchDialogHide();
                MISC.clearFocusAndKeyboard(context);
                searchView.setQuery("", false);
                nearMeMerchantAdapter.Refill();
                nearMeMerchantSpecialAllAdapter.Refill();
                nearMeMerchantAllAdapter.Refill();
            }
        });

        searchViewBack = findViewById(R.id.nearMeHeaderBarBackIcon);
        searchViewBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });

        searchView = (SearchView) findViewById(R.id.nearMeHeaderBarSearch);
        searchView.clearFocus();
        MISC.clearFocusAndKeyboard(context);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Returning false leaves submit handling to the SearchView; filtering happens per
                // keystroke in onQueryTextChange instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String filteredString) {
                // onResume sets the query from the intent while isFromResume is true. Filtering is
                // skipped then, and while the suggestions have not arrived.
                // The Deploy of the merchants or of the suggestions, whichever comes last, replays
                // the filter and clears the flag.
                if(!isFromResume && searchSuggestionAdapter != null) {
                    searchSuggestionAdapter.Filter(filteredString);
                }
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus opens the suggestion overlay; it is closed by the cancel
                // button or by choosing a suggestion.
                if(b) {
                    SearchDialogShow();
                }
            }
        });

        // 18: merchant search suggestions
        this.taskManager.request(18, listener);
        // Updates the activity's resources for the "mn" locale after the views are set up.
        LocaleHelper.updateResourcesLegacy(this, "mn");
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {
            // The service is stopped through its intent: the locally created instance is not the
            // one the system runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopService(locationServiceIntent);
            }
            else if(locationService != null){
                stopService(locationServiceIntent);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        try{
            // getExtras() is null when the activity was started without extras; the resulting
            // NullPointerException is caught below and falls back to category 0 and an empty
            // label.
            searchSelectedCategoryID = getIntent().getExtras().getLong("categoryID", 0);
            searchSelectedCategoryLabel = getIntent().getExtras().getString("categoryLabel", "");
            // Once the merchants are deployed, no later Deploy clears the flag, so it is not set.
            isFromResume = nearMeMerchantAllAdapter == null;
            // Fills the search box with the label without submitting it; the query-change listener
            // skips filtering while isFromResume is set.
            searchView.setQuery(searchSelectedCategoryLabel, false);
        }
        catch(NullPointerException ex){
            // isFromResume keeps its previous value on this path and the query is left unchanged.
            searchSelectedCategoryID = 0;
            searchSelectedCategoryLabel = "";
        }
        // Clearing focus keeps the suggestion overlay, opened on focus gain, from appearing on
        // return.
        searchView.clearFocus();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Plays the slide-left/slide-right pair for the exit transition.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;

        gMap.getUiSettings().setZoomGesturesEnabled(true);
        // Styles the map from the raw JSON style resource.
        gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_maps_style));
        gMap.getUiSettings().setMapToolbarEnabled(false);
        gMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Only camera moves started by a gesture mark the map as touched; moves animated
                // by this activity do not.
                if(i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
                    gMap_isTouched = true;
                }
            }
        });
        gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
            @Override
            public boolean onMarkerClick(Marker marker){
                if(marker.getTag() != null) {
                    NearMeMerchantAdapter.MerchantIdHolder markerInfo = (NearMeMerchantAdapter.MerchantIdHolder) marker.getTag();

                    // Looks up the card index by the id stored in the marker tag; a negative
                    // result means the merchant is not in the adapter's current list.
                    int position = nearMeMerchantAdapter.findIndexByBranchID(markerInfo.id);
                    if (position >= 0) {
                        for (int i = 0; i < gMap_Merchant_Markers.size(); i++) {
                            if (gMap_Merchant_Markers.get(i) != null) {
                                NearMeMerchantAdapter.MerchantIdHolder merchant = (NearMeMerchantAdapter.MerchantIdHolder) gMap_Merchant_Markers.get(i).getTag();
                                gMap_Merchant_Markers.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context, merchant.number, 0)));
                                gMap_Merchant_Markers.get(i).hideInfoWindow();
                            }
                        }
                        NearMeMerchantAdapter.MerchantIdHolder merchant = (NearMeMerchantAdapter.MerchantIdHolder) marker.getTag();
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context, merchant.number, 1)));
                        marker.showInfoWindow();

                        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), gMap_Zoom));
                        gMap_isTouched = true;
                        layoutMerchantGrid.scrollToPosition(position);
                    }
                }
                // Returning false keeps the map's default tap behaviour as well, which moves the
                // camera to the marker and opens its info window.
                return false;
            }
        });
        // Shows the starting coordinates until a location fix arrives.
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gMap_Lat, gMap_Lon), gMap_Zoom));

        // 21: all service merchants
        this.taskManager.request(21, listener);
    }

    /**
     * Shared by both requests: doInBackground sends the call matching the request code and returns
     * its result, or null for any other code, and onSuccess hands that result to the matching
     * Deploy overload.
     */
    OnDataListener listener = new OnDataListener(){
        @Override
        public Object doInBackground(int requestCode, String data) throws HttpException{
            // Both calls authenticate with the ACCESS_TOKEN saved in the private "config"
            // preferences, or with an empty string if none is stored.
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            switch (requestCode) {
                case 18:
                {
                    return payAction.RequestServiceMerchantSearchSuggestion(sharedPreferences.getString("ACCESS_TOKEN", ""));
                }
                case 21:
                {
                    return payAction.RequestServiceMerchantAll(sharedPreferences.getString("ACCESS_TOKEN", ""));
                }
            }
            return null;
        }

        @Override
        public void onSuccess(int requestCode, Object object){
            // Null results are ignored. A failed merchant request (21) closes the loading dialog
            // in onFailure and says so.
            if(object != null) {
                switch (requestCode) {
                    case 18:
                        Deploy((MerchantSearchSuggestionModel) object);
                        break;
                    case 21:
                        Deploy((ServiceMerchantModel) object);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailure(int requestCode, int state, Object object){
            // Only the merchant request reports failure; a failed suggestion request leaves the
            // search box without suggestions and is not shown.
            if(requestCode == 21){
                loadingScreen.Close();
                Toast.makeText(context, context.getResources().getString(R.string.error_occur), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Called by NearMeMerchantAdapter with its new list whenever that list changes, and rebuilds
     * the merchant markers to match it.
     */
    NearMeMerchantAdapter.onNearMeMerchantChangedListener listenerMerchantChanged = new NearMeMerchantAdapter.onNearMeMerchantChangedListener() {
        @Override
        public void onNearMeMerchantChanged(final List<ServiceMerchantModel.Merchant> pListData ) {
            // Map markers may only be changed on the UI thread, so the rebuild is posted there.
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Removes every old marker from the map before clearing the list, so markers
                    // from an earlier filter do not remain.
                    for(Marker m : gMap_Merchant_Markers){
                        m.remove();
                    }
                    gMap_Merchant_Markers.clear();

                    // Markers are numbered from 1 in list order, so the number on the map matches
                    // the card position plus one; three merchants give markers 1, 2 and 3.
                    long markerNumberIndex = 1;
                    for(ServiceMerchantModel.Merchant m : pListData){
                        MarkerOptions marker =
                                new MarkerOptions()
                                        .position(new LatLng(m.latitude, m.longitude))
                                        .title(m.name)
                                        .icon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context, markerNumberIndex, 0)));

                        Marker mark = gMap.addMarker(marker);
                        // The tag links the marker back to its merchant id and number, which the
                        // snap and marker-click handlers read.
                        mark.setTag(new NearMeMerchantAdapter.MerchantIdHolder(m.id, markerNumberIndex));
                        gMap_Merchant_Markers.add(mark);
                        markerNumberIndex++;
                    }
                    if(pListData.size() > 0){
                        // Scrolls the cards back to the start only while the user has not taken
                        // over the map.
                        if(!gMap_isTouched) {
                            layoutMerchantGrid.scrollToPosition(-10);
                        }
                    }
                    else{
                        // An empty list, for example after a filter that matches nothing, shows a
                        // hint to look at the list instead of any markers.
                        Toast.makeText(context,
                                context.getResources().getString(R.string.look_at_list),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    @Override
    public void onLocationFound(Location location) {
        btnGoBack.setVisibility(View.VISIBLE);
        gMap_Lat = location.getLatitude();
        gMap_Lon = location.getLongitude();
        if(gMap_Me_Marker == null) {
            MarkerOptions markerMe = new MarkerOptions().position(new LatLng(gMap_Lat, gMap_Lon));
            gMap_Me_Marker = gMap.addMarker(markerMe);
        }
        else{
            gMap_Me_Marker.setPosition(new LatLng(gMap_Lat, gMap_Lon));
        }
        // Sets the "me" icon on every fix, whether the marker was just created or moved.
        gMap_Me_Marker.setIcon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context)));

        // Follows the user with the camera and resorts the cards by distance only while the map
        // has not been touched.
        if(!gMap_isTouched) {
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Me_Marker.getPosition(), gMap_Zoom));
            if(nearMeMerchantAdapter != null){
                nearMeMerchantAdapter.SortByNearest(new LatLng(gMap_Lat, gMap_Lon));
            }
        }
    }

    /**
     * Applies a chosen suggestion to all three merchant lists; the icon tells whether the id is a
     * category id or a merchant id, and any other icon changes nothing.
     */
    private void filterFromAll(SearchSuggestionModel pModel){
        if(pModel.icon == R.string.fa_search_solid){
            nearMeMerchantAdapter.FilterByCategoryID(pModel.id);
            nearMeMerchantSpecialAllAdapter.FilterByCategoryID(pModel.id);
            nearMeMerchantAllAdapter.FilterByCategoryID(pModel.id);
        }
        else if(pModel.icon == R.string.fa_history_solid){
            nearMeMerchantAdapter.FilterByMerchantID(pModel.id);
            nearMeMerchantSpecialAllAdapter.FilterByMerchantID(pModel.id);
            nearMeMerchantAllAdapter.FilterByMerchantID(pModel.id);
        }
    }

    /**
     * Builds the suggestion list from the response; a selected entry fills the search box with its
     * label, closes the keyboard and overlay, and filters the merchant lists.
     */
    private void Deploy(MerchantSearchSuggestionModel pMerchants){
        try{
            searchSuggestionAdapter = new NearMeSearchSuggestionAdapter(this,
                    extractKeyStringFromDataEntries(pMerchants),
                    new NearMeSearchSuggestionAdapter.NearMeSearchSuggestionListener() {
                        @Override
                        public void onNearMeSuggestionItemSelected(SearchSuggestionModel pModel) {
                            searchView.setQuery(pModel.label, false);
                            MISC.clearFocusAndKeyboard(context);
                            searchView.clearFocus();
                            SearchDialogHide();
                            filterFromAll(pModel);

                        }
                    });
            layoutSearchSuggestionScroll.setAdapter(searchSuggestionAdapter);
            // Merchants that arrived first left the category label's filter to these suggestions.
            applyRestoredQuery();
        }
        catch(NullPointerException ex){
            Log.d("Debug", "<NearMeActivity ERROR>:" + ex.getMessage());
        }
    }

    /**
     * The card adapter is created only on the first call and then kept; both bottom-sheet adapters
     * are rebuilt on every call from the same merchant list.
     */
    private void Deploy(ServiceMerchantModel pMerchants){
        if(nearMeMerchantAdapter == null) {
            // Uses the constructor that takes the user's position unless both coordinates are
            // zero, so the cards can be ordered by distance from the start.
            if (gMap_Lat == 0 && gMap_Lon == 0) {
                nearMeMerchantAdapter = new NearMeMerchantAdapter(context, pMerchants, progressbarSize, listenerMerchantChanged);
            } else {
                nearMeMerchantAdapter = new NearMeMerchantAdapter(context, pMerchants, progressbarSize, listenerMerchantChanged, new LatLng(gMap_Lat, gMap_Lon));
            }
            layoutNearMeMerchantScroll.setAdapter(nearMeMerchantAdapter);
        }

        // Featured merchants go to the bottom sheet's special list, and every other merchant goes
        // to the paged list below it, so each merchant appears in exactly one of the two.
        ServiceMerchantModel merchantsFeatured = new ServiceMerchantModel();
        merchantsFeatured.merchants = new ArrayList<>();
        for(ServiceMerchantModel.Merchant m : pMerchants.merchants){
            if(m.is_featured)
                merchantsFeatured.merchants.add(m);
        }
        nearMeMerchantSpecialAllAdapter = new NearMeMerchantSpecialAllAdapter(this, merchantsFeatured);
        layoutNearMeMerchantSpecialScroll.setAdapter(nearMeMerchantSpecialAllAdapter);

        ServiceMerchantModel merchantsNonFeatured = new ServiceMerchantModel();
        merchantsNonFeatured.merchants = new ArrayList<>();
        for(ServiceMerchantModel.Merchant m : pMerchants.merchants){
            if(!m.is_featured)
                merchantsNonFeatured.merchants.add(m);
        }
        nearMeMerchantAllAdapter = new NearMeMerchantInfoAdapter(this,
                merchantsNonFeatured,
                new LinearLayout.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        (int)MISC.convertDpToPixels(50f, this)));
        layoutNearMeMerchantAllScroll.setAdapter(nearMeMerchantAllAdapter);

        bottomSheetLayoutScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Loads the next page when the sheet is scrolled to its bottom, where scrollY
                // equals the content height less the viewport height; with content 2400 pixels
                // tall in a 1000-pixel viewport that is at scrollY 1400.
                if(scrollY == Math.abs(v.getMeasuredHeight() - v.getChildAt(0).getMeasuredHeight())){
                    nearMeMerchantAllAdapter.NextPage();
                }
            }
        });

        // Merchants are in, so the loading dialog opened in onCreate is closed here.
        loadingScreen.Close();
        // Suggestions that arrived before the merchants left the restored label unfiltered; this
        // replays it now.
        applyRestoredQuery();
    }

    /**
     * Applies the category label restored in onResume, which was held back at query-change time,
     * once both the merchants and the suggestions are here. The flag is cleared so later typing
     * filters normally.
     */
    private void applyRestoredQuery(){
        // Runs only when a label is pending and both the merchant lists and the suggestions exist,
        // whichever Deploy came second; calling it earlier does nothing and leaves the flag set.
        if(isFromResume && nearMeMerchantAllAdapter != null && searchSuggestionAdapter != null){
            searchSuggestionAdapter.Filter(searchView.getQuery().toString(), true);
            isFromResume = false;
        }
    }

    /**
     * Returns the screen to the map view: the cancel button and suggestions are hidden, and the
     * sheet, its toggle and the back icon come back.
     */
    private void SearchDialogHide() {
        searchViewCancel.setVisibility(View.GONE);
        layoutSearchSuggestionScroll.setVisibility(View.GONE);
        bottomSheetButtonToggle.setVisibility(View.VISIBLE);
        bottomSheetLayout.setVisibility(View.VISIBLE);
        searchViewBack.setVisibility(View.VISIBLE);
    }

    /**
     * Opposite of SearchDialogHide: the suggestion list replaces the bottom sheet, and the cancel
     * button takes the back icon's place.
     */
    private void SearchDialogShow(){
        searchViewCancel.setVisibility(View.VISIBLE);
        layoutSearchSuggestionScroll.setVisibility(View.VISIBLE);
        bottomSheetButtonToggle.setVisibility(View.GONE);
        bottomSheetLayout.setVisibility(View.GONE);
        searchViewBack.setVisibility(View.GONE);
    }

    /**
     * Builds one category entry and one merchant entry per response item, so n items give 2n
     * entries before duplicates are removed, for example when several merchants share a category.
     */
    private List<SearchSuggestionModel> extractKeyStringFromDataEntries(MerchantSearchSuggestionModel pData) {
        List<SearchSuggestionModel> mClassifiedData = new ArrayList<>();

        for(MerchantSearchSuggestionModel.Merchant merchant : pData.merchants) {
            mClassifiedData.add(new SearchSuggestionModel(merchant.category_id, merchant.category__name, R.string.fa_search_solid));
        }

        for(MerchantSearchSuggestionModel.Merchant merchant : pData.merchants) {
            mClassifiedData.add(new SearchSuggestionModel(merchant.id, merchant.name, R.string.fa_history_solid));
        }

        // Sorts by icon resource id, descending
        Comparator<SearchSuggestionModel> comparator = new Comparator<SearchSuggestionModel>() {
            @Override
            public int compare(SearchSuggestionModel o1, SearchSuggestionModel o2) {
                int returnVal = o1.icon - o2.icon;
                if (returnVal < 0) {
                    returnVal = 1;
                } else if (returnVal > 0) {
                    returnVal = -1;
                }
                return returnVal;
            }
        };
        // Duplicates are dropped through MISC.getDistinctList before sorting.
        mClassifiedData = MISC.getDistinctList(mClassifiedData);
        // Collections.sort is stable, so within each icon group the entries keep the response
        // order.
        Collections.sort(mClassifiedData, comparator);

        return mClassifiedData;
    }
}
