/*
 * Lists wallet transactions in a RecyclerView, one row per WalletHistoryModel, showing title,
 * caption, signed amount and date-time. The row's transaction type picks the sign format for the
 * amount and one colour shared by the amount text and its icon tint. The adapter keeps the
 * caller's list reference, and add and remove change that list without notifying the view.
 */
package com.evmelix.plusservice.adapter.wallet;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.WalletHistoryModel;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WalletHistoryModel> listData;
    private Context context;

    public WalletHistoryAdapter(Context context, List<WalletHistoryModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_history, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ItemViewHolder) populateItemRows((ItemViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return listData == null ? 0 : listData.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView caption;
        TextView amount;
        ImageView icon;
        TextView datetime;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.walletHistoryImage);
            title = itemView.findViewById(R.id.walletHistoryTitle);
            caption = itemView.findViewById(R.id.walletHistoryCaption);
            amount = itemView.findViewById(R.id.walletHistoryAmount);
            icon = itemView.findViewById(R.id.walletHistoryAmountIcon);
            datetime = itemView.findViewById(R.id.walletHistoryDateTime);
        }
    }

    private void populateItemRows(ItemViewHolder viewHolder, int i) {
        viewHolder.title.setText(listData.get(i).title);
        viewHolder.caption.setText(listData.get(i).caption);

        // INCOME puts the masked amount into fractionCouponWithPlus and uses green; EXPENSE uses
        // fractionCouponWithMinus and orange. Any other transaction value leaves the amount text,
        // its colour and the icon tint as the holder last had them.
        if (listData.get(i).transaction == WalletHistoryModel.TransactionType.INCOME) {
            viewHolder.amount.setText(String.format(context.getResources().getString(R.string.fractionCouponWithPlus), MISC.currencyMask(listData.get(i).amount)));
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.green));
            // MULTIPLY mode multiplies the icon's pixels by the colour, tinting only its drawn
            // parts.
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.MULTIPLY);
        } else if (listData.get(i).transaction == WalletHistoryModel.TransactionType.EXPENSE) {
            viewHolder.amount.setText(String.format(context.getResources().getString(R.string.fractionCouponWithMinus), MISC.currencyMask(listData.get(i).amount)));
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.orange), PorterDuff.Mode.MULTIPLY);
        }

        // The datetime string is shown as stored, with no formatting here.
        viewHolder.datetime.setText(listData.get(i).datetime);
    }

    /**
     * Returns the model at the given adapter position; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public WalletHistoryModel getCurrentItem(int position) {
        return listData.get(position);
    }

    public void add(WalletHistoryModel item) {
        listData.add(item);
    }

    /**
     * List.remove(Object) drops the first element that equals item and does nothing if none
     * matches.
     */
    public void remove(WalletHistoryModel item) {
        listData.remove(item);
    }


}
