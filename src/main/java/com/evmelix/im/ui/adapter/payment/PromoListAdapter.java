/*
 * Lists promo codes in a RecyclerView and applies the tapped one to a payment. Each row shows the
 * discount, either as a percentage or as a number with a price icon, along with the code name and
 * a merchant logo loaded through Glide. A tap takes one of two paths, chosen by enterAmount. In
 * the first, the promo id is saved to preferences and the stored ecommerce intent is started. In
 * the second, the payment values held by the adapter are set on a TransactionActivity instance and
 * that activity is started. Both paths finish the current activity.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.PromoModel;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class PromoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Intent ecommerceIntent;
    private RequestOptions requestOptions = new RequestOptions();
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    private List<PromoModel> promocode;
    private String phone;
    private Long invoice_id;
    private Activity activity;
    private Long merchant_id;
    private View itemView;
    private Context context;
    private BigDecimal payAmount;
    private Boolean enterAmount = false;

    /**
     * All payment context (amount, merchant, phone, invoice and the intent to start) is captured
     * here and only read when a row is tapped.
     */
    public PromoListAdapter(Activity activity, List<PromoModel> promocode, BigDecimal payAmount, Long merchant_id, String phone, Long invoice_id, Intent ecommerceIntent, boolean enterAmount) {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.activity = activity;
        this.promocode = promocode;
        this.payAmount = payAmount;
        this.merchant_id = merchant_id;
        this.phone = phone;
        this.invoice_id = invoice_id;
        this.ecommerceIntent = ecommerceIntent;
        this.enterAmount = enterAmount;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = mLayoutInflater.inflate(R.layout.item_promo_row, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // Promo type 1 is a percentage, so a discount of 10 reads "10% OFF" with no price icon.
        // Any other type shows the bare number next to the visible price icon.
        if (promocode.get(position).getPromotype() == 1) {
            ((ViewHolder) viewHolder).discount_value.setText(promocode.get(position).getDiscount() + "% OFF");
            ((ViewHolder) viewHolder).price_icon.setVisibility(View.GONE);
        } else {
            ((ViewHolder) viewHolder).discount_value.setText(promocode.get(position).getDiscount() + "");
            ((ViewHolder) viewHolder).price_icon.setVisibility(View.VISIBLE);
        }
        ((ViewHolder) viewHolder).promo_code.setText(promocode.get(position).getName());
        ((ViewHolder) viewHolder).promo_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an entered amount, the chosen promo id is written to the "config"
                // preferences before ecommerceIntent is started.
                if (!enterAmount) {
                    SharedPreferences appSharedPrefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

                    SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();

                    prefsEditor.putLong("promo_id", promocode.get(position).getId());
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    prefsEditor.apply();
                    activity.startActivity(ecommerceIntent);
                    // Finishing removes the promo list from the back stack once a code is chosen.
                    activity.finish();
                } else {
                    // Promo and payment values are passed through setters on a new
                    // TransactionActivity instance; the Intent built below carries only its class.
                    TransactionActivity transaction = new TransactionActivity();
                    transaction.setPromo(true);
                    transaction.setPromo_discount(promocode.get(position).getDiscount());
                    transaction.setPromotype(promocode.get(position).getPromotype());
                    transaction.setPayAmount(payAmount);
                    transaction.setPromo_id(promocode.get(position).getId());
                    transaction.setMerchant_id(merchant_id);
                    transaction.setPhone(phone);
                    transaction.setInvoice_id(invoice_id);

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

                    SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

                    // promo_calc is set to 1 in the default preferences, a different file from the
                    // "config" one used by the other branch.
                    prefsEditor.putInt("promo_calc", 1);
                    prefsEditor.apply();

                    Intent intent = new Intent(activity, transaction.getClass());
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        // Loads this promo's merchant logo over the blank image set in the holder.
        Glide.with(activity).load(promocode.get(position).getMerchant__url()).apply(requestOptions).into(((ViewHolder) viewHolder).marchant_url);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        if (promocode == null)
            return 0;
        else
            return promocode.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView marchant_url;
        TextView discount_value;
        TextView promo_code;
        TextView price_icon;
        RelativeLayout promo_row;

        ViewHolder(View view) {
            super(view);
            marchant_url = view.findViewById(R.id.marchant_url);
            discount_value = view.findViewById(R.id.discount_value);
            discount_value.setTypeface(Typeface.DEFAULT_BOLD);
            promo_code = view.findViewById(R.id.promo_code);
            promo_row = view.findViewById(R.id.promo_row);
            price_icon = view.findViewById(R.id.price_icon);
            // circleCrop is called on the adapter-wide requestOptions, which both the placeholder
            // load here and the logo load in onBindViewHolder apply.
            requestOptions.circleCrop();
            Glide.with(activity).load(activity.getDrawable(R.drawable.itemblank)).apply(requestOptions).into(marchant_url);
            // The price icon glyph needs this font asset, loaded once per created holder.
            price_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
        }
    }
}
