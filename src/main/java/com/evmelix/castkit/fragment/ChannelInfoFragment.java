/*
 * Shows a channel profile built from a serialized User passed in the fragment arguments:
 * introduction, company, phone, web link, address, a photo strip, a review list and a map pin.
 * onCreate reads the arguments. onCreateView binds the views, sets up both lists, creates the
 * reviews adapter and requests the map. lazyLoadData then fills the views from the user and uses
 * that adapter, so it relies on onCreateView having run first. onMapReady stores the map and calls
 * setLocation to place the pin and wire the navigation button. A sticky RefreshChannelEvent
 * reloads reviews from the server, and taps on various views open other screens through ARouter.
 */
package com.evmelix.castkit.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.czy1121.view.ReadMoreTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.ImageAdapter;
import com.evmelix.castkit.adapter.ReviewsAdapter;
import com.evmelix.castkit.event.RefreshChannelEvent;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.model.UserExtraInfo;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.utils.DividerItemDecoration;
import com.evmelix.castkit.utils.NoUnderlineSpan;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.MapContainer;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.util.utils.Lists;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/cast/business/channel/ChannelInfoFragment")
public class ChannelInfoFragment extends BaseVMFragment implements OnMapReadyCallback {

    @BindView(R2.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R2.id.mapContainer)
    MapContainer mapContainer;
    @BindView(R2.id.rl_desc_head)
    RelativeLayout rlIntroHead;
    @BindView(R2.id.tv_channel_intro)
    ReadMoreTextView tvIntro;
    @BindView(R2.id.tv_phone_number)
    AppCompatTextView tvPhoneNumber;
    @BindView(R2.id.tv_link)
    AppCompatTextView tvLink;
    @BindView(R2.id.tv_address)
    AppCompatTextView tvAddress;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.tv_location_desc)
    AppCompatTextView tvLocationDesc;
    @BindView(R2.id.tv_user_reviews)
    AppCompatTextView tvUserReviews;
    @BindView(R2.id.btn_add_review)
    AppCompatImageButton btnAddReview;
    @BindView(R2.id.tv_see_more)
    AppCompatTextView tvSeeMore;
    @BindView(R2.id.btn_navigation)
    AppCompatImageButton btnNavigation;
    @BindView(R2.id.tv_photo_index)
    TextView tvPhotoIndex;
    @BindView(R2.id.recyclerViewPhoto)
    RecyclerView recyclerViewPhoto;
    @BindView(R2.id.middle_line)
    View middleLine;

    /**
     * Holds the ButterKnife binding made in onCreateView. onDestroyView releases it.
     */
    Unbinder unbinder;

    /**
     * Created in onCreateView. lazyLoadData, the item-click listener and refreshReviews all use it
     * afterwards.
     */
    ReviewsAdapter adapter;

    /**
     * Channel id sent to getChannelReviews, converted to a string. It is 0 when the argument is
     * absent.
     */
    @Autowired(name = "inquiryUid")
    int inquiryUid;
    @Autowired(name = "user")
    User user;

    /**
     * Stays null until onMapReady runs. setLocation does nothing while it is null.
     */
    GoogleMap googleMap;

    @Override
    protected int initFragmentLayout() {
        return R.layout.cast_fragment_channel_info;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void lazyLoadData() {
        // Without a user, no view is filled and neither the add-review nor the see-more click
        // handler is attached.
        if (user == null) return;
        // throttleFirst lets through only the first click in each one-second window, so a double
        // tap opens the add-review screen once.
        RxView.clicks(btnAddReview).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ARouter.getInstance().build("/cast/add/reviews/AddReviewsActivitiy").
                        withInt("uid", user.getUid()).navigation());
        tvIntro.setText(user.getExtraInfo() == null || TextUtils.isEmpty(user.getExtraInfo().introduction) ? "" : user.getExtraInfo().introduction);

        // With no extra info or an empty introduction, the intro header is hidden entirely rather
        // than left showing blank text.
        if (user.getExtraInfo() == null || TextUtils.isEmpty(user.getExtraInfo().introduction)) {
            rlIntroHead.setVisibility(View.GONE);
        } else {
            tvIntro.setText(user.getExtraInfo().introduction);
        }

        if (user.getExtraInfo() != null) {
            UserExtraInfo extraInfo = user.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo.getCompany())) {
                tvLocationDesc.setText(extraInfo.getCompany());
            }
            // The number is shown as "+<region> <phone>". For example, region "44" and phone
            // "2071234567" give "+44 2071234567". An empty region leaves just the phone.
            if (!TextUtils.isEmpty(extraInfo.getPhone())) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(extraInfo.getRegion())) {
                    stringBuilder.append("+").append(extraInfo.getRegion()).append(" ");
                }
                stringBuilder.append(extraInfo.getPhone());
                tvPhoneNumber.setText(stringBuilder.toString());
                // getText() is cast only after checking, because the TextView keeps a Spannable
                // only in some cases. The span covers the whole text, from 0 to its length.
                if (tvPhoneNumber.getText() instanceof Spannable) {
                    Spannable s = (Spannable) tvPhoneNumber.getText();
                    s.setSpan(new NoUnderlineSpan(), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            if (!TextUtils.isEmpty(extraInfo.getWebLink())) {
                tvLink.setText(extraInfo.getWebLink());
                if (tvLink.getText() instanceof Spannable) {
                    Spannable s = (Spannable) tvLink.getText();
                    s.setSpan(new NoUnderlineSpan(), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            if (!TextUtils.isEmpty(extraInfo.getAddress())) {
                tvAddress.setText(extraInfo.getAddress());
            }
        }
        // The count comes from user.reviewCount, not from the size of the review list below.
        tvUserReviews.setText(getString(R.string.cast_txt_reviews_count, user.reviewCount));

        // The photo strip gets an empty adapter up front, so it has one even when the user has no
        // photos. It is filled further down.
        ImageAdapter imageAdapter = new ImageAdapter(R.layout.cast_simple_image_larger, Lists.newArrayList());
        recyclerViewPhoto.setAdapter(imageAdapter);
        // With no reviews, the adapter is bound to the list and given a placeholder view carrying
        // the no-reviews text, and the see-more link is hidden.
        if (CollectionUtils.isNullOrEmpty(user.reviews)) {
            adapter.bindToRecyclerView(recyclerView);
            View emptyView = View.inflate(getActivity(), R.layout.cast_empty_channel, null);
            ((TextView) emptyView.findViewById(R.id.tv_result)).setText(R.string.cast_no_reviews);
            adapter.setEmptyView(emptyView);
            tvSeeMore.setVisibility(View.GONE);
        } else {
            // All reviews carried by the user are shown here. Only refreshReviews trims the list
            // to five.
            adapter.setNewData(user.reviews);
        }
        // The photo index, divider line and strip are made visible only when photos exist. Only
        // each ImageBean's url is passed to the adapter.
        if (!CollectionUtils.isNullOrEmpty(user.photos)) {
            tvPhotoIndex.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.VISIBLE);
            recyclerViewPhoto.setVisibility(View.VISIBLE);
            List<String> photos = Lists.newArrayList();
            for (User.ImageBean imageBean : user.photos) {
                photos.add(imageBean.url);
            }
            // The photo count fills the format string. For example, three photos put 3 into
            // cast_photo_index.
            tvPhotoIndex.setText(String.format(getString(R.string.cast_photo_index), photos.size()));
            imageAdapter.setNewData(photos);
        }
        // This subscription is added even when the see-more link was hidden above.
        RxView.clicks(tvSeeMore).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            seeMoreReviews();
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before any @BindView field below is touched.
        unbinder = ButterKnife.bind(this, rootView);
        // An existing map child fragment, for example after recreation, is reused so a second map
        // is not added. Otherwise a new one is created and committed into R.id.map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mapFragment).commit();
        }
        // The map loads asynchronously. onMapReady may therefore run before or after lazyLoadData.
        mapFragment.getMapAsync(this);

        // Keep the scroll view from stealing touch gestures meant for the map
        mapContainer.setOnInterceptTouchListener(intercept -> scrollView.requestDisallowInterceptTouchEvent(intercept));

        recyclerView.setLayoutManager(new LinearLayoutManager(getCompatActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewPhoto.setLayoutManager(new LinearLayoutManager(getCompatActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPhoto.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, Utils.getCalculatePx720(3), true));

        // The last argument is false, and the list starts empty. lazyLoadData or refreshReviews
        // supplies the data.
        adapter = new ReviewsAdapter(R.layout.include_review_content, Lists.newArrayList(), false);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // A tap on a review's comment, content or more view opens the reply screen for that
            // review. Taps on other child views are ignored.
            if (view.getId() == R.id.tv_comment || view.getId() == R.id.tv_content || view.getId() == R.id.tv_more) {
                Review review = (Review) adapter.getItem(position);
                replyReview(review, position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Both masks are set before lazyLoadData calls setText, so the link and phone text are
        // linkified when they are set.
        tvLink.setAutoLinkMask(Linkify.WEB_URLS);
        tvPhoneNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view. A second call would throw IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same two keys as the ARouter injector. With no arguments, user stays null and
        // lazyLoadData returns at once.
        if (getArguments() != null) {
            inquiryUid = getArguments().getInt("inquiryUid");
            user = (User) getArguments().getSerializable("user");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The pin is placed only when the user has extra info. The map is still stored either way.
        this.googleMap = googleMap;
        if (user != null) {
            if (user.getExtraInfo() != null) {
                setLocation(user.getExtraInfo().getLat(), user.getExtraInfo().getLng());
            }
        }
    }

    /**
     * Being sticky, an event posted before this fragment registered is still delivered once it
     * does. Removing the event at the end stops it from being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressLint("CheckResult")
    public void refreshReviews(RefreshChannelEvent event) {
        LoadDialog.show(getActivity());
        // Requests offset 0 with a page size of 20 and keeps at most the first five. For example,
        // 12 returned reviews become items 0 to 4.
        CastRetrofit.getInstance(getActivity()).getCastService().getChannelReviews(inquiryUid + "", 0, 20).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(reviews -> {
            // If the host is finishing, the result is dropped without touching the views.
            if (isFinishing()) return;
            LoadDialog.dismiss(getActivity());
            if (reviews.getList().size() > 5) {
                adapter.setNewData(reviews.getList().subList(0, 5));
            } else {
                adapter.setNewData(reviews.getList());
            }
        }, e -> {
            // On failure, the list is left unchanged and a generic error toast is shown.
            LoadDialog.dismiss(getActivity());
            ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
        });
        EventBus.getDefault().removeStickyEvent(event);
    }

    @SuppressLint("CheckResult")
    private void setLocation(double lat, double lng) {
        // Both the map and the user are required. Without either, neither the pin nor the
        // navigation button is set up.
        if (googleMap == null) return;
        if (user == null) return;
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // The navigation button responds only after the map is ready. Each call to setLocation
        // adds another subscription.
        RxView.clicks(btnNavigation).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> startNaviGoogle(lat, lng));

        // The pin and the camera move (zoom 15) happen only when fine location permission is
        // granted. The navigation button works regardless.
        checkAppPermission(Manifest.permission.ACCESS_FINE_LOCATION, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    LatLng marker = new LatLng(lat, lng);
                    googleMap.addMarker(new MarkerOptions().position(marker));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, 15));
                }
            }
        });

    }

    public void startNaviGoogle(double lat, double lng) {
        // The Google Maps app is launched with a navigation URI such as
        // "google.navigation:q=51.5,-0.12". If the app is not installed, only a toast is shown.
        if (Utils.isAvilible(getContext(), "com.google.android.apps.maps")) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            ToastUtils.showShort(R.string.cast_install_googlemap);
        }
    }

    /**
     * Dereferences user directly. It is reached only from the handler attached in lazyLoadData
     * after its null check.
     */
    private void seeMoreReviews() {
        ARouter.getInstance().build("/cast/ReviewsListActivity")
                .withString("channelId", String.valueOf(user.getUid()))
                .navigation();
    }

    private void replyReview(Review item, int position) {
        ARouter.getInstance().build("/cast/ReviewsReplyActivity")
                .withString("channelId", String.valueOf(user.getUid()))
                .withSerializable("review", item)
                .navigation(getActivity(), 1);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

}
