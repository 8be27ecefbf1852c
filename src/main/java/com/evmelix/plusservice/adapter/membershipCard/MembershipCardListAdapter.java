/*
 * Shows the user's membership cards as rows with a circular merchant logo, merchant name and card
 * number. A tap opens MembershipCardDetailActivity after a 100 ms delay. A long tap records the
 * card's id in selectedCardID, reveals that row's remove button and hides the button on the row
 * long-tapped before, which it finds through holderlist. Confirming the remove dialog sends
 * REQUEST_CARD_REMOVE through AsyncTaskManager with this adapter as the OnDataListener.
 * doInBackground then calls PayAction with the stored access token and selectedCardID, and
 * onSuccess calls the caller's listener on status 200, so a long tap must set the card before
 * removal.
 */
package com.evmelix.plusservice.adapter.membershipCard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardDetailActivity;
import com.evmelix.plusservice.model.MembershipCardListModel;
import com.evmelix.plusservice.model.MembershipCardRemoveResponseModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.HashMap;
import java.util.List;

public class MembershipCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDataListener {

    /**
     * Looks up the row's views and gives the root layout 10 dp top and bottom margins; it reads
     * the outer adapter's context, which the constructor sets before any holder can be created.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageLogo;
        TextView name;
        TextView number;
        RelativeLayout layout;
        RelativeLayout remove;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // Every new holder reloads the three typefaces from assets and overwrites the
            // adapter-level fields, so those fields hold the instances from the last holder
            // created.
            fontAwesomeFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fa-regular-400.ttf");

            imageLogo = itemView.findViewById (R.id.membershipCardMerchantLogo);
            name = itemView.findViewById (R.id.membershipCardMerchantName);
            number = itemView.findViewById (R.id.membershipCardNumber);
            layout = itemView.findViewById (R.id.membershipCardRootLayout);
            remove = itemView.findViewById(R.id.membershipCardRemoveLayout);

            // New LinearLayout params copy the root layout's current width and height, so only the
            // margins change; 10 dp is converted to pixels for the device density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout.getLayoutParams().width, layout.getLayoutParams().height);
            params.setMargins(0, (int) MISC.convertDpToPixels(10f, context), 0, (int) MISC.convertDpToPixels(10f, context));
            layout.setLayoutParams(params);
        }
    }

    /* Actions */
    private Gson gson;
    /**
     * Shared instance from AsyncTaskManager; request() returns without doing anything when it is
     * null.
     */
    private AsyncTaskManager taskManager;
    private PayAction payAction;
    private SharedPreferences sharedPreferences;

    /**
     * Holders keyed by the last adapter position they were bound to.
     */
    private HashMap<Integer, ItemViewHolder> holderlist;
    private List<MembershipCardListModel.MembershipCard> listData;
    private Context context;

    private RequestOptions requestOptions;
    private MISC.CommonListener listener;

    /**
     * Request id passed to the task manager and matched again in doInBackground and onSuccess to
     * tell which call finished.
     */
    private final int REQUEST_CARD_REMOVE = 1;
    /**
     * Position of the row last long-tapped; it starts at 0, so the first long tap on any other row
     * tries to hide row 0's remove button.
     */
    private int prevLongClickedIndex;
    /**
     * Because the long-click handler returns false, the framework still delivers a click when the
     * finger lifts; this flag makes that click skip opening details, and the click resets it.
     */
    private boolean clickedLonger = false;
    /**
     * Id of the card chosen by the latest long tap, read both when rows are bound and when the
     * remove request runs.
     */
    private long selectedCardID;
    /**
     * Set once a long tap has chosen a card, so that binding shows the remove button only on that
     * card's row.
     */
    private boolean removeShown = false;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;

    /**
     * The context must be an Activity, because the click handlers cast it to Activity to start
     * screens, set transitions and show the dialog.
     */
    public MembershipCardListAdapter(Context context, List<MembershipCardListModel.MembershipCard> listData, MISC.CommonListener _listener) {

        this.context = context;
        this.gson = new Gson();
        this.taskManager = AsyncTaskManager.getInstance(this.context);
        this.payAction = new PayAction(context);
        this.sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        this.requestOptions = new RequestOptions();
        this.requestOptions.placeholder(R.drawable.rc_image_placeholder);
        this.requestOptions.error(R.drawable.rc_image_placeholder);
        // Both placeholder and error use the same drawable; the kept result fits each logo and
        // then crops it to a circle.
        this.requestOptions = requestOptions.transforms(new FitCenter(), new CircleCrop());

        this.listData = listData;
        this.holderlist = new HashMap<Integer, ItemViewHolder>();

        this.listener = _listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_membership_card, viewGroup, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The holder most recently bound at a position replaces any older entry.
        holderlist.put(i, (ItemViewHolder) viewHolder);
        populateItemRows((ItemViewHolder) viewHolder, i);
    }

    private void populateItemRows(ItemViewHolder holder, final int i) {

        // Loads the merchant logo with disk caching of both the source and the transformed image,
        // applied to the shared options on every bind.
        Glide.with(holder.itemView.getContext())
                .load(listData.get(i).merchant_url)
                .apply(this.requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.imageLogo);

        holder.name.setText(listData.get(i).merchant_name);
        holder.number.setText(listData.get(i).card_number);
        // Visibility is recomputed on every bind so a recycled holder does not keep a button from
        // another card; after a long tap on card id 7, only rows whose id is 7 show it.
        holder.remove.setVisibility(removeShown && listData.get(i).id == selectedCardID ? View.VISIBLE : View.GONE);

        /*
         * User behaviors:
         * 1. Tap to show details
         * 2. Long tap to show remove action -> tap it to perform remove
         */
        holder.layout.setOnClickListener(v -> {

            if (!clickedLonger) {
                // The Handler is created on the thread handling the click and runs the launch 100
                // ms later; the card id goes along as the membership_card_id extra.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(context, MembershipCardDetailActivity.class);
                    intent.putExtra("membership_card_id", listData.get(i).id);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.base_slide_left_out, R.anim.base_slide_right_in);
                }, 100);
            }

            // Cleared on every click, so only the click that directly follows a long tap is
            // swallowed.
            clickedLonger = false;
        });

        holder.layout.setOnLongClickListener(v -> {

            // Long-tapping a different row hides the remove button on the holder stored for the
            // earlier position, so at most one row shows it at a time.
            if (prevLongClickedIndex != i) {
                ItemViewHolder prevHolder = getViewByPosition(prevLongClickedIndex);

                // The slide-out animation is attached before the view is set to GONE.
                prevHolder.remove.setAnimation(AnimationUtils.loadAnimation((Activity) context, R.anim.base_slide_right_out));
                prevHolder.remove.animate();
                prevHolder.remove.setVisibility(View.GONE);
            }

            clickedLonger = true;

            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setAnimation(AnimationUtils.loadAnimation((Activity) context, R.anim.base_slide_right_in));
            holder.remove.animate();

            // Records the choice so that later binds and the remove request both target this card.
            selectedCardID = listData.get(i).id;
            removeShown = true;
            prevLongClickedIndex = i;
            // Returning false leaves the event unconsumed, which is why clickedLonger is needed.
            return false;
        });

        holder.remove.setOnClickListener(v -> {
            // The confirmation dialog sends the remove request only when the user confirms;
            // cancelling leaves the button shown.
            MISC.InitDialogDoubleButtonConfirm((Activity) context, context.getResources().getString(R.string.are_sure_to_remove_membership_card), "", context.getResources().getString(R.string.fa_question_solid), new MISC.CommonConfirmListener() {
                @Override
                public void onClicked(boolean confirmed) {
                    if (confirmed) {
                        request(REQUEST_CARD_REMOVE);
                    }
                }
            });
        });
    }

    /**
     * Returns the holder last bound at that position, or null when none has been bound there.
     */
    public ItemViewHolder getViewByPosition(int position) {
        return holderlist.get(position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Hands the request to the task manager, which later calls doInBackground and then onSuccess
     * or onFailure on this adapter.
     */
    final void request(int requestId) {

        if (taskManager == null)
            return;

        taskManager.request(requestId, this);
    }

    @Override
    public Object doInBackground(int requestId, String orderURL) throws HttpException {

        // Only the remove id is handled; any other id returns null. The token comes from the
        // "config" preferences and defaults to an empty string.
        switch (requestId) {
            case REQUEST_CARD_REMOVE: {
                return payAction.MembershipCardRemove(sharedPreferences.getString("ACCESS_TOKEN", ""), selectedCardID);
            }
        }

        return null;
    }

    @Override
    public void onSuccess(int requestId, Object result) {

        // A null result, including one from an unhandled request id, ends here without calling the
        // listener.
        if (result == null)
            return;

        switch (requestId) {
            case REQUEST_CARD_REMOVE: {
                final MembershipCardRemoveResponseModel response = (MembershipCardRemoveResponseModel) result;

                // Only status 200 reaches the caller's listener; the adapter does not change
                // listData itself, so the caller must refresh the list.
                if (response.status == 200) {
                    listener.onClicked();
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestId, int httpCode, Object result) {
        // Failures are only logged with the request id and HTTP code, so the remove button stays
        // visible and nothing is shown to the user.
        Log.d("Debug", requestId + ", " + httpCode);
    }
}
