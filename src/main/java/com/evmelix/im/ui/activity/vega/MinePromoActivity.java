/*
 * Shows the promo codes fetched with the stored access token in a one-column list; tapping a row
 * expands a bottom sheet filled with that code's merchant details and, when coordinates allow, a
 * map marker. onCreate binds the views, applies icon fonts, wires the sheet and info dialog,
 * starts loading the map, then queues a PROMO_CODE_LIST request with AsyncTaskManager.
 * doInBackground fetches the list through PayAction, and onSuccess passes the model to Deploy,
 * which installs the adapter and its row-click handler. gMap is shared by onMapReady, the row
 * handler and the map-icon click, and stays null until the map is ready.
 */
package com.evmelix.im.ui.activity.vega;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.evmelix.im.R;
import com.evmelix.im.model.PromoCodeListItemModel;
import com.evmelix.im.model.PromoCodeListModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.MinePromoAdapter;
import com.evmelix.plusservice.MISC;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MinePromoActivity extends AppCompatActivity implements
        OnMapReadyCallback, OnDataListener {

    public static PromoCodeListModel promoCodeListModel;

    /**
     * Request code passed to taskManager.request and matched again in doInBackground and
     * onSuccess, so the same value routes the fetch and its result.
     */
    private final int PROMO_CODE_LIST = 1;

    private Context context;
    private Gson gson;
    private SharedPreferences sharedPreferences;
    private PayAction payAction;
    private AsyncTaskManager taskManager;

    private GridLayoutManager layoutListGrid;
    private MinePromoAdapter minePromoAdapter;
    private BottomSheetBehavior bottomSheetBehavior;

    private Typeface fontSolid900, fontRegular400;

    private GoogleMap gMap;
    private Marker gMap_Marker;
    /**
     * One zoom level used both when a marker is placed and when the map icon recentres on it, so
     * both views match.
     */
    private float gMap_Zoom = 15f;

    /**
     * Pattern yyyy/MM/dd in the device locale; used only when a row is tapped, to fill the expiry
     * line.
     */
    private SimpleDateFormat dateFormat;

    @BindView(R.id.back_layout_icon)
    TextView layoutBackIcon;
    @BindView(R.id.back_layout_title)
    TextView layoutBackTitle;
    @BindView(R.id.back_layout)
    LinearLayout layoutBack;
    @BindView(R.id.header_info_icon)
    TextView headerInfoIcon;
    @BindView(R.id.promo_list_scroll)
    RecyclerView scrollList;
    @BindView(R.id.layoutPromoDetailBottomSheet)
    LinearLayout layoutBottomSheet;
    @BindView(R.id.bottom_sheet_promo_detail_dismiss)
    View layoutBottomSheetBackColor;
    @BindView(R.id.item_promo_image)
    ImageView promoItemImage;
    @BindView(R.id.item_promo_code_merchant)
    TextView promoItemMerchant;
    @BindView(R.id.item_promo_percent)
    TextView promoItemPercent;
    @BindView(R.id.item_promo_code)
    TextView promoItemCode;
    @BindView(R.id.item_promo_expire_layout)
    LinearLayout promoItemExpireLayout;
    @BindView(R.id.item_promo_expire_icon)
    TextView promoItemExpireIcon;
    @BindView(R.id.item_promo_expire_text)
    TextView promoItemExpireText;
    @BindView(R.id.item_promo_phone_layout)
    LinearLayout promoItemPhoneLayout;
    @BindView(R.id.item_promo_phone_icon)
    TextView promoItemPhoneIcon;
    @BindView(R.id.item_promo_phone_text)
    TextView promoItemPhoneText;
    @BindView(R.id.item_promo_address_layout)
    LinearLayout promoItemAddressLayout;
    @BindView(R.id.item_promo_address_icon)
    TextView promoItemAddressIcon;
    @BindView(R.id.item_promo_address_text)
    TextView promoItemAddressText;
    @BindView(R.id.item_promo_map_layout)
    LinearLayout promoMapLayout;

    /**
     * Built once by InitDialogInfo and reused for every tap on the header info icon; it is
     * cancelled, not rebuilt, between uses.
     */
    private Dialog dialogInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(MinePromoActivity.this, ContextCompat.getColor(this, R.color.white), 1);

        BaseActivity.changeStatusBarTxtColor(MinePromoActivity.this);

        MISC.setLocale(MinePromoActivity.this);

        setContentView(R.layout.activity_promo);

        // Must follow setContentView so the bound views exist, and precede every use of a bound
        // field below, or those fields are still null.
        ButterKnife.bind(this);

        context = MinePromoActivity.this;
        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        payAction = new PayAction(MinePromoActivity.this);
        taskManager = AsyncTaskManager.getInstance(MinePromoActivity.this);

        // Icon glyphs in the TextViews below render only with these asset fonts, so they are
        // applied right after binding.
        fontSolid900 = Typeface.createFromAsset(this.getAssets(), "fa-solid-900.ttf");
        fontRegular400 = Typeface.createFromAsset(this.getAssets(), "fa-regular-400.ttf");

        layoutBackIcon.setTypeface(fontRegular400);
        layoutBackTitle.setTypeface(fontSolid900);
        headerInfoIcon.setTypeface(fontSolid900);
        promoItemExpireIcon.setTypeface(fontRegular400);
        promoItemPhoneIcon.setTypeface(fontRegular400);
        promoItemAddressIcon.setTypeface(fontRegular400);

        // One span, vertical, not reversed: the grid behaves as a plain single-column list.
        layoutListGrid = new GridLayoutManager(MinePromoActivity.this, 1, GridLayoutManager.VERTICAL, false);
        layoutListGrid.setSmoothScrollbarEnabled(true);

        scrollList.setLayoutManager(layoutListGrid);

        // from() needs layoutBottomSheet to carry a BottomSheetBehavior in the layout, otherwise
        // it throws.
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The dim backdrop is shown only once the sheet is fully expanded and hidden once
                // collapsed; other states such as settling leave it as it is.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    layoutBottomSheetBackColor.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Dragging is not allowed; snap back to expanded
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    layoutBottomSheetBackColor.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Runs after the fonts are loaded because it applies fontSolid900 to the dialog's icon.
        InitDialogInfo();

        headerInfoIcon.setOnClickListener(view -> dialogInfo.show());

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_promo_map);
        // The map arrives later through onMapReady, possibly after the list has loaded, so a row
        // can be tapped while gMap is still null.
        mapFragment.getMapAsync(this);

        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        // Issued last, after the sheet behavior, the list layout and dateFormat exist, since
        // Deploy and its row handler use all three.
        taskManager.request(PROMO_CODE_LIST, MinePromoActivity.this);
    }

    private void InitDialogInfo() {
        dialogInfo = new Dialog(MinePromoActivity.this);
        dialogInfo.setContentView(R.layout.dialog_info_topmid_icon_bottommid_button);

        TextView dialogIcon = (TextView) dialogInfo.findViewById(R.id.dialog_info_icon);
        TextView dialogTitle = (TextView) dialogInfo.findViewById(R.id.dialog_info_title);
        TextView dialogMessage = (TextView) dialogInfo.findViewById(R.id.dialog_info_message);
        Button dialogButton = (Button) dialogInfo.findViewById(R.id.dialog_info_button);

        dialogIcon.setTypeface(fontSolid900);

        // cancel only closes the dialog; the same instance is shown again on the next tap.
        dialogButton.setOnClickListener(view -> dialogInfo.cancel());
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        switch (requestCode) {
            case PROMO_CODE_LIST:
                return payAction.promoCodeList(sharedPreferences.getString("ACCESS_TOKEN", ""), null);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored, so the list simply stays empty.
        if (result != null) {
            switch (requestCode) {
                case PROMO_CODE_LIST:
                    // The cast holds because doInBackground returns the promoCodeList result for
                    // this request code.
                    Deploy((PromoCodeListModel) result);
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    /**
     * Each call builds a new adapter over model.promocode and replaces any earlier one on
     * scrollList; the lambda passed in runs for the tapped promo.
     */
    private void Deploy(PromoCodeListModel model) {
        if (model != null) {
            minePromoAdapter = new MinePromoAdapter(MinePromoActivity.this, model.promocode,
                    promo -> {
                        // The sheet is expanded first and filled afterwards; onStateChanged then
                        // shows the backdrop.
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.round_border_gray_20);
                        requestOptions.error(R.drawable.round_border_gray_20);
                        // FitCenter scales the merchant image to fit, then CircleCrop cuts it to a
                        // circle; the grey rounded drawable is shown while loading and on failure.
                        requestOptions = requestOptions.transforms(new FitCenter(), new CircleCrop());

                        Glide.with(context)
                                .load(promo.merchant__url)
                                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(promoItemImage);

                        promoItemMerchant.setText(promo.merchant__name);
                        promoItemPercent.setText(promo.description);
                        promoItemCode.setText(promo.name);

                        // The expiry, phone and address rows are shown when their data is present
                        // and hidden otherwise. The map row is only ever made visible here and
                        // never hidden again.
                        if (promo.end_date != null) {
                            // end_date is formatted with dateFormat and placed into the format
                            // slot of the promo_code_expire string.
                            promoItemExpireText.setText(String.format(getResources().getString(R.string.promo_code_expire), dateFormat.format(promo.end_date)));
                            promoItemExpireLayout.setVisibility(View.VISIBLE);
                        } else {
                            promoItemExpireLayout.setVisibility(View.GONE);
                        }

                        // isEmpty() is called directly on merchant__phone, so this line needs a
                        // non-null string. An empty string hides the phone row.
                        if (!promo.merchant__phone.isEmpty()) {
                            promoItemPhoneText.setText(promo.merchant__phone);
                            promoItemPhoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            promoItemPhoneLayout.setVisibility(View.GONE);
                        }

                        // As with the phone row, merchant__address must be non-null; an empty
                        // string hides the address row.
                        if (!promo.merchant__address.isEmpty()) {
                            promoItemAddressText.setText(promo.merchant__address);
                            promoItemAddressLayout.setVisibility(View.VISIBLE);
                        } else {
                            promoItemAddressLayout.setVisibility(View.GONE);
                        }

                        // Both coordinates must be strictly positive, so a merchant at 0 or at any
                        // negative latitude or longitude gets no map or marker. No marker is
                        // placed while gMap is still null, that is before onMapReady has run.
                        if (promo.merchant__latitude > 0d && promo.merchant__longitude > 0d) {
                            promoMapLayout.setVisibility(View.VISIBLE);

                            MarkerOptions marker = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                                    .position(new LatLng(promo.merchant__latitude, promo.merchant__longitude));
                            if (gMap != null) {
                                gMap_Marker = gMap.addMarker(marker);
                                // gMap_Marker keeps the most recently placed marker so the map
                                // icon can later recentre on it at gMap_Zoom.
                                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Marker.getPosition(), gMap_Zoom));
                            }
                        }
                    });

            scrollList.setAdapter(minePromoAdapter);
        }
    }

    /**
     * One handler for four views: the backdrop and the promo button both collapse the sheet, and
     * the collapse in turn hides the backdrop through onStateChanged.
     */
    @OnClick({R.id.back_layout, R.id.bottom_sheet_promo_detail_dismiss, R.id.item_promo_map_icon, R.id.item_promo_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                ((Activity) context).onBackPressed();
                break;
            case R.id.bottom_sheet_promo_detail_dismiss:
            case R.id.item_promo_button:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.item_promo_map_icon:
                // Does nothing until a promo with positive coordinates has been tapped while the
                // map was ready.
                if (gMap_Marker != null) {
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gMap_Marker.getPosition(), gMap_Zoom));
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so later row taps can add markers; taps made before this point place none.
        gMap = googleMap;
        gMap.getUiSettings().setZoomGesturesEnabled(true);
        // Styling comes from a raw JSON resource; the map toolbar is turned off below.
        gMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_maps_style));
        gMap.getUiSettings().setMapToolbarEnabled(false);
    }
}
