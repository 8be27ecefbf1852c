/*
 * Renders a mixed list of transaction entries in a RecyclerView, where each list element decides
 * its own row kind: a null element becomes a loading row, an element flagged as a date header
 * becomes a date row, and any other element becomes a transaction row. getItemViewType picks the
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row from
 * the element at that position. Transaction rows are colored and signed by the entry's type,
 * labeled by payTypeSetter from type, status and invoice flag, and open a detail screen when
 * tapped. The list is shared by reference with the caller.
 */
package com.evmelix.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.ui.activity.vega.common.OnLoadMoreListener;
import com.evmelix.im.ui.activity.vega.payment.TransactionDetailActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. Element positions map one to one onto adapter positions, and
     * null elements stand for loading rows.
     */
    private List<TransactionEntity> resultList;
    private Context context;
    /**
     * The activity is held weakly so the adapter does not keep it alive; it is read only once, in
     * the constructor, to build the inflater.
     */
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, rows show the full created-at text; when false, only the part after the first
     * space.
     */
    private Boolean showdate;
    /**
     * Returned by getItemViewType for null elements; the transaction row (0) and the date header
     * (1) use bare literals instead.
     */
    private static final int VIEW_TYPE_LOADING = 2;

    /**
     * Date header row; its single text view is filled from the element's date header text.
     */
    public class HeaderTransactionHolder extends RecyclerView.ViewHolder {
        TextView transaction_date;

        HeaderTransactionHolder(View view) {
            super(view);
            transaction_date = view.findViewById(R.id.transaction_date);
        }
    }

    /**
     * Transaction row. The constructor sets the fixed point icon glyph and the fonts once per
     * inflated view, so onBindViewHolder only sets per-entry text, colors and images.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView descriptionTextView;
        TextView unitTextView;
        TextView transaction_time;
        TextView transaction_type;
        ImageView protraituri;
        TextView meme_logo;
        LinearLayout transaction_click_area;

        CharacterHolder(View view) {
            super(view);
            unitTextView = view.findViewById(R.id.transaction_unit);
            descriptionTextView = view.findViewById(R.id.transaction_description);
            transaction_type = view.findViewById(R.id.transaction_type);
            transaction_time = view.findViewById(R.id.transaction_time);
            protraituri = view.findViewById(R.id.protraituri);
            meme_logo = view.findViewById(R.id.meme_logo);
            // Reads the outer adapter's application context, which the constructor sets before any
            // holder can be created. Fonts are loaded from assets on every holder creation and are
            // not cached.
            meme_logo.setText(context.getResources().getString(R.string.meme_point));
            meme_logo.setTypeface(Typeface.createFromAsset(context.getAssets(), "icomoon.ttf"));
            transaction_click_area = view.findViewById(R.id.transaction_click_area);
            unitTextView.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Rubik-Regular.ttf"));
            descriptionTextView.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Rubik-Regular.ttf"));
            transaction_time.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "Rubik-Regular.ttf"));
        }
    }
    /**
     * Only stored and returned here; nothing in this adapter calls it.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The inflater comes from the activity so inflated rows use its theme. The application context
     * kept in context serves resources, Glide requests and starting the detail screen, so those do
     * not hold the activity.
     */
    public TransactionListAdapter(Activity context, List<TransactionEntity> transactionhistory, Boolean showdateparam) {
        this.weakReference = new WeakReference<>(context);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.context = context.getApplicationContext();
        resultList = transactionhistory;
        this.showdate = showdateparam;
    }

    /**
     * Empties the caller's own list, since it is held by reference, then redraws every row.
     */
    public void clear_data() {
        resultList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View types come from getItemViewType: 0 for a transaction row, 1 for a date header,
        // VIEW_TYPE_LOADING for a progress row.
        if (viewType == 0) {
            View characterView = mLayoutInflater.inflate(R.layout.item_transaction_row, viewGroup, false);
            return new CharacterHolder(characterView);
        } else if (viewType == 1) {
            View headerTransactionView = mLayoutInflater.inflate(R.layout.layout_transaction_date, viewGroup, false);
            return new HeaderTransactionHolder(headerTransactionView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = mLayoutInflater.inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the three above.
        return null;
    }

    /**
     * Formats with grouping separators and two decimals in the default locale, rounding half up;
     * for example 1234.5 becomes "1,234.50" under an English locale.
     */
    private String currencyMask(BigDecimal pass) {
        return String.format("%1$,.2f", pass);
    }

    /**
     * Row holding only a progress bar, created for null list elements.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (resultList.get(position) == null) {
            showLoadingView((LoadingViewHolder) holder, position);
        }

        // At most one branch runs per holder; a LoadingViewHolder matches neither.
        if (holder instanceof HeaderTransactionHolder) {
            ((HeaderTransactionHolder) holder).transaction_date.setText("" + resultList.get(position).getDate_header_text());
        } else if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).transaction_click_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is handed to an instance through setTransactionId, while the Intent
                    // itself carries only the activity class. FLAG_ACTIVITY_NEW_TASK is needed
                    // because context is the application context, not an activity.
                    TransactionDetailActivity transactionDetailActivity = new TransactionDetailActivity();
                    // Position is captured at bind time and read again at click time, so it refers
                    // to whatever element sits at that index when the row is tapped.
                    transactionDetailActivity.setTransactionId(resultList.get(position).getId());
                    Intent i = new Intent(context, transactionDetailActivity.getClass());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });

            ((CharacterHolder) holder).transaction_click_area.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Dims the row and its portrait to 30% on press and restores full opacity on
                    // release or cancel; other actions, such as move, leave the alpha unchanged.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((CharacterHolder) holder).transaction_click_area.setAlpha((float) 0.3);
                            ((CharacterHolder) holder).protraituri.setAlpha((float) 0.3);
                            break;
                        case MotionEvent.ACTION_UP:
                            ((CharacterHolder) holder).transaction_click_area.setAlpha((float) 1);
                            ((CharacterHolder) holder).protraituri.setAlpha((float) 1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ((CharacterHolder) holder).transaction_click_area.setAlpha((float) 1);
                            ((CharacterHolder) holder).protraituri.setAlpha((float) 1);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires.
                    return false;
                }
            });
            ((CharacterHolder) holder).unitTextView.setText(currencyMask(resultList.get(position).getAmount()));
            ((CharacterHolder) holder).descriptionTextView.setText("" + resultList.get(position).getDescription());
            // Any exception in the per-type block, such as a created-at text without a space,
            // lands in the catch below.
            try {

                // Type 1 rows are incoming and get a green amount with a leading plus; every other
                // type is shown in red without a sign. For an amount of 50, type 1 shows "+50.00"
                // and any other type shows "50.00".
                if (resultList.get(position).getType() == 1) {

                    ((CharacterHolder) holder).unitTextView.setText("+" + currencyMask(resultList.get(position).getAmount()));

                    ((CharacterHolder) holder).descriptionTextView.setText(resultList.get(position).getFrom_username());
                    ((CharacterHolder) holder).unitTextView.setTextColor(context.getResources().getColor(R.color.success_green));
                    ((CharacterHolder) holder).meme_logo.setTextColor(context.getResources().getColor(R.color.green_corner_scan));
                    ((CharacterHolder) holder).transaction_type.setText(payTypeSetter(resultList.get(position).getType(), resultList.get(position).getStatus(), resultList.get(position).isInvoice()));


                    // With showdate false, "D 14:05" splits on the space and index 1 gives
                    // "14:05". Text with no space throws ArrayIndexOutOfBoundsException, which the
                    // catch handles by blanking the time.
                    if (showdate)
                        ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime());
                    else {
                        ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime().split(" ")[1]);
                    }
                    // A null or empty portrait URL shows the default image directly; otherwise
                    // Glide loads the URL into the portrait view using the options built here.
                    if (resultList.get(position).getFrom_portrait_url() != null && !resultList.get(position).getFrom_portrait_url().equals("")) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.circleCrop();
                        requestOptions.error(context.getResources().getDrawable(R.drawable.cast_profile_img));

                        Glide.with(context)
                                .load(resultList.get(position).getFrom_portrait_url()).apply(requestOptions)
                                .into(((CharacterHolder) holder).protraituri);
                    } else
                        ((CharacterHolder) holder).protraituri.setImageResource(R.drawable.cast_profile_img);
                } else {
                    ((CharacterHolder) holder).meme_logo.setTextColor(context.getResources().getColor(R.color.red));
                    ((CharacterHolder) holder).unitTextView.setTextColor(context.getResources().getColor(R.color.red));
                    ((CharacterHolder) holder).descriptionTextView.setText(resultList.get(position).getFrom_username());
                    ((CharacterHolder) holder).transaction_type.setText(payTypeSetter(resultList.get(position).getType(), resultList.get(position).getStatus(), resultList.get(position).isInvoice()));

                    if (showdate)
                        ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime());
                    else {
                        ((CharacterHolder) holder).transaction_time.setText(resultList.get(position).getCreatedAtDatetime().split(" ")[1]);
                    }
                    if (resultList.get(position).getFrom_portrait_url() != null && !resultList.get(position).getFrom_portrait_url().equals("")) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.circleCrop();
                        requestOptions.error(context.getResources().getDrawable(R.drawable.cast_profile_img));

                        Glide.with(context)
                                .load(resultList.get(position).getFrom_portrait_url()).apply(requestOptions)
                                .into(((CharacterHolder) holder).protraituri);
                    } else
                        ((CharacterHolder) holder).protraituri.setImageResource(R.drawable.cast_profile_img);
                }

            } catch (Exception e) {
                // The time and portrait are reset so a recycled row does not keep the previous
                // entry's values. getMessage may be null, so it is logged through String.valueOf.
                ((CharacterHolder) holder).transaction_time.setText("");
                Glide.with(context).clear(((CharacterHolder) holder).protraituri);
                ((CharacterHolder) holder).protraituri.setImageResource(R.drawable.cast_profile_img);
                Log.e("ERRRRRR", String.valueOf(e.getMessage()), e);
            }
        }
    }

    /**
     * The null check comes first, so a null element never reaches getDate_header.
     */
    @Override
    public int getItemViewType(int position) {
        if (resultList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else if (resultList.get(position).getDate_header()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return resultList == null ? 0 : resultList.size();
    }

    /**
     * Returns the raw element, which is null for a loading row.
     */
    public TransactionEntity getItem(int position) {
        return resultList.get(position);
    }

    /**
     * Checks the combinations in order and returns the label of the first match; status 9 matches
     * for any type and invoice flag, and no match gives an empty string. For example, type 1 with
     * status 0 gives invoice_sent when the invoice flag is true and invoice_sent_paid when it is
     * false. The Integer and Boolean arguments are unboxed, so a null argument throws.
     */
    private String payTypeSetter(Integer payType, Integer status, Boolean invoiceType) {
        String payTypeString = "";

        if (payType == 0 && status == 2 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.meme_point_sent);
        } else if (payType == 1 && status == 2 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.meme_point_received);
        } else if (payType == 1 && status == 0 && invoiceType == true) {
            payTypeString = context.getResources().getString(R.string.invoice_sent);
        } else if (payType == 0 && status == 4 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.paid_with_meme_point);
        } else if (payType == 0 && status == 0 && invoiceType == true) {
            payTypeString = context.getResources().getString(R.string.invoice_arrived);
        } else if (payType == 1 && status == 0 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.invoice_sent_paid);
        } else if (payType == 0 && status == 0 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.invoice_arrived_paid);
        } else if (payType == 1 && status == 5 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.gift_arrived);
        } else if (payType == 0 && status == 5 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.gift_sent);
        } else if (payType == 1 && status == 4 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.income);
        } else if (payType == 1 && status == 6 && invoiceType == false) {
            payTypeString = context.getResources().getString(R.string.prize);
        } else if (payType == 1 && status == 7 && invoiceType == false) {
            payTypeString = context.getString(R.string.rollback);
        } else if (payType == 1 && status == 8 && invoiceType == false) {
            payTypeString = context.getString(R.string.loyalty_point);
        } else if(payType == 1 && status == 1 && invoiceType == false) {
            payTypeString = context.getString(R.string.topup);
        } else if (status == 9) {
            payTypeString = context.getString(R.string.fee_title);
        }
        return payTypeString;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

}
