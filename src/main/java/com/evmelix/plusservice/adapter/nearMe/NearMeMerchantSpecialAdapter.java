/*
 * Lists featured merchants as cards, each with name, review count, category, star rating, loyalty
 * percentage, address and a horizontal strip of images. Binding reads the model's
 * featured_merchants list at the bound position. The image strip is a nested
 * NearMeMerchantInfoImagesAdapter, built fresh on each bind from the merchant's cover url followed
 * by its extra images. Tapping a card starts NearMeDetailActivity with the merchant and category
 * ids as long extras.
 */
package com.evmelix.plusservice.adapter.nearMe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.ServiceMerchantModel;
import com.evmelix.plusservice.model.ServiceMerchantSpecialModel;

import java.util.ArrayList;
import java.util.List;

public class NearMeMerchantSpecialAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Public and held by reference, so changes to its featured_merchants list show after a notify
     * call. When this is non-null, featured_merchants must be non-null too, because getItemCount
     * and binding read it directly.
     */
    public ServiceMerchantSpecialModel listData;


    public NearMeMerchantSpecialAdapter(Context context, ServiceMerchantSpecialModel listData) {
        this.context = context;
        this.listData = listData;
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
        return (listData == null) ? 0 : listData.featured_merchants.size();
    }

    @SuppressLint("StringFormatInvalid")
    private void populateItemRows(ItemViewHolder holder, int position) {
        holder.title.setText(listData.featured_merchants.get(position).name);
        // The count and percentage texts come from format-string resources. String.format fills
        // them with review_user_count and loyalty using the default locale.
        holder.count.setText(
                String.format(
                        context.getResources().getString(R.string.integer_in_brackets),
                        listData.featured_merchants.get(position).review_user_count
                )
        );
        holder.type.setText(listData.featured_merchants.get(position).category__name);
        holder.star.setRating(listData.featured_merchants.get(position).star);
        holder.percent.setText(
                String.format(
                        context.getResources().getString(R.string.merchant_voucher_percent),
                        listData.featured_merchants.get(position).loyalty
                )
        );
        holder.location.setText(listData.featured_merchants.get(position).address);

        //Merchant Images
        List<ServiceMerchantModel.Image> list = new ArrayList<>();
        // The cover url goes first so the strip always starts with it; for example, a merchant
        // with two extra images gives a strip of three. images must be non-null because addAll
        // reads it.
        ServiceMerchantModel.Image cover = new ServiceMerchantModel.Image();
        cover.url = listData.featured_merchants.get(position).url;
        list.add(cover);
        list.addAll(listData.featured_merchants.get(position).images); //Extra Images too
        // The radius of 20 passed here equals the default that radius 0 would give. A recycled
        // holder gets a new nested adapter, which replaces the previous merchant's images.
        NearMeMerchantInfoImagesAdapter adapter = new NearMeMerchantInfoImagesAdapter(context, list, 20);
        holder.imageScroll.setAdapter(adapter);

        //For Click Listener
        holder.itemView.setTag(listData.featured_merchants.get(position).id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capacity of 2 matches the two extras. NearMeDetailActivity must read the
                // keys merchantID and categoryID as longs.
                Bundle b = new Bundle(2);
                // listData is read when the card is tapped, at the position captured when the row
                // was bound.
                b.putLong("merchantID", listData.featured_merchants.get(position).id);
                b.putLong("categoryID", listData.featured_merchants.get(position).category_id);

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
}
