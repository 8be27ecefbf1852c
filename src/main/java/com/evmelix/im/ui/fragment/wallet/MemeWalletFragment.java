/*
 * Wallet screen fragment that shows the user's point balance, loyalty total, recent transactions,
 * an active-promo count badge and an optional donation entry, and sends taps on to the transfer,
 * request, QR, charge and history screens. Server data moves by request code: the code given to
 * atm.request is the one doInBackground switches on to call a PayAction endpoint with the stored
 * ACCESS_TOKEN, and onSuccess casts the result by that same code to update views and preferences.
 * A wallet result starts a GET_BANK_INFO request, whose charge amounts, bank flag and maintenance
 * text drive the charge button and the bottom sheet built by showBankInfo. onResume reloads the
 * wallet, card, promo count and device registration, and pull-to-refresh reruns it.
 */
package com.evmelix.im.ui.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.evmelix.im.Constant;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.PromoCodeListItemModel;
import com.evmelix.im.model.PromoCodeListModel;
import com.evmelix.im.model.pay.BankInfoModel;
import com.evmelix.im.model.pay.ChargeAmmountModel;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.model.pay.UserInfoModel;
import com.evmelix.im.model.pay.WalletCardModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.BankInfoNewResponse;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.server.response.memepay.HiPayCardListResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.service.UpdateService;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.MinePromoActivity;
import com.evmelix.im.ui.activity.vega.payment.FriendListActivity;
import com.evmelix.im.ui.activity.vega.payment.PaymentCardInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.PersonalRegisterActivity;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionListActivity;
import com.evmelix.im.ui.adapter.TransactionListAdapter;
import com.evmelix.im.ui.adapter.payment.ChargeAmountListAdapter;
import com.evmelix.im.ui.adapter.payment.WalletCardAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.im.utils.payment.PayCommonOperations;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnDataListener so that atm can return each request code to doInBackground and
 * onSuccess; view fields are bound in onCreateView and data fields are filled by onSuccess.
 */
public class MemeWalletFragment extends Fragment implements OnDataListener {
    private RecyclerView transactionlist;
    protected PayAction payaction;
    private LinearLayout transaction_placeholder;
    private RecyclerView layoutWalletCardScroll;
    private WalletCardAdapter walletCardAdapter;
    private List<WalletCardModel> walletCardItem;
    private ImageView donationImage;
    private Typeface fontAwesomeSolidFont, fontAwesomeFont, rubikBold, rubikMedium;
    private TextView ammount_balance_decimal, walletCardName, see_transaction_list, meme_point_icon, more_wallets_icon, memeBalance, totalloyalty_amount, totalloyalty_decimal, totalloyalty_label, walletPromoNotificationCount;
    private LinearLayout btnCharge, qrPay, transfercoin, requestpoint;
    private LinearLayout see_transaction_list_area;
    private LinearLayout coupon_notification;
    private RelativeLayout more_transaction, account_balance, donationLayout, walletPromoNotificationLayout;
    /**
     * Assigned only inside doInBackground, so onSuccess, sendPoint and the request-point handler
     * depend on at least one request having reached doInBackground first.
     */
    private SharedPreferences sp;
    private AsyncTaskManager atm = AsyncTaskManager.getInstance(getActivity());
    /**
     * Request codes; each value must be distinct because doInBackground and onSuccess choose their
     * branch by the code alone.
     */
    private static final int CHECK_WALLET = 10;
    private static final int GET_PROMO_ACTIVE_COUNT = 666;
    private static final int USERINFO = 150;
    private WalletResponse wallet;
    private TransactionListAdapter transactionListAdapter;
    BottomSheetDialog bankInfoDialog;
    private static final int HIPAYCARDLIST = 130;
    private static final int HIPAYCARDINFO = 140;
    private static final int REGISTER_DEVICE = 160;
    private BigDecimal bonus_amount;
    private int percent_bonus;
    private static final int GET_BANK_INFO = 60;
    private static final int GET_BANK_INFO_NEW = 61;
    private RecyclerView socialpay_charge_amount_list;
    private List<HiPayCard> cardlist;
    private List<ChargeAmmountModel> chargeList;
    private ChargeAmountListAdapter amountListAdapter;
    private int pay_status;
    /**
     * Filled from the GET_BANK_INFO result; while maintenance_blockchain_mn is non-empty the QR,
     * request and charge buttons show PayCommon's maintenance alert with both texts instead of
     * starting their flow.
     */
    private String maintenance_blockchain_mn = "";
    private String maintenance_blockchain_en = "";
    private BankInfoModel bankinfo;
    private BankInfoResponse newbankinfo;
    private UserLocalInfo userLocalInfo;
    private View view;
    private HiPayCard primaryCardInfo;
    private TextView donationIcon;
    private TextView donationText;
    private LinearLayout donationRootLayout;
    private BankInfoNewResponse bankInfoNewResponse;
    private ImageView walletPromoNotificationIcon;
    private RequestOptions requestOptions;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Read from the Firebase instance id in onResume and sent by the REGISTER_DEVICE request, so
     * it has to be set before that request is made.
     */
    private String device_token = "";
    private TextView transaction_title, transaction;
    private RelativeLayout totalloyalty_layout;
    private int pay_status_nib;

    /**
     * Puts a single sample WalletCardModel (a drawable, a label and 20.99) into the horizontal
     * card pager; onCreateView gives layoutWalletCardScroll its layout manager and snap helper
     * before calling this.
     */
    private void cards(){
        walletCardItem = new ArrayList<>();
        walletCardItem.add(new WalletCardModel(R.drawable.walletcard,"Жишээ", 20.99));

        walletCardAdapter = new WalletCardAdapter(getContext(),walletCardItem);
        layoutWalletCardScroll.setAdapter(walletCardAdapter);
        layoutWalletCardScroll.smoothScrollToPosition(-10);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and typefaces, wires the clicks, then starts the wallet, user-info and
        // donation-info requests; clicks() and cards() must come after the findViewById calls
        // because they use the bound views.
        view = inflater.inflate(R.layout.fragment_meme_wallet, container,false);
        meme_point_icon = (TextView) view.findViewById(R.id.meme_point_icon);
        meme_point_icon.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "icomoon.ttf"));
        more_wallets_icon = (TextView) view.findViewById(R.id.more_wallets_icon);
        memeBalance = (TextView) view.findViewById(R.id.memeBalance);
        ammount_balance_decimal = (TextView) view.findViewById(R.id.ammount_balance_decimal);
        transactionlist = (RecyclerView) view.findViewById(R.id.transaction_list);
        transaction_placeholder=(LinearLayout) view.findViewById(R.id.transaction_placeholder);
        see_transaction_list = (TextView)view.findViewById(R.id.see_transaction_list);
        transaction = (TextView)view.findViewById(R.id.transaction);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        qrPay = (LinearLayout)view.findViewById(R.id.qrPay);
        requestpoint = (LinearLayout)view.findViewById(R.id.requestpoint);
        transfercoin = (LinearLayout)view.findViewById(R.id.transfercoin);
        btnCharge = (LinearLayout)view.findViewById(R.id.btnCharge);
        transaction_title = (TextView) view.findViewById(R.id.transaction_title);
        see_transaction_list_area = (LinearLayout)view.findViewById(R.id.see_transaction_list_area);
        more_transaction = (RelativeLayout)view.findViewById(R.id.more_transaction);
        account_balance = (RelativeLayout)view.findViewById(R.id.account_balance);
        walletCardName = (TextView)view.findViewById(R.id.walletCardName);
        totalloyalty_layout = (RelativeLayout) view.findViewById(R.id.see_transaction_totalloyalty);
        totalloyalty_amount = (TextView)view.findViewById(R.id.see_transaction_totalloyalty_amount);
        totalloyalty_decimal = (TextView)view.findViewById(R.id.see_transaction_totalloyalty_after_point_digit);
        totalloyalty_label = (TextView)view.findViewById(R.id.see_transaction_totalloyalty_label);
        walletPromoNotificationLayout = (RelativeLayout)view.findViewById(R.id.walletPromoNotificationLayout);
        walletPromoNotificationIcon = (ImageView) view.findViewById(R.id.walletPromoNotificationIcon);
        walletPromoNotificationCount = (TextView) view.findViewById(R.id.walletPromoNotificationCount);
        fontAwesomeFont = Typeface.createFromAsset(getContext().getAssets(), "fa-regular-400.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getContext().getAssets(), "fa-regular-400.ttf");
        rubikBold = Typeface.createFromAsset(getContext().getAssets(), "Rubik-Bold.ttf");
        rubikMedium = Typeface.createFromAsset(getContext().getAssets(), "Rubik-Medium.ttf");
        more_wallets_icon.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fa-regular-400.ttf"));
        see_transaction_list.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fa-regular-400.ttf"));
        ammount_balance_decimal.setTypeface(rubikBold);
        memeBalance.setTypeface(rubikBold);
        totalloyalty_amount.setTypeface(rubikBold);
        totalloyalty_decimal.setTypeface(rubikBold);
        walletPromoNotificationCount.setTypeface(rubikMedium);

        // The gift icon first shows the animated drawable, with the static gift image as
        // placeholder and error fallback; the CHECK_WALLET branch of onSuccess swaps in that
        // static image about two seconds after each wallet result.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.gift_box_png);
        requestOptions.error(R.drawable.gift_box_png);
        Glide.with(getContext())
                .load(getContext().getResources().getDrawable(R.drawable.gift_box_gif))
                .apply(requestOptions).into(walletPromoNotificationIcon);

        // horizontal wallet card pager
        layoutWalletCardScroll = (RecyclerView) view.findViewById(R.id.layoutWalletCardScroll);
        LinearLayoutManager walletCardLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutWalletCardScroll.setLayoutManager(walletCardLayoutManager);
        // PagerSnapHelper makes a fling settle on one card, so the horizontal list moves card by
        // card.
        SnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(layoutWalletCardScroll);

        //donationArea
        donationRootLayout = (LinearLayout) view.findViewById(R.id.donationRootLayout);
        donationLayout = (RelativeLayout) view.findViewById(R.id.donationLayout);
        donationIcon = (TextView) view.findViewById(R.id.donationIcon);
        donationText = (TextView) view.findViewById(R.id.donationText);
        donationImage = (ImageView) view.findViewById(R.id.donationImage);

        donationIcon.setTypeface(fontAwesomeSolidFont);
        donationText.setTypeface(rubikMedium);

        // The handler reads bankInfoNewResponse, which only the GET_BANK_INFO_NEW result sets, and
        // that same result is what makes donationRootLayout visible; the donation phone and text
        // go to TransactionActivity as the receiver and the display name.
        donationLayout.setOnClickListener(view -> {
            Intent donationIntent = new Intent(getContext(),TransactionActivity.class);
            donationIntent.putExtra("isDonation",true);
            donationIntent.putExtra("donationReceiver",bankInfoNewResponse.getPhone_donation());
            donationIntent.putExtra("donationName",bankInfoNewResponse.getText_donation());
            getContext().startActivity(donationIntent);
            ((Activity) getContext()).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);

        });

        // Results for these three requests come back through onSuccess, and the wallet result in
        // turn requests GET_BANK_INFO.
        atm.request(CHECK_WALLET, this);

        clicks();
        cards();
        atm.request(USERINFO,this);
        atm.request(GET_BANK_INFO_NEW, this);

        return view;
    }

    @Override
    public Object doInBackground(int requestType, String jsonData) throws HttpException {
        // Re-reads the "config" preferences and builds a new PayAction for each call; every
        // endpoint gets the stored ACCESS_TOKEN, or "" when none is saved.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        payaction = new PayAction(getActivity());
        switch (requestType) {
            case GET_BANK_INFO:
                return payaction.bankInfo(sp.getString("ACCESS_TOKEN", ""));
            case GET_BANK_INFO_NEW:
                return payaction.bankInfoNew(sp.getString("ACCESS_TOKEN", ""));
            case CHECK_WALLET:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            case HIPAYCARDLIST:
                // The card list call also passes the stored "hipaytoken", or null when that key is
                // absent.
                return payaction.hiPayCardList(sp.getString("ACCESS_TOKEN", ""), sp.getString("hipaytoken", null));
            case USERINFO:
                return payaction.userInfoById(sp.getString("ACCESS_TOKEN",""),0L);
            case REGISTER_DEVICE: {
                // Sends the device_token field as it stands when this runs, which is why onResume
                // assigns it just before requesting REGISTER_DEVICE.
                return payaction.deviceTokenToPayment(sp.getString("ACCESS_TOKEN", ""), device_token);
            }
            case GET_PROMO_ACTIVE_COUNT:
                return payaction.promoCodeList(sp.getString("ACCESS_TOKEN", ""), null);
        }
        // A code with no case yields null, and onSuccess returns at once on a null result.
        return null;
    }

    @Override
    public void onResume() {

        // A bank-info sheet opened by showBankInfo and still showing is cancelled each time the
        // fragment resumes.
        if (bankInfoDialog != null)
            bankInfoDialog.cancel();

        // Reloads wallet, primary card and promo count on every resume; the pull-to-refresh
        // spinner is stopped only by the CHECK_WALLET branch of onSuccess.
        atm.request(CHECK_WALLET, this);
        atm.request(HIPAYCARDINFO, this);

        atm.request(GET_PROMO_ACTIVE_COUNT,this);

        // Pull-to-refresh calls onResume directly, so a refresh repeats every request here as well
        // as the Firebase setup, device registration and UpdateService start.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
            }
        });
        // The Firebase app is initialised before FirebaseInstanceId is used; the token read next
        // is stored in device_token for the REGISTER_DEVICE request that follows.
        FirebaseApp.initializeApp(getActivity());
        device_token = FirebaseInstanceId.getInstance().getToken();
        atm.request(REGISTER_DEVICE, this);

        UpdateService.start(getActivity());

        super.onResume();
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // The editor comes from sp, which doInBackground assigned; the branches that write
        // preferences (card info, card list, wallet, user info) all commit through this one
        // editor.
        SharedPreferences.Editor editor = sp.edit();
        if (result == null)
            return;

        switch (requestType) {
            // The donation area is shown only when the response carries a non-empty donation
            // phone, with its caption taken from the donation text.
            case GET_BANK_INFO_NEW:
                bankInfoNewResponse = (BankInfoNewResponse) result;
                if(!bankInfoNewResponse.phone_donation.isEmpty()){
                    donationRootLayout.setVisibility(View.VISIBLE);
                    donationText.setText(bankInfoNewResponse.text_donation);
                }
                break;

            case GET_BANK_INFO:
                // The charge list begins with one default-constructed ChargeAmmountModel and then
                // gets one entry per server amount; a charge_list of two values therefore gives
                // three items, the default one at index 0.
                chargeList = new ArrayList<>();
                ChargeAmmountModel anotherAmount = new ChargeAmmountModel();
                chargeList.add(anotherAmount);

                newbankinfo = (BankInfoResponse) result;

                if (newbankinfo != null) {
                    // The first bank becomes bankinfo, so the response is expected to hold at
                    // least one bank.
                    bankinfo = newbankinfo.getBank().get(0);
                    percent_bonus = newbankinfo.getPercent_bonus();

                    for (int i = 0; i < newbankinfo.getCharge_list().length; i++) {
                        ChargeAmmountModel chargemodel = new ChargeAmmountModel();
                        chargemodel.setAmount(new BigDecimal(newbankinfo.getCharge_list()[i]));
                        // Each amount carries the response's bonus amount as its required amount.
                        chargemodel.setRequire_amount(newbankinfo.getBonus_amount());
                        chargeList.add(chargemodel);
                    }
                    // Pay status, maintenance texts and the second pay status are kept for the
                    // charge sheet and for the maintenance checks in the click handlers.
                    pay_status = newbankinfo.getPay_status();
                    maintenance_blockchain_mn = newbankinfo.getText();
                    maintenance_blockchain_en = newbankinfo.getText_en();
                    pay_status_nib = newbankinfo.getPay_status_nib();

                    // The charge button is shown only when the first bank's flag equals 1; any
                    // other value hides it.
                    if(newbankinfo.getBank().get(0).getFlag() != 1) {

                        btnCharge.setVisibility(View.GONE);

                    } else {
                        btnCharge.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case HIPAYCARDINFO:
                // Keeps the card for the charge sheet built by showBankInfo, fills the host
                // activity's card sheet, then clears the stored token-error flag.
                primaryCardInfo = (HiPayCard) result;
                primaryCardDataInit((HiPayCard)result);

                editor.putBoolean("hiPayTokenError", false);
                editor.commit();
                break;
            case HIPAYCARDLIST:
                HiPayCardListResponse cardinfo = (HiPayCardListResponse) result;
                // Code 1 clears the token-error flag and keeps the card list; 121 sets the flag;
                // 120 and any other code leave the stored flag as it was, and the editor is
                // committed in every case.
                if (cardinfo.getCode() == 1) {
                    editor.putBoolean("hiPayTokenError", false);
                    cardlist = cardinfo.getCards();
                } else {
                    if (cardinfo.getCode() == 120) {

                    } else if (cardinfo.getCode() == 121) {
                        editor.putBoolean("hiPayTokenError", true);
                    }
                }

                editor.commit();
                break;

            case CHECK_WALLET:

                // A 2000 ms timer whose 1000 ms ticks do nothing; when it finishes it swaps the
                // animated gift icon for the static one. getContext() can be null if the fragment
                // has been detached by then, so any exception is caught and printed.
                new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            Glide.with(getContext())
                                    .load(getContext().getResources().getDrawable(R.drawable.gift_box_png))
                                    .apply(requestOptions).into(walletPromoNotificationIcon);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();

                wallet = (WalletResponse) result;
                // The wallet's tax rate goes to PayCommon.setTaxRate before the views are updated.
                PayCommon.setTaxRate(wallet.getTax_rate());
                swipeRefresh.setRefreshing(false);
                // getIs_merchant() is null-checked before unboxing. For a merchant the three keys
                // are first written empty and committed, then refilled, and string concatenation
                // turns a null id or name into the text "null"; for others both merchant keys are
                // cleared. USER_ID is written in both cases.
                if (wallet.getIs_merchant() != null && wallet.getIs_merchant()) {
                    editor.putString("MERCHANT_ID", "");
                    editor.putString("MERCHANT_NAME", "");
                    editor.putString("USER_ID", "");
                    editor.commit();
                    editor.putString("MERCHANT_ID", wallet.getMerchant_id() + "");
                    editor.putString("MERCHANT_NAME", wallet.getMerchant_name() + "");
                } else {
                    editor.putString("MERCHANT_ID", "");
                    editor.putString("MERCHANT_NAME", "");
                }
                editor.putString("USER_ID", wallet.getUser_id() + "");
                editor.commit();

                // fillTransactionData reads the wallet field, so it has to run after the
                // assignment above.
                fillTransactionData();

                // Bank info, and with it the charge list, charge button and maintenance text, is
                // refreshed only after each successful wallet load.
                atm.request(GET_BANK_INFO, this);
                break;

            case USERINFO: {
                UserInfoResponse userinfo = (UserInfoResponse) result;

                // The else pairs with the inner if: with status 200 and a first user but no
                // registration number, PersonalRegisterActivity opens with request code 0, while a
                // non-200 status or a missing user does nothing.
                if ((userinfo.getStatus() == 200) && (userinfo.getUser() != null) && (userinfo.getUser().get(0) != null))
                    if ((userinfo.getUser().get(0).getRegister_num() != null) &&
                            (!userinfo.getUser().get(0).getRegister_num().equals(""))) {
                        editor.putString("", userinfo.getUser().get(0).getRegister_num());
                        editor.putString("", userinfo.getUser().get(0).getLast_name());
                        editor.putString("", userinfo.getUser().get(0).getFirst_name());
                        editor.commit();

                    } else {
                        startActivityForResult(new Intent(getActivity(), PersonalRegisterActivity.class), 0);
                    }
                break;
            }
            case GET_PROMO_ACTIVE_COUNT:
                // Counts the items whose active flag is set and shows the count on the promo
                // badge; for example, three promos with two active show "2".
                PromoCodeListModel promoList = (PromoCodeListModel)result;
                int activePromoCount = 0;
                for (PromoCodeListItemModel promoItem:promoList.promocode
                ) {
                    if (promoItem.active){
                        activePromoCount++;
                    }
                }
                walletPromoNotificationCount.setText(String.valueOf(activePromoCount));
                break;

        }
    }

    /**
     * Splits the balance into a whole part and a decimal tail, shows the loyalty total when one
     * exists, then passes the transactions to transactionAdapterData.
     */
    private void fillTransactionData() {

        if (wallet != null && wallet.getWallet() != null) {
            // remainder(BigDecimal.ONE) keeps the fraction with its scale: 1234.56 gives "0.56",
            // split into "0" and "56", so the decimal view shows ".56"; 1234.00 gives ".00", and a
            // whole value with scale 0 gives "0" with no dot, which empties the decimal view.
            String remainder_value = wallet.getWallet().getTerra_balance().remainder(BigDecimal.ONE).toPlainString();
            String[] remainder_parts = remainder_value.split("\\.");
            ammount_balance_decimal.setText(remainder_parts.length > 1 ? "." + remainder_parts[1] : "");
            // intValue() drops the fraction, so 1234.56 becomes 1234 before currency masking.
            Integer balance = wallet.getWallet().getTerra_balance().intValue();
            memeBalance.setText(PayCommonOperations.currencyMask(balance.toString()));
            if (wallet.getWallet().getLoyalty() != null) {
                String loyaltyAmount = PayCommonOperations.currencyMask(wallet.getWallet().getLoyalty().toString());
                String wholeDigits = "0";
                // A masked value of exactly "0" becomes "0.00" so that the dot-based split below
                // finds a dot and two digits after it.
                if(loyaltyAmount.equals("0"))
                {
                    loyaltyAmount="0.00";
                }
                // The text before the first dot becomes the whole part; when the string starts
                // with the dot, as in ".50", the whole part stays "0".
                if(!loyaltyAmount.substring(0, loyaltyAmount.indexOf('.')).equals(""))
                {
                    wholeDigits  = loyaltyAmount.substring(0, loyaltyAmount.indexOf('.'));
                }
                totalloyalty_amount.setText(
                        wholeDigits
                );
                // The two characters after the first dot go to the decimal view, so "12.34" shows
                // "12" and "34"; this relies on the masked text having at least two characters
                // after its dot.
                totalloyalty_decimal.setText(
                        loyaltyAmount.substring(loyaltyAmount.indexOf('.') + 1,
                                loyaltyAmount.indexOf('.') + 3)
                );
                // The loyalty row is made visible only here, when the wallet has a loyalty value.
                totalloyalty_layout.setVisibility(View.VISIBLE);
            }
        }
        // The wallet's transactions may be null. transactionAdapterData handles a null list.
        List<TransactionEntity> transactionhistory = wallet.getTransactions();

        transactionAdapterData(view, transactionhistory);
    }


    /**
     * Gives transactionlist a new vertical layout manager on each call and either attaches a new
     * adapter over a non-empty list or, for a null or empty list, hides the list and shows the
     * placeholder; nothing changes when transactionlist is null.
     */
    public void transactionAdapterData(View view, List<TransactionEntity> transactionhistory) {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setSmoothScrollbarEnabled(false);
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            if (transactionlist != null) {
                transactionlist.setLayoutManager(manager);

                if (transactionhistory != null && transactionhistory.size() > 0) {
                    boolean showDate = true;
                    transactionListAdapter = new TransactionListAdapter(getActivity(), transactionhistory, showDate);
                    transaction_placeholder.setVisibility(View.GONE);
                    transactionlist.setVisibility(View.VISIBLE);
                    transactionlist.setAdapter(transactionListAdapter);
                    transactionListAdapter.notifyDataSetChanged();

                } else {
                   transaction_placeholder.setVisibility(View.VISIBLE);
                    transactionlist.setVisibility(View.GONE);

                }
            }

    }

    /**
     * Request failures get no handling, so views and preferences keep their previous values.
     */
    @Override
    public void onFailure(int requestType, int errorCode, Object result) {

    }


    /**
     * Wires the tap handlers and the press-alpha effect, and must run after onCreateView has bound
     * the views it uses.
     */
    void clicks() {
        FriendListActivity select_friend= new FriendListActivity();

        Intent select_friend_intent = new Intent(getContext(), select_friend.getClass());

        Intent qrAccountIntent = new Intent(getContext(), QRcodeActivity.class);

        qrPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Until GET_BANK_INFO succeeds the maintenance text is "", so the QR screen opens
                // directly; once it is non-empty the alert is shown instead.
                if (!maintenance_blockchain_mn.equals("")) {
                    PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
                } else {
                    startActivity(qrAccountIntent);
                }
            }
        });

        transfercoin.setOnClickListener(view -> sendPoint());

        // The more-transactions row, the list area and the list icon each open
        // TransactionListActivity with no extras; only the loyalty row adds isClickedOnLoyalty.
        more_transaction.setOnClickListener(view -> {

                startActivity(new Intent(getContext(), TransactionListActivity.class));

        });


        account_balance.setOnClickListener(view -> {
                startActivity(new Intent(getContext(), PaymentCardInfoActivity.class));
        });
        
        totalloyalty_layout.setOnClickListener(view -> {
            Intent transactionListActivityIntent = new Intent(getActivity(), TransactionListActivity.class);
            transactionListActivityIntent.putExtra("isClickedOnLoyalty",true);
            startActivity(transactionListActivityIntent);
        });


        see_transaction_list_area.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), TransactionListActivity.class));
        });

        PayCommon.payClickAlpha(account_balance);

        PayCommon.payClickAlpha(more_transaction);
        PayCommon.payClickAlpha(see_transaction_list_area);


        PayCommon.payClickAlpha(transfercoin);
        PayCommon.payClickAlpha(btnCharge);
        PayCommon.payClickAlpha(requestpoint);
        PayCommon.payClickAlpha(qrPay);

        requestpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!maintenance_blockchain_mn.equals("")) {
                    PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
                } else {
                    // Request flow: puts payment = 2 on the host activity's intent, resets
                    // coupon_id to 0 and sets send_point false and request_invoice true before
                    // routing to the contact manager; sendPoint writes the opposite pair of flags.
                    // Each apply() uses its own editor, so the writes are applied separately.
                    getActivity().getIntent().putExtra("payment", 2);
                    sp.edit().putLong("coupon_id", 0L).apply();
                    sp.edit().putBoolean("send_point", false).apply();
                    sp.edit().putBoolean("request_invoice", true).apply();
                    ARouter.getInstance().build("/App/home/ContactManagerActivity").navigation();
                }
            }
        });



        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!maintenance_blockchain_mn.equals("")) {
                    PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
                } else {
                    // The sheet opens only once GET_BANK_INFO has stored newbankinfo; taps before
                    // that do nothing.
                    if (newbankinfo != null) {

                        showBankInfo();
                    }
                }
            }
        });


        see_transaction_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TransactionListActivity.class));
            }
        });

        // Opens the promo screen with the same slide transition as the donation row; the cast
        // requires the fragment's context to be an Activity.
        walletPromoNotificationLayout.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), MinePromoActivity.class));
            ((Activity) getContext()).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });



    }


    /**
     * Transfer flow: clears coupon_id, sets send_point true and request_invoice false, then routes
     * through ARouter to the same contact manager path as the request flow.
     */
    private void sendPoint() {
        FriendListActivity select_friend= new FriendListActivity();
        sp.edit().putLong("coupon_id", 0L).apply();
        sp.edit().putBoolean("send_point", true).apply();
        sp.edit().putBoolean("request_invoice", false).apply();
        ARouter.getInstance().build("/App/home/ContactManagerActivity").navigation();
    }





    /**
     * Builds a new charge bottom sheet on each call and keeps it in bankInfoDialog so that
     * onResume can cancel it.
     */
    private void showBankInfo() {

        bankInfoDialog = new BottomSheetDialog(getContext());
        bankInfoDialog.setContentView(R.layout.item_payment_bank_info);

        TextView btnClosePayDialog = bankInfoDialog.findViewById(R.id.btnClosePayDialog);

        TextView bank_info_title = bankInfoDialog.findViewById(R.id.bank_info_title);

        socialpay_charge_amount_list = bankInfoDialog.findViewById(R.id.socialpay_charge_amount_list);
        userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();

        // Token order: Constant.HIPAYTOKEN when set, otherwise the stored "hipaytoken" preference,
        // otherwise null.
        String hipaytoken = null;
        if (Constant.HIPAYTOKEN != null) {
            hipaytoken = Constant.HIPAYTOKEN;

        } else if (sp.getString("hipaytoken", null) != null) {

            hipaytoken = sp.getString("hipaytoken", null);
        }

        // The adapter receives the charge list, card list, primary card and bank as they are now;
        // fields that onSuccess later reassigns are not seen by an open sheet until it is rebuilt.
        amountListAdapter = new ChargeAmountListAdapter(getActivity(), chargeList, userLocalInfo.getPhone(),
                pay_status, bonus_amount, percent_bonus,
                userLocalInfo, cardlist, hipaytoken, primaryCardInfo, bankinfo);
        LinearLayoutManager amountListLayout = new LinearLayoutManager(getActivity());
        amountListLayout.setSmoothScrollbarEnabled(true);
        amountListLayout.setOrientation(LinearLayoutManager.VERTICAL);
        socialpay_charge_amount_list.setLayoutManager(amountListLayout);
        socialpay_charge_amount_list.setAdapter(amountListAdapter);
        amountListAdapter.notifyDataSetChanged();

        if (newbankinfo != null) {
            if (newbankinfo.getBank() != null) {
                // bankinfo is read again from the latest response whenever its bank list is
                // present.
                bankinfo = newbankinfo.getBank().get(0);


            }

        }

        bank_info_title.setTypeface(null, Typeface.BOLD);

        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankInfoDialog.cancel();
            }
        });
        (bankInfoDialog.findViewById(R.id.payment_method_main)).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));
        bankInfoDialog.show();

    }

    /**
     * Updates the card sheet held by the host GeneralActivity (the cast requires that host) and
     * does nothing when that sheet or cardInfo is null. A card with a pan is shown as saved with
     * charge_view enabled; a card without a pan switches to the add-card state with charge_view
     * disabled.
     */
    private void primaryCardDataInit(HiPayCard cardInfo) {
        GeneralActivity generalActivity = (GeneralActivity)getActivity();
        BottomSheetDialog hiPayCardTopUpView = generalActivity.hiPayCardView;
        if (hiPayCardTopUpView != null){
            LinearLayout charge_view = (LinearLayout) hiPayCardTopUpView.findViewById(R.id.charge_view);
            if (cardInfo != null) {
                hiPayCardTopUpView.findViewById(R.id.cardadd_view).setVisibility(View.GONE);
                hiPayCardTopUpView.findViewById(R.id.cardinfo).setVisibility(View.VISIBLE);
                hiPayCardTopUpView.findViewById(R.id.amount_view_card).setVisibility(View.VISIBLE);
                List<HiPayCard> selectedPaymentCardList = new ArrayList<>();
                selectedPaymentCardList.add(cardInfo);
                TextView pan_card = (TextView) hiPayCardTopUpView.findViewById(R.id.pan_card);
                TextView bankNameCard = (TextView) hiPayCardTopUpView.findViewById(R.id.bankname_card);
                TextView bank_card_icon = (TextView) hiPayCardTopUpView.findViewById(R.id.bank_card_icon);
                ImageView bankLogoCard = (ImageView) hiPayCardTopUpView.findViewById(R.id.banklogo_card);
                if (cardInfo != null && cardInfo.getPan()!= null){//saved card
                    pan_card.setVisibility(View.VISIBLE);
                    charge_view.setVisibility(View.VISIBLE);
                    charge_view.setBackground(getResources().getDrawable(R.drawable.vega_button_round));
                    charge_view.setEnabled(true);
                    bank_card_icon.setVisibility(View.GONE);
                    // Shows the last eight characters of the pan; a 16-character pan shows
                    // characters 9 to 16, and the pan must have at least eight characters.
                    pan_card.setText(selectedPaymentCardList.get(0).getPan().substring(selectedPaymentCardList.get(0).getPan().length()-8));
                    bankNameCard.setTextColor(getActivity().getResources().getColor(R.color.black));
                    bankNameCard.setText(selectedPaymentCardList.get(0).getBankname_mn());
                    bankLogoCard.setVisibility(View.VISIBLE);
                    bankLogoCard.setAlpha(1F);
                    // The bank number string picks the logo drawable, with several numbers sharing
                    // one drawable; a value not listed loads nothing, so the logo view keeps
                    // whatever it showed before.
                    switch (selectedPaymentCardList.get(0).getBankno()){
                        case "150000": // golomt
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.golomt)).into(bankLogoCard);
                            break;
                        case "340000": // golomt
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.golomt)).into(bankLogoCard);
                            break;
                        case "050000": // khaan
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.khaan)).into(bankLogoCard);
                            break;
                        case "040000": // tdb
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.tdb)).into(bankLogoCard);
                            break;
                        case "320000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "260000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "020000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "290000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "380000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "220000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "300000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "360000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "210000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "330000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "190000": // xac
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "Socialpay": // socialpay
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.socialpay)).into(bankLogoCard);
                            break;
                        case "Mostmoney": // mostmoney
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.mostmoney)).into(bankLogoCard);
                            break;

                    }
                }else { //add card
                    // Add-card state: the pan and logo are hidden, the generic card icon and
                    // hint-coloured bank label are shown, and charge_view gets the grey background
                    // and stops taking taps.
                    pan_card.setVisibility(View.GONE);
                    bankLogoCard.setVisibility(View.GONE);
                    bank_card_icon.setVisibility(View.VISIBLE);
                    bank_card_icon.setTypeface(fontAwesomeSolidFont);
                    bankNameCard.setTextColor(getActivity().getResources().getColor(R.color.vega_hint_color));
                    bankNameCard.setText(getActivity().getResources().getString(R.string.bank_card));
                    charge_view.setBackground(getResources().getDrawable(R.drawable.vega_btn_grey));
                    charge_view.setEnabled(false);
                }
            }

    }}





}
