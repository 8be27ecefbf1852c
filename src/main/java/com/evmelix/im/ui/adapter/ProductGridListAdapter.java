/*
 * Supplies product cards to a GridView, each showing a formatted price, name, id and image. Cells
 * are reused through a view holder stored in the view's tag. Tapping a card compares the user's
 * balance with the product price: if the balance is lower, a dialog shows the price and the
 * balance. Otherwise the item id and phone are handed to the detail screen through static setters,
 * and then that screen is started. A null balance skips the check, so every tap opens the detail
 * screen.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.Product;
import com.evmelix.im.ui.activity.vega.payment.ProductDetailActivity;
import com.evmelix.im.ui.widget.LoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ProductGridListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Product> productlist;
    /**
     * May be null, which turns off the balance check in the click handler.
     */
    private BigDecimal balance;
    private String phone;
    /**
     * Holds the most recent error dialog so that its dismiss button can close it.
     */
    private LoadingDialog loading;


    public ProductGridListAdapter(Context context, List<Product> products, BigDecimal balance, String phone) {
        this.mContext = context;
        this.productlist = products;
        this.balance = balance;
        this.phone = phone ;
    }

    @Override
    public int getCount() {
        return (productlist != null) ? productlist.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Item ids and items are not used by this grid; only position-based lookups into the
        // product list are.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Parses the text as a double, cuts off the fraction toward zero and adds thousands
     * separators: "12345.67" becomes 12345 and then "12,345". Values beyond the int range are
     * capped at the int limits by the cast, and text that is not numeric throws a
     * NumberFormatException.
     */
    private String currencyMask(String pass) {
        double decValue = Double.parseDouble(pass);
        int i = (int) decValue;
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new cell is inflated only when the grid has no view to reuse; a reused view brings its
        // holder back through the tag, so the lookups are not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_card, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.product_price.setText(currencyMask("" + productlist.get(position).getPrice()));
        viewHolder.product_description.setText(productlist.get(position).getName());

        viewHolder.item_id.setText("" + productlist.get(position).getId());

        Glide.with(mContext).load(productlist.get(position).getUrl()).into(viewHolder.product_image);

        viewHolder.productinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sides are reduced to long with the fraction dropped: a balance of 99.9
                // against a price of 100 gives 99 < 100 and shows the error, while 100.5 against
                // 100.9 gives 100 and 100, which are equal, so the product opens.
                if (balance != null && balance.longValue() < productlist.get(position).getPrice().longValue()) {
                    errorMessageShow(productlist.get(position).getPrice(), balance.longValue());
                } else {
                    // show product detail or buy item
                    ProductDetailActivity activity = new ProductDetailActivity();
                    // The id and phone go through static setters instead of Intent extras, and
                    // they must be set before startActivity.
                    ProductDetailActivity.setItem_id(productlist.get(position).getId());
                    ProductDetailActivity.setPhone(phone);
                    mContext.startActivity(new Intent(mContext, activity.getClass()));
                }
            }
        });
        return convertView;
    }

    /**
     * Each call builds a new dialog that shows the required amount and the current balance, both
     * passed through currencyMask, and it can be closed by the back key or the dismiss button.
     */
    private void errorMessageShow(BigDecimal ammout, long balance) {


        loading = new LoadingDialog(mContext);
        loading.setContentView(R.layout.layout_error_message);
        loading.setCancelable(true);
        TextView error_message = (TextView) loading.findViewById(R.id.error_message);
        TextView meme_point_icon = (TextView) loading.findViewById(R.id.meme_point_icon);
        error_message.setText(R.string.vega_meme_coin_enough);
        meme_point_icon.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "icomoon.ttf"));
        TextView coin = (TextView) loading.findViewById(R.id.coin);
        coin.setText(currencyMask("" + ammout));
        loading.show();
        TextView balance_coin = (TextView) loading.findViewById(R.id.balance_coin);
        balance_coin.setText(currencyMask("" + balance));

        TextView dissmis_button = (TextView) loading.findViewById(R.id.dissmis_error_dialog);
        dissmis_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.dismiss();
            }
        });

    }

    /**
     * Caches the cell's child views once per inflated cell, so getView only fills in data.
     */
    public class ViewHolder {
        public View layout;
        public LinearLayout productinfo;
        public ImageView product_image;
        public LinearLayout merchant_layout;
        public TextView product_description;
        public TextView product_price;
        public TextView item_id;
        private TextView meme_logo;


        public ViewHolder(View v) {

            layout = v;
            productinfo = (LinearLayout) v.findViewById(R.id.productinfo);
            product_price = (TextView) v.findViewById(R.id.product_price);
            product_image = (ImageView) v.findViewById(R.id.product_image);
            merchant_layout = (LinearLayout) v.findViewById(R.id.merchant);
            product_description = (TextView) v.findViewById(R.id.product_description);
            item_id = (TextView) v.findViewById(R.id.item_id);
            meme_logo = (TextView) v.findViewById(R.id.meme_font_icon);
            // The logo view shows a glyph from the bundled icomoon font, loaded here each time a
            // holder is built.
            meme_logo.setTypeface(Typeface.createFromAsset(v.getContext().getAssets(), "icomoon.ttf"));


        }
    }

}
