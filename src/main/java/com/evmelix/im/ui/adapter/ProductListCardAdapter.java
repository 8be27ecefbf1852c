/*
 * Adapter with two holder kinds: a text row built from the transaction row layout and a product
 * card built from the product card layout. onCreateViewHolder picks the layout by comparing the
 * view type with the ordinals of ITEM_TYPE. onBindViewHolder picks what to bind by checking the
 * holder's class, and both kinds read resultList by position. The activity is held only weakly,
 * while the inflater is made from it once in the constructor. Card taps go to an optional
 * ItemClickListener.
 */
package com.evmelix.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.ProductCard;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProductCard> productCards;
    private List<ProductCard> resultList;
    /**
     * Weak so that the adapter itself does not keep the activity alive.
     */
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    /**
     * The application context, not the activity context.
     */
    private Context context;
    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * May be left null; card taps are then ignored.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ProductListCardAdapter(Activity activity) {
        this.weakReference = new WeakReference<Activity>(activity);
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding is chosen by the holder's runtime class, so it always matches the layout
        // that onCreateViewHolder inflated.
        if (holder instanceof CharacterHolder) {
            CharacterHolder characterHolder = (CharacterHolder) holder;
            characterHolder.mTextView.setText(resultList.get(position).getProduct_name());
        } else if (holder instanceof CardHolder) {
            CardHolder cardHolder = (CardHolder) holder;
            cardHolder.product_price.setText(resultList.get(position).getProduct_name());
            cardHolder.product_description.setText(resultList.get(position).getProduct_name());
            // The listener is looked up when the tap happens, so a listener set after binding
            // still gets the tap; the position is the one captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, resultList.get(position));
                }
            });
        }

    }

    public int getScrollPosition(String characterCountry) {
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null result list gives zero rows.
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0, the ordinal of ITEM_TYPE_CHARACTER, gets the transaction row; any other
        // value, including 1 for ITEM_TYPE_REGION, gets a product card.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            return new CharacterHolder(mLayoutInflater.inflate(R.layout.item_transaction_row, parent, false));
        } else {
            return new CardHolder(mLayoutInflater.inflate(R.layout.item_product_card, parent, false));
        }
    }


    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View view) {
            super(view);
            // The single text view is the transaction row's date field, which holds the product
            // name during binding.
            mTextView = (TextView) view.findViewById(R.id.transaction_date);
        }
    }

    public class CardHolder extends RecyclerView.ViewHolder {
        TextView product_price;
        TextView product_description;

        CardHolder(View view) {
            super(view);
            // The card fields take the price and description views from the product card layout.
            product_price = (TextView) view.findViewById(R.id.product_price);
            product_description = (TextView) view.findViewById(R.id.product_description);
        }
    }


    /**
     * The constant ordinals, 0 and 1, act as view-type ids, so reordering the constants changes
     * which layout each type gets.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_REGION
    }

    /**
     * Receives the tapped card's view, its bound position and the ProductCard at that position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, ProductCard responseData);
    }
}
