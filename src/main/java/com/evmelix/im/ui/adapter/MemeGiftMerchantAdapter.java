package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.server.response.memepay.FeaturesResponse;
import com.evmelix.im.ui.activity.vega.payment.ProductListActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Shows each featured merchant as a row holding a name, a "see more" link and a three-column grid
 * of its items. Balance and phone are passed unchanged to every nested grid adapter.
 */
public class MemeGiftMerchantAdapter extends RecyclerView.Adapter<MemeGiftMerchantAdapter.ViewHolder> {

    private Context context;
    private List<FeaturesResponse.featured_merchants> values;
    private BigDecimal balance;
    private String phone;


    /**
     * Inserts into the caller's list and notifies only that position, so the list must be mutable
     * and the position must lie in 0..size.
     */
    public void add(int position, FeaturesResponse.featured_merchants item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Throws if the position is out of range; a null list fails here even though getItemCount
     * treats null as empty.
     */
    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up only
     * after a notify call.
     */
    public MemeGiftMerchantAdapter(Context context , List<FeaturesResponse.featured_merchants> featured_merchants , BigDecimal balance, String phone) {
        this.values = featured_merchants;
        this.context = context;
        this.balance = balance;
        this.phone = phone;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MemeGiftMerchantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_merchant_gift, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final FeaturesResponse.featured_merchants  merchantinfo = values.get(position);
        holder.marchent_name.setText(merchantinfo.getName());

        holder.see_more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductListActivity activity = new ProductListActivity();
                // The merchant name and id are passed through static setters before the start, not
                // as intent extras, so the activity reads whatever was set last.
                ProductListActivity.setMarchentname(merchantinfo.getName());
                ProductListActivity.setMerchant_id(merchantinfo.getId());
                context.startActivity(new Intent(context, activity.getClass()));
            }
        });
        // When a merchant has no items, the grid's adapter is cleared so a recycled holder does
        // not show another merchant's products.
        if (merchantinfo.getItems() != null && merchantinfo.getItems().size() > 0) {


            ProductGridListAdapter productGridAdapter = new ProductGridListAdapter(context, merchantinfo.getItems(), balance, phone);
            holder.product_grid.setNumColumns(3);
            holder.product_grid.setHorizontalScrollBarEnabled(true);
            holder.product_grid.setAdapter(productGridAdapter);
            holder.product_grid.setHorizontalScrollBarEnabled(true);

        } else {
            holder.product_grid.setAdapter(null);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // A null list reads as empty so the RecyclerView draws nothing instead of failing.
        return (values == null) ? 0 : values.size();
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView see_more_text;
        public TextView marchent_name;
        public GridView product_grid;


        public ViewHolder(View v) {
            super(v);
            layout = v;
            see_more_text = (TextView) v.findViewById(R.id.see_more_text);
            marchent_name = (TextView) v.findViewById(R.id.marchent_name);
            product_grid = (GridView) v.findViewById(R.id.product_grid);

        }
    }
}
