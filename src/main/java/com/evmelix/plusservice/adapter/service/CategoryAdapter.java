/*
 * Shows service categories in a RecyclerView. Each non-null entry of listData.services becomes a
 * tappable row with an icon and name, and each null entry becomes a loading row with a progress
 * spinner. getItemViewType picks the row type from that null check, onCreateViewHolder inflates
 * the matching layout and onBindViewHolder dispatches on the holder class. A tap routes by the
 * entry's appurl to a toast, an ARouter path or a local activity. Callers grow or shrink the list
 * through add, addBundle and remove, which only change the services list.
 */
package com.evmelix.plusservice.adapter.service;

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
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.mnbc.MNBCActivity;
import com.evmelix.plusservice.activity.ticket.TicketActivity;
import com.evmelix.plusservice.model.ServiceCategoryModel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row-type codes returned by getItemViewType and tested in onCreateViewHolder; any value other
     * than VIEW_TYPE_ITEM gets a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context context;
    /**
     * Public so callers can read or replace the model; services must be non-null whenever listData
     * is.
     */
    public ServiceCategoryModel listData;
    LinearLayout.LayoutParams progressLayoutCustomSize;

    private UserLocalInfo userLocalInfo;

    public CategoryAdapter(Context context, ServiceCategoryModel listData, LinearLayout.LayoutParams progressCustomSize) {
        this.context = context;
        this.listData = listData;
        this.progressLayoutCustomSize = progressCustomSize;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in services marks a loading row, and any other entry is a category.
        if (listData.services.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_category, parent, false);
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
        // A null model counts as empty, but a non-null model whose services list is null throws
        // here.
        return listData == null ? 0 : listData.services.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public ItemViewHolder(@NonNull View view) {
            super(view);

            image = view.findViewById(R.id.categoryImage);
            title = view.findViewById(R.id.categoryTitle);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(@NonNull View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar);
            // Null keeps the size from the item_loading layout; otherwise every loading row is
            // given this same LayoutParams object.
            if (progressLayoutCustomSize != null) {
                progressBar.setLayoutParams(progressLayoutCustomSize);
            }
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {

        RequestOptions requestOptions = new RequestOptions();
        Glide.with(context)
                .load(listData.services.get(position).url)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);

        holder.title.setText(listData.services.get(position).name);
        // The listener reads the entry at the position captured at bind time, not the holder's
        // current adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appurl must be non-null, since equals is called on it; any value other than the
                // five handled here does nothing on tap. The ticket and mnbc branches cast context
                // to Activity for the slide animation, so those taps need an Activity context.
                if (listData.services.get(position).appurl.equals("gmobile")) {
                    Toast.makeText(context, context.getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG).show();
                } else if (listData.services.get(position).appurl.equals("live")) {
                    ARouter.getInstance().build("/App/home/LiveQuizListActivity").navigation();
                } else if (listData.services.get(position).appurl.equals("channel")) {
                    ARouter.getInstance().build("/cast/channel/EditorChannelActivity")
                            .withString("channelType", "B")
                            .navigation();
                } else if (listData.services.get(position).appurl.equals("ticket")) {
                    context.startActivity(new Intent(context, TicketActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
                } else if (listData.services.get(position).appurl.equals("mnbc")) {
                    context.startActivity(new Intent(context, MNBCActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
                }
            }
        });
    }

    /**
     * The three mutators change only services and call no notify method, so the caller must tell
     * RecyclerView what changed.
     */
    public void add(ServiceCategoryModel.Category_Service category_service) {
        listData.services.add(category_service);
    }

    public void addBundle(List<ServiceCategoryModel.Category_Service> service) {
        listData.services.addAll(service);
    }

    public void remove(int position) {
        listData.services.remove(position);
    }

    /**
     * Nothing to bind: the spinner comes from the item_loading layout and the size set in
     * LoadingViewHolder.
     */
    private void showLoadingView(LoadingViewHolder holder, int position) {
        //ProgressBar would be displayed
    }
}
