/*
 * Binds one row per coupon category into a RecyclerView. Each row holds a horizontal ViewPager of
 * that category's coupons and a header that opens a per-category coupon screen. Rows are picked by
 * index into merchantList, while their coupons are looked up in packaged_coupons by the category
 * id as a string, so each shown category id must be a key of that map. A category with an empty
 * coupon list is bound as a zero-height row. Tapping a row's header hands the category id and a
 * locale-chosen name to CouponByGroupActivity through its static setters, then starts that
 * activity.
 */
package com.evmelix.plusservice.adapter.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.wallet.CouponByGroupActivity;
import com.evmelix.plusservice.adapter.service.CouponSlidePagerAdapter;
import com.evmelix.plusservice.model.CouponCategoryModel;
import com.evmelix.plusservice.model.CouponGroupModel;
import com.evmelix.util.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MerchantCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View itemView;
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    private List<CouponCategoryModel> merchantList;
    /**
     * Coupons per category, keyed by the category id's toString(); a LinkedHashMap keeps its keys
     * in insertion order. Its size is also the row count that getItemCount reports.
     */
    private LinkedHashMap<String, List<CouponGroupModel>> packaged_coupons;
    private Activity activity;

    public MerchantCouponListAdapter(Activity activity, List<CouponCategoryModel> merchantList, LinkedHashMap<String, List<CouponGroupModel>> packaged_coupons) {
        this.weakReference = new WeakReference<>(activity);
        // The inflater is taken once here from the weak reference's referent; the pager adapters,
        // click handlers and holder fonts all use the strong activity field instead.
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.merchantList = merchantList;
        this.packaged_coupons = packaged_coupons;
        this.activity = activity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        itemView = mLayoutInflater.inflate(R.layout.item_coupon_group, viewGroup, false);
        return new CharacterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        // The header text is getName_mn, a space and the coupon count, so a list of 3 coupons
        // shows the name followed by " 3".
        if (packaged_coupons.get(merchantList.get(position).getId().toString()).size() > 0) {
            ((CharacterHolder) viewHolder).item_coupon_group.setLayoutParams(((CharacterHolder) viewHolder).item_coupon_group_params);
            ((CharacterHolder) viewHolder).merchant_name.setText(merchantList.get(position).getName_mn() + " " + packaged_coupons.get(merchantList.get(position).getId().toString()).size());

            // The pager ends up bound to a CouponSlidePagerAdapter over this category's coupons,
            // with a 15 dp gap between pages converted to pixels by ScreenUtils.dip2px. Calling
            // setCurrentItem(0) after setAdapter returns a recycled pager to its first page.
            for (int j = 0; j < packaged_coupons.size(); j++) {
                ((CharacterHolder) viewHolder).couponSlidePagerAdapter = new CouponSlidePagerAdapter(activity, packaged_coupons.get(merchantList.get(position).getId().toString()));
                ((CharacterHolder) viewHolder).coupon_viewpager.setPageMargin(ScreenUtils.dip2px(activity, 15.0F));
                ((CharacterHolder) viewHolder).coupon_viewpager.setCurrentItem(0);
                ((CharacterHolder) viewHolder).coupon_viewpager.setAdapter(((CharacterHolder) viewHolder).couponSlidePagerAdapter);
                ((CharacterHolder) viewHolder).coupon_viewpager.setCurrentItem(0);

            }

            ((CharacterHolder) viewHolder).coupon_group_id.setOnClickListener(v -> {
                // Category id and name are stored through static setters on CouponByGroupActivity
                // rather than put in the Intent; the instance made here serves only to supply
                // getClass() for the Intent.
                CouponByGroupActivity couponByGroupActivity = new CouponByGroupActivity();
                CouponByGroupActivity.setCategory_id(merchantList.get(position).getId());
                // Only a default locale language of "mn" selects getName_mn; every other language
                // gets getName_en.
                if (Locale.getDefault().getLanguage().equals("mn")) {
                    CouponByGroupActivity.setCategory_name(merchantList.get(position).getName_mn());
                } else {
                    CouponByGroupActivity.setCategory_name(merchantList.get(position).getName_en());
                }
                activity.startActivity(new Intent(activity, couponByGroupActivity.getClass()));
            });
        } else {
            // A category with no coupons keeps its row but collapses it to zero height instead of
            // removing it. A recycled holder that was collapsed here gets its original layout
            // params back in the branch above.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            params.height = 0;
            ((CharacterHolder) viewHolder).item_coupon_group.setLayoutParams(params);

        }

    }

    @Override
    public int getItemCount() {
        return packaged_coupons == null ? 0 : packaged_coupons.size();
    }

    /**
     * Non-static inner class, so each holder can reach the adapter's activity field when it loads
     * the icon font.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {

        private TextView merchant_name, more_icon;
        private ViewPager coupon_viewpager;
        private CouponSlidePagerAdapter couponSlidePagerAdapter;
        private RelativeLayout coupon_group_id;
        private RelativeLayout item_coupon_group;
        private ViewGroup.LayoutParams item_coupon_group_params;

        CharacterHolder(View itemView) {
            super(itemView);

            merchant_name = itemView.findViewById(R.id.merchant_name);
            more_icon = itemView.findViewById(R.id.more_icon);

            // Each new holder loads the font asset again through Typeface.createFromAsset; this
            // cost falls on view creation, not on binding.
            more_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));

            coupon_group_id = itemView.findViewById(R.id.coupon_group_id);

            coupon_viewpager = itemView.findViewById(R.id.coupon_viewpager);

            item_coupon_group = itemView.findViewById(R.id.item_coupon_group);
            // Read in the constructor, before any bind can replace them, so these are the params
            // from the inflated item_coupon_group layout.
            item_coupon_group_params = item_coupon_group.getLayoutParams();


        }
    }


}
