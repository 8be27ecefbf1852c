/*
 * Shows influencer entries in a RecyclerView, binding each entry's name into a row inflated from
 * item_explore_influencer. The adapter holds the caller's list rather than a copy, so add and
 * remove change that same list and getItemCount follows it.
 */
package com.evmelix.plusservice.adapter.explore;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.ExploreInfluencerModel;

import java.util.List;

public class InfluencerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    List<ExploreInfluencerModel> listData;

    public InfluencerAdapter(Context context, List<ExploreInfluencerModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_influencer, parent, false);
        return new InfluencerAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only ItemViewHolder is created here, so the check passes for holders made by this
        // adapter.
        if (holder instanceof InfluencerAdapter.ItemViewHolder) {
            populateItemRows((InfluencerAdapter.ItemViewHolder) holder, position);
        }
    }

    private void populateItemRows(InfluencerAdapter.ItemViewHolder holder, final int position) {
        // Only the name is set; position indexes listData directly.
        holder.name.setText(listData.get(position).name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listData == null ? 0 : listData.size();
    }

    /**
     * Appends to the list passed to the constructor, since the adapter keeps that list rather than
     * a copy.
     */
    public void add(ExploreInfluencerModel exploreInfluencerModel) {
        listData.add(exploreInfluencerModel);

    }

    public void remove(ExploreInfluencerModel exploreInfluencerModel) {
        // List.remove(Object) drops the first element equal to the argument.
        listData.remove(exploreInfluencerModel);
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every bind.
            image = (ImageView) itemView.findViewById(R.id.exploreInfluencerImage);
            name = (TextView) itemView.findViewById(R.id.exploreInfluencerName);
        }
    }
}
