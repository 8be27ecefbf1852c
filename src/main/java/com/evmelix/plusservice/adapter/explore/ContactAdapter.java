/*
 * Shows a list of contacts in a RecyclerView, one row per entry with its name, and filters the
 * rows by name. Two lists are kept: listData is what the rows display, and listDataTmp is the full
 * unfiltered set. add and remove change both lists, and filter rebuilds listData from listDataTmp.
 * filter ends with notifyDataSetChanged so the rows redraw.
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
import com.evmelix.plusservice.model.ExploreContactModel;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    List<ExploreContactModel> listData;

    /**
     * Unfiltered copy taken at construction; filter always reads from here, never from listData.
     */
    List<ExploreContactModel> listDataTmp;

    public ContactAdapter(Context context, List<ExploreContactModel> listData) {
        this.context = context;
        this.listData = listData;
        // A separate copy, so clearing listData during filtering does not empty the full set.
        this.listDataTmp = new ArrayList<>(listData);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_contact, parent, false);
        return new ContactAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContactAdapter.ItemViewHolder) {
            populateItemRows((ContactAdapter.ItemViewHolder) holder, position);
        }
    }

    private void populateItemRows(ContactAdapter.ItemViewHolder holder, final int position) {
        // Only the name is bound; position indexes the current, possibly filtered, list.
        holder.name.setText(listData.get(position).name);
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Added to both lists so the item is still there after a later filter resets or rebuilds
     * listData.
     */
    public void add(ExploreContactModel exploreContactModel) {
        listData.add(exploreContactModel);
        listDataTmp.add(exploreContactModel);
    }

    /**
     * List.remove(Object) drops the first element equal to the argument from each list.
     */
    public void remove(ExploreContactModel exploreContactModel) {
        listData.remove(exploreContactModel);
        listDataTmp.remove(exploreContactModel);
    }

    /**
     * filter must not be null. An empty string restores a fresh copy of the full set; otherwise
     * listData is refilled with each item whose name contains the filter, ignoring case. Example:
     * "AN" becomes "an", and the name "Mango", lowercased to "mango", matches.
     */
    public void filter(String filter) {
        if (filter.equals("") || filter.isEmpty()) {
            listData = new ArrayList<>(listDataTmp);
        } else {
            // Cleared in place, so if listData is still the list given to the constructor, that
            // caller's list is emptied and refilled too.
            listData.clear();

            String valueLowerCase = filter.toLowerCase();

            for (ExploreContactModel item : listDataTmp) {
                if (item.name.toLowerCase().contains(valueLowerCase)) {
                    listData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }


    // Item
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.exploreContactImage);
            name = (TextView) itemView.findViewById(R.id.exploreContactName);
        }
    }

}
