/*
 * Builds the service home screen: a horizontal category list, a coupon slider and a snapping
 * horizontal merchant list, plus header links to the nearby, merchants and coupon list screens.
 * onResume fires three requests through the shared AsyncTaskManager with one listener.
 * doInBackground maps each request code to a PayAction call that carries the stored access token,
 * and onSuccess routes the result to a Deploy overload or rebuilds the coupon pager. Paging state
 * lives in pageCategory and pageMerchant and in each adapter's listData.page, which Deploy
 * compares to decide between appending and rebinding. Merchant paging starts in the scroll
 * listener, which bumps pageMerchant and calls LoadMore to show a placeholder row, wait two
 * seconds and request again.
 */
package com.evmelix.plusservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.merchants.MerchantsActivity;
import com.evmelix.plusservice.activity.nearMe.NearMeActivity;
import com.evmelix.plusservice.activity.wallet.CouponListActivity;
import com.evmelix.plusservice.adapter.service.CategoryAdapter;
import com.evmelix.plusservice.adapter.service.CouponAdapter;
import com.evmelix.plusservice.adapter.service.CouponSlidePagerAdapter;
import com.evmelix.plusservice.adapter.service.MerchantAdapter;
import com.evmelix.plusservice.model.CouponGroupModel;
import com.evmelix.plusservice.model.ServiceCategoryModel;
import com.evmelix.plusservice.model.ServiceCouponModel;
import com.evmelix.plusservice.model.ServiceMerchantModel;
import com.evmelix.plusservice.response.CouponGroupListResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.util.utils.ScreenUtils;

import info.androidhive.fontawesome.FontDrawable;

import java.util.List;

public class ServicePageFragment extends Fragment {

    /**
     * Request codes 10 (categories), 12 (merchants) and GET_COUPON_LIST all go through this
     * manager with the single listener below.
     */
    private AsyncTaskManager taskManager = AsyncTaskManager.getInstance(getActivity());
    protected PayAction payAction = new PayAction(getContext());
    /**
     * Set in onResume and read by doInBackground for ACCESS_TOKEN, so requests can only be made
     * after onResume has run.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Replaced on each LoadMore call; it only schedules the delayed placeholder removal and the
     * follow-up request.
     */
    private Handler handler;
    private View view;
    private Gson gson;
    private RecyclerView layoutCategory;
    private RecyclerView layoutMerchant;
    private GridLayoutManager layoutMerchantGrid;
    private ViewPager couponsSlider;
    private RelativeLayout buttonGoToNearMe;
    private RelativeLayout buttonGoToMerchants;
    private RelativeLayout layoutCouponTitle;
    /**
     * Size of 76 by 100 dp, converted to pixels in onCreate, that each adapter receives when it is
     * built.
     */
    private LinearLayout.LayoutParams progressbarSize;
    private CategoryAdapter categoryAdapter;
    private MerchantAdapter merchantAdapter;
    private CouponAdapter couponAdapter;
    /**
     * The loading flags are true only during the two-second LoadMore delay; the page counters
     * start at 1 and are sent with requests 10 and 12.
     */
    private boolean isLoadingCategory = false;
    private int pageCategory = 1;
    private boolean isLoadingCoupon = false;
    private boolean isLoadingMerchant = false;
    private int pageMerchant = 1;

    // Coupon Group list
    private static final int GET_COUPON_LIST = 80;

    public static ServicePageFragment newInstance()
    {
        return new ServicePageFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-requests categories, merchants and coupons at the current page numbers.
        // Deploy compares page numbers so that a repeated page only rebinds the adapter instead of
        // appending its items again. The preferences and editor are loaded here, on the UI thread
        // while the screen is attached; onSuccess uses the editor for the coupon list result.
        sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        taskManager.request(10, listener);
        taskManager.request(12, listener);
        // The coupon request carries no page number, so each call fetches the whole featured list.
        taskManager.request(GET_COUPON_LIST, listener);
    }

    /**
     * One listener serves all three requests; the request code passed to request() comes back to
     * both callbacks and picks the branch.
     */
    OnDataListener listener = new OnDataListener() {
        @Override
        public Object doInBackground(int requestCode, String param) throws HttpException {
            // Each branch sends the stored ACCESS_TOKEN, or an empty string if none is saved;
            // categories and merchants also send their current page. An unknown code returns null,
            // which onSuccess ignores.
            switch(requestCode) {
                // Services
                case 10:
                    return payAction.RequestServiceCategory(sharedPreferences.getString("ACCESS_TOKEN", ""), pageCategory);

                case 12:
                    return payAction.RequestServiceMerchant(sharedPreferences.getString("ACCESS_TOKEN", ""), pageMerchant);

                case GET_COUPON_LIST:
                    return payAction.couponGroupList(sharedPreferences.getString("ACCESS_TOKEN", ""));
            }
            return null;
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            // A null result, including one from an unmatched code, leaves every view as it was.
            if(result != null) {
                switch (requestCode) {
                    // Services
                    case 10:
                        // The cast relies on the category call returning a ServiceCategoryModel;
                        // any other type throws ClassCastException here.
                        ServiceCategoryModel category = (ServiceCategoryModel) result;
                        Deploy(category);
                        break;

                    case 12:
                        ServiceMerchantModel merchant = (ServiceMerchantModel) result;
                        Deploy(merchant);
                        break;

                    case GET_COUPON_LIST:
                        CouponGroupListResponse responses = (CouponGroupListResponse) result;

                        if (responses == null) {
                            couponsSlider.setVisibility(View.GONE);
                        } else {
                            List<CouponGroupModel> coupons = responses.getFeatured_coupons();

                            // Clears the coupon_success flag in the config preferences each time a
                            // coupon list arrives; apply() writes to disk asynchronously.
                            editor.putBoolean("coupon_success", false);
                            editor.apply();

                            couponsSlider.setVisibility(View.VISIBLE);
                            // A new pager adapter is built for every result, so each resume
                            // replaces the slides and the pager is reset to the first slide.
                            CouponSlidePagerAdapter couponGroupListAdapter = new CouponSlidePagerAdapter(getActivity(), coupons);
                            // Keeps up to four pages on each side of the current one alive and
                            // puts a 10 dp gap, converted to pixels, between pages.
                            couponsSlider.setOffscreenPageLimit(4);
                            couponsSlider.setPageMargin(ScreenUtils.dip2px(getActivity(), 10));
                            couponsSlider.setAdapter(couponGroupListAdapter);
                            couponsSlider.setCurrentItem(0);
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dp-to-pixel conversion needs the activity, which is attached by the time onCreate
        // runs.
        progressbarSize = new LinearLayout.LayoutParams((int) MISC.convertDpToPixels(76, getActivity()), (int) MISC.convertDpToPixels(100, getActivity()));
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_service_page, container, false);

        // Category
        layoutCategory          = view.findViewById(R.id.categoryScrollHorizontal);
        // A span count of one in horizontal orientation makes the grid behave as a single
        // sideways-scrolling row.
        GridLayoutManager layoutCategoryGrid = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        layoutCategoryGrid.setSmoothScrollbarEnabled(true);
        layoutCategory.setLayoutManager(layoutCategoryGrid);

        // Coupon title
        layoutCouponTitle = view.findViewById(R.id.layoutCouponTitle);
        layoutCouponTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CouponListActivity().setFeatured(false);
                startActivity(new Intent(getActivity(), CouponListActivity.class));
            }
        });

        // Coupon Slider
        couponsSlider = (ViewPager) view.findViewById(R.id.couponsSlider);

        // Merchant
        layoutMerchant          = view.findViewById(R.id.merchantScrollHorizontal);

        // PagerSnapHelper.attachToRecyclerView throws if another fling listener is already set, so
        // clearing it first keeps the attach below from failing.
        layoutMerchant.setOnFlingListener(null);

        layoutMerchantGrid  = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        layoutMerchantGrid.setSmoothScrollbarEnabled(true);
        layoutMerchant.setLayoutManager(layoutMerchantGrid);

        // Snap merchant items one page at a time
        final SnapHelper merchantSnapHelper = new PagerSnapHelper();
        // Each fling settles on a single item, so findSnapView in the listener below returns the
        // item in view.
        merchantSnapHelper.attachToRecyclerView(layoutMerchant);

        // Scroll Listener
        layoutMerchant.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled (@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged (@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {
                    // Position of the item the snap helper has settled on, which is treated as the
                    // last visible one.
                    int lastVisiblePosition = layoutMerchantGrid.getPosition(merchantSnapHelper.findSnapView(layoutMerchantGrid));

                    // Only a settled list that is not loading can page, so one fling starts at
                    // most one LoadMore while its two-second delay runs.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadingMerchant) {
                        if (lastVisiblePosition == merchantAdapter.getItemCount() - 1) {
                            // Math.ceil bounds the page: with count 25 and pagecount 10 as
                            // integers the division gives 2, so page 1 becomes 2, page 2 becomes 3
                            // and page 3 stays 3. LoadMore runs either way, and Deploy then only
                            // rebinds an unchanged page.
                            pageMerchant = ((pageMerchant <= Math.ceil(merchantAdapter.listData.count / merchantAdapter.listData.pagecount)) ? pageMerchant + 1 : pageMerchant);
                            LoadMore(merchantAdapter);
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions, for example when no merchant adapter exists yet, are logged and
                    // the scroll event is dropped.
                    Log.d("Debug", "<ServicePageFragment>:" + ex.getMessage());
                }
            }
        });

        buttonGoToNearMe        = view.findViewById(R.id.nearbyTitle);
        buttonGoToNearMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NearMeActivity.class));
                // Called right after startActivity so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
            }
        });

        buttonGoToMerchants        = view.findViewById(R.id.layoutMerchantTitle);
        buttonGoToMerchants.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MerchantsActivity.class));
            getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });

        // FontAwesome Icons
        FontDrawable nearbyIcon = new FontDrawable(getActivity(), R.string.fa_map_marker_alt_solid, true, false);
        nearbyIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_light));
        ImageView iconNearby = (ImageView) view.findViewById(R.id.icon);
        iconNearby.setImageDrawable(nearbyIcon);

        TextView all_coupons = view.findViewById(R.id.all_coupons);
        TextView see_merchants = view.findViewById(R.id.see_merchants);

        // Loaded from the app's assets on each view creation and set on both labels so their text
        // is drawn with that icon font.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fa-solid-900.ttf");

        all_coupons.setTypeface(font);
        see_merchants.setTypeface(font);

        return view;
    }

    /*
     * LoadMore Data to adapter
     */
    private void LoadMore(final CategoryAdapter listViewAdapter) {
        // Show progressbar
        isLoadingCategory = true;

        // update view first
        listViewAdapter.add(null);
        // The null appended just before is the placeholder row, and its insertion is announced at
        // the last index.
        if(listViewAdapter.getItemCount() > 0) {
            listViewAdapter.notifyItemInserted(listViewAdapter.getItemCount() - 1);
        }

        // create LoadMore command
        handler = new Handler();
        // After 2000 ms on the thread that created the Handler, the placeholder is removed and the
        // request is sent; the delay is fixed and not tied to the network.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove progressbar after done loading
                listViewAdapter.remove(listViewAdapter.getItemCount() - 1);
                // After removing the last item, the count equals its old index: 5 items plus the
                // placeholder make 6, index 5 is removed, the count drops to 5, and
                // notifyItemRemoved(5) names the removed row.
                listViewAdapter.notifyItemRemoved(listViewAdapter.getItemCount());

                /*
                 * Send LoadMore Request to api
                 */
                taskManager.request(10, listener);

                // The flag clears as soon as the request is queued, before its result arrives.
                isLoadingCategory = false;
            }
        }, 2000);
    }

    /*
     * LoadMore Data to adapter
     */
    private void LoadMore(final MerchantAdapter listViewAdapter) {
        // Show progressbar
        isLoadingMerchant = true;

        // update view first
        listViewAdapter.add(null);
        // Unlike the category version, the insertion notice is sent without checking the count.
        listViewAdapter.notifyItemInserted(listViewAdapter.getItemCount() - 1);

        // create LoadMore command
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove progressbar after done loading
                for (int i = 0; i < listViewAdapter.listData.merchants.size(); i++)
                {
                    // Null entries in listData.merchants are placeholder rows; each one is removed
                    // by index with a matching removal notice.
                    if (listViewAdapter.listData.merchants.get(i) == null)
                    {
                        listViewAdapter.remove(i);
                        listViewAdapter.notifyItemRemoved(i);
                    }
                }

                /*
                 * Send LoadMore Request to api
                 */
                taskManager.request(12, listener);

                // Once this is false, the scroll listener may start another LoadMore even while
                // the merchant response is still pending.
                isLoadingMerchant = false;
            }
        }, 2000);
    }

    private void Deploy(final ServiceCategoryModel serviceCategory)
    {
        // New Adapter
        if (categoryAdapter == null) {
            // The first result creates and attaches the adapter; later results go to the branch
            // below.
            categoryAdapter = new CategoryAdapter(getActivity(), serviceCategory, progressbarSize);
            layoutCategory.setAdapter(categoryAdapter);
        } else {          // Add new data
            // A page number that differs from the adapter's recorded page means new data, so it is
            // appended and recorded. An equal number means a repeat, as on every onResume, so the
            // items are only rebound, not duplicated.
            if(pageCategory!= categoryAdapter.listData.page)
            {
                // With 10 services loaded, index 9 is saved, page 2's items are appended, and the
                // list scrolls back to index 9, the old last item, so the view stays at the join.
                int lastVisibleItemPosition = categoryAdapter.listData.services.size()-1 ;

                categoryAdapter.addBundle(serviceCategory.services);
                categoryAdapter.listData.page = pageCategory;
                categoryAdapter.notifyDataSetChanged();
                layoutCategory.setAdapter(categoryAdapter);
                layoutCategory.scrollToPosition(lastVisibleItemPosition);
            }
            else
            {
                layoutCategory.setAdapter(categoryAdapter);
            }
        }
    }

    private void Deploy(final ServiceCouponModel serviceCoupon)
    {
        // New Adapter
        if (couponAdapter == null) {
            couponAdapter = new CouponAdapter(getActivity(), serviceCoupon, progressbarSize);
        } else {          // Add new data
            // Later calls append every result, with no page check like the one in the other
            // overloads.
            couponAdapter.addBundle(serviceCoupon.coupons);
        }
        couponAdapter.notifyDataSetChanged();
    }

    private void Deploy(final ServiceMerchantModel ServiceMerchant)
    {
        // New Adapter
        if (merchantAdapter == null) {
            merchantAdapter = new MerchantAdapter(getActivity(), ServiceMerchant, progressbarSize);
            layoutMerchant.setAdapter(merchantAdapter);
        } else {          // Add new data
            // Same page logic as the category overload, keyed on pageMerchant; when the scroll
            // listener could not advance the page, the reloaded page is only rebound.
            if(pageMerchant != merchantAdapter.listData.page)
            {
                // Saves the old last index so that, after the new merchants are appended, the list
                // stays at the join.
                int lastVisibleItemPosition = merchantAdapter.listData.merchants.size()-1 ;
                merchantAdapter.addBundle(ServiceMerchant.merchants);
                merchantAdapter.listData.page = pageMerchant;
                merchantAdapter.notifyDataSetChanged();
                layoutMerchant.setAdapter(merchantAdapter);
                layoutMerchant.scrollToPosition(lastVisibleItemPosition);
            }
            else
            {
                layoutMerchant.setAdapter(merchantAdapter);
            }
        }
    }
}
