/*
 * Lists discount coupons in a RecyclerView using the same null-as-loading scheme: each non-null
 * entry of listData.coupons becomes a coupon row, and each null entry becomes a row with a
 * progress spinner. Binding a coupon loads the merchant image with placeholder and error
 * drawables. It then prints the discounted price, the original price and the discount percentage,
 * and sets the title. Last, it parses the end date so MISC.calc_duration can fill the time view.
 * add, addBundle and remove only change the coupons list and leave notifying RecyclerView to the
 * caller.
 */
package com.evmelix.plusservice.adapter.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.ServiceCouponModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    public ServiceCouponModel listData;
    LinearLayout.LayoutParams progressLayoutCustomSize;

    public CouponAdapter(Context context, ServiceCouponModel listData, LinearLayout.LayoutParams progressCustomSize) {
        this.context = context;
        this.listData = listData;
        this.progressLayoutCustomSize = progressCustomSize;
    }

    @Override
    public int getItemViewType(int position) {
        // A null coupon entry marks a loading row.
        if (listData.coupons.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_coupon, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null model counts as empty; coupons itself must be non-null or this throws.
        return listData == null ? 0 : listData.coupons.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView price;
        TextView saleAmount;
        TextView salePercent;
        TextView title;
        TextView datetime;

        public ItemViewHolder(@NonNull View view) {
            super(view);

            image = view.findViewById(R.id.couponImage);
            price = view.findViewById(R.id.couponPrice);
            saleAmount = view.findViewById(R.id.couponSaleAmount);
            salePercent = view.findViewById(R.id.couponSalePercent);
            title = view.findViewById(R.id.couponTitle);
            datetime = view.findViewById(R.id.couponDateTime);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(@NonNull View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
            // Null keeps the layout's own size; otherwise all loading rows share this one
            // LayoutParams object.
            if (progressLayoutCustomSize != null) {
                progressBar.setLayoutParams(progressLayoutCustomSize);
            }
        }
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
        //ProgressBar would be displayed
    }

    /**
     * DefaultLocale is suppressed because the String.format calls below format with the device
     * locale.
     */
    @SuppressLint("DefaultLocale")
    private void populateItemRows(ItemViewHolder holder, int position) {

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.rc_image_placeholder);
            requestOptions.error(R.drawable.rc_image_error);

            Glide.with(context)
                    .load(listData.coupons.get(position).merchant__url)
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.image);

            // %1$.0f prints no decimals and rounds half-up, so a discounted_price of 12345.6 shows
            // as 12346. Both price and discounted_price must be non-null or doubleValue throws.
            holder.price.setText(String.format("%1$.0f", listData.coupons.get(position).discounted_price.doubleValue()));
            holder.saleAmount.setText(String.format("%1$.0f", listData.coupons.get(position).price.doubleValue()));
            // The bracketed percentage text comes from a string resource that takes discount as
            // its only argument.
            holder.salePercent.setText(String.format(context.getResources().getString(R.string.integerInPercentBrackets), listData.coupons.get(position).discount));
            holder.title.setText(listData.coupons.get(position).title);

            // end_date is read as year/month/day in the zone set next. This step runs after every
            // text field is set, so a ParseException leaves those fields filled and only skips
            // updating the time view.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UCT"));
            Date date = simpleDateFormat.parse(listData.coupons.get(position).end_date);
            // The cast requires the adapter's context to be an Activity.
            MISC.calc_duration((Activity) context, date, holder.datetime);
        } catch (ParseException e) {
            Log.d("Debug","<populateItemRows>:" + e.getMessage());
        }
    }

    public void add(ServiceCouponModel.Coupon coupon) {
        listData.coupons.add(coupon);
    }

    public void addBundle(List<ServiceCouponModel.Coupon> coupons) {
        listData.coupons.addAll(coupons);
    }

    /**
     * Removes by index, so later coupons move up one position.
     */
    public void remove(int position) {
        listData.coupons.remove(position);
    }
}
