/*
 * A RecyclerView adapter that lists payment cards, each with its bank name, card number and bank
 * logo, and marks the selected card with a check icon. Tapping a row reports the card id to the
 * registered listener and closes the screen after a short delay. A long press reveals a delete
 * button whose confirmation dialog queues a background removal through AsyncTaskManager, with this
 * adapter as the data listener. The card id to remove is handed between the dialog, doInBackground
 * and onSuccess through the shared removeCardID field. On a non-null result the card leaves the
 * list and any persisted selection of it is cleared.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.GolomtCardListResponseModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;

import java.util.List;

public class GolomtCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDataListener {

    /**
     * Request code passed to AsyncTaskManager and matched in doInBackground and onSuccess to
     * recognise the removal call; any other code yields null in doInBackground and is ignored in
     * onSuccess.
     */
    private final static int GOLOMT_CARDREMOVE_REQUEST = 666;

    private List<GolomtCardListResponseModel.CardInfo> cardList;
    /**
     * Compared with each row's id in onBindViewHolder to choose the checked row; it is set once at
     * construction and tapping a card does not change it.
     */
    private int selectedCardID;
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    private GolomtCardListSelectListener listener;
    /**
     * One flag for the whole adapter, not per row: a long press sets it so the click Android
     * delivers after that press does not select the card.
     */
    private Boolean clickedLonger;
    /**
     * Holds the adapter itself so the dialog lambda inside the inner holder can pass it to the
     * task manager.
     */
    private OnDataListener onDataListener;
    /* Remove card*/
    private PayAction payaction;

    private AsyncTaskManager atm;
    /**
     * Written by the delete dialog just before the request is queued and read later by
     * doInBackground and onSuccess, so a second confirmation before the first finishes replaces
     * the id both will use.
     */
    private long removeCardID;
    /**
     * The "config" preferences supply the access token sent with removal and the persisted
     * "selectedPaymentCard" id that onSuccess may clear.
     */
    private SharedPreferences sp;

    public interface GolomtCardListSelectListener{
        void onGolomtCardListSelected(long cardID);
    }

    public void setListener(GolomtCardListSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The list and selected id are kept as given, not copied; the Activity supplies the inflater,
     * the pay client, the task manager and the preferences.
     */
    public GolomtCardListAdapter(Activity activity, List<GolomtCardListResponseModel.CardInfo> card_list, int selected_card_id){
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        this.cardList = card_list;
        this.selectedCardID = selected_card_id;
        clickedLonger = false;
        this.onDataListener = this;
        // Remove Golomt Card
        payaction = new PayAction(activity);

        atm = AsyncTaskManager.getInstance(activity);
        sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = mLayoutInflater.inflate(R.layout.item_hipay_card_list, viewGroup, false);
        return new CharacterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        CharacterHolder holder = (CharacterHolder) viewHolder;
        holder.bank_name.setText(cardList.get(position).getBank_name());
        holder.cardnumber.setText(cardList.get(position).getCard_number());
        // Sets the check mark for the selected card and restores the layout's original icon
        // otherwise, so a recycled holder does not keep the icon from an earlier row.
        if (cardList.get(position).id == selectedCardID) {
            ((CharacterHolder) viewHolder).check_icon.setText(activity.getResources().getString(R.string.fa_check_circle_solid));
        } else {
            ((CharacterHolder) viewHolder).check_icon.setText(((CharacterHolder) viewHolder).check_icon_default);
        }

        // The name is mapped to a number first and the number to a logo; only five exact strings
        // are recognised, and any other leaves bankType at -1 and falls to the generic card
        // drawable. A null name would throw here, since a String switch calls methods on its
        // value.
        String bank_name = cardList.get(position).getBank_name();
        int bankType = -1;
        switch(bank_name){
            case "Голомт банк":
                bankType = 0;
                break;
            case "Төрийн банк":
                bankType = 1;
                break;
            case "Хаан банк":
                bankType = 2;
                break;
            case "ХХБ":
                bankType = 3;
                break;
            case "Хас банк":
                bankType = 4;
                break;
        }
        switch (bankType){
            case 0:
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.golomt_bank_alt)).into(holder.banklogo);
                break;
            case 1:
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.state_bank)).into(holder.banklogo);
                break;
            case 2:
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.khaan)).into(holder.banklogo);
                break;
            case 3:
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.trade_and_development_bank)).into(holder.banklogo);
                break;
            case 4:
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.xac_bank)).into(holder.banklogo);
                break;
            default:
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.bankcard)).into(holder.banklogo);
        }

        ((CharacterHolder) viewHolder).card_info_view.setOnTouchListener((view, motionEvent) -> {
            // Dims the row to 30% opacity while pressed and restores full opacity on release or
            // cancel; other actions such as ACTION_MOVE leave the alpha as it is.
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    ((CharacterHolder) viewHolder).card_info_view.setAlpha(0.3f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((CharacterHolder) viewHolder).card_info_view.setAlpha(1);
                    break;
                case MotionEvent.ACTION_UP:
                    ((CharacterHolder) viewHolder).card_info_view.setAlpha(1);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still runs.
            return false;
        });

        ((CharacterHolder) viewHolder).card_info_view.setOnClickListener(view -> {
            // Example: a long press sets clickedLonger to true and returns false, so Android still
            // fires this click on release; the check skips selection and the flag is reset below,
            // so the next tap selects normally.
            if(!clickedLonger){
               // Closing the screen waits 100 ms so the shake animation and listener call below
               // run first; setListener must have been called before any tap, or the listener call
               // throws.
               new Handler().postDelayed(() -> {
                   activity.onBackPressed();
                   activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
               }, 100);
                ((CharacterHolder) viewHolder).name_area.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_wrong));
                ((CharacterHolder) viewHolder).name_area.animate();
                listener.onGolomtCardListSelected(cardList.get(position).id);
            }
            clickedLonger = false;
        });

        ((CharacterHolder) viewHolder).card_info_view.setOnLongClickListener(view -> {
            // Only this row's delete button is shown and slid in; the flag set here is what the
            // following click checks.
            clickedLonger = true;
            ((CharacterHolder) viewHolder).delete_btn_view.setVisibility(View.VISIBLE);
            ((CharacterHolder) viewHolder).delete_btn_view.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.base_slide_right_in));
            ((CharacterHolder) viewHolder).delete_btn_view.animate();
            // Returning false lets the click still be delivered on release, which is why
            // clickedLonger is needed.
            return false;
        });

        ((CharacterHolder) viewHolder).delete_btn_view.setOnClickListener(view -> ((CharacterHolder) viewHolder).showDeleteInfo((int) cardList.get(position).id));
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {

        TextView check_icon, trans_icon;
        /**
         * Keeps the icon text inflated from the layout so onBindViewHolder can restore it on rows
         * that are not selected.
         */
        CharSequence check_icon_default;
        /**
         * The font is loaded from assets each time a holder is created and applied to both icon
         * TextViews, which draw glyphs as text.
         */
        Typeface fontAweSomeFont = Typeface.createFromAsset(activity.getAssets(), "fa-regular-400.ttf");

        RelativeLayout name_area;
        RelativeLayout delete_btn_view;
        RelativeLayout card_info_view;
        LinearLayout card_selector;

        TextView bank_name;
        TextView cardnumber;
        RelativeLayout row;
        TextView testing;

        ImageView banklogo;

        CharacterHolder(View view) {
            super(view);

            check_icon = view.findViewById(R.id.check_icon);
            check_icon_default = check_icon.getText();
            trans_icon = view.findViewById(R.id.trans_icon);
            bank_name = view.findViewById(R.id.bankname);
            cardnumber = view.findViewById(R.id.cardnumber);
            row = view.findViewById(R.id.row);
            testing = view.findViewById(R.id.testing);
            name_area = view.findViewById(R.id.namearea);
            delete_btn_view = view.findViewById(R.id.delete_btn_view);
            card_info_view = view.findViewById(R.id.card_info_view);
            card_selector = view.findViewById(R.id.card_selector);
            banklogo = view.findViewById(R.id.banklogo);

            check_icon.setTypeface(fontAweSomeFont);
            trans_icon.setTypeface(fontAweSomeFont);
        }

        /**
         * The id arrives as a long after an int cast at the click site; removal is queued only for
         * the positive button, while the negative button or any other choice does nothing.
         */
        void showDeleteInfo(long cardID){
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Kept in the adapter field rather than passed with the request, because
                        // doInBackground receives only the request code and a string.
                        removeCardID = cardID;
                        atm.request(GOLOMT_CARDREMOVE_REQUEST, onDataListener);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        break;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Картыг устгах уу ?").setPositiveButton("Тийм", dialogClickListener)
                    .setNegativeButton("Үгүй", dialogClickListener).show();
        }
    }

    @Override
    public Object doInBackground(int i, String s) throws HttpException {
        switch(i){
            case GOLOMT_CARDREMOVE_REQUEST:
                // Runs off the UI thread; the token is read from preferences at call time, so a
                // token saved after construction is still used.
                return payaction.golomtCardRemove(sp.getString("ACCESS_TOKEN", ""), removeCardID);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int i, Object o) {
        // A null result leaves the list and the persisted selection untouched.
        if(o != null){
            switch (i){
                case GOLOMT_CARDREMOVE_REQUEST:
                    for(int ci = 0; ci < cardList.size(); ci++){
                        if(cardList.get(ci).getId() == removeCardID){
                            // If the removed card is the one persisted as the selected payment
                            // card, its key is deleted, so a later read with this -1 default
                            // returns -1.
                            int selected_card_id = sp.getInt("selectedPaymentCard", -1);
                            if(removeCardID == selected_card_id){
                                SharedPreferences.Editor edit = sp.edit();
                                edit.remove("selectedPaymentCard");
                                edit.apply();
                            }
                            // Removes the entry from the list object the caller passed in, since
                            // the adapter holds that reference rather than a copy.
                            cardList.remove(ci);
                        }
                    }
                    // A full refresh rebinds every row, which also reattaches the click lambdas
                    // with the positions after removal.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onFailure(int i, int i1, Object o) {

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return cardList == null ? 0 : cardList.size();
    }

}
