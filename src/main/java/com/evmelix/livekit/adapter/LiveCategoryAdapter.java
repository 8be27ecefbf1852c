/*
 * Feeds the live home RecyclerView from a list of categories, choosing the row type from each
 * category's featured flag. A featured category gets a FeaturedViewHolder, which pages its
 * sprints, and any other category gets a NormalViewHolder. Both holders share one bind call that
 * receives the category and its position. setData only replaces the backing list, so the caller
 * must notify the change before the rows update.
 */
package com.evmelix.livekit.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.livekit.R;
import com.evmelix.livekit.model.SprintCategory;
import com.evmelix.livekit.viewholder.BaseLiveViewHolder;
import com.evmelix.livekit.viewholder.FeaturedViewHolder;
import com.evmelix.livekit.viewholder.NormalViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The live home list: a featured category as a pager of its sprints, any other as rows.
 */
public class LiveCategoryAdapter extends RecyclerView.Adapter<BaseLiveViewHolder<SprintCategory>> {
    /**
     * These are view type ids only. Their values just need to differ.
     */
    private static final int TYPE_FEATURED = 1;
    private static final int TYPE_NORMAL = 2;

    private final Activity activity;
    private final List<SprintCategory> categories = new ArrayList<>();

    public LiveCategoryAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list; the caller notifies the change.
     */
    public void setData(List<SprintCategory> categories) {
        // The list is cleared first, so a null argument leaves an empty list rather than the old
        // rows.
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the category at that position, so it changes whenever setData puts
        // a different category there.
        return categories.get(position).isFeatured() ? TYPE_FEATURED : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public BaseLiveViewHolder<SprintCategory> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each type inflates its own row layout, and the activity is passed on to the holder.
        if (viewType == TYPE_FEATURED) {
            View view = inflater.inflate(R.layout.lq_item_category_featured, parent, false);
            return new FeaturedViewHolder(activity, view);
        }
        View view = inflater.inflate(R.layout.lq_item_category_normal, parent, false);
        return new NormalViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseLiveViewHolder<SprintCategory> holder, int position) {
        // Binding is delegated to the holder, which receives both the category and the adapter
        // position.
        holder.bindData(categories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
