/*
 * Shows a transaction history in a RecyclerView that mixes date header rows with transaction rows.
 * getItemViewType returns 1 for entries flagged as a date header and 0 otherwise, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills either the header text
 * or a transaction row: a signed amount, colours, a label from payTypeSetter, a time, a portrait
 * and a tap handler that opens the transaction detail screen. The adapter works directly on the
 * list passed to the constructor, which sorts it in place twice. Binding also writes a default
 * status back into its entries.
 */
package com.evmelix.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.InvoiceEntity;
import com.evmelix.im.ui.activity.vega.payment.TransactionDetailActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // List of data after sorting
    private List<InvoiceEntity> resultList;
    /**
     * Used only in the constructor, to get a layout inflater from the activity; binding uses the
     * application context field instead.
     */
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    /**
     * Application context, used for resources, Glide and starting the detail screen.
     */
    private Context context;
    /**
     * True shows the full creation value on each row; false shows only the part after its first
     * space.
     */
    private Boolean showdate;

    public InvoiceListAdapter(Activity context, List<InvoiceEntity> transactionhistory, Boolean showdate) {
        weakReference = new WeakReference<Activity>(context);
        mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = context.getApplicationContext();
        // resultList is the same list object that was passed in, not a copy.
        resultList = sortInvoiceList(transactionhistory);
        this.showdate = showdate;

        // This sorts that same list in place, so it reorders resultList as well.
        Collections.sort(transactionhistory, new Comparator<InvoiceEntity>() {
            @Override
            public int compare(InvoiceEntity o1, InvoiceEntity o2) {
                return 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        if (viewType == 0) {
            // View type 0 is a transaction row.
            return new CharacterHolder(mLayoutInflater
                    .inflate(R.layout.item_transaction_row, parent, false));
        } else if (viewType == 1) {
            // View type 1 is a date header row.
            return new HeaderTransactionHolder(mLayoutInflater
                    .inflate(R.layout.layout_transaction_date, parent, false));
        } else {
            // getItemViewType only returns 0 or 1.
            return null;
        }
    }

    /**
     * Formats with two decimals and digit grouping in the default locale, so 1234.5 becomes
     * "1,234.50".
     */
    private String currencyMask(BigDecimal pass) {
        return String.format("%1$,.2f", pass);
    }

    /**
     * Returns the list it was given, sorted in place. Because Collections.sort is stable and this
     * comparator always returns 0, every element stays where it was.
     */
    private List<InvoiceEntity> sortInvoiceList(List<InvoiceEntity> transactionListWithPage) {

        List<InvoiceEntity> sortedList = transactionListWithPage;

        Collections.sort(sortedList, new Comparator<InvoiceEntity>() {
            @Override
            public int compare(InvoiceEntity o1, InvoiceEntity o2) {
                return 0;
            }
        });

        return sortedList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (resultList.size() < position) {
            return;
        }
        // A null status is replaced with 0 on the stored entity itself. This lets the status
        // switch and payTypeSetter unbox it, both now and on later binds.
        if (resultList.get(position).getStatus() == null) {
            resultList.get(position).setStatus(0);
        }
        // The holder type follows getItemViewType for this position, so a header entry only gets
        // its header text set.
        if (holder instanceof HeaderTransactionHolder) {
            ((HeaderTransactionHolder) holder).transaction_date.setText("" + resultList.get(position).getDate_header_text());
        } else if (holder instanceof CharacterHolder) {

            // Open the transaction detail screen
            ((CharacterHolder) holder).transaction_click_area.setOnClickListener(new View.OnClickListener() {
                // position is captured at bind time, and the listener reads the entry at that
                // index when tapped.
                @Override
                public void onClick(final View v) {

                    // Detail values are passed through this instance and a static setter; the
                    // Intent carries no extras and only uses the class.
                    TransactionDetailActivity transactionDetailActivity = new TransactionDetailActivity();
                    transactionDetailActivity.setInvoiceId(resultList.get(position).getId());
                    if (resultList.get(position).getType() == 1) {
                        // For incoming entries, the recipient name is passed as a phone number
                        // only when it parses as a whole number.
                        if (isStringInteger(resultList.get(position).getTo_username())) {
                            TransactionDetailActivity.setSend_phonenumber(resultList.get(position).getTo_username());
                        }
                    } else if (resultList.get(position).getType() == 0) {
                        transactionDetailActivity.setUsername(resultList.get(position).getFrom_username());
                    }
                    Intent intent = new Intent(context, transactionDetailActivity.getClass());
                    // Required because the Intent is started from the application context rather
                    // than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            ((CharacterHolder) holder).transaction_click_area.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dims the row and portrait to 30% opacity while pressed, and restores them on
                    // release or cancel.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((CharacterHolder) holder).transaction_click_area.setAlpha(0.3f);
                            ((CharacterHolder) holder).protraituri.setAlpha(0.3f);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            ((CharacterHolder) holder).transaction_click_area.setAlpha(1f);
                            ((CharacterHolder) holder).protraituri.setAlpha(1f);
                            break;
                    }
                    return false; // let the event reach the click listener
                }
            });

            ((CharacterHolder) holder).unitTextView.setText(currencyMask(resultList.get(position).getAmount()));
            ((CharacterHolder) holder).descriptionTextView.setText("" + resultList.get(position).getDescription());

            String pay_type_setter = "";
            switch (resultList.get(position).getStatus()) {
                case 0:
                    pay_type_setter = context.getResources().getString(R.string.pay_invoice);
                    break;
                case 1:
                    pay_type_setter = context.getResources().getString(R.string.pay_transaction_success);
                    break;
                case 2:
                    pay_type_setter = context.getResources().getString(R.string.pay_memepoint);
                    break;
                case 3:
                    pay_type_setter = context.getResources().getString(R.string.pay_withdraw);
                    break;
                case 4:
                    pay_type_setter = context.getResources().getString(R.string.pay_merchant);
                    break;
                case 5:
                    pay_type_setter = context.getResources().getString(R.string.pay_gift);
                    break;
            }
            // Each branch below overwrites the amount and name set just above. Type 1 prefixes "+"
            // and shows the recipient, type 0 prefixes "-" and shows the sender, and any other
            // type is drawn in red with the sender's name.
            if (resultList.get(position).getType() == 1) { // income
                ((CharacterHolder) holder).unitTextView.setText("+" + currencyMask(resultList.get(position).getAmount()));

                ((CharacterHolder) holder).descriptionTextView.setText(resultList.get(position).getTo_username());
                // draw green amount text color
                ((CharacterHolder) holder).unitTextView.setTextColor(context.getResources().getColor(R.color.color_68B185));
                ((CharacterHolder) holder).meme_logo.setTextColor(context.getResources().getColor(R.color.green_corner_scan));
                ((CharacterHolder) holder).transaction_type.setText(payTypeSetter(resultList.get(position).getType(), resultList.get(position).getStatus(), resultList.get(position).isInvoice()));
                // With showdate off, only the text after the first space of the creation value is
                // shown, such as the time part of a value of the form "<date> <time>".
                if (showdate) {
                    ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime());
                } else {
                    ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime().split(" ")[1]);
                }
                // A missing or empty portrait URL shows the default profile image directly. A
                // failed load falls back to that same image through Glide's error request.
                if (resultList.get(position).getTo_portrait_url() != null && !resultList.get(position).getTo_portrait_url().equals("")) {
                    Glide.with(context)
                            .load(resultList.get(position).getTo_portrait_url())
                            .error(Glide.with(context).load(context.getResources().getDrawable(R.drawable.cast_profile_img)))
                            .into(((CharacterHolder) holder).protraituri);
                } else {
                    ((CharacterHolder) holder).protraituri.setImageResource(R.drawable.cast_profile_img);
                }
            } else if (resultList.get(position).getType() == 0) { // outcome
                ((CharacterHolder) holder).unitTextView.setText("-" + currencyMask(resultList.get(position).getAmount()));
                ((CharacterHolder) holder).descriptionTextView.setText(resultList.get(position).getFrom_username());
                ((CharacterHolder) holder).unitTextView.setTextColor(context.getResources().getColor(R.color.color_68B185));
                ((CharacterHolder) holder).meme_logo.setTextColor(context.getResources().getColor(R.color.green_corner_scan));

                ((CharacterHolder) holder).transaction_type.setText(payTypeSetter(resultList.get(position).getType(), resultList.get(position).getStatus(), resultList.get(position).isInvoice()));
                if (showdate) {
                    ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime());
                } else {
                    ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime().split(" ")[1]);
                }
                // Outgoing rows show the sender's portrait, with the same default image fallback.
                if (resultList.get(position).getFrom_portrait_url() != null && !resultList.get(position).getFrom_portrait_url().equals("")) {
                    Glide.with(context)
                            .load(resultList.get(position).getFrom_portrait_url())
                            .error(Glide.with(context).load(context.getResources().getDrawable(R.drawable.cast_profile_img)))
                            .into(((CharacterHolder) holder).protraituri);
                } else {
                    ((CharacterHolder) holder).protraituri.setImageResource(R.drawable.cast_profile_img);
                }
            } else {
                ((CharacterHolder) holder).unitTextView.setText(resultList.get(position).getType() + "+" + currencyMask(resultList.get(position).getAmount()));
                ((CharacterHolder) holder).unitTextView.setTextColor(context.getResources().getColor(R.color.meme_pey_red_text));
                ((CharacterHolder) holder).meme_logo.setTextColor(context.getResources().getColor(R.color.red));
                ((CharacterHolder) holder).descriptionTextView.setText(resultList.get(position).getFrom_username());
                ((CharacterHolder) holder).transaction_type.setText(payTypeSetter(resultList.get(position).getType(), resultList.get(position).getStatus(), resultList.get(position).isInvoice()));
                if (showdate) {
                    ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime());
                } else {
                    ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime().split(" ")[1]);
                }
                // Rows of any other type also show the sender's portrait.
                if (resultList.get(position).getFrom_portrait_url() != null && !resultList.get(position).getFrom_portrait_url().equals("")) {
                    Glide.with(context)
                            .load(resultList.get(position).getFrom_portrait_url())
                            .error(Glide.with(context).load(context.getResources().getDrawable(R.drawable.cast_profile_img)))
                            .into(((CharacterHolder) holder).protraituri);
                } else {
                    ((CharacterHolder) holder).protraituri.setImageResource(R.drawable.cast_profile_img);
                }
            }
        }
    }

    /**
     * Returns true only when the whole string parses as a long: "12345" gives true, while "12.5",
     * "abc" or a number beyond the long range gives false. null also gives false, because
     * parseLong throws NumberFormatException for it.
     */
    public static boolean isStringInteger(String number) {
        try {
            Long.parseLong(number);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries flagged as date headers get type 1 and all others type 0, matching the layouts
        // chosen in onCreateViewHolder.
        if (resultList.get(position).getDate_header()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return (null == resultList ? 0 : resultList.size());
    }

    /**
     * Maps type, status and invoice flag to a label. Branches are tested in order, the first match
     * wins, and any combination not listed gives an empty string. For example, type 1 and status 0
     * give the invoice-sent label when invoice is true, but the invoice-sent-paid label when it is
     * false. The comparisons unbox the Integer and Boolean arguments, so none of them may be null.
     */
    private String payTypeSetter(Integer type, Integer status, Boolean invoice_type) {
        String pay_type_setter = "";
        if (type == 0 && (status == 2) && !invoice_type) {
            pay_type_setter = context.getResources().getString(R.string.meme_point_sent);
        } else if (type == 1 && (status == 2) && !invoice_type) {
            pay_type_setter = context.getResources().getString(R.string.meme_point_received);
        } else if (type == 1 && (status == 0) && invoice_type) { // invoice_send
            pay_type_setter = context.getResources().getString(R.string.invoice_sent);
        } else if (type == 0 && (status == 4) && !invoice_type) { // Memepoint Shop Payment
            pay_type_setter = context.getResources().getString(R.string.meme_point_sent);
        } else if (type == 0 && (status == 0) && invoice_type) { // invoice_arrived
            pay_type_setter = context.getResources().getString(R.string.invoice_arrived);
        } else if (type == 1 && (status == 0) && !invoice_type) { // invoice_paid
            pay_type_setter = context.getResources().getString(R.string.invoice_sent_paid);
        } else if (type == 0 && (status == 0) && !invoice_type) { // invoice_paid
            pay_type_setter = context.getResources().getString(R.string.invoice_arrived_paid);
        } else if (type == 1 && (status == 5) && !invoice_type) { // gift received
            pay_type_setter = context.getResources().getString(R.string.gift_arrived);
        } else if (type == 0 && (status == 5) && !invoice_type) { // gift sent
            pay_type_setter = context.getResources().getString(R.string.gift_sent);
        } else if (type == 1 && (status == 4) && !invoice_type) { // shop_income
            pay_type_setter = context.getResources().getString(R.string.income);
        } else if (type == 1 && (status == 6) && !invoice_type) { // prize
            pay_type_setter = context.getResources().getString(R.string.prize);
        } else if (type == 0 && (status == 1) && invoice_type) {
            pay_type_setter = context.getResources().getString(R.string.invoice_sent_paid);
        } else if (type == 0 && (status == 2) && invoice_type) {
            pay_type_setter = context.getResources().getString(R.string.invoice_arrived_cancelled);
        } else if (type == 1 && (status == 1) && invoice_type) { // Payment_invoice_sent_paid
            pay_type_setter = context.getResources().getString(R.string.invoice_sent_paid);
        } else if (type == 1 && (status == 2) && invoice_type) { // Payment_invoice_sent_cancelled
            pay_type_setter = context.getResources().getString(R.string.invoice_sent_cancelled);
        }
        return pay_type_setter;
    }

    /**
     * Holds the single date text view of a header row.
     */
    public class HeaderTransactionHolder extends RecyclerView.ViewHolder {
        TextView transaction_date;

        HeaderTransactionHolder(View view) {
            super(view);
            transaction_date = (TextView) view.findViewById(R.id.transaction_date);

        }
    }

    /**
     * Not static, because the constructor reads the outer adapter's context. The point label and
     * icon font are set once when the holder is created, not on each bind.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView unitTextView;
        TextView descriptionTextView;
        TextView transaction_type;
        TextView transaction_time;
        ImageView protraituri;
        TextView meme_logo;
        LinearLayout transaction_click_area;

        CharacterHolder(View view) {
            super(view);
            this.unitTextView = (TextView) view
                    .findViewById(R.id.transaction_unit);
            this.descriptionTextView = (TextView) view
                    .findViewById(R.id.transaction_description);
            this.transaction_type = (TextView) view
                    .findViewById(R.id.transaction_type);
            this.transaction_time = (TextView) view
                    .findViewById(R.id.transaction_time);
            this.protraituri = (ImageView) view.findViewById(R.id.protraituri);
            this.meme_logo = (TextView) view.findViewById(R.id.meme_logo);
            this.meme_logo.setText(context.getResources().getString(R.string.meme_point));
            this.meme_logo.setTypeface(Typeface.createFromAsset(context.getAssets(), "icomoon.ttf"));

            // The click and touch handlers are attached to this area rather than to the whole item
            // view.
            this.transaction_click_area = (LinearLayout) view.findViewById(R.id.transaction_click_area);
        }
    }
}
