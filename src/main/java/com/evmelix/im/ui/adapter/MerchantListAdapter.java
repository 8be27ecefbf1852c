package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.Merchant;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.vega.payment.LoyaltyInfoActivity;

import java.util.List;

/**
 * Lists merchants with a logo, a loyalty line and a button that opens loyalty details.
 */
public class MerchantListAdapter extends RecyclerView.Adapter<MerchantListAdapter.ViewHolder> {
    private List<Merchant> values;
    private Context context;

    /**
     * The list must be mutable and the position must be within 0..size; only the inserted slot is
     * notified.
     */
    public void add(int position, Merchant item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public SelectableRoundedImageView merchant_img;
        public TextView merchant_name;
        public RelativeLayout merchant_layout;
        public TextView marchent_description;
        public TextView show_merchant;


        public ViewHolder(View v) {
            super(v);
            layout = v;
            merchant_img = (SelectableRoundedImageView) v.findViewById(R.id.merchant_img);
            merchant_name = (TextView) v.findViewById(R.id.marchent_name);
            merchant_layout = (RelativeLayout) v.findViewById(R.id.merchant);
            marchent_description = (TextView) v.findViewById(R.id.marchent_description);
            show_merchant = (TextView) v.findViewById(R.id.show_merchant);

        }
    }

    /**
     * Holds the caller's list directly; edits made outside this adapter need a notify call to
     * appear.
     */
    public MerchantListAdapter(Context context , List<Merchant> myDataset) {
        values = myDataset;
        this.context = context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MerchantListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_merchant, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Merchant merchantinfo = values.get(position);
        holder.merchant_name.setText(merchantinfo.getName());
        // Appends the loyalty text resource straight after the value with no separator, so any
        // spacing must live in the string resource.
        holder.marchent_description.setText(merchantinfo.getLoyalty() + context.getResources().getString(R.string.loyalty_text));
        Glide.with(context).load(merchantinfo.getUrl()).into(holder.merchant_img);

        holder.show_merchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoyaltyInfoActivity activity = new LoyaltyInfoActivity();
                // The merchant id goes through a static setter before the start, so the activity
                // depends on this call order.
                LoyaltyInfoActivity.setMerchant_id(merchantinfo.getId());
                context.startActivity(new Intent(context, activity.getClass()));

            }
        });

        // Dims the button while it is pressed and restores it on release or cancel. Returning
        // false lets the click listener still receive the event.
        holder.show_merchant.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        holder.show_merchant.setAlpha(0.3f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        holder.show_merchant.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_UP:
                        holder.show_merchant.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null dataset counts as zero rows.
        return (values == null) ? 0 : values.size();
    }
}
