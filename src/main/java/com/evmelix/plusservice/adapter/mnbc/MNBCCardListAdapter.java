/*
 * Lists saved cards and opens the card step screen when one is tapped. A card is removed through a
 * long press, a tap on the remove panel that appears, and a confirming dialog. The long press
 * stores the card id and row index in shared fields that the dialog buttons and the background
 * removal read later. Removal runs through AsyncTaskManager: request queues the code,
 * doInBackground calls PayAction with the stored access token, and onSuccess notifies the listener
 * set through setCardRemoveListener on status 200. That listener must therefore be set before a
 * removal completes.
 */
package com.evmelix.plusservice.adapter.mnbc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.mnbc.MNBCCardInsertActivity;
import com.evmelix.plusservice.model.MNBCCardListModel;
import com.evmelix.plusservice.model.MNBCCardRemoveResponseModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.HashMap;
import java.util.List;

public class MNBCCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnDataListener {

    private final int REQUEST_CARD_REMOVE = 1;

    private Context context;
    private List<MNBCCardListModel.Card> listData;
    private Gson gson;
    private MISC.CommonListener listener;
    private SharedPreferences sharedPreferences;
    private AsyncTaskManager taskManager;
    private PayAction payAction;
    /**
     * Set by a long press and cleared by the next click, so the click that follows a long press
     * can be ignored.
     */
    private boolean clickedLonger = false;
    /**
     * Id of the card that was long-pressed last; this is the card the remove request sends.
     */
    private long selectedCardID;

    /**
     * Row whose remove panel was shown last. It starts at 0, so the first long press on any other
     * row hides row 0's panel.
     */
    private int prevLongClickedIndex;
    /**
     * Maps a position to the holder last bound there. Once holders are
     * recycled, an entry can point at a holder now showing another row.
     */
    private HashMap<Integer, CardViewHolder> holderlist;
    private Typeface fontSolid900, fontRegular400;

    public MNBCCardListAdapter(Context context, List<MNBCCardListModel.Card> listData) {
        gson = new Gson();
        this.context = context;
        this.listData = listData;
        taskManager = AsyncTaskManager.getInstance(context);
        payAction = new PayAction(this.context);
        // The "config" preferences hold the access token that doInBackground sends.
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        holderlist = new HashMap<>();
        fontSolid900 = Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
        fontRegular400 = Typeface.createFromAsset(context.getAssets(), "fa-regular-400.ttf");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mnbc_added_card, parent, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int subposition) {
        // The holder most recently bound at each position is kept.
        holderlist.put(subposition, (CardViewHolder) holder);

        populateCard((CardViewHolder) holder, subposition);
    }

    public CardViewHolder getViewByPosition(int position) {
        return holderlist.get(position);
    }

    private void populateCard(CardViewHolder subview, int position) {
        subview.cardNumber.setText(listData.get(position).card_number);
        subview.cardPhone.setText(listData.get(position).phone);
        // Every bind hides the remove panel, so a rebound row starts with its panel closed.
        subview.cardRemoveLayout.setVisibility(View.GONE);

        subview.cardLayout.setOnClickListener(view -> {
            // Because the long-press listener returns false, Android also delivers a click when
            // the finger lifts. The flag set by the long press skips navigation for that click and
            // is then reset.
            if (!clickedLonger) {
                Handler handler = new Handler();
                // Opening the screen waits 100 ms. The card goes along as JSON, together with the
                // ordinal of the CHOSEN_CARD step.
                handler.postDelayed(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("mnbcChosenCard", gson.toJson(listData.get(position)));
                    bundle.putInt("mnbcType", MNBCStepsPagerAdapter.STEP_TYPE.CHOSEN_CARD.ordinal());

                    Intent intent = new Intent(context, MNBCCardInsertActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.base_slide_left_out, R.anim.base_slide_right_in);
                }, 100L);
            }
            clickedLonger = false;
        });

        subview.cardLayout.setOnLongClickListener(view -> {
            // Only one remove panel stays open: the previous row's panel slides out before this
            // one slides in.
            if (prevLongClickedIndex != position) {
                CardViewHolder preHolder = getViewByPosition(prevLongClickedIndex);
                preHolder.cardRemoveLayout.setAnimation(
                        AnimationUtils.loadAnimation((Activity) context, R.anim.base_slide_right_out));
                preHolder.cardRemoveLayout.animate();
                preHolder.cardRemoveLayout.setVisibility(View.GONE);
            }

            clickedLonger = true;
            subview.cardRemoveLayout.setVisibility(View.VISIBLE);
            subview.cardRemoveLayout.setAnimation(
                    AnimationUtils.loadAnimation((Activity) context, R.anim.base_slide_right_in));
            subview.cardRemoveLayout.animate();
            selectedCardID = listData.get(position).id;
            prevLongClickedIndex = position;
            // Returning false leaves the event unconsumed, which is why the click listener still
            // runs afterwards.
            return false;
        });

        subview.cardRemoveLayout.setOnClickListener(view -> {
            InitDialogInfo();
        });
    }

    /**
     * Builds the confirmation dialog: No slides away the panel of the last long-pressed row, and
     * Yes starts removing selectedCardID.
     */
    private void InitDialogInfo() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_info_topmid_icon_bottommid_2buttons);
        TextView icon = dialog.findViewById(R.id.dialog_info_icon);
        TextView title = dialog.findViewById(R.id.dialog_info_title);
        TextView message = dialog.findViewById(R.id.dialog_info_message);
        Button yesButton = dialog.findViewById(R.id.dialog_info_button);
        Button noButton = dialog.findViewById(R.id.dialog_info_button_negative);

        icon.setTypeface(fontSolid900);
        message.setVisibility(View.GONE);
        title.setText(context.getResources().getString(R.string.are_sure_to_remove_card_registration));
        noButton.setText(context.getResources().getString(R.string.txt_no));
        noButton.setVisibility(View.VISIBLE);
        noButton.setOnClickListener(view -> {
            dialog.cancel();
            CardViewHolder preHolder = getViewByPosition(prevLongClickedIndex);
            preHolder.cardRemoveLayout.setAnimation(
                    AnimationUtils.loadAnimation((Activity) context, R.anim.base_slide_right_out));
            preHolder.cardRemoveLayout.animate();
            preHolder.cardRemoveLayout.setVisibility(View.GONE);
        });

        yesButton.setText(context.getResources().getString(R.string.txt_yes));
        yesButton.setOnClickListener(view -> {
            dialog.cancel();
            // The card removed is the one long-pressed last, read from selectedCardID when the
            // background call runs.
            request(REQUEST_CARD_REMOVE);
        });

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    private void request(int requestCode) {
        // No request is made when no task manager instance was obtained.
        if (taskManager != null) {
            taskManager.request(requestCode, this);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case REQUEST_CARD_REMOVE: {
                return payAction.MNBCCardRemove(sharedPreferences.getString("ACCESS_TOKEN", ""), selectedCardID);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object resultObj) {
        // A null result from doInBackground ends here without notifying anyone.
        if (resultObj == null) return;

        switch (requestCode) {
            case REQUEST_CARD_REMOVE: {
                MNBCCardRemoveResponseModel response = (MNBCCardRemoveResponseModel) resultObj;
                // Only status 200 reaches the listener; other statuses end here with no other
                // action.
                if (response.status == 200) {
                    listener.onClicked();
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Failures are only logged with the request and error codes; the list and any open panel
        // stay as they are.
        Log.d("Debug", "<ERROR>:" + requestCode + ", " + errorCode);
    }

    public void setCardRemoveListener(MISC.CommonListener listener) {
        this.listener = listener;
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardLayout;
        TextView cardNumber;
        TextView cardPhone;
        RelativeLayout cardRemoveLayout;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.mnbcAddedCardLayout);
            cardNumber = itemView.findViewById(R.id.mnbcAddedCardNumber);
            cardPhone = itemView.findViewById(R.id.mnbcAddedCardPhone);
            cardRemoveLayout = itemView.findViewById(R.id.mnbcAddedCardRemoveLayout);
        }
    }
}
