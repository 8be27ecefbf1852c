/*
 * Shows every merchant of a ServiceMerchantModel in the same card layout as the featured list, and
 * narrows that list in place by search text, merchant id or category id. The constructor copies
 * the merchant references into tmpListData. Each filter clears listData.merchants, refills it from
 * that copy and calls notifyDataSetChanged, so filters never stack and Refill brings back the
 * starting set. Binding and the tap handler read listData.merchants, so the caller's model also
 * sees the filtered list.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.ServiceMerchantModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NearMeMerchantSpecialAllAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Public; its merchants list is the one the filters clear and refill, so the caller's own list
     * is what changes.
     */
    public ServiceMerchantModel listData;

    //Unfiltered copy of the merchants, used to restore the list after filtering
    private List<ServiceMerchantModel.Merchant> tmpListData;


    public NearMeMerchantSpecialAllAdapter(Context context, ServiceMerchantModel listData) {
        this.context = context;
        this.listData = listData;
        this.tmpListData = new ArrayList<>();
        // A shallow copy taken once, so later changes to the model's list do not reach it.
        // listData and its merchants list must be non-null at construction.
        this.tmpListData.addAll(this.listData.merchants);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearme_merchant_special, parent, false);
        return new ItemViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int i) {
        if (recyclerViewHolder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) recyclerViewHolder, i);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the merchants currently left after filtering, not the full copy.
        return (listData == null) ? 0 : listData.merchants.size();
    }

    @SuppressLint("StringFormatInvalid")
    private void populateItemRows(ItemViewHolder holder, int position) {
        // Same binding as the featured list, but it reads from merchants instead of
        // featured_merchants.
        holder.title.setText(listData.merchants.get(position).name);
        holder.count.setText(
                String.format(
                        context.getResources().getString(R.string.integer_in_brackets),
                        listData.merchants.get(position).review_user_count
                )
        );
        holder.type.setText(listData.merchants.get(position).category__name);
        holder.star.setRating(listData.merchants.get(position).star);
        holder.percent.setText(
                String.format(
                        context.getResources().getString(R.string.merchant_voucher_percent),
                        listData.merchants.get(position).loyalty
                )
        );
        holder.location.setText(listData.merchants.get(position).address);

        //Merchant Images
        List<ServiceMerchantModel.Image> list = new ArrayList<>();
        // The cover url comes first, then the extra images; for example, one extra image gives two
        // entries in the strip.
        ServiceMerchantModel.Image cover = new ServiceMerchantModel.Image();
        cover.url = listData.merchants.get(position).url;
        list.add(cover);
        list.addAll(listData.merchants.get(position).images); //Extra Images too
        NearMeMerchantInfoImagesAdapter adapter = new NearMeMerchantInfoImagesAdapter(context, list, 20);
        holder.imageScroll.setAdapter(adapter);

        //For Click Listener
        holder.itemView.setTag(listData.merchants.get(position).id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle(2);
                // Evaluated on tap against the list as filtered at that moment, using the position
                // captured when the row was bound.
                b.putLong("merchantID", listData.merchants.get(position).id);
                b.putLong("categoryID", listData.merchants.get(position).category_id);

                Intent i = new Intent(context, NearMeDetailActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        RatingBar star;
        TextView count;
        TextView type;
        TextView percent;
        TextView location;
        RecyclerView imageScroll;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.nearMeMerchantSpecialTitle);
            this.star = itemView.findViewById(R.id.merchantRating);
            this.count = itemView.findViewById(R.id.nearMeMerchantSpecialRank);
            this.type = itemView.findViewById(R.id.nearMeMerchantSpecialType);
            this.percent = itemView.findViewById(R.id.nearMeMerchantSpecialPercent);
            this.location = itemView.findViewById(R.id.nearMeMerchantSpecialLocation);
            this.imageScroll = itemView.findViewById(R.id.nearMeMerchantSpecialImagesScroll);

            //Set Layout Manager for Merchant's Special
            GridLayoutManager gm = new GridLayoutManager(context,1, GridLayoutManager.HORIZONTAL, false);
            gm.setSmoothScrollbarEnabled(true);
            imageScroll.setLayoutManager(gm);
        }
    }

    //Filter merchants by name or category
    public void FilterByString(String input){
        try {
            // The query and each name and category are all lowercased with the default locale, so
            // matching ignores case; for example, typing "PIZ" matches a merchant named "Pizza
            // Corner".
            input = input.toLowerCase(Locale.getDefault());
            // A null input throws before this clear, is caught below and leaves the list
            // unchanged. An exception during the loop leaves only the matches found so far, and no
            // refresh is signalled.
            listData.merchants.clear();      //Clear main data

            //Search what user typed by merchant's name n category
            if (input.length() == 0) {
                listData.merchants.addAll(tmpListData);
            }
            else {
                for (ServiceMerchantModel.Merchant merchant : tmpListData) {
                    // A merchant is kept if either its name or its category name contains the
                    // query. Both fields must be non-null, because a null one throws and ends the
                    // loop.
                    if (merchant.name.toLowerCase(Locale.getDefault()).contains(input) ||
                            merchant.category__name.toLowerCase(Locale.getDefault()).contains(input)) {
                        listData.merchants.add(merchant);
                    }
                }
            }
            notifyDataSetChanged();
        }
        catch (Exception ex){
            Log.d("Debug", "<NearMeMerchantSpecialAllAdapter>:" + ex.getMessage());
        }
    }

    /**
     * Keeps each merchant in the copy whose id equals merchantID, in the copy's order; if none
     * match, the list is left empty. Because it starts from the copy, any earlier text filter is
     * dropped.
     */
    public void FilterByMerchantID(long merchantID){
        listData.merchants.clear();
        for (ServiceMerchantModel.Merchant merchant : tmpListData) {
            if(merchant.id == merchantID)
                listData.merchants.add(merchant);
        }
        //Refresh the view
        notifyDataSetChanged();
    }

    /**
     * Works like FilterByMerchantID but matches category_id, so one category can yield many rows.
     */
    public void FilterByCategoryID(long categoryID){
        listData.merchants.clear();
        for (ServiceMerchantModel.Merchant merchant : tmpListData) {
            if(merchant.category_id == categoryID)
                listData.merchants.add(merchant);
        }
        //Refresh the view
        notifyDataSetChanged();
    }

    /**
     * Undoes any filter by copying the full set of merchants back in.
     */
    public void Refill(){
        listData.merchants.clear();
        listData.merchants.addAll(this.tmpListData);
        notifyDataSetChanged();
    }
}
