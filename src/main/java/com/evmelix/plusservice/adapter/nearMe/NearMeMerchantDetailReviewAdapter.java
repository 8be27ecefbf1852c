/*
 * Shows a merchant's reviews from a ReviewModel in a RecyclerView, optionally capped at a fixed
 * number of rows. getItemCount applies the cap. onCreateViewHolder inflates the review layout
 * whenever the model is present. populateItemRows fills the avatar, first name, posting date, star
 * rating and text from the review at that position. The model is held by reference, and add,
 * addBundle and remove edit its reviews list without notifying RecyclerView, so callers must
 * notify after each change.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.ReviewModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NearMeMerchantDetailReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ///////////////////////////////////////////////////////////////////////////
    // Data Members
    ///////////////////////////////////////////////////////////////////////////
    private Context context;
    /**
     * Public and shared with the caller; its reviews list is read for every row and edited by add,
     * addBundle and remove.
     */
    public ReviewModel listData;
    /**
     * Maximum number of rows to show; 0 or less means no cap.
     */
    public int limit = 0;

    private final int VIEW_TYPE_ITEM    = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Layout params for the loading row's progress bar; null keeps the size set in the layout.
     */
    private LinearLayout.LayoutParams progressLayoutCustomSize;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public NearMeMerchantDetailReviewAdapter(Context context, ReviewModel listData, int limit, LinearLayout.LayoutParams progressLayoutCustomSize) {
        // Sets a row cap as well as the shared model.
        this.context   = context;
        this.listData  = listData;
        this.limit     = limit;
        this.progressLayoutCustomSize = progressLayoutCustomSize;
    }

    /**
     * Leaves limit at 0, so every review is shown.
     */
    public NearMeMerchantDetailReviewAdapter(Context context, ReviewModel listData, LinearLayout.LayoutParams progressLayoutCustomSize) {
        this.context   = context;
        this.listData  = listData;
        this.progressLayoutCustomSize = progressLayoutCustomSize;
    }

    ///////////////////////////////////////////////////////////////////////////
    // ViewType: Item, Loading
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getItemViewType(int position) {
        // The choice depends on the whole model, not on single entries: every position of a
        // non-null model is a review row.
        return listData == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Create View Holder
    ///////////////////////////////////////////////////////////////////////////
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view   = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_review, viewGroup, false);
            return new ItemViewHolder(view);
        }
        else {
            View view   = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Worked cases: with limit 3, five reviews give 3 rows and two reviews give 2, because the
        // cap applies only when at least that many exist; with limit 0, all reviews count.
        if (listData != null && listData.reviews.size() >= limit && limit > 0)
            return limit;
        // A null model gives no rows at all.
        return listData == null ? 0 : listData.reviews.size();
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder: Loading, and its layout binding
    ///////////////////////////////////////////////////////////////////////////
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {}

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar         progressBar;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            // The size is applied once per inflated loading row and stays for later rebinds.
            if (progressLayoutCustomSize != null) {
                progressBar.setLayoutParams(progressLayoutCustomSize);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder: Item, and its layout binding
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint({"DefaultLocale", "CheckResult"})
    private void populateItemRows(ItemViewHolder viewHolder, int position)
    {
        // Portrait/Avatar
        RequestOptions optionPlaceHolder = new RequestOptions();
        // Placeholder and error use the same default profile drawable, so a missing portrait and a
        // failed load look alike.
        optionPlaceHolder.placeholder(R.drawable.ic_profile_default_l);
        optionPlaceHolder.error(R.drawable.ic_profile_default_l);
        // CenterCrop runs first to fill the view's bounds, then RoundedCorners rounds the result
        // with a 90 pixel radius; the options are changed in place, which is why the CheckResult
        // warning is suppressed.
        optionPlaceHolder
                .transforms(new CenterCrop(), new RoundedCorners(90));

        // DiskCacheStrategy.ALL stores both the original download and the transformed image, so
        // rebinding the same portrait can skip the network.
        Glide.with(context)
                .load(listData.reviews.get(position).user__portrait_url)
                .apply(optionPlaceHolder.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(viewHolder.avatar);

        // Name
        viewHolder.name.setText(listData.reviews.get(position).user__first_name);

        // Date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formats createdAt as year-month-day in the device's default time zone and locale; a new
        // formatter is built for each bind.
        viewHolder.date.setText(sdf.format(listData.reviews.get(position).createdAt));

        // Star
        viewHolder.star.setRating(listData.reviews.get(position).star);

        // Comment
        viewHolder.comment.setText(listData.reviews.get(position).description);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView  name;
        TextView  date;
        RatingBar star;
        TextView  comment;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Portrait/Avatar
            avatar = itemView.findViewById(R.id.reviewUserAvatar);
            // Name
            name = itemView.findViewById(R.id.reviewUserName);
            // Date
            date = itemView.findViewById(R.id.reviewUserPostedDate);
            // Star
            star = itemView.findViewById(R.id.reviewStars);
            // Comment
            comment = itemView.findViewById(R.id.reviewMessage);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data Operation: add, remove
    ///////////////////////////////////////////////////////////////////////////
    public void add(ReviewModel.Review review) {
        // Appends to the shared reviews list; if a limit is set and already reached, the new
        // review is not shown (limit 3 with three reviews still gives 3 rows after the add).
        listData.reviews.add(review);
    }

    public void addBundle(List<ReviewModel.Review> review) {
        // Appends every review in the given order; the caller must notify RecyclerView of the
        // inserted range.
        listData.reviews.addAll(review);
    }

    public void remove(int position) {
        // List.remove throws IndexOutOfBoundsException for a position outside the reviews list.
        listData.reviews.remove(position);
    }
}
