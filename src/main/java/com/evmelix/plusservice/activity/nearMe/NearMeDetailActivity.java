/*
 * Shows one merchant's detail screen and a strip of other merchants from the same category.
 * onCreate binds the views and click handlers and starts loading the map. onResume reads
 * merchantID and categoryID from the intent extras and sends request 15 for the merchant detail
 * and request 16 for its reviews. The shared listener makes the matching PayAction call with the
 * stored access token, then passes the result to the Deploy overload for that request code.
 * Deploying the detail fills every section and sends request 19 once for the merchant strip; later
 * pages come from snapping to the last card in that strip.
 */
package com.evmelix.plusservice.activity.nearMe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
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
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.model.User;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardAddInfoActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardDetailActivity;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantDetailCouponAdapter;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantDetailReviewAdapter;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantDetailScheduleListAdapter;
import com.evmelix.plusservice.adapter.nearMe.NearMeMerchantInfoImagesAdapter;
import com.evmelix.plusservice.adapter.service.MerchantAdapter;
import com.evmelix.plusservice.model.MerchantDetail;
import com.evmelix.plusservice.model.ReviewModel;
import com.evmelix.plusservice.model.ServiceMerchantModel;
import com.evmelix.plusservice.model.TimeTableModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import info.androidhive.fontawesome.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so the getMapAsync(this) call in onCreate ends in onMapReady,
 * which may run before or after the merchant detail arrives.
 */
public class NearMeDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Context context;
    private User user;
    private Gson gson;
    private SharedPreferences sharedPreferences;
    private AsyncTaskManager taskManager;

    private LinearLayout btnGoBack;
    private LinearLayout btnFollow;
    private LinearLayout btnCall;
    private LinearLayout btnChat;
    private LinearLayout btnReview;
    private LinearLayout layoutAddress;
    private LinearLayout layoutPhone;
    private LinearLayout layoutLink;
    private LinearLayout layoutSchedule;
    private LinearLayout layoutNearMeGoogleMapView;
    private LinearLayout nearMeDetailCashbackLayout;
    private LinearLayout layoutScheduleContainer;

    private TextView headerTitle;
    private TextView title;
    private RatingBar rate;
    private TextView rank;
    private TextView category;
    private TextView message;
    private TextView reviewsCount;
    private TextView loyalty;
    private TextView loyaltyInfo;
    private TextView loyaltyValid;
    private TextView address;
    private TextView phone;
    private TextView link;
    private TextView scheduleHeader;
    private ListView schedule;

    private ImageView btnFollowImage;
    private FontTextView layoutScheduleIcon;
    private TextView btnFollowText;
    private FontTextView addressIcon;
    private FontTextView phoneIcon;
    private FontTextView linkIcon;
    /**
     * gMap_Marker is the marker most recently added by placeMarker. The recenter button animates
     * back to its position.
     */
    private Marker gMap_Marker;
    /**
     * Holds the merchant coordinates when Deploy runs before the map is ready. onMapReady places
     * the marker from it and then clears it.
     */
    private LatLng gMap_PendingPosition;
    private GoogleMap gMap;
    /**
     * Zoom level used both when the marker is first placed and when the recenter button is tapped.
     */
    private float gMap_Zoom = 15f;
    /**
     * Set true when the camera starts moving from a user gesture, and reset to false by the
     * recenter button.
     */
    private boolean gMap_isTouched;

    private ImageView userAvatar;

    private RecyclerView layoutImages;
    private RecyclerView layoutReview;

    private RelativeLayout layoutMerchantLabel;
    private LinearLayout layoutMerchantContainer;
    private RecyclerView layoutMerchant;
    /**
     * True while the two-second placeholder from LoadMore is showing, so a second idle scroll at
     * the end cannot queue another load.
     */
    private boolean isLoadingMerchant = false;
    /**
     * Page number sent with request 19. It starts at 1 and advances in the scroll listener before
     * each LoadMore.
     */
    private int pageMerchant = 1;

    private LinearLayout layoutCouponContainer;
    private RelativeLayout layoutCouponLabel;
    private RecyclerView layoutCoupon;

    private RelativeLayout btnReadPostReview;
    private RelativeLayout btnGoPostReview;

    private LinearLayout nearMeDetailMembershipCardRootLayout;
    private TextView nearMeDetailMembershipCardLink;
    private ImageView nearMeDetailMembershipCardLogo;
    private TextView nearMeDetailMembershipCardName;

    private NestedScrollView layoutMerchantDetailContainerScroll;

    /**
     * Read from the intent in onResume and defaulted to 0. Click handlers read the field when they
     * fire, so they see the value loaded on resume.
     */
    private long merchantID;
    private long categoryID;
    private String channelType;

    private NearMeMerchantInfoImagesAdapter imagesAdapter;
    private NearMeMerchantDetailReviewAdapter reviewAdapter;

    private MerchantAdapter merchantAdapter;
    private NearMeMerchantDetailCouponAdapter couponAdapter;

    /**
     * Performs the three network calls made from the listener's doInBackground.
     */
    protected PayAction payAction;


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        this.setTheme(R.style.MemeChatThemeWithSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.gray_snow_white), 1);
        MISC.changeStatusBarLimitfull(this);
        MISC.changeStatusBarThemeLight(this);
        setContentView(R.layout.activity_nearme_detail);
        MISC.setLocale(this);
        context = this;
        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(context);
        payAction = new PayAction(context);

        btnGoBack = findViewById(R.id.merchantDetailHeaderBarGoBackButton);
        btnGoBack.setOnClickListener(v -> onBackPressed());
        headerTitle = findViewById(R.id.merchantDetailHeaderBarTitle);
        title = findViewById(R.id.merchantDetailTitle);
        rate = findViewById(R.id.merchantDetailRating);
        rank = findViewById(R.id.merchantDetailRank);
        category = findViewById(R.id.merchantDetailCategory);
        layoutMerchantDetailContainerScroll = findViewById(R.id.layoutMerchantDetailContainerScroll);
        btnFollow = findViewById(R.id.merchantDetailMenuFollow);
        btnFollowImage = findViewById(R.id.merchantDetailMenuFollowImage);
        btnFollowText = findViewById(R.id.merchantDetailMenuFollowText);
        btnCall = findViewById(R.id.merchantDetailMenuCall);
        btnChat = findViewById(R.id.merchantDetailMenuChat);
        btnReview = findViewById(R.id.merchantDetailMenuReview);
        nearMeDetailCashbackLayout = findViewById(R.id.nearMeDetailCashbackLayout);
        loyalty = findViewById(R.id.merchantDetailLoyalty);
        loyaltyInfo = findViewById(R.id.merchantDetailLoyaltyInfo);
        loyaltyValid = findViewById(R.id.merchantDetailLoyaltyValidDate);
        layoutAddress = findViewById(R.id.layoutMerchantDetailAddress);
        addressIcon = findViewById(R.id.merchantDetailAddressIcon);
        // Each icon view gets the same icon font from assets. Every call builds a separate
        // Typeface object.
        addressIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));
        address = findViewById(R.id.merchantDetailAddress);
        layoutPhone = findViewById(R.id.layoutMerchantDetailPhone);
        phoneIcon = findViewById(R.id.merchantDetailPhoneIcon);
        phoneIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));
        phone = findViewById(R.id.merchantDetailPhone);
        layoutLink = findViewById(R.id.layoutMerchantDetailLink);
        linkIcon = findViewById(R.id.merchantDetailLinkIcon);
        linkIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));
        link = findViewById(R.id.merchantDetailLink);
        // layoutScheduleContainer and layoutSchedule below are bound to the same view id. The
        // toggle listener and the visibility set in Deploy therefore act on one header view.
        layoutScheduleContainer = findViewById(R.id.layoutMerchantDetailScheduleHeader);
        layoutScheduleIcon = findViewById(R.id.merchantDetailScheduleHeaderIcon);
        layoutSchedule = findViewById(R.id.layoutMerchantDetailScheduleHeader);
        scheduleHeader = findViewById(R.id.merchantDetailScheduleHeader);
        schedule = findViewById(R.id.layoutMerchantDetailScheduleListScroll);
        message = findViewById(R.id.merchantDetailMessage);
        btnReadPostReview = findViewById(R.id.merchantDetailPostReviewReadButton);
        btnGoPostReview = findViewById(R.id.merchantDetailPostReviewGoButton);
        ImageView mapGoBack = findViewById(R.id.merchantDetailGoogleMapGoBack);

        nearMeDetailMembershipCardRootLayout = findViewById(R.id.nearMeDetailMembershipCardRootLayout);
        nearMeDetailMembershipCardLink = findViewById(R.id.nearMeDetailLoyaltyCardLinkText);
        nearMeDetailMembershipCardLogo = findViewById(R.id.nearMeDetailLoyaltyCardMerchantLogo);
        nearMeDetailMembershipCardName = findViewById(R.id.nearMeDetailLoyaltyCardMerchantName);

        layoutScheduleIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));

        // Tapping the schedule header expands or collapses the full weekly list. The list starts
        // hidden, as set just below.
        layoutSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schedule.getVisibility() == View.VISIBLE) {
                    schedule.setVisibility(View.GONE);
                } else {
                    schedule.setVisibility(View.VISIBLE);
                }
            }
        });
        // The schedule list stays collapsed until tapped, and the description stays hidden until
        // Deploy finds a non-empty one.
        schedule.setVisibility(View.GONE);
        message.setVisibility(View.GONE);

        btnReadPostReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NearMeDetailReviewListActivity.class);
                // merchantID is read when the button is clicked, so the id loaded in onResume is
                // passed, not the 0 the field holds during onCreate.
                intent.putExtra("merchantID", merchantID);
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });
        reviewsCount = findViewById(R.id.merchantDetailPostReviewCount);
        btnGoPostReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NearMeDetailReviewActivity.class);
                intent.putExtra("merchantID", merchantID);
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });
        // The signed-in user's info is read from MMKV under "userinfo" to show their avatar next
        // to the post-review button.
        UserLocalInfo localInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        userAvatar = findViewById(R.id.merchantDetailPostReviewUserAvatar);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_profile_default_l);
        requestOptions.error(R.drawable.round_border_gray_20);
        // Adds a circle crop to the placeholder and error options. The placeholder shows while
        // loading and the gray drawable shows if loading fails.
        RequestOptions requestOptions_CircleCrop = requestOptions.circleCrop();
        Glide.with(this).load(localInfo.getPortraitUri()).apply(requestOptions_CircleCrop).into(userAvatar);

        // Load Google Map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearMeGoogleMapView);
        // The map loads asynchronously and ends in onMapReady. Its container stays hidden until
        // Deploy finds non-zero coordinates.
        mapFragment.getMapAsync(this);
        layoutNearMeGoogleMapView = findViewById(R.id.layoutNearMeGoogleMapView);
        layoutNearMeGoogleMapView.setVisibility(View.GONE);

        mapGoBack.setClickable(true);
        mapGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recenter button clears the gesture flag and animates the camera back to the
                // marker at the default zoom.
                gMap_isTouched = false;
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Marker.getPosition(), gMap_Zoom));
            }
        });

        layoutImages = findViewById(R.id.layoutMerchantDetailImagesScroll);
        layoutImages.setVisibility(View.GONE);
        // A GridLayoutManager with span 1 and horizontal orientation lays the images out as a
        // single scrolling row. The coupon and merchant strips below use the same setup.
        final GridLayoutManager imagesLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        imagesLayoutManager.setSmoothScrollbarEnabled(true);
        layoutImages.setLayoutManager(imagesLayoutManager);

        layoutReview = findViewById(R.id.merchantDetailUserReviewScroll);
        final GridLayoutManager reviewLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        reviewLayoutManager.setSmoothScrollbarEnabled(true);
        layoutReview.setLayoutManager(reviewLayoutManager);

        layoutCouponContainer = findViewById(R.id.layoutNearMeDetailCouponContainer);
        layoutCouponContainer.setVisibility(View.GONE);
        layoutCouponLabel = findViewById(R.id.layoutNearMeDetailCouponLabel);
        layoutCouponLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NearMeMerchantCouponListActivity.class);
                intent.putExtra("merchantID", merchantID);
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });

        layoutCoupon = findViewById(R.id.layoutNearMeDetailCoupon);
        final GridLayoutManager couponLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        couponLayoutManager.setSmoothScrollbarEnabled(true);
        layoutCoupon.setLayoutManager(couponLayoutManager);

        layoutMerchantContainer = findViewById(R.id.layoutNearMeDetailMerchantContainer);
        layoutMerchantContainer.setVisibility(View.GONE);
        layoutMerchantLabel = findViewById(R.id.layoutNearMeDetailMerchantLabel);
        layoutMerchant = findViewById(R.id.layoutNearMeDetailMerchant);
        final GridLayoutManager layoutMerchantGrid = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        layoutMerchantGrid.setSmoothScrollbarEnabled(true);
        layoutMerchant.setLayoutManager(layoutMerchantGrid);
        // With the snap helper, one merchant card settles in view at a time. findSnapView then
        // gives the settled card, which is used to detect the end of the list.
        final PagerSnapHelper merchantSnapHelper = new PagerSnapHelper();
        merchantSnapHelper.attachToRecyclerView(layoutMerchant);
        layoutMerchant.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    final MerchantAdapter listViewAdapter = merchantAdapter;
                    // Before request 19 has created merchantAdapter, this block can throw. The
                    // exception is caught and logged, so scrolling an empty strip does nothing.
                    int snapPosition = layoutMerchantGrid.getPosition(merchantSnapHelper.findSnapView(layoutMerchantGrid));

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A new page loads only when scrolling has stopped, no load is already in
                        // progress, and the settled card is the last one. With 10 cards, settling
                        // on position 9 triggers it.
                        if (!isLoadingMerchant && snapPosition == listViewAdapter.getItemCount() - 1) {
                            // The page advances while it is not above ceil(count / pagecount), and
                            // after that it stays put. With count 30 and pagecount 10, the page
                            // goes 1→2→3→4 and then remains at 4.
                            pageMerchant = pageMerchant <= Math.ceil(merchantAdapter.listData.count / merchantAdapter.listData.pagecount) ? ++pageMerchant : pageMerchant;
                            LoadMore(merchantAdapter); // load more merchants
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Debug", "<ServicePageFragment>:" + ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extras are read on every resume rather than once in onCreate. getExtras() must not
        // be null, and a missing key yields 0.
        merchantID = getIntent().getExtras().getLong("merchantID", 0);
        categoryID = getIntent().getExtras().getLong("categoryID", 0);

        // request merchant details and reviews
        taskManager.request(15, listener);
        taskManager.request(16, listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide animation used when opening the detail screens.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setZoomGesturesEnabled(true);
        // Applies the map style stored as a raw JSON resource.
        gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_maps_style));
        gMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    // The user gestured on the map.
                    gMap_isTouched = true;
                }
            }
        });
        // If merchant details arrived first, their parked position is placed now. Clearing it
        // afterwards keeps it from being placed a second time.
        if (gMap_PendingPosition != null) {
            placeMarker(gMap_PendingPosition);
            gMap_PendingPosition = null;
        }
    }

    /**
     * Needs gMap to be non-null. Each call adds a new marker with the custom bitmap icon, keeps it
     * in gMap_Marker, and moves the camera to it.
     */
    private void placeMarker(LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions().position(position);
        gMap_Marker = gMap.addMarker(markerOptions);
        gMap_Marker.setIcon(BitmapDescriptorFactory.fromBitmap(MISC.getMarkerBitmapFromView(context)));
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Marker.getPosition(), gMap_Zoom));
    }

    @SuppressLint("CheckResult")
    private void Deploy(MerchantDetail model) {
        if (model.merchant.images != null && model.merchant.images.size() > 0) {
            // Each gallery image is 335 × 188 dp with 5 dp side margins, converted to pixels for
            // this screen's density. A further 8 dp value is passed to the adapter.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) MISC.convertDpToPixels(335, context), (int) MISC.convertDpToPixels(188, context));
            imageParams.setMargins((int) MISC.convertDpToPixels(5, context), 0, (int) MISC.convertDpToPixels(5, context), 0);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            imagesAdapter = new NearMeMerchantInfoImagesAdapter(this, model.merchant.images, imageParams, (int) MISC.convertDpToPixels(8, context));
            layoutImages.setAdapter(imagesAdapter);
            // A snap helper is attached the first time details are deployed.
            if (layoutImages.getOnFlingListener() == null) {
                new PagerSnapHelper().attachToRecyclerView(layoutImages);
            }
            layoutImages.setVisibility(View.VISIBLE);
        }
        headerTitle.setText(model.merchant.name);
        title.setText(model.merchant.name);
        rate.setRating(model.merchant.star);
        // The review count is shown in brackets next to the star rating, and again in the review
        // section further down.
        rank.setText(String.format(getResources().getString(R.string.integer_in_brackets), model.merchant.review_user_count));
        category.setText(model.merchant.category__name);
        // The loyalty percentage fills both the badge and a default info sentence. That sentence
        // is replaced below when loyalty_info has entries.
        loyalty.setText(String.valueOf(model.merchant.loyalty) + "%");
        loyaltyInfo.setText(String.format(getResources().getString(R.string.cashback_from_every_purchase), String.valueOf(model.merchant.loyalty)));
        // A zero cashback percentage hides the whole cashback section.
        if (model.merchant.loyalty == 0) {
            nearMeDetailCashbackLayout.setVisibility(View.GONE);
        }

        RequestOptions requestOptions = new RequestOptions();
        RequestOptions requestOptions_round = requestOptions.transforms(new FitCenter(), new CircleCrop());
        Glide.with(this).load(model.merchant.url)
                .apply(requestOptions_round.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(nearMeDetailMembershipCardLogo);
        nearMeDetailMembershipCardName.setText(model.merchant.parent__name);
        nearMeDetailMembershipCardLink.setClickable(true);
        nearMeDetailMembershipCardLink.setMovementMethod(LinkMovementMethod.getInstance());

        // membership_card_id selects one of three cases. An empty id shows a prompt that opens the
        // add-card screen. "-1" leaves the card section as the layout set it. Any other value is
        // parsed as the card's id and opens its detail screen.
        if (model.merchant.membership_card_id.isEmpty()) {
            nearMeDetailMembershipCardRootLayout.setVisibility(View.VISIBLE);
            // The anchor with href "#" only styles the last words as a link. The navigation itself
            // is done by the click listener set just below.
            nearMeDetailMembershipCardLink.setText(Html.fromHtml(String.format(getResources().getString(R.string.do_you_have_its_membership_card), model.merchant.parent__name) + " <a href=\"#\">Холбох</a>"));
            nearMeDetailMembershipCardLink.setOnClickListener(v -> {
                Intent intent = new Intent(context, MembershipCardAddInfoActivity.class);
                intent.putExtra("merchant_id", merchantID);
                intent.putExtra("merchant_url", model.merchant.url);
                intent.putExtra("merchant_name", model.merchant.parent__name);
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            });
        } else if (!model.merchant.membership_card_id.equals("-1")) {
            nearMeDetailMembershipCardRootLayout.setVisibility(View.VISIBLE);
            nearMeDetailMembershipCardLink.setText(Html.fromHtml("<a href=\"#\">" + getResources().getString(R.string.use_membership_card) + "</a>"));
            nearMeDetailMembershipCardLink.setOnClickListener(v -> {
                Intent intent = new Intent(this, MembershipCardDetailActivity.class);
                // The id must be a decimal number, because Long.parseLong throws
                // NumberFormatException otherwise.
                intent.putExtra("membership_card_id", Long.parseLong(model.merchant.membership_card_id));
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            });
        }


        btnChat.setOnClickListener(view -> {
            // TODO: user chat action
        });
        btnCall.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + model.merchant.phone));
            startActivity(intent);
        });
        btnReview.setOnClickListener(view -> {
            Intent intent = new Intent(context, NearMeDetailReviewActivity.class);
            intent.putExtra("merchantID", merchantID);
            startActivity(intent);
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });

        if (model.merchant.loyalty_info.size() > 0) {
            // From API 24 the flags overload of Html.fromHtml is used. Older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                loyaltyInfo.setText(Html.fromHtml(model.merchant.loyalty_info.get(0).description, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
            } else {
                loyaltyInfo.setText(Html.fromHtml(model.merchant.loyalty_info.get(0).description));
            }

            // Shows the end date of the first loyalty entry as yyyy-MM-dd in the device's default
            // locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            loyaltyValid.setText(String.format(getResources().getString(R.string.valid_until), format.format(model.merchant.loyalty_info.get(0).end_date)));
            loyaltyValid.setVisibility(View.VISIBLE);
        }

        // A coordinate of exactly 0 counts as missing. A merchant with latitude 0 and any
        // longitude gets no map.
        if (model.merchant.latitude != 0 && model.merchant.longitude != 0) {
            LatLng position = new LatLng(model.merchant.latitude, model.merchant.longitude);
            // If the map is not ready yet, the position is parked for onMapReady. Otherwise the
            // marker is placed right away.
            if (gMap == null) {
                gMap_PendingPosition = position;
            } else {
                placeMarker(position);
            }
            layoutNearMeGoogleMapView.setVisibility(View.VISIBLE);
        }

        // The address row appears unless the address is empty or equals the literal placeholder
        // "address". Calling isEmpty requires the string to be non-null.
        if (!model.merchant.address.isEmpty() && !model.merchant.address.equals("") && !model.merchant.address.equals("address")) {
            address.setText(model.merchant.address);
            layoutAddress.setVisibility(View.VISIBLE);
        }

        // The phone row appears only for a non-empty number. The call button dials the same number
        // whether or not the row is shown.
        if (!model.merchant.phone.isEmpty()) {
            phone.setText(model.merchant.phone);
            layoutPhone.setVisibility(View.VISIBLE);
        }

        // The link row shows the merchant's email.
        if (!model.merchant.email.isEmpty() && !model.merchant.email.equals("")) {
            link.setText(model.merchant.email);
            layoutLink.setVisibility(View.VISIBLE);
        }

        // The header shows the first timetable entry as "day: start - end", for example "Mon:
        // 09:00 - 18:00". The full list goes into the collapsible ListView below it.
        if (model.merchant.timetable != null && model.merchant.timetable.size() > 0) {
            final TimeTableModel item = model.merchant.timetable.get(0);
            scheduleHeader.setText(String.format("%1$s: %2$s - %3$s", item.day, item.start_time, item.end_time));
            final NearMeMerchantDetailScheduleListAdapter scheduleListAdapter = new NearMeMerchantDetailScheduleListAdapter(this, model.merchant.timetable);
            schedule.setAdapter(scheduleListAdapter);
            // The helper is given the schedule ListView after its adapter is set, before the
            // header is made visible.
            MISC.justifyListViewHeightBasedOnChildren(schedule);
            layoutScheduleContainer.setVisibility(View.VISIBLE);
        }

        // The description row appears only when the text is non-empty.
        if (!model.merchant.description.isEmpty()) {
            message.setText(model.merchant.description);
            message.setVisibility(View.VISIBLE);
        }

        reviewsCount.setText(String.format(getResources().getString(R.string.reviews_with_count), model.merchant.review_user_count));

        // The "more merchants" label opens the category list screen. It passes this merchant's
        // category id and name.
        layoutMerchantLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle(2);
                bundle.putLong("categoryID", categoryID);
                bundle.putString("categoryLabel", model.merchant.category__name);
                final Intent intent = new Intent(context, NearMeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });

        // Each coupon card is sized 76 × 100 dp.
        if (model.merchant.coupons.size() > 0) {
            LinearLayout.LayoutParams couponParams = new LinearLayout.LayoutParams((int) MISC.convertDpToPixels(76, this), (int) MISC.convertDpToPixels(100, this));

            couponAdapter = new NearMeMerchantDetailCouponAdapter(this, model.merchant.coupons, couponParams);
            layoutCoupon.setAdapter(couponAdapter);
            layoutCouponContainer.setVisibility(View.VISIBLE);
        }

        // The strip is requested only while no adapter exists. Re-deploys on resume therefore do
        // not reset paging or duplicate the first page.
        if (merchantAdapter == null) {
            taskManager.request(19, listener);
        }
    }

    /**
     * Replaces the review adapter on each call. The value 2 and a 50 dp row height are passed to
     * the adapter.
     */
    private void Deploy(ReviewModel model) {
        reviewAdapter = new NearMeMerchantDetailReviewAdapter(this, model, 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MISC.convertDpToPixels(50, this)));
        layoutReview.setAdapter(reviewAdapter);
    }

    /**
     * The first non-empty page creates the strip adapter and shows its container. Later pages are
     * appended through addBundle. A null or empty page changes nothing.
     */
    private void Deploy(ServiceMerchantModel model) {
        if (model != null && model.merchants.size() > 0) {
            int i = 0;
            layoutMerchantContainer.setVisibility(View.VISIBLE);
            // remove the current merchant from the list
            for (i = 0; i < model.merchants.size(); i++) {
                // Entries whose id equals merchantID are removed so the merchant being viewed is
                // left out of its own "more merchants" strip.
                if (model.merchants.get(i).id == merchantID) {
                    model.merchants.remove(i);
                }
            }
            if (merchantAdapter == null) {
                merchantAdapter = new MerchantAdapter(this, model, new LinearLayout.LayoutParams((int) MISC.convertDpToPixels(76, this), (int) MISC.convertDpToPixels(100, this)));
                layoutMerchant.setAdapter(merchantAdapter);
            } else {
                merchantAdapter.addBundle(model.merchants);
            }
            // A full refresh follows both creating the adapter and appending a page.
            merchantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One listener serves all three requests. doInBackground builds the result for a request code,
     * and onSuccess passes that result to the matching Deploy overload.
     */
    OnDataListener listener = new OnDataListener() {
        @Override
        public Object doInBackground(int requestCode, String tag) throws HttpException {
            Object result = null;
            // The access token comes from the "config" preferences under ACCESS_TOKEN, with an
            // empty string when it is missing.
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

            switch (requestCode) {
                case 15:
                    result = payAction.RequestServiceMerchantDetail(sharedPreferences.getString("ACCESS_TOKEN", ""), merchantID);
                    break;
                case 16:
                    result = payAction.RequestServiceMerchantDetailReview(sharedPreferences.getString("ACCESS_TOKEN", ""), merchantID);
                    break;
                case 19:
                    // Uses pageMerchant and categoryID as they are when the request runs, so the
                    // scroll listener's increment applies to this call.
                    result = payAction.RequestServiceMerchant(sharedPreferences.getString("ACCESS_TOKEN", ""), pageMerchant, categoryID);
                    break;
            }
            return result;
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            // A null result or an unknown code is ignored. Each cast must match the type returned
            // for that code in doInBackground.
            if (result != null) {
                switch (requestCode) {
                    case 15:
                        Deploy((MerchantDetail) result);
                        break;
                    case 16:
                        Deploy((ReviewModel) result);
                        break;
                    case 19:
                        Deploy((ServiceMerchantModel) result);
                        break;
                }
            }
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {
        }
    };

    // Load more data
    private void LoadMore(final MerchantAdapter listViewAdapter) {
        // add a null placeholder item while the next page loads
        listViewAdapter.add(null);
        // The placeholder goes at the last index. With 10 cards, the count becomes 11 and index 10
        // is notified.
        listViewAdapter.notifyItemInserted(listViewAdapter.getItemCount() - 1);
        // The flag is set before the delay starts and cleared once the request is queued, not when
        // its result arrives.
        isLoadingMerchant = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove the placeholder item
                listViewAdapter.remove(listViewAdapter.getItemCount() - 1);
                // After the removal the count is back to 10, which equals the index the
                // placeholder held. That index is the one notified.
                listViewAdapter.notifyItemRemoved(listViewAdapter.getItemCount());
                // Fetches the page chosen in the scroll listener. Its result is appended to the
                // strip by the third Deploy overload.
                taskManager.request(19, listener);
                isLoadingMerchant = false;
            }
        }, 2000);
    }
}
