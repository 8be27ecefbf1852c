/*
 * Shows a paged list of merchant branches, each with a rounded image and a name, and treats a null
 * entry in listData as a loading row with a progress bar. getItemViewType picks the row type from
 * that null check, and onCreateViewHolder and onBindViewHolder branch on it. add(null) appends one
 * placeholder and announces a single insertion, while add with a list appends results and
 * refreshes everything. remove drops an entry without notifying, so callers must notify after it.
 * Tapping a branch opens NearMeDetailActivity with its merchant and category ids.
 */
package com.evmelix.plusservice.adapter.merchants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.MerchantsBranchListModel;

import java.util.List;

public class MerchantsBranchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.branchImage);
            title = itemView.findViewById (R.id.branchTitle);
        }
    }

    /**
     * Row shown for a null entry; when the constructor was given custom params, the progress bar
     * takes that size instead of the layout's.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);

            if (progressLayoutCustomSize != null)
                progressBar.setLayoutParams(progressLayoutCustomSize);
        }
    }

    private Context context;

    private List<MerchantsBranchListModel.Merchant> listData;
    private RequestOptions requestOptions;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Optional size for the progress bar; null keeps the size from item_loading.
     */
    private LinearLayout.LayoutParams progressLayoutCustomSize;

    public MerchantsBranchListAdapter(Context context, List<MerchantsBranchListModel.Merchant> listData, LinearLayout.LayoutParams customSize) {
        this.context = context;
        this.listData = listData;

        this.requestOptions = new RequestOptions();
        this.requestOptions.placeholder(R.drawable.rc_image_placeholder);
        this.requestOptions.error(R.drawable.rc_image_placeholder);
        // Images are fitted and then given corners of radius 25 px.
        this.requestOptions = this.requestOptions.transforms(new FitCenter(), new RoundedCorners(25));

        this.progressLayoutCustomSize = customSize;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row, so listData may hold nulls alongside merchants.
        return listData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Here i is the view type from getItemViewType, not a position; anything other than
        // VIEW_TYPE_ITEM gets the loading layout.
        if (i == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_merchants_branch, viewGroup, false);
            return new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) viewHolder, i);
        } else if (viewHolder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) viewHolder, i);
        }
    }

    private void populateItemRows(ItemViewHolder holder, final int i) {

        Glide.with(holder.itemView.getContext())
                .load(listData.get(i).url)
                .apply(this.requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);

        holder.title.setText(listData.get(i).name);
        // The row view's tag holds the merchant id.
        holder.itemView.setTag(listData.get(i).id);

        holder.itemView.setOnClickListener(v -> {
            /* Bundles */
            Bundle bundles = new Bundle(2);
            // The detail screen receives the branch's merchant id and category id under these two
            // keys.
            bundles.putLong("merchantID", listData.get(i).id);
            bundles.putLong("categoryID", listData.get(i).category_id);

            Intent intent = new Intent(context, NearMeDetailActivity.class);
            intent.putExtras(bundles);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });
    }

    /**
     * A null argument adds a loading placeholder; a list appends real rows.
     */
    public void add(List<MerchantsBranchListModel.Merchant> resultList) {

        if (resultList == null) {
            listData.add(null);
            // The new item sits at the last index: a list of 5 grows to 6 and position 5 is
            // announced as inserted.
            notifyItemInserted(getItemCount() - 1);
        } else {
            listData.addAll(resultList);
            // A full refresh is used because the number of appended rows varies and a placeholder
            // may still be in the list.
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // The list changes but no notify call is made, so the caller must announce the removal,
        // for example with notifyItemRemoved.
        listData.remove(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int i) {
        // ProgressBar would be displayed
    }
}
