/*
 * Shows the user's payment profile and the currently chosen bank card, and opens screens to pick a
 * card or change the transaction PIN. logic uses the views bound by ButterKnife in initChildView.
 * It sets icon fonts, wires clicks and fires two PayAction requests. doInBackground maps each
 * request code to a PayAction call carrying the stored ACCESS_TOKEN. onSuccess fills in the user's
 * name, address and join date, or the bank name of the card whose id equals the saved
 * selectedPaymentCard; the shared "config" preferences hold both values.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.GolomtCardListResponseModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.ui.activity.BaseActivity;

import info.androidhive.fontawesome.FontTextView;

import java.util.List;

public class PaymentCardInfoActivity extends BaseVMActivity implements OnDataListener  {
    /**
     * Request codes passed to PayAction.request and handed back to doInBackground and onSuccess to
     * choose the call and the result type.
     */
    private final static int MEME_CARD_INFO = 1;
    private final static int GOLOMT_CARDLIST_REQUEST = 2;
    private PayAction payAction;
    private SharedPreferences sp;
    /**
     * The card whose id matched the saved selectedPaymentCard in the last card-list result; it
     * stays null while no card has matched.
     */
    private GolomtCardListResponseModel.CardInfo selectedCard;
    @BindView(R.id.back_icon) FontTextView back_icon;
    @BindView(R.id.back_button) LinearLayout back_button;
    @BindView(R.id.more_wallets_icon) FontTextView more_wallets_icon;
    @BindView(R.id.copy_address) FontTextView copy_address;
    @BindView(R.id.more_icon) FontTextView more_icon;
    @BindView(R.id.change_pin_icon) FontTextView change_pin_icon;
    @BindView(R.id.account_icon) FontTextView account_icon;
    @BindView(R.id.bank_icon) FontTextView bank_icon;
    @BindView(R.id.check_icon) FontTextView check_icon;
    @BindView(R.id.lock_icon) FontTextView lock_icon;
    @BindView(R.id.transaction_pin) RelativeLayout transaction_pin;

    @BindView(R.id.user_fullname) TextView user_fullname;
    @BindView(R.id.terra_address) TextView terra_address;
    @BindView(R.id.date_joined) TextView date_joined;
    @BindView(R.id.bankCardCurrentIcon) FontTextView bankCardIcon;
    @BindView(R.id.bankCardCurrent) TextView bankCardCurrent;
    @BindView(R.id.bankCardCurrentLayout) RelativeLayout bankCardLayout;

    @Override
    public int initLayout() {
        return R.layout.activity_payment_cardinfo;
    }

    @Override
    public void logic() {
        // sp is set here and read by doInBackground and onSuccess, so no request may run before
        // this line.
        sp = getActivity().getSharedPreferences("config", MODE_PRIVATE);
        payAction = new PayAction(this);

        // Each icon view gets the regular icon font from assets; createFromAsset loads the font
        // file again on every call.
        back_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        more_wallets_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        copy_address.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        more_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        change_pin_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        account_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        bank_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        lock_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        check_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));
        bankCardIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf"));

        back_button.setOnClickListener(view -> {
            super.onBackPressed();
        });
        // The listener stores the value it receives under selectedPaymentCard and reloads the card
        // list, so that onSuccess shows the new choice. Only values of zero or more are stored; -1
        // leaves the saved card as it was.
        bankCardLayout.setOnClickListener(view -> {
            GolomtCardListActivity activity = new GolomtCardListActivity();
            activity.setListener(position -> {
                if (position > -1){
                    SharedPreferences.Editor cardEditor = sp.edit();
                    cardEditor.putInt("selectedPaymentCard", (int) position);
                    cardEditor.apply();
                    payAction.request(this.GOLOMT_CARDLIST_REQUEST, this);
                }
            });
            startActivity(new Intent(this, activity.getClass()));
        });

        // The intent opens MemePayPinActivity in change-PIN mode. pin_code_attempt is written to
        // preferences as soon as this screen loads, not when the PIN row is tapped.
        Intent intent = new Intent(this, MemePayPinActivity.class);
        intent.putExtra("changepin", true);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pin_code_attempt", 100);
        editor.apply();
        transaction_pin.setOnClickListener(view -> {
            overridePendingTransition(R.anim.shake_wrong, R.anim.shake_wrong);
            startActivity(intent);
        });

        // Both requests start together and their results may arrive in either order; each
        // onSuccess case touches only its own views.
        payAction.request(this.MEME_CARD_INFO, this);
        payAction.request(this.GOLOMT_CARDLIST_REQUEST, this);
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(),R.color.white),1);
        BaseActivity.changeStatusBarTxtColor(this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Each code maps to one PayAction call with the stored token, which is an empty string
        // when none is saved; unknown codes return null.
        switch (requestCode){
            case MEME_CARD_INFO:
                return payAction.memeCardInfo(sp.getString("ACCESS_TOKEN", ""));
            case GOLOMT_CARDLIST_REQUEST:
                return payAction.golomtCardList(sp.getString("ACCESS_TOKEN", ""));
        }
        return null;
    }

    @Override
    public void onSuccess(int i, Object o) {


        switch (i){
            case GOLOMT_CARDLIST_REQUEST:
                GolomtCardListResponseModel cardListResponseModel = (GolomtCardListResponseModel) o;
                List<GolomtCardListResponseModel.CardInfo> cardinfo = cardListResponseModel.cardinfo;
                // An empty card list hides the current-card label. If cards exist but none matches
                // the saved id, the label keeps its earlier state and selectedCard is unchanged.
                if(cardinfo.size() > 0){
                    for (GolomtCardListResponseModel.CardInfo carditem : cardinfo){
                        // Compares each card's id with the saved selectedPaymentCard, whose
                        // default -1 matches only a card with id -1. For example, a saved 7 shows
                        // the bank name of the card with id 7, and the scan stops there.
                        if(carditem.id == sp.getInt("selectedPaymentCard", -1)) {
                            selectedCard = carditem;
                            bankCardCurrent.setVisibility(View.VISIBLE);
                            bankCardCurrent.setText(carditem.getBank_name());
                            break;
                        }
                    }
                }else {
                    bankCardCurrent.setVisibility(View.GONE);
                }
                break;
            case MEME_CARD_INFO:
                UserInfoResponse userInfoResponse = (UserInfoResponse) o;

                // Only the first user in the response is shown; the name is written as last name,
                // then a space, then first name.
                if(userInfoResponse != null){
                    user_fullname.setText(
                            userInfoResponse.getUser().get(0).getLast_name()  + " " + userInfoResponse.getUser().get(0).getFirst_name()
                    );

                    terra_address.setText(userInfoResponse.getUser().get(0).getTerra_address());
                    date_joined.setText(userInfoResponse.getUser().get(0).getDate_joined());
                }
                break;
        }
    }

    @Override
    public void onFailure(int i, int i1, Object o) {

    }

    @Override
    public void initViewListener() {

    }
}
