/*
 * Binds a merchant's coupons into a RecyclerView, where a null entry in the list stands for a
 * loading row at that position. getItemViewType picks the row type for each entry, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then hands item rows to
 * populateItemRows, which fills the image, both prices, discount, title and remaining time, and
 * dims inactive coupons. The list is the caller's own object, held by reference. add, addBundle
 * and remove edit it without notifying RecyclerView, so the caller must follow each edit with the
 * matching notify call.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.model.CouponModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Both holder types are inner classes, so they can read the adapter's fields, such as the progress
 * bar size.
 */
public class NearMeMerchantDetailCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ///////////////////////////////////////////////////////////////////////////
    // Data Members
    ///////////////////////////////////////////////////////////////////////////
    private Context         context;
    /**
     * Layout params given to the progress bar of each loading row; null keeps the size set in the
     * loading layout.
     */
    LinearLayout.LayoutParams progressLayoutCustomSize;

    /**
     * Public and held by reference, so edits made here and edits made by the caller affect the
     * same list; entries may be null to mark loading rows.
     */
    public  List<CouponModel>  listData;
    /**
     * Row type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_TYPE_ITEM inflates a loading row.
     */
    private final int       VIEW_TYPE_ITEM      = 0;
    private final int       VIEW_TYPE_LOADING   = 1;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public NearMeMerchantDetailCouponAdapter(Context context, List<CouponModel> listData, LinearLayout.LayoutParams progressLayoutCustomSize) {
        // The context must be an Activity, because populateItemRows casts it when filling the
        // remaining time.
        this.context   = context;
        this.listData  = listData;
        this.progressLayoutCustomSize = progressLayoutCustomSize;
    }

    ///////////////////////////////////////////////////////////////////////////
    // ViewType: Item, Loading
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getItemViewType(int position) {
        // A null entry, for example one appended with add(null) while the next page loads, yields
        // a loading row instead of a coupon.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Create View Holder
    ///////////////////////////////////////////////////////////////////////////
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view   = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_coupon, viewGroup, false);
            return new ItemViewHolder(view);
        }
        else {
            View view   = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class rather than by view type; this matches because each view
        // type creates exactly one holder class.
        if (viewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return listData == null ? 0 : listData.size();
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder: Loading, and its layout binding
    ///////////////////////////////////////////////////////////////////////////
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {}

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar         progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            // The params are replaced once per inflation, so the size also holds for every later
            // rebind of this holder.
            progressBar = itemView.findViewById(R.id.progressBar);
            if (progressLayoutCustomSize != null) {
                progressBar.setLayoutParams(progressLayoutCustomSize);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder: Item, and its layout binding
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("DefaultLocale")
    private void populateItemRows(ItemViewHolder viewHolder, int position)
    {
        // Image
        RequestOptions optionPlaceHolder = new RequestOptions();
        // These calls change the options object in place, so the placeholder shows while loading
        // and the error drawable shows when the url fails to load.
        optionPlaceHolder.placeholder(R.drawable.rc_image_placeholder);
        optionPlaceHolder.error(R.drawable.rc_image_error);

        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded image on disk for
        // later binds.
        Glide.with(context)
                .load(listData.get(position).url)
                .apply(optionPlaceHolder.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(viewHolder.image);

        // Discounted Price
        viewHolder.price.setText(String.format("%1$.0f", listData.get(position).discounted_price.doubleValue()));

        // Sale Amount
        viewHolder.saleAmount.setText(String.format("%1$.0f", listData.get(position).price.doubleValue()));

        // Sale Percent
        viewHolder.salePercent.setText(String.format(context.getResources().getString(R.string.integerInPercentBrackets), listData.get(position).discount));

        // Text Description
        viewHolder.title.setText(listData.get(position).title);

        // Expired Datetime
        SimpleDateFormat sdf_in = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        sdf_in.setTimeZone(TimeZone.getTimeZone("UCT"));
        // The cast to Activity throws ClassCastException on the first bound coupon if the adapter
        // was built with any other kind of Context.
        MISC.calc_duration((Activity) context, listData.get(position).end_date, viewHolder.datetime);

        // OnClick event in order to open the coupon detail
        viewHolder.itemView.setOnClickListener((v) -> {
            CouponDetailActivity couponDetailActivity = new CouponDetailActivity();
            couponDetailActivity.setCoupon_id(listData.get(position).getId());

            // then start and route
            this.context.startActivity(new Intent(this.context, couponDetailActivity.getClass()));
        });
        // End of user interface interaction
        if (listData.get(position).status == 2 || listData.get(position).active == 0) {
            viewHolder.image.setAlpha(0.3f);
            viewHolder.price.setAlpha(0.3f);
            viewHolder.title.setAlpha(0.3f);
            viewHolder.saleAmount.setAlpha(0.3f);
            viewHolder.salePercent.setAlpha(0.3f);
            viewHolder.title.setAlpha(0.3f);
            viewHolder.datetime.setAlpha(0.3f);
        } else {
            // The full-opacity branch is needed because holders are recycled: a holder dimmed for
            // an inactive coupon may later be rebound to an active one.
            viewHolder.image.setAlpha(1f);
            viewHolder.price.setAlpha(1f);
            viewHolder.title.setAlpha(1f);
            viewHolder.saleAmount.setAlpha(1f);
            viewHolder.salePercent.setAlpha(1f);
            viewHolder.datetime.setAlpha(1f);
        }
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding only sets values.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView  title;
        ImageView image;
        TextView  salePercent;
        TextView  price;
        TextView  saleAmount;
        TextView  datetime;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Image
            image = itemView.findViewById(R.id.couponImage);
            // Discounted Price
            price = itemView.findViewById(R.id.couponPrice);
            // Sale Amount
            saleAmount = itemView.findViewById(R.id.couponSaleAmount);
            // Sale Percent
            salePercent = itemView.findViewById(R.id.couponSalePercent);
            // Text Description
            title = itemView.findViewById(R.id.couponTitle);
            // Datetime
            datetime = itemView.findViewById(R.id.couponDateTime);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data Operation: add, remove
    ///////////////////////////////////////////////////////////////////////////
    public void add(CouponModel coupon) {
        // Appending null here adds a loading row at the end; nothing is notified.
        listData.add(coupon);
    }

    public void addBundle(List<CouponModel> coupons) {
        // Appends all coupons in their given order; the caller must notify the inserted range.
        listData.addAll(coupons);
    }

    public void remove(int position) {
        // Removing the trailing null entry takes the loading row away; List.remove throws
        // IndexOutOfBoundsException for an index outside the list.
        listData.remove(position);
    }
}
