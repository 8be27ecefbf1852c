/*
 * Shows a RecyclerView of wallet cards, one row per WalletCardModel, with each card's fullname
 * drawn as embossed text. The adapter works on the list reference it was given, so add and remove
 * change that same list.
 */
package com.evmelix.plusservice.adapter.wallet;

import android.content.Context;
import android.graphics.EmbossMaskFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.WalletCardModel;

import java.util.List;

public class WalletCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WalletCardModel> listData;
    private Context context;

    public WalletCardAdapter(Context context, List<WalletCardModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_card, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ItemViewHolder) populateItemRows((ItemViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.walletCardImage);
            name = itemView.findViewById(R.id.walletCardName);

            // Light direction (-1, -1, 0.1), ambient 0.8, specular 13 and blur radius 7 set the
            // look of the raised text.
            EmbossMaskFilter embossMaskFilter = new EmbossMaskFilter(new float[]{-1f, -1f, 0.1f}, 0.8f, 13f, 7f);
            // Mask filters such as EmbossMaskFilter are not drawn under hardware acceleration, so
            // this view moves to a software layer for the effect to show.
            name.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            name.getPaint().setMaskFilter(embossMaskFilter);
        }
    }

    /**
     * Only the name is bound; the image view found in the holder keeps whatever the layout gave
     * it.
     */
    private void populateItemRows(ItemViewHolder viewHolder, int i) {
        viewHolder.name.setText(listData.get(i).fullname);
    }

    public WalletCardModel getCurrentItem(int position) {
        return listData.get(position);
    }
    /**
     * Neither add nor remove notifies the RecyclerView; callers must call a notify method for the
     * change to appear on screen.
     */
    public void add(WalletCardModel item) {
        listData.add(item);
    }
    public void remove(WalletCardModel item) {
        listData.remove(item);
    }


}
