/*
 * Lists QPay bank apps, each row showing the bank name, an icon looked up from that name and a
 * check mark for the bank last chosen. The chosen bank's name is kept under
 * "userselectedbankappname" in the private "config" preferences, which binding reads and clicks
 * write. Four banks, matched by exact name, are selectable: a click stores the name, marks the row
 * and calls the BankAppListener. Every other row is drawn greyscale and only shows a coming-soon
 * toast.
 */
package com.evmelix.im.ui.adapter.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.QpayDeeplinkModel;

import java.util.List;
import java.util.Locale;

public class WalletQpayBankAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<QpayDeeplinkModel> listData;
    private BankAppListener listener;
    private SharedPreferences sharedPreferences;

    public WalletQpayBankAppListAdapter(Context pContext, List<QpayDeeplinkModel> pList, BankAppListener pListener) {
        context     = pContext;
        listData    = pList;
        listener    = pListener;

        // One preferences handle per adapter, shared by the bind-time check and the click handler.
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Raised once per click on a selectable row, after the choice has been written to preferences.
     */
    public interface BankAppListener {
        void onSelectBankAppSelected(QpayDeeplinkModel listModel);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemViewBank = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_methods_bank_app_single, viewGroup, false);
        return new ItemViewHolder(itemViewBank);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public QpayDeeplinkModel getCurrentItem(int pPosition) {
        return listData.get(pPosition);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView  title;
        TextView  check;
        ImageView image;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // The solid icon font is loaded from assets for each new holder, so the check view can
            // render the glyph from R.string.fa_check_circle.
            Typeface fa_icon = Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
            image = itemView.findViewById(R.id.qpay_bank_app_list_single_image);
            title = itemView.findViewById(R.id.qpay_bank_app_list_single_title);
            check = itemView.findViewById(R.id.qpay_bank_app_list_single_check);

            check.setTypeface(fa_icon);

        }
    }

    private void populateItemRows(@NonNull final ItemViewHolder holder, final int position) {
        holder.title.setText(listData.get(position).bank_name);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions
                .transforms(new CenterCrop(), new RoundedCorners(30));

        // The drawable name is derived from the bank name: spaces become underscores and the
        // result is lowercased in the default locale, e.g. "Khan bank" becomes khan_bank.
        // getIdentifier returns 0 when no drawable has that name.
        int resourceId = context.getResources().getIdentifier(
                listData
                        .get(position).bank_name.replace(" ", "_").toLowerCase(Locale.getDefault()),
                "drawable",
                context.getPackageName()
        );

        Glide.with(context).load(resourceId).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);

        // The check mark is set when the bank matches and cleared otherwise, so a recycled row
        // does not keep the mark from an earlier bank.
        if (sharedPreferences != null && sharedPreferences.getString("userselectedbankappname", "").equals(listData.get(position).bank_name)) {
            holder.check.setText(context.getResources().getString(R.string.fa_check_circle));
        } else {
            holder.check.setText("");
        }

        // These are exact, case-sensitive comparisons, so a name that differs in case or spacing
        // falls to the greyscale branch.
        if (
            listData.get(position).bank_name.equals("Khan bank")
                || listData.get(position).bank_name.equals("Socialpay")
                || listData.get(position).bank_name.equals("Xac bank")
                || listData.get(position).bank_name.equals("Trade and Development bank")
            ) {
                // On click the choice is saved with apply, which writes in the background. The
                // row's mark is then set before the listener hears of the selection.
                holder.itemView.setOnClickListener(v -> {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userselectedbankappname", listData.get(position).bank_name);
                    editor.apply();

                    holder.check.setText(context.getResources().getString(R.string.fa_check_circle));
                    listener.onSelectBankAppSelected(listData.get(position));
                });
            } else {
                // Saturation 0 renders the icon greyscale so the bank reads as unavailable.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.image.setColorFilter(filter);

                holder.itemView.setOnClickListener(v -> Toast.makeText(context, context.getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG).show());
            }


    }
}
