/*
 * Shows wallet cards in a RecyclerView, each row holding a rounded, center-cropped drawable loaded
 * through Glide and an embossed name. The adapter reads straight from the caller's list. add and
 * remove edit that list without calling any notify method.
 */
package com.evmelix.im.ui.adapter.payment;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.WalletCardModel;

import java.util.List;

public class WalletCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WalletCardModel> listData;
    private Context context;

    public WalletCardAdapter(Context context, List<WalletCardModel> listData) {
        this.context  = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemViewCard = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_card, viewGroup, false);
        return new ItemViewHolder(itemViewCard);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return listData == null ? 0 : listData.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView  name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.walletCardImage);
            name  = itemView.findViewById(R.id.walletCardName);

            // Arguments are the emboss light direction, ambient light 0.8, specular exponent 13
            // and blur radius 7.
            EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{-1f, -1f, 0.1f}, 0.8f, 13f, 7f);

            // The name view draws in software because mask filters are not applied when hardware
            // acceleration is on, so the emboss would not show.
            name.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            name.getPaint().setMaskFilter(filter);


        }
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions
                .transforms(new CenterCrop(), new RoundedCorners(20));

        // imagePath holds a drawable resource id, which getDrawable turns into a Drawable for
        // Glide. The disk cache setting is added to the same options that carry the crop and the
        // 20-pixel corners.
        Glide.with(context).load(context.getResources().getDrawable(listData.get(position).imagePath)).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);
        holder.name.setText(listData.get(position).fullname);
    }

    public WalletCardModel getCurrentItem(int pPosition) {
        // Needs a non-null list and a position in range, otherwise the list lookup throws.
        return listData.get(pPosition);
    }

    public void add(WalletCardModel pItem) {
        listData.add(pItem);
    }

    public void remove(WalletCardModel pItem) {
        listData.remove(pItem);
    }
}
