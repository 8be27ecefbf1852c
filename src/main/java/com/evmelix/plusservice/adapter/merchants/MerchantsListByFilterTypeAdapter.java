/*
 * Shows merchants matching a filter type, each with a rounded image, a name, a star rating and a
 * loyalty percentage. The views are looked up once per holder, populateItemRows fills them for
 * each position, and a tap opens NearMeDetailActivity with the merchant and category ids as
 * extras. add appends results to the caller's list and refreshes all rows.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.MerchantsListByFilterTypeModel;

import java.util.List;

public class MerchantsListByFilterTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView rateIcon;
        TextView rate;
        TextView loyalty;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Every new holder reloads the three typefaces into the adapter fields; only the solid
            // one is used, for the rating icon.
            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");
            image = itemView.findViewById(R.id.merchantImage);
            title = itemView.findViewById (R.id.merchantTitle);

            // The rating icon and value reuse the view ids named for branch counts in the layout.
            rateIcon = itemView.findViewById (R.id.merchantBranchCountIcon);
            rateIcon.setTypeface(fontAwesomeSolidFont);

            rate = itemView.findViewById (R.id.merchantBranchCount);
            loyalty = itemView.findViewById (R.id.merchantLoyalty);
        }
    }

    private Context context;

    private List<MerchantsListByFilterTypeModel.Merchant> listData;
    private RequestOptions requestOptions;

    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;

    public MerchantsListByFilterTypeAdapter(Context context, List<MerchantsListByFilterTypeModel.Merchant> listData) {

        this.context = context;
        this.listData = listData;

        this.requestOptions = new RequestOptions();
        this.requestOptions.placeholder(R.drawable.rc_image_placeholder);
        // A failed image load shows rc_image_error, while loading shows the placeholder.
        this.requestOptions.error(R.drawable.rc_image_error);
        this.requestOptions = this.requestOptions.transforms(new FitCenter(), new RoundedCorners(25));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_merchants_filter_type_sara, viewGroup, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        populateItemRows((ItemViewHolder) viewHolder, i);
    }

    private void populateItemRows(ItemViewHolder holder, final int i) {

        Glide.with(holder.itemView.getContext())
                .load(listData.get(i).url)
                .apply(this.requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.image);

        holder.title.setText(listData.get(i).name);
        // The star value is shown as plain text with String.valueOf.
        holder.rate.setText(String.valueOf(listData.get(i).star));
        // The merchant_voucher_percent resource supplies the format, and the merchant's loyalty
        // value fills it.
        holder.loyalty.setText(String.format(context.getResources().getString(R.string.merchant_voucher_percent), listData.get(i).loyalty));

        holder.itemView.setOnClickListener(v -> {
            /* Bundles */
            Bundle bundles = new Bundle(2);
            // The detail screen receives the merchant id and category id under these keys.
            bundles.putLong("merchantID", listData.get(i).id);
            bundles.putLong("categoryID", listData.get(i).category_id);

            Intent intent = new Intent(context, NearMeDetailActivity.class);
            intent.putExtras(bundles);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });
    }

    /**
     * Appends to the caller's list and refreshes every row, since no inserted range is announced.
     */
    public void add(List<MerchantsListByFilterTypeModel.Merchant> resultList) {
        listData.addAll(resultList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
