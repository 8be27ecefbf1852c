/*
 * Shows ticket categories as vertical rows. Each row has a clickable title bar and a horizontally
 * paging nested RecyclerView whose cards come from TicketListAdapter. The constructor keeps the
 * caller's list as the displayed data and copies its entries into tmpListData, which filter uses
 * as the unfiltered source when it rebuilds the displayed list from search text. Binding a row
 * sets the category name, makes the title open TicketCategoryActivity and gives the nested list a
 * fresh adapter with 280dp-wide card parameters. The context must be an Activity, because the
 * click handler casts it to apply a transition.
 */
package com.evmelix.plusservice.adapter.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.ticket.TicketCategoryActivity;
import com.evmelix.plusservice.model.TicketItemModel;
import com.evmelix.plusservice.model.TicketSimpleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom RecyclerView adapter
 */
public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // region Variable
    private Context context;
    private Gson gson = new Gson();

    /**
     * Typefaces live on the adapter, not the holder: every new ItemViewHolder reloads them from
     * assets and overwrites these fields. In this class only fontAwesomeSolidFont is applied, to
     * the category icon.
     */
    private Typeface helveticaneue;
    private Typeface helveticaneuelight;
    private Typeface comfortaa;
    private Typeface helvetica;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private Typeface pointIconFont;

    /**
     * listData is the very list object the caller passed in, and getItemCount and binding read it.
     * tmpListData is a separate list holding the same TicketSimpleModel objects, so filter can
     * restore or search them.
     */
    private List<TicketSimpleModel> tmpListData, listData;
    // endregion

    // region Constructor
    public TicketAdapter(Context context, List<TicketSimpleModel> listData) {
        this.context = context;
        this.listData = listData;

        // The snapshot is taken once here. Entries added to the caller's list later never reach
        // tmpListData, so they disappear after the next filter call.
        tmpListData = new ArrayList<TicketSimpleModel>();
        tmpListData.addAll(listData);
    }
    // endregion

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's root params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ticket_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds an ItemViewHolder for every viewType.
        populateItemRows((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    // region RecyclerView ViewHolder
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView categoryIcon;
        TextView category;
        RecyclerView recyclerView;
        RelativeLayout layoutTitle;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            helveticaneue = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");
            helveticaneuelight = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue-Light.ttf");
            comfortaa = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");
            helvetica = Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeue.ttf");

            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");

            pointIconFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "icomoon.ttf");

            categoryIcon = (TextView) itemView.findViewById(R.id.ticketListCategoryIcon);
            categoryIcon.setTypeface(fontAwesomeSolidFont);
            category = (TextView) itemView.findViewById(R.id.ticketListCategory);

            // configure recyclerView
            recyclerView = (RecyclerView) itemView.findViewById(R.id.ticketListItemScroll);
            // Each holder needs its own layout manager and snap helper, since neither can be
            // shared between RecyclerViews. The horizontal, non-reversed layout plus
            // PagerSnapHelper makes the cards settle one at a time after a drag or fling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            PagerSnapHelper snapHelper = new PagerSnapHelper();

            recyclerView.setLayoutManager(layoutManager);
            snapHelper.attachToRecyclerView(recyclerView);

            layoutTitle = (RelativeLayout) itemView.findViewById(R.id.ticketListCategoryTitle);
        }
    }
    // endregion

    // region RecyclerView ItemRows
    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.category.setText(listData.get(position).category);
        // The listener reads listData at the position captured during this bind. It calls the
        // setters on a freshly built TicketCategoryActivity object, then starts that class through
        // an Intent that carries no extras.
        holder.layoutTitle.setOnClickListener(view -> {
            TicketCategoryActivity activity = new TicketCategoryActivity();
            activity.setCategoryID(listData.get(position).id);
            activity.setListType(TicketCategoryActivity.TYPE.REGULAR);
            context.startActivity(new Intent(context, activity.getClass()));
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });

        // One LayoutParams object is built per bind and shared by every card in this row's nested
        // list. It is 280dp wide (the pixel value is truncated by the int cast), wraps content in
        // height and has a 7dp margin on each side, so neighbouring cards sit 14dp apart.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) MISC.convertDpToPixels(280, context), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) MISC.convertDpToPixels(7, context);
        layoutParams.rightMargin = (int) MISC.convertDpToPixels(7, context);
        // A new adapter is set on every bind, so a recycled row drops the previous category's
        // cards. The row's items list is handed over by reference.
        holder.recyclerView.setAdapter(new TicketListAdapter(context, listData.get(position).items, layoutParams));
    }
    // endregion

    // region RecyclerView Filter
    /**
     * Дэлгэц дээр харагдаж буй датаг шүүж шинээр харуулах
     *
     * @param charText search текст
     */
    public void filter(String charText) {
        // The search text and each title are both lowercased with the default locale, so matching
        // ignores case, e.g. "Jazz" matches "jazz night".
        charText = charText.toLowerCase(Locale.getDefault());
        // This empties the caller's list too, since it is the same object; tmpListData still holds
        // the entries.
        listData.clear();


        // Empty text restores the original category objects in their original order.
        if (charText.length() == 0) {
            listData.addAll(tmpListData);
        } else {
            // Only item titles are searched, not category names. Matches are grouped into new
            // category objects in order of first match. Example: items A and B both in "Music"
            // match, so A creates a Music entry and B is appended to it. Categories with no
            // matching item are left out.
            for (TicketSimpleModel data : tmpListData) {

                for (TicketItemModel item : data.items) {
                    if (item.title.toLowerCase(Locale.getDefault()).contains(charText)) {
                        boolean isFound = false;
                        for (TicketSimpleModel listCateg : listData) {
                            // Grouping compares category names, not ids. A merged entry keeps the
                            // id of the first source category that produced a match.
                            if (listCateg.category.equals(data.category))  {
                                listCateg.items.add(item);
                                isFound = true;
                            }
                        }

                        if (!isFound) {
                            TicketSimpleModel tmpSimpleModel = new TicketSimpleModel();
                            tmpSimpleModel.category = data.category;
                            tmpSimpleModel.id = data.id;
                            // The new entry gets its own items list, so the lists in tmpListData
                            // are never modified.
                            tmpSimpleModel.items = new ArrayList<>();
                            tmpSimpleModel.items.add(item);
                            listData.add(tmpSimpleModel);
                        }
                    }
                }
            }
        }

        // Every row is rebound, which also rebuilds each nested card adapter.
        notifyDataSetChanged();
    }
    // endregion


}
