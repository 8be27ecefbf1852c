/*
 * Shows a user's saved payment cards in a RecyclerView, marks the selected one, and lets the user
 * pick or delete a card. Binding reads the "config" preferences. A tap saves the card's uuid
 * there, hands the card to CardListActivity's static setters and to the GeneralActivity intent,
 * then goes back after 100 ms. A long press reveals a delete button whose confirmation dialog
 * stores the token id in a field and queues a DELETE_CARD request through AsyncTaskManager. The
 * adapter is its own OnDataListener, so its doInBackground and onSuccess carry out the deletion
 * and, on response code 1, reload the list with HIPAYCARDLIST and redraw.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.HiPayCardListResponse;
import com.evmelix.im.server.response.memepay.HiPayDeleteCardResponse;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.CardListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the card list passed in by reference; a successful reload swaps this reference for the
 * server's list instead of changing the caller's list.
 */
public class HiPayCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDataListener
{
    private LayoutInflater mLayoutInflater;
    private Activity activity;
    private GeneralActivity generalActivity;
    private List<HiPayCard> cardList;
    private SharedPreferences sp;
    /**
     * Set by a long press and cleared by the next click, so the click Android delivers on release
     * after a long press does not also select the card.
     */
    private Boolean clickedLonger;
    /**
     * Token id chosen in the delete dialog; doInBackground reads it for DELETE_CARD, so it must be
     * assigned before the request is queued.
     */
    private String deleteCardTokenId;
    /**
     * Token id of the card selected when the adapter was built; a row whose token id equals it
     * shows the check icon.
     */
    private String selectedCard;
    private WeakReference<Activity> weakReference;
    /**
     * Request codes for atm.
     */
    private static final int DELETE_CARD = 10;
    /**
     * HIPAYCARDLIST is requested only from onSuccess after a successful deletion, and its response
     * replaces cardList.
     */
    private static final int HIPAYCARDLIST = 20;
    private AsyncTaskManager atm;
    /**
     * Points back at this adapter, so the dialog inside the inner holder class can pass the outer
     * listener to atm.request.
     */
    private OnDataListener onDataListener;
    private PayAction payaction;

    public HiPayCardListAdapter(Activity activity, GeneralActivity generalActivity, List<HiPayCard> card_list, String selectedCard)
    {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.activity = activity;
        this.generalActivity = generalActivity;
        this.cardList = card_list;
        this.selectedCard = selectedCard;
        this.clickedLonger = false;
        // atm.request hands work to this adapter's OnDataListener methods, which tell the two
        // operations apart by request code.
        this.atm = AsyncTaskManager.getInstance(activity);
        this.onDataListener = this;
        this.payaction = new PayAction(this.activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        final View itemView = mLayoutInflater.inflate(R.layout.item_hipay_card_list, parent, false);
        return new CharacterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, final int position)
    {
        final CharacterHolder viewHolder = (CharacterHolder)vh;

        // sp is assigned only here, so doInBackground reads the access token through the instance
        // set by the latest bind; the delete request is reachable only from a bound row, so sp is
        // set by then.
        this.sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

        viewHolder.delete_btn_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position captured at bind time picks the token id that is shown in the
                // dialog and later sent for deletion.
                viewHolder.showDeleteInfo(cardList.get(position).getTokenId());
            }
        });

        viewHolder.bank_name.setText(cardList.get(position).getBankname_mn());
        viewHolder.cardnumber.setText(cardList.get(position).getPan());
        // Either rule marks a row as selected: the token id passed to the constructor or the uuid
        // saved under "hipaycard"; the icon is first reset to unselected, so a recycled holder
        // keeps no mark from an earlier card.
        viewHolder.check_icon.setText(this.activity.getResources().getString(R.string.fa_circle_solid));
        if (TextUtils.equals(cardList.get(position).getTokenId(), this.selectedCard))
        {
            viewHolder.check_icon.setText(this.activity.getResources().getString(R.string.fa_check_circle_solid));
        }
        if (cardList.get(position).getUuid().equals(sp.getString("hipaycard", "")))
        {
            viewHolder.check_icon.setText(this.activity.getResources().getString(R.string.fa_check_circle_solid));
        }

        // Bank numbers are matched as strings to a bundled logo, with several codes sharing one
        // drawable; a value matching no case loads nothing into banklogo.
        switch (cardList.get(position).getBankno())
        {
            case "Socialpay":
                Glide.with(this.activity).load(this.activity.getResources().getDrawable(R.drawable.socialpay)).into(viewHolder.banklogo);
                break;
            case "Mostmoney":
                Glide.with(this.activity).load(this.activity.getResources().getDrawable(R.drawable.mostmoney)).into(viewHolder.banklogo);
                break;
            case "150000": //Golomt
            case "340000":
                Glide.with(this.activity).load(this.activity.getResources().getDrawable(R.drawable.golomt)).into(viewHolder.banklogo);
                break;
            case "050000":
                Glide.with(this.activity).load(this.activity.getResources().getDrawable(R.drawable.khaan)).into(viewHolder.banklogo);
                break;
            case "040000":
                Glide.with(this.activity).load(this.activity.getResources().getDrawable(R.drawable.tdb)).into(viewHolder.banklogo);
                break;
            case "020000":
            case "190000":
            case "210000":
            case "220000":
            case "260000":
            case "290000":
            case "300000":
            case "320000":
            case "330000":
            case "360000":
            case "380000":
                Glide.with(this.activity).load(this.activity.getResources().getDrawable(R.drawable.xac)).into(viewHolder.banklogo);
                break;
            default:
                break;
        }

        viewHolder.card_info_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // After a long press this branch is skipped, so a press that opened the delete
                // button neither selects the card nor closes the screen.
                if (!clickedLonger)
                {
                    // The back press is posted 100 ms ahead, so the animation, preference write
                    // and hand-off below all run while the screen is still open.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            activity.onBackPressed();
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
                        }
                    }, 100);

                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_wrong);
                    viewHolder.name_area.setAnimation(shake);
                    viewHolder.name_area.animate();

                    // This compares against the uuid saved before the write below, so the icon
                    // reflects whether the tapped card was already the saved one.
                    if (cardList.get(position).getUuid().equals(sp.getString("hipaycard", "")))
                    {
                        viewHolder.check_icon.setText(activity.getResources().getString(R.string.fa_check_circle_solid));
                    } else
                    {
                        viewHolder.check_icon.setText(activity.getResources().getString(R.string.fa_circle_solid));
                    }

                    // Remove and put are each committed synchronously; afterwards every later bind
                    // marks the tapped card's uuid as selected.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove("hipaycard");
                    editor.commit();
                    editor.putString("hipaycard", cardList.get(position).getUuid());
                    editor.commit();

                    // The token id and the whole card go to CardListActivity through static
                    // setters, independent of this adapter instance.
                    CardListActivity.setSelectedCard(cardList.get(position).getTokenId());
                    CardListActivity.setSelectedCardInfo(cardList.get(position));

                    ArrayList<HiPayCard> cardInfo = new ArrayList<HiPayCard>();
                    cardInfo.add(cardList.get(position));
                    // The card is put as a one-element ArrayList extra on the GeneralActivity's
                    // own intent, so code there that reads getIntent() sees it.
                    generalActivity.getIntent().putExtra("selectedPaymentCard", cardInfo);
                }
                // Reset on every click, including the one that follows a long press.
                clickedLonger = false;
            }
        });
        viewHolder.card_info_view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // Because onLongClick returns false, the framework still delivers a click on
                // release; this flag tells that click to skip selection.
                clickedLonger = true;

                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });

                viewHolder.delete_btn_view.setVisibility(View.VISIBLE);
                Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.base_slide_right_in);
                viewHolder.delete_btn_view.setAnimation(slideIn);
                viewHolder.delete_btn_view.animate();

                return false;
            }
        });

        // Dims the row to 30% alpha while pressed and restores it on release or cancel; returning
        // false lets click and long-click handling still run.
        viewHolder.card_info_view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        viewHolder.card_info_view.setAlpha(0.3f);
                        break;

                    case MotionEvent.ACTION_UP:
                        viewHolder.card_info_view.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        viewHolder.card_info_view.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Row views plus the Font Awesome typeface, which is loaded from assets for each holder and
     * applied to the check and trans icons.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder
    {
        TextView check_icon;
        TextView trans_icon;
        TextView bank_name;
        TextView cardnumber;
        RelativeLayout row;
        TextView testing;
        RelativeLayout name_area;
        LinearLayout card_selector;
        RelativeLayout delete_btn_view;
        RelativeLayout card_info_view;
        ImageView banklogo;
        Typeface fontAweSomeFont = Typeface.createFromAsset(activity.getAssets(), "fa-regular-400.ttf");

        CharacterHolder(View view)
        {
            super(view);
            check_icon = view.findViewById(R.id.check_icon);
            trans_icon = view.findViewById(R.id.trans_icon);
            bank_name = view.findViewById(R.id.bankname);
            cardnumber = view.findViewById(R.id.cardnumber);
            row = view.findViewById(R.id.row);
            testing = view.findViewById(R.id.testing);
            name_area = view.findViewById(R.id.namearea);
            delete_btn_view = view.findViewById(R.id.delete_btn_view);
            card_info_view = view.findViewById(R.id.card_info_view);
            card_selector = view.findViewById(R.id.card_selector);
            banklogo = (ImageView)view.findViewById(R.id.banklogo);

            check_icon.setTypeface(fontAweSomeFont);
            trans_icon.setTypeface(fontAweSomeFont);
        }

        /**
         * Asks for confirmation with the token id in the message; only the positive button starts
         * the deletion, and the negative one just closes the dialog.
         */
        void showDeleteInfo(final String tokenId)
        {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Kept in the adapter field because doInBackground receives only the
                            // request code and an id string from the manager.
                            deleteCardTokenId = tokenId;
                            atm.request(DELETE_CARD, onDataListener);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(tokenId + " Картыг устгах уу ?").setPositiveButton("Тийм", dialogClickListener)
                    .setNegativeButton("Үгүй", dialogClickListener).show();
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter can exist before any cards are loaded.
        return this.cardList == null ? 0 : this.cardList.size();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException
    {
        // Request codes other than the two handled here yield null, which onSuccess drops.
        switch (requestCode)
        {
            case HIPAYCARDLIST:
            {
                // The hipay token falls back to the literal "hipaytoken" when the preference is
                // absent.
                return payaction.hiPayCardList(sp.getString("ACCESS_TOKEN", ""), sp.getString("hipaytoken","hipaytoken"));
            }
            case DELETE_CARD:
            {
                return payaction.hiPayDeleteCard(sp.getString("ACCESS_TOKEN", ""), this.deleteCardTokenId);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result)
    {
        // A null result is dropped before any cast; each branch acts only on response code 1.
        if (result != null)
        {
            switch (requestCode)
            {
                case HIPAYCARDLIST:
                {
                    HiPayCardListResponse cardinfo = (HiPayCardListResponse) result;

                    if (cardinfo.getCode() == 1)
                    {
                        // Replacing the reference and calling notifyDataSetChanged rebinds every
                        // row, so the selection icons are recomputed from the new list.
                        this.cardList = cardinfo.getCards();
                        this.notifyDataSetChanged();
                    }
                    break;
                }
                case DELETE_CARD:
                {
                    HiPayDeleteCardResponse deleteResponse = (HiPayDeleteCardResponse) result;
                    if (deleteResponse.getCode() == 1)
                    {
                        // A successful delete triggers a full reload from the server rather than
                        // removing the row locally.
                        atm.request(HIPAYCARDLIST, this);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A failed request leaves the list and the UI as they were.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result)
    {
    }
}
