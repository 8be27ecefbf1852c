/*
 * Shows search suggestions, each as an icon glyph plus a label, and reports a tapped suggestion
 * through NearMeSearchSuggestionListener. The constructor copies the given list. Filter clears
 * that same list, refills it with copied items whose label contains the typed text and refreshes
 * the view, so the caller's list changes too. The two-argument Filter also selects the suggestion
 * automatically when exactly one remains.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeActivity;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NearMeSearchSuggestionAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's list, shown and filtered in place.
     */
    List<NearMeActivity.SearchSuggestionModel> listData;
    /**
     * Copy of the suggestions taken at construction. Every filter starts from it, so a later query
     * is not limited by an earlier one.
     */
    List<NearMeActivity.SearchSuggestionModel> tmpListData;
    /**
     * Receives the chosen suggestion both on tap and from the single-match case of Filter, so it
     * must be non-null for either.
     */
    public NearMeSearchSuggestionListener listener;

    public NearMeSearchSuggestionAdapter(Context context, List<NearMeActivity.SearchSuggestionModel> listData, NearMeSearchSuggestionListener listener){
        this.context = context;
        this.listData = listData;
        this.tmpListData = new ArrayList<>();
        this.tmpListData.addAll(this.listData);
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearme_search_suggestion, parent, false);
        return new ItemViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int i) {
        if (recyclerViewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) recyclerViewHolder, i);
        }
    }

    private void populateItemRows(ItemViewHolder holder, int position){
        // icon holds a string resource id; the string is shown in a FontTextView, which draws it
        // with an icon font.
        holder.icon.setText(context.getResources().getString(this.listData.get(position).icon));
        holder.text.setText(this.listData.get(position).label);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listData is read when tapped, at the position captured when the row was bound.
                listener.onNearMeSuggestionItemSelected(listData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return (this.listData == null) ? 0 : this.listData.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        FontTextView icon;
        TextView text;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.nearMeSearchItemIcon);
            this.text = itemView.findViewById(R.id.nearMeSearchItemText);
        }
    }

    public interface NearMeSearchSuggestionListener{
        void onNearMeSuggestionItemSelected(NearMeActivity.SearchSuggestionModel item);
    }


    public void Filter(String charText) {
        // The query and each label are lowercased with the default locale, so case is ignored. A
        // null input throws here, before the list is touched.
        charText = charText.toLowerCase(Locale.getDefault());
        listData.clear();
        // An empty query restores the full copy.
        if (charText.length() == 0) {
            listData.addAll(tmpListData);
        } else {
            for (NearMeActivity.SearchSuggestionModel suggestion : tmpListData) {
                if (suggestion.label.toLowerCase(Locale.getDefault()).contains(charText)) {
                    listData.add(suggestion);
                }
            }
        }
        notifyDataSetChanged();
    }

    //Filters by label and, when single is set, selects the item if exactly one remains
    public void Filter(String charText, boolean single) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.listData.clear();
        if (charText.length() == 0) {
            listData.addAll(tmpListData);
        } else {
            for (NearMeActivity.SearchSuggestionModel suggestion : tmpListData) {
                if (suggestion.label.toLowerCase(Locale.getDefault()).contains(charText)) {
                    listData.add(suggestion);
                }
            }
        }
        notifyDataSetChanged();

        // Runs after the refresh. For example, with suggestions "Cafe", "Car Wash" and "Bakery",
        // typing "ca" leaves two and selects none, while "caf" leaves only "Cafe" and selects it.
        // An empty query over a one-item copy also selects that item when single is true.
        if(single && listData.size() == 1)
            listener.onNearMeSuggestionItemSelected(listData.get(0));
    }

}
