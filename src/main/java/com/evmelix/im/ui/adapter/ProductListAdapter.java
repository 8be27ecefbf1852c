/*
 * Inflates the product card layout for a row and binds the product's name into its description
 * view. The holder is an inner class that reads the adapter's context to load the icomoon font
 * into the icon view, so the context must be set, as the constructor does, before any holder is
 * created. The data list is stored by reference from the constructor and read at bind time.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.Product;
import com.evmelix.imkit.widget.AsyncImageView;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    private Context context;
    private List<Product> values;


    @NonNull
    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_product_card, parent, false);

        return new ProductListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListAdapter.ViewHolder holder, int position) {
        // Only the name is bound; the other views keep what the layout or an earlier bind left in
        // them.
        final Product product = values.get(position);
        holder.product_description.setText(product.getName());
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The list is stored as given, not copied, so later changes to the caller's list reach the
     * adapter.
     */
    public ProductListAdapter(Context context , List<Product> myDataset) {
        values = myDataset;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private AsyncImageView product_image;
        private TextView product_description;
        private TextView meme_logo;
        private LinearLayout merchant_layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            product_image = (AsyncImageView) v.findViewById(R.id.product_image);

            product_description = (TextView) v.findViewById(R.id.product_description);

            meme_logo = (TextView) v.findViewById(R.id.meme_font_icon);
            // The holder reads the enclosing adapter's context field, which the constructor sets
            // before the RecyclerView asks for any holder.
            meme_logo.setTypeface(Typeface.createFromAsset(context.getAssets(), "icomoon.ttf"));
        }
    }
}
