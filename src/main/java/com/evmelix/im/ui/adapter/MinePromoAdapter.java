/*
 * Binds a list of promo codes into card rows, each showing the merchant image cropped to a circle,
 * the code name and a discount, and reports the tapped item through a callback. The caller
 * supplies the context, the list and the listener; the list is kept by reference, so later changes
 * to it show only after the adapter is notified. Every row uses the same layout and holder type.
 * The discount text is a percentage or a plain amount with a price icon, chosen by the item's
 * promo type.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.PromoCodeListItemModel;

import java.util.List;

public class MinePromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used for Glide requests; the inner holder also reads it to load the icon font from the
     * assets.
     */
    private Context context;
    private List<PromoCodeListItemModel> listData;
    /**
     * Called when a row is tapped, with the item at that row's bound position.
     */
    private onMinePromoSelectedListener listener;


    public MinePromoAdapter(Context context, List<PromoCodeListItemModel> listData, onMinePromoSelectedListener listener) {
        this.context = context;
        this.listData = listData;
        this.listener = listener;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_code, parent, false);
        // Every inflated row gets the same input-style drawable as its background.
        container.setBackground(parent.getContext().getResources().getDrawable(R.drawable.vega_text_input_style));
        return new ItemViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only one holder type is ever created, so the cast always matches.
        populateItemRows((ItemViewHolder) viewHolder, position);
    }

    private void populateItemRows(ItemViewHolder viewHolder, int position) {

        // A placeholder is shown while the image loads and the error drawable is shown if the load
        // fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.rc_image_placeholder);
        requestOptions.error(R.drawable.rc_image_error);
        // Transforms run in order: the image is first fitted inside the view, then cut to a
        // circle.
        requestOptions = requestOptions.transforms(new FitCenter(), new CircleCrop());

        // Full disk caching keeps both the source and the transformed image, so a recycled row can
        // show the same merchant image without fetching it again.
        Glide.with(context)
                .load(listData.get(position).merchant__url).apply(requestOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.image);

        viewHolder.code.setText(listData.get(position).name);

        // Promo type 1 means a percentage, so a discount of 15 reads "15 % OFF"; any other type
        // shows the bare value, for example "15", beside the price icon.
        if (listData.get(position).promotype == 1) {
            viewHolder.percent.setText(listData.get(position).getDiscount() + " % OFF");
            viewHolder.price_icon.setVisibility(View.GONE);
        } else {
            viewHolder.percent.setText("" + listData.get(position).getDiscount());
            // The icon is hidden again on the percentage branch, so a recycled row does not keep
            // it visible next to a percentage.
            viewHolder.price_icon.setVisibility(View.VISIBLE);
        }

        // The lambda captures the position given at bind time and reads the list when the row is
        // tapped.
        viewHolder.itemView.setOnClickListener(v -> listener.onMinePromoSelected(listData.get(position)));
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return listData == null ? 0 : listData.size();
    }

    public interface onMinePromoSelectedListener {
        void onMinePromoSelected(PromoCodeListItemModel listItem);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView code;
        TextView percent;
        TextView price_icon;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_promo_image);
            percent = itemView.findViewById(R.id.item_promo_percent);
            code = itemView.findViewById(R.id.item_promo_code);
            price_icon = itemView.findViewById(R.id.price_icon);
            // The icon view draws a glyph from the bundled icomoon font, so its text has to be a
            // code from that font.
            price_icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "icomoon.ttf"));
        }
    }
}
