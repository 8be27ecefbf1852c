/*
 * Shows merchant names as a tappable suggestion list that a text query can narrow, and opens the
 * merchant detail screen when a row is tapped. The list passed to the constructor is the one
 * displayed, and Filter edits it in place. A private copy taken at construction keeps the full set
 * that Filter works from. Each filter call rebuilds the displayed list and then redraws the rows,
 * so row positions index into the current filtered contents.
 */
package com.evmelix.plusservice.adapter.merchants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.MerchantsSuggestionListModel;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MerchantsSuggestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same list object the caller passed in; Filter clears and refills it, so the
     * caller's list changes too.
     */
    private List<MerchantsSuggestionListModel.Merchant> listData;
    /**
     * A snapshot of the full merchant set, taken once in the constructor. Entries added to the
     * caller's list later are not in it, so Filter never brings them back.
     */
    private List<MerchantsSuggestionListModel.Merchant> tmpListData;
    private Context context;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;

    public MerchantsSuggestionListAdapter(Context context, List<MerchantsSuggestionListModel.Merchant> listData) {
        this.context = context;
        this.listData = listData;
        tmpListData = new ArrayList<MerchantsSuggestionListModel.Merchant>();
        tmpListData.addAll(this.listData);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearme_search_suggestion, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        populateItemRows((ItemViewHolder) holder, position);
    }

    private void populateItemRows(ItemViewHolder subview, int position) {
        subview.text.setText(listData.get(position).name);

        // The position is captured at bind time and looked up again on tap, so the id and category
        // sent are those of whichever merchant is at that index when the row is tapped.
        subview.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle(2);
            bundle.putLong("merchantID", listData.get(position).id);
            bundle.putLong("categoryID", listData.get(position).category_id);

            Intent intent = new Intent(context, NearMeDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        FontTextView icon;
        TextView text;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every holder that is created reloads the three faces from assets into the adapter's
            // shared fields; only the solid face is applied, to the row icon.
            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");

            icon = itemView.findViewById(R.id.nearMeSearchItemIcon);
            icon.setTypeface(fontAwesomeSolidFont);
            text = itemView.findViewById(R.id.nearMeSearchItemText);
        }
    }

    /**
     * charText must not be null. Matching is a case-insensitive substring test in the default
     * locale: for "Caf" the query becomes "caf", and a merchant named "Central Cafe" is kept
     * because "central cafe" contains it. An empty query restores the whole snapshot.
     */
    public void Filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listData.clear();
        
        if (charText.length() == 0) {
            listData.addAll(tmpListData);
        } else {
            for (MerchantsSuggestionListModel.Merchant merchant : tmpListData) {
                if (merchant.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    listData.add(merchant);
                }
            }
        }
        // Rows are redrawn after the list is rebuilt so that bound positions match the new
        // contents.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
