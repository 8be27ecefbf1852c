/*
 * Lists merchants in a RecyclerView, where a null entry in the merchants list stands for a loading
 * row and any other entry for a merchant row. getItemViewType and onCreateViewHolder choose the
 * holder from that null check. onBindViewHolder fills merchant rows with image, name, review
 * count, rating, category and address. add, addBundle and remove change the list in place without
 * notifying the RecyclerView. Tapping a row looks up the merchant by the id stored in the row's
 * tag and opens its detail screen with the merchant and category ids.
 */
package com.evmelix.plusservice.adapter.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.ServiceMerchantModel;

import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder checks.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;

    /**
     * This field is public, and every adapter call reads merchants straight from it, so outside
     * changes show up on the next bind.
     */
    public ServiceMerchantModel listData;
    /**
     * Optional size for the loading spinner; null keeps the layout's own size.
     */
    private LinearLayout.LayoutParams progressLayoutCustomSize;

    public MerchantAdapter(
            Context context,
            ServiceMerchantModel listData,
            LinearLayout.LayoutParams progressLayoutCustomSize) {

        this.context = context;
        this.listData = listData;
        this.progressLayoutCustomSize = progressLayoutCustomSize;
    }

    @Override
    public int getItemViewType(int position) {
        return listData.merchants.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Inflated against the parent with attachToRoot false, so the row gets its layout
            // params while RecyclerView does the attaching.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_merchant, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);

        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null model counts as an empty list.
        return listData == null ? 0 : listData.merchants.size();
    }

    @SuppressLint("CheckResult")
    private void populateItemRows(ItemViewHolder holder, int position) {
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.rc_image_placeholder);
            requestOptions.error(R.drawable.rc_image_error);

            // FitCenter scales the image into the view, and RoundedCorners then rounds it with an
            // 8-pixel radius; every variant is kept in the disk cache.
            RequestOptions multiTransform = requestOptions.transforms(
                    new FitCenter(),
                    new RoundedCorners(8));

            Glide.with(context)
                    .load(listData.merchants.get(position).url)
                    .apply(multiTransform.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.image);
        } catch (Exception e) {
            // A failure while setting up the image load is logged, and binding carries on with the
            // text fields.
            Log.d("Debug", "<MerchantAdapter>:" + e.getMessage());
        }
        holder.title.setText(listData.merchants.get(position).name);
        holder.count.setText(String.format(context.getResources().getString(R.string.integer_in_brackets),
                listData.merchants.get(position).review_user_count));
        holder.star.setRating(listData.merchants.get(position).star);
        holder.type.setText(listData.merchants.get(position).category__name);
        holder.location.setText(listData.merchants.get(position).address);
        // The tag carries the merchant id so the click handler can find the merchant again, even
        // after the holder has been reused for another position.
        holder.itemView.setTag(listData.merchants.get(position).id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Unboxes the Long that the bind stored in the tag.
                    long merchantID = (long) view.getTag();
                    ServiceMerchantModel.Merchant merchant = null;
                    // There is no break, so with duplicate ids the last match wins. If nothing
                    // matches, merchant stays null and the NullPointerException that follows is
                    // caught and logged.
                    for (ServiceMerchantModel.Merchant item : listData.merchants) {
                        if (item.id == merchantID) {
                            merchant = item;
                        }
                    }

                    // Sized for the two ids passed to the detail screen.
                    Bundle bundle = new Bundle(2);
                    bundle.putLong("merchantID", merchant.id);
                    bundle.putLong("categoryID", merchant.category_id);

                    Intent intent = new Intent(context, NearMeDetailActivity.class);
                    intent.putExtras(bundle);

                    // The context has to be an Activity, because it is cast for the slide
                    // transition right after the screen starts.
                    context.startActivity(intent);

                    ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
                } catch (NullPointerException e) {
                    Log.d("Debug", "<ERROR>:" + e.getMessage());
                }

            }
        });
    }

    /**
     * Appending null here adds a loading row. None of these mutators notify the adapter, so the
     * RecyclerView shows the change only after a notify call.
     */
    public void add(ServiceMerchantModel.Merchant item) {
        listData.merchants.add(item);
    }

    public void addBundle(List<ServiceMerchantModel.Merchant> merchants) {
        listData.merchants.addAll(merchants);
    }

    /**
     * Removes by index, shifting the later rows down by one.
     */
    public void remove(int position) {
        listData.merchants.remove(position);
    }

    /**
     * Loading rows need no per-position data; the spinner is set up once in LoadingViewHolder.
     */
    private void showLoadingView(LoadingViewHolder holder, int position) {
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            if (progressLayoutCustomSize != null)
                progressBar.setLayoutParams(progressLayoutCustomSize);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        RatingBar star;
        TextView count;
        TextView type;
        TextView location;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.merchantImage);
            title = (TextView) itemView.findViewById(R.id.merchantTitle);
            star = (RatingBar) itemView.findViewById(R.id.merchantRating);
            count = (TextView) itemView.findViewById(R.id.merchantReviewCount);
            type = (TextView) itemView.findViewById(R.id.merchantType);
            location = (TextView) itemView.findViewById(R.id.merchantLocation);
        }
    }
}
