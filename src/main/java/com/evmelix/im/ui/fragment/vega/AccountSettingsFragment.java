/*
 * Runs a payment wallet screen that loads its data through AsyncTaskManager and fills its views
 * from the results. onCreateView opens the "config" preferences and creates the PayAction and
 * SealAction objects, so it must run before onResume; onResume and swipe-to-refresh then queue a
 * batch of request codes. doInBackground turns each code into one PayAction call that carries the
 * stored ACCESS_TOKEN, and onSuccess casts the result back by the same code to update fields,
 * views and preferences. Shared fields connect the steps: the bank-info result supplies the charge
 * amounts, the charge button's visibility and the maintenance text that blocks money actions, and
 * the HiPay card results feed both the charge dialog and a card dialog held by GeneralActivity.
 */
package com.evmelix.im.ui.fragment.vega;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Keep;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.evmelix.im.Constant;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.model.pay.BankInfoModel;
import com.evmelix.im.model.pay.CampaignModel;
import com.evmelix.im.model.pay.ChargeAmmountModel;
import com.evmelix.im.model.pay.CouponGroupModel;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.model.pay.Merchant;
import com.evmelix.im.model.pay.RecieveContact;
import com.evmelix.im.model.pay.UserInfoModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.SealAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.server.response.memepay.CampaignListResponse;
import com.evmelix.im.server.response.memepay.CouponGroupListResponse;
import com.evmelix.im.server.response.memepay.DeviceRegisterFireBaseResponse;
import com.evmelix.im.server.response.memepay.HiPayCardListResponse;
import com.evmelix.im.server.response.memepay.HiPayLoginConfigResponse;
import com.evmelix.im.server.response.memepay.MerchantListResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.PromotionActivity;
import com.evmelix.im.ui.activity.vega.payment.CouponGroupListActivity;
import com.evmelix.im.ui.activity.vega.payment.FriendListActivity;
import com.evmelix.im.ui.activity.vega.payment.MerchantListActivity;
import com.evmelix.im.ui.activity.vega.payment.PromotionListActivity;
import com.evmelix.im.ui.activity.vega.payment.QRcodeActivity;
import com.evmelix.im.ui.activity.vega.payment.TransactionListActivity;
import com.evmelix.im.ui.adapter.MerchantListAdapter;
import com.evmelix.im.ui.adapter.TransactionListAdapter;
import com.evmelix.im.ui.adapter.payment.ChargeAmountListAdapter;
import com.evmelix.im.ui.adapter.payment.CouponListAdapter;
import com.evmelix.im.ui.adapter.payment.CouponSlidePagerAdapter;
import com.evmelix.im.ui.adapter.payment.PromotionSliderAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.model.Event;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;
import com.evmelix.util.utils.ScreenUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnDataListener so that one object both builds each request in doInBackground and
 * handles its outcome in onSuccess or onFailure. Each code passed to atm.request is the key those
 * three switches use. Any object returned for a code in doInBackground is cast in onSuccess to
 * that code's response type, so a new code has to be added to both switches together.
 */
@Keep
public class AccountSettingsFragment extends Fragment implements OnDataListener {

    /**
     * Passed to Toast.setDuration in copyText in place of a LENGTH_ constant, which is why
     * copyText suppresses the WrongConstant lint check.
     */
    private static final int TOAST_DURATION = 20000;
    /**
     * Request codes that are used as case labels in doInBackground, onSuccess and onFailure, so
     * every value must differ from the others. MEMEPAY_REGISTER produces a null result, which
     * onSuccess drops before its switch.
     */
    private static final int USERINFO = 120, MERCHANT_LIST = 20, MEMEPAY_REGISTER = 30, GET_MEME_CONTACT = 40, GET_PROMOTION = 50, GET_BANK_INFO = 60, CHECK_WALLET = 10, GET_COUPON_LIST = 80, REGISTER_DEVICE = 90, HIPAYCARDLIST = 130, HIPAYCARDINFO = 140, HIPAYLOGININFO = 160,HIPAYADDCARDINFO = 170;
    private View view;

    private TextView requestmoney_title, qpay_title, coupon_title, merchant_title, sendmoney_title, transaction_title, purchase_title, seePromotionList, seeTransactionList;
    private RelativeLayout see_merchant_list_area, see_promotion_list_area, see_transaction_list_area, see_coupon_list_area;
    private TextView terra_address, seeMerchantList, see_merchant_list, see_coupon_list, btnCharge, poweredby_terra, meme_point_icon, reciever_name, coupon_basket;
    private TextView btnTerraWeb;
    private View transfercoin, qrPay, requestpoint;
    private RecyclerView transactionlist, merchant_list_layout, socialpay_charge_amount_list;
    private AppCompatImageView ivSearch;
    private ViewPager promotions, couponsSlider;
    private ImageView  empty_coupon_img, empty_coupon_list_img;
    /**
     * The last wallet response; CHECK_WALLET overwrites it on every refresh.
     */
    private WalletResponse wallet;
    private TransactionListAdapter transactionListAdapter;
    private MerchantListAdapter merchantListAdapter;
    private CouponListAdapter couponListAdapter;
    private PromotionSliderAdapter promotionSliderAdapter;
    private TextView account_no, terra_address_end, terra_address_full;
    private LinearLayout terra_address_layout, coupon_notification;
    private TextView ammountBalance, ammount_balance_decimal;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    /**
     * The last featured-merchant response; its merchant list goes straight into
     * merchantAdapterData.
     */
    private MerchantListResponse merchants;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Filled by readContactList with one entry per phone row in the device contacts.
     */
    private List<UserModel> lstContacts;
    private List<String> lstPhones;
    /**
     * Index-aligned arrays passed to syncFriendShip. They start empty, and readContactList
     * replaces them only after both new arrays are fully built.
     */
    private String[] phonenumbers = new String[]{};
    private String[] names = new String[]{};

    /**
     * Copied from the bank-info response and passed to ChargeAmountListAdapter when showBankInfo
     * builds the charge dialog.
     */
    private int pay_status,percent_bonus;
    private BigDecimal bonus_amount;
    /**
     * Maintenance messages from the bank-info response. A non-empty Mongolian-text field makes the
     * send, request, QR and charge actions show an alert instead of running. Both start as "" so
     * those checks pass before any response arrives.
     */
    private String maintenance_blockchain_mn = "", maintenance_blockchain_en = "";

    /**
     * The campaign list from the previous promotion load. featuredPromotionAdapterData compares
     * sizes with it to decide whether the slider needs a new adapter; it starts empty so the first
     * non-empty list always builds one.
     */
    private List<CampaignModel> checkDataCountTemprary = new ArrayList<>();

    /**
     * The rows of the charge dialog, rebuilt on each bank-info success: a blank model at index 0,
     * then one model per amount in the response's charge list.
     */
    private List<ChargeAmmountModel> chargeList;
    private int pay_status_nib;

    /**
     * Both are created in onCreateView and then used by doInBackground, so no request may run
     * before onCreateView.
     */
    protected PayAction payaction;
    protected SealAction action;

    private CampaignListResponse campaignList;

    /**
     * Kept from onCreateView so that copyText can inflate its custom toast layout.
     */
    private LayoutInflater inflater;
    private ViewGroup container;

    /**
     * A new dialog is created on every showBankInfo call. onResume dismisses it if it is still
     * showing, so no open sheet keeps stale amounts.
     */
    private BottomSheetDialog bankInfoDialog;
    /**
     * The raw bank-info response. Its first bank entry is cached in bankinfo, and the charge
     * button opens the dialog only once this is non-null.
     */
    private BankInfoResponse newbankinfo;
    private BankInfoModel bankinfo;
    /**
     * The "config" preferences. They hold ACCESS_TOKEN, the HiPay token and card keys, merchant
     * and user ids, and the flags written in onSuccess.
     */
    private SharedPreferences sp;
    private UserLocalInfo userLocalInfo;

    /**
     * Built in onResume and reused by the send and request actions, which differ only in the
     * "payment" extra they put on it (1 or 2).
     */
    private Intent intentSendGift;
    private Typeface  fontAwesomeFont, fontAwesomeSolidFont;
    /**
     * Created in showBankInfo. onResume uses it to dismiss the adapter's loading indicator and to
     * reopen bank methods for a pending top-up.
     */
    private ChargeAmountListAdapter amountListAdapter;


    private AsyncTaskManager atm = AsyncTaskManager.getInstance(getActivity());


    private String name;
    /**
     * Read from Firebase in onResume just before REGISTER_DEVICE is queued; doInBackground then
     * sends this stored value.
     */
    private String device_token;
    /**
     * Cards from a successful HIPAYCARDLIST response and the card from HIPAYCARDINFO. Both are
     * handed to the charge adapter the next time showBankInfo runs.
     */
    private List<HiPayCard> cardlist;
    private HiPayCard primaryCardInfo;
    private AppCompatTextView tvTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes the whole screen each time the fragment resumes, and again on every
     * swipe-to-refresh. It closes the adapter's loading state, queues the data requests, registers
     * the push token, reopens a pending top-up and closes any leftover bank dialog.
     */
    @Override
    public void onResume() {

        if (amountListAdapter != null) {
            // Dismissing the loading view through runOnUiThread keeps the view change on the main
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amountListAdapter.loading.dismiss();
                }
            });
        }


        GeneralActivity activity = (GeneralActivity) getActivity();
        List<HiPayCard> cardList = GeneralActivity.cardList;

        // Card details are requested only when a HiPay token is stored, because the card request
        // reads its card key from the same preferences.
        if (sp.getString("hipaytoken", null) != null) {
            atm.request(HIPAYCARDINFO, this);
        }


        // The FriendListActivity instance exists only to supply its class, so the intent targets
        // FriendListActivity.
        FriendListActivity select_friend = new FriendListActivity();
        intentSendGift = new Intent(getContext(), select_friend.getClass());


        // Each code goes through doInBackground and then onSuccess. CHECK_WALLET is the one that
        // stops the swipe-refresh spinner.
        atm.request(CHECK_WALLET, this);
        atm.request(MERCHANT_LIST, this);
        atm.request(GET_PROMOTION, this);
        atm.request(GET_COUPON_LIST, this);
        atm.request(HIPAYLOGININFO, this);
        // Firebase is initialized before the token is read, and the token is stored in
        // device_token before REGISTER_DEVICE is queued, so the background call sends the current
        // value. FirebaseInstanceId.getToken can return null when no token has been generated yet.
        FirebaseApp.initializeApp(getActivity());

        device_token = FirebaseInstanceId.getInstance().getToken();
        atm.request(REGISTER_DEVICE, this);

        // A top-up amount left in preferences is replayed once. The dialog's bank methods open for
        // that amount and the key is removed. If no adapter exists yet, the key stays in place for
        // a later resume. For example, a stored "15000" becomes BigDecimal 15000; text that is not
        // a number makes the BigDecimal constructor throw NumberFormatException.
        if (sp.getString("topupamount", null) != null) {
            if (amountListAdapter != null) {
                String topupamount = sp.getString("topupamount", null);
                amountListAdapter.showBankMethods(new BigDecimal(topupamount));
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("topupamount");
                // commit writes synchronously, so the key is gone before any later resume checks
                // it.
                editor.commit();
            }
        }

        if (bankInfoDialog != null) {
            if (bankInfoDialog.isShowing()) {
                bankInfoDialog.dismiss();
            }
        }

        // The superclass call comes after all the refresh work.
        super.onResume();

    }


    /**
     * EventBus delivers incoming IM messages here on the main thread. The handler logs the message
     * id, object name and received status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        RLog.i("ConversationFragment", "OnReceiveMessageEvent, " + message.getMessageId() + ", " + message.getObjectName() + ", " + message.getReceivedStatus().toString());

        message.getConversationType();
        message.getTargetId();
    }

    /**
     * Reads every phone row from the contacts provider; only GET_MEME_CONTACT in doInBackground
     * calls it. "data1" and "display_name" are the Phone table's number and display-name columns.
     * A contact with two numbers gives two rows, so it appears twice with the same name.
     */
    private void readContactList() {
        lstContacts = new ArrayList<UserModel>();
        lstPhones = new ArrayList<String>();
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            int phoneColumn = phones.getColumnIndex("data1");
            name = phones.getString(phones.getColumnIndex("display_name"));
            String phone = phones.getString(phoneColumn);
            lstPhones.add(phones.getString(phoneColumn));
            lstContacts.add(new UserModel(name, phone, "0", null, null, 0));
        }

        // The cursor is closed only after every row has been copied into the lists.
        phones.close();


        // contactPhones and contactNames share indexes, so phonenumbers[i] belongs to names[i]. Both arrays are empty
        // when there are no contacts.
        String[] contactPhones = new String[lstContacts.size()];
        String[] contactNames = new String[lstContacts.size()];
        for (int i = 0; i < lstContacts.size(); i++) {
            contactPhones[i] = lstContacts.get(i).getPhone();
            contactNames[i] = lstContacts.get(i).getNickname();
        }

        // The new arrays replace the fields in one step at the end, so a reader never sees a
        // half-filled pair.
        phonenumbers = contactPhones;
        names = contactNames;
    }

    /**
     * Sets up the objects that the lifecycle depends on: the preferences and the two action
     * objects must exist before onResume and doInBackground use them. It also queues the requests
     * that only need to run once per view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;

        view = null;

        initClickActions(view);

        // PayAction and SealAction take the fragment context; doInBackground calls them for every
        // request code.
        payaction = new PayAction(getContext());

        action = new SealAction(getContext());
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);


        // Bank info is fetched early because its result sets the charge button's visibility, the
        // address row and the maintenance text.
        atm.request(GET_BANK_INFO, this);

        // doInBackground returns null for this code, so onSuccess ignores it.
        atm.request(MEMEPAY_REGISTER, this);

        if (sp.getString("hipaytoken", null) != null) {
            atm.request(HIPAYCARDINFO, this);
        }


        return view;
    }

    /**
     * Builds and shows the charge bottom sheet: a vertical list of charge amounts backed by
     * ChargeAmountListAdapter. The adapter receives the user, the HiPay token, the card data and
     * bank details taken from the fields that onSuccess has filled.
     */
    private void showBankInfo() {
        bankInfoDialog = new BottomSheetDialog(getContext());
        bankInfoDialog.setContentView(R.layout.item_payment_bank_info);

        TextView btnClosePayDialog = (TextView) bankInfoDialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = (TextView) bankInfoDialog.findViewById(R.id.bank_info_title);

        socialpay_charge_amount_list = (RecyclerView) bankInfoDialog.findViewById(R.id.socialpay_charge_amount_list);

        // The user's phone number comes from the locally stored user info and is passed to the
        // adapter with the rest of that object.
        userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
        String hipaytoken = null;

        // The token in Constant.HIPAYTOKEN wins over the one in preferences. When neither is set,
        // the adapter gets null.
        if (Constant.HIPAYTOKEN != null) {
            hipaytoken = Constant.HIPAYTOKEN;
        } else if(sp.getString("hipaytoken", null) != null){
            hipaytoken = sp.getString("hipaytoken", null);
        }

        amountListAdapter = new ChargeAmountListAdapter(getActivity(), chargeList, userLocalInfo.getPhone(), pay_status, bonus_amount,percent_bonus,userLocalInfo,cardlist,hipaytoken,primaryCardInfo,bankinfo);
        LinearLayoutManager amountListLayout = new LinearLayoutManager(getActivity());
        amountListLayout.setSmoothScrollbarEnabled(true);
        amountListLayout.setOrientation(LinearLayoutManager.VERTICAL);
        socialpay_charge_amount_list.setLayoutManager(amountListLayout);
        socialpay_charge_amount_list.setAdapter(amountListAdapter);
        amountListAdapter.notifyDataSetChanged();


        // bankinfo is refreshed from the latest response only after the adapter has been built
        // with the earlier value, so this refresh reaches the adapter on the next showBankInfo
        // call.
        if (newbankinfo != null) {
            if (newbankinfo.getBank() != null) {
                bankinfo = newbankinfo.getBank().get(0);
            }
        }

        transaction_title.setTypeface(null, Typeface.BOLD);
        bank_info_title.setTypeface(null, Typeface.BOLD);

        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);

        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel closes the sheet the same way a back press does.
                bankInfoDialog.cancel();
            }
        });

        // Gives the dialog's root view its translucent backing colour before the dialog is shown.
        bankInfoDialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));
        bankInfoDialog.show();
    }

    /**
     * Puts the given address on the clipboard, then confirms it with a custom toast: the
     * item_alert_message layout at the top, stretched across the screen, with a check icon in the
     * Font Awesome solid font and a slide-in animation.
     */
    @SuppressLint("WrongConstant")
    private void copyText(View v, String address) {


        // Gets a handle to the clipboard service.

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
// Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("Source Text", address);
// Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        Toast toast = new Toast(getContext());

        // TOP combined with FILL_HORIZONTAL stretches the toast across the width; the two 30s are
        // its x and y offsets.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 30, 30);
        toast.setDuration(TOAST_DURATION);
        View view = inflater.inflate(R.layout.item_alert_message, null);

        TextView check_icon = view.findViewById(R.id.check_icon);
        // The icon font is loaded from assets on every copy.
        check_icon.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fa-solid-900.ttf"));


        toast.setView(view);

        // The slide-in animation is attached to the toast view before show, so it plays when the
        // toast appears.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_left_in);
        view.setAnimation(animation);
        view.animate();

        toast.show();

    }


    /**
     * Wires every tap action and every piece of press feedback on the wallet widgets. Each touch
     * listener returns false, so it leaves the event unconsumed and the view's click listener
     * still fires after the feedback.
     */
    private void initClickActions(View view) {

        // One pop_in animation object is shared by every button that pops on press.
        Animation buttonClickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);


        coupon_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coupon wallet with the slide_in/slide_out transition.
                startActivity(new Intent(getActivity(), CouponWalletActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });


        terra_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap copies the full address held in terra_address_full.
                copyText(v, terra_address_full.getText().toString());
            }
        });

        // Charging needs loaded bank data. The new GET_BANK_INFO request updates the data for
        // later taps, while this tap decides from the maintenance text and newbankinfo already
        // held; with no bank info yet, the tap does nothing.
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_checkbalanceandtopup");

                atm.request(GET_BANK_INFO, AccountSettingsFragment.this);

                if (!maintenance_blockchain_mn.equals("")) {
                    PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
                } else {
                    if (newbankinfo != null) {

                        showBankInfo();

                    }
                }
            }
        });


        // Dims the address row to 70% opacity while it is pressed and restores it on release or
        // cancel.
        terra_address_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        terra_address_layout.setAlpha(1);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        terra_address_layout.setAlpha((float) 0.7);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        terra_address_layout.setAlpha(1);
                        break;
                }
                return false;
            }
        });


        // Plays the shared pop animation while the basket is pressed and clears it on release or
        // cancel.
        coupon_basket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        coupon_basket.clearAnimation();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        coupon_basket.startAnimation(buttonClickAnimation);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        coupon_basket.clearAnimation();
                        break;
                }
                return false;
            }
        });

        // The charge button drops to 30% opacity while pressed.
        btnCharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        btnCharge.setAlpha(1);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        btnCharge.setAlpha((float) 0.3);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btnCharge.setAlpha(1);
                        break;
                }
                return false;
            }
        });


        // A pull re-runs onResume. The spinner stops only when the CHECK_WALLET result arrives in
        // onSuccess.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
            }
        });

        transfercoin.setOnClickListener(v -> sendPoint());



        // Clearing before starting restarts the pop on every press, and the button and its caption
        // animate together.
        transfercoin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        transfercoin.clearAnimation();
                        sendmoney_title.clearAnimation();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        transfercoin.clearAnimation();
                        transfercoin.startAnimation(buttonClickAnimation);
                        sendmoney_title.clearAnimation();
                        sendmoney_title.startAnimation(buttonClickAnimation);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        transfercoin.clearAnimation();
                        sendmoney_title.clearAnimation();
                        break;
                }
                return false;
            }
        });


        // The QR button and the requestmoney_title caption pop together while pressed.
        qrPay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        qrPay.clearAnimation();
                        requestmoney_title.clearAnimation();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        qrPay.clearAnimation();
                        qrPay.startAnimation(buttonClickAnimation);
                        requestmoney_title.clearAnimation();
                        requestmoney_title.startAnimation(buttonClickAnimation);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        qrPay.clearAnimation();
                        requestmoney_title.clearAnimation();
                        break;
                }
                return false;
            }
        });

        // The requestpoint button and the qpay_title caption pop together while pressed.
        requestpoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        requestpoint.clearAnimation();
                        qpay_title.clearAnimation();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        requestpoint.clearAnimation();
                        requestpoint.startAnimation(buttonClickAnimation);
                        qpay_title.clearAnimation();
                        qpay_title.startAnimation(buttonClickAnimation);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        requestpoint.clearAnimation();
                        qpay_title.clearAnimation();
                        break;
                }
                return false;
            }
        });



        // Opens the friend picker with "payment" set to 2, where sendPoint uses 1, unless a
        // maintenance message is set.
        requestpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intergrateToFabric("Request point");

                if (!maintenance_blockchain_mn.equals("")) {
                    PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
                } else {

                    // The "payment" value is also written into the host activity's own intent.
                    getActivity().getIntent().putExtra("payment", 2);
                    getActivity().getIntent().getExtras().putInt("payment", 2);
                    // The target id comes from the host activity's PUSH_TARGETID extra and is null
                    // when that extra is missing.
                    intentSendGift.putExtra("mTargetId", getActivity().getIntent().getStringExtra("PUSH_TARGETID"));
                    intentSendGift.putExtra("payment", 2);

                    startActivity(intentSendGift);
                    // Passing 0, 0 turns off the transition animation.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });

        // The QR intent is built once per call to this method and reused for every tap.
        // FLAG_ACTIVITY_NO_HISTORY keeps the QR screen off the back stack once the user leaves it.
        QRcodeActivity qr = new QRcodeActivity();
        qr.setCoupon_use(false);
        Intent qrAccountIntent = new Intent(getContext(), qr.getClass());
        qrAccountIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        qrPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_gotoqr");
                if (!maintenance_blockchain_mn.equals("")) {
                    PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
                } else {
                    startActivity(qrAccountIntent);
                }
            }
        });

        // Each "see list" area opens the full screen for that section.
        see_merchant_list_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MerchantListActivity.class));
            }
        });


        see_promotion_list_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), PromotionListActivity.class));
            }
        });


        see_transaction_list_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TransactionListActivity.class));
            }
        });


        see_coupon_list_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CouponGroupListActivity.class));
            }
        });


        // While pressed, the section title and its link switch to their 30% colours. Up, cancel
        // and outside events restore the full colours.
        see_coupon_list_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        coupon_title.setTextColor(getResources().getColor(R.color.black_30));
                        see_coupon_list.setTextColor(getResources().getColor(R.color.vega_master_color_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        coupon_title.setTextColor(getResources().getColor(R.color.black));
                        see_coupon_list.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        coupon_title.setTextColor(getResources().getColor(R.color.black));
                        see_coupon_list.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        coupon_title.setTextColor(getResources().getColor(R.color.black));
                        see_coupon_list.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                }
                return false;
            }
        });


        see_transaction_list_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        transaction_title.setTextColor(getResources().getColor(R.color.black_30));
                        seeTransactionList.setTextColor(getResources().getColor(R.color.vega_master_color_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        transaction_title.setTextColor(getResources().getColor(R.color.black));
                        seeTransactionList.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        transaction_title.setTextColor(getResources().getColor(R.color.black));
                        seeTransactionList.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        transaction_title.setTextColor(getResources().getColor(R.color.black));
                        seeTransactionList.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                }
                return false;
            }
        });

        // The merchant area uses the same press colours but has no ACTION_OUTSIDE case.
        see_merchant_list_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        merchant_title.setTextColor(getResources().getColor(R.color.black_30));
                        see_merchant_list.setTextColor(getResources().getColor(R.color.vega_master_color_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        merchant_title.setTextColor(getResources().getColor(R.color.black));
                        see_merchant_list.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        merchant_title.setTextColor(getResources().getColor(R.color.black));
                        see_merchant_list.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                }
                return false;
            }
        });


        see_promotion_list_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        purchase_title.setTextColor(getResources().getColor(R.color.black_30));
                        seePromotionList.setTextColor(getResources().getColor(R.color.vega_master_color_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        purchase_title.setTextColor(getResources().getColor(R.color.black));
                        seePromotionList.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        purchase_title.setTextColor(getResources().getColor(R.color.black));
                        seePromotionList.setTextColor(getResources().getColor(R.color.vega_master_color));
                        break;
                }
                return false;
            }
        });


        // The "see" links and the promotion pager also open their full screens directly.
        seePromotionList.setOnClickListener(v -> startActivity(new Intent(getContext(), PromotionListActivity.class)));

        seeTransactionList.setOnClickListener(v -> startActivity(new Intent(getContext(), TransactionListActivity.class)));

        promotions.setOnClickListener(v -> startActivity(new Intent(getContext(), PromotionActivity.class)));
    }
    /**
     * Replaces the merchant list with a new vertical layout manager and a new adapter on every
     * call. A refresh therefore rebuilds the list instead of updating the old adapter.
     */
    public void merchantAdapterData(List<Merchant> merchantlist){

        LinearLayoutManager merchantListLayout = new LinearLayoutManager(getActivity());
        merchantListLayout.setSmoothScrollbarEnabled(true);
        merchantListLayout.setOrientation(LinearLayoutManager.VERTICAL);
        merchant_list_layout.setLayoutManager(merchantListLayout);

        merchantListAdapter = new MerchantListAdapter(getActivity(), merchantlist);
        merchant_list_layout.setAdapter(merchantListAdapter);
        merchantListAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the friend picker with "payment" set to 1 and the host's PUSH_TARGETID as mTargetId.
     * When a maintenance message is set, it shows the maintenance alert instead.
     */
    private void sendPoint() {
        if (!maintenance_blockchain_mn.equals("")) {
            PayCommon.showMaintenanceAlert(getContext(), maintenance_blockchain_mn, maintenance_blockchain_en);
        } else {
            intergrateToFabric("send point");
            intentSendGift.putExtra("mTargetId", getActivity().getIntent().getStringExtra("PUSH_TARGETID"));
            intentSendGift.putExtra("payment", 1);
            startActivity(intentSendGift);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Logs a Crashlytics Answers custom event named "Clicked: " plus the given label, with one
     * fixed attribute.
     */
    private void intergrateToFabric(String value) {
        Answers.getInstance().logCustom(new CustomEvent("Clicked: " + value)
                .putCustomAttribute("Test", "Test value"));
    }

    /**
     * Formats a whole-number string with comma grouping; for example "1234567" becomes
     * "1,234,567". Integer.parseInt throws NumberFormatException for decimals or values outside
     * int range.
     */
    private String currencyMask(String pass) {
        DecimalFormat formatter = new DecimalFormat("#,###.###");
        return formatter.format(Integer.parseInt(pass));
    }

    /**
     * Maps each request code to one PayAction call and returns that call's response for onSuccess.
     * The preferences are re-read on every call, and a missing ACCESS_TOKEN is sent as "". Codes
     * without a matching case, plus MEMEPAY_REGISTER, return null.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);

        switch (requestCode) {
            case CHECK_WALLET:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));

            case MERCHANT_LIST:
                return payaction.featuredMerchantList(sp.getString("ACCESS_TOKEN", ""));

            case GET_PROMOTION:
                return payaction.campaignListData(sp.getString("ACCESS_TOKEN", ""));

            case MEMEPAY_REGISTER:
                break;
            case GET_MEME_CONTACT:
                // The contacts are read first, so phonenumbers and names hold the current device
                // contacts when the sync runs.
                readContactList();
                action.syncFriendShip(phonenumbers, names);
                // the sync result is discarded; the campaign list is loaded instead
                return payaction.campaignListData(sp.getString("ACCESS_TOKEN", ""));

            case GET_BANK_INFO:
                return payaction.bankInfo(sp.getString("ACCESS_TOKEN", ""));

            case GET_COUPON_LIST:
                return payaction.couponGroupList(sp.getString("ACCESS_TOKEN", ""));

            case REGISTER_DEVICE:
                // Sends the token captured in onResume, which may be null.
                return payaction.deviceTokenToPayment(sp.getString("ACCESS_TOKEN", ""), device_token);

            case USERINFO:
                // The user id argument is fixed at 0L.
                return payaction.userInfoById(sp.getString("ACCESS_TOKEN", ""), 0L);

            case HIPAYCARDLIST:
                // The HiPay token is passed as null when none is stored.
                return payaction.hiPayCardList(sp.getString("ACCESS_TOKEN", ""), sp.getString("hipaytoken", null));

            case HIPAYCARDINFO:
                // Card details are looked up by the "hipaycard" key stored in preferences.
                return payaction.hiPayCardInfo(sp.getString("ACCESS_TOKEN", ""), sp.getString("hipaycard", null));

            case HIPAYLOGININFO:
                return payaction.hiPayLoginConfig(sp.getString("ACCESS_TOKEN", ""));
            case HIPAYADDCARDINFO:
                return payaction.hiPayAddCardConfig(sp.getString("ACCESS_TOKEN", ""));
        }
        return null;
    }

    /**
     * Applies each successful response to the screen and to preferences, using the request code to
     * pick the cast. A null result is dropped for every code before the switch.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        SharedPreferences.Editor editor = sp.edit();
        if (result == null) {
            return;
        }

        switch (requestCode) {
            case CHECK_WALLET:
                wallet = (WalletResponse) result;

                // The wallet's tax rate is stored in PayCommon for code that reads it from there.
                PayCommon.setTaxRate(wallet.getTax_rate());

                swipeRefresh.setRefreshing(false);


                // is_merchant is a Boolean that can be null. True stores the merchant id and name.
                // False or null writes empty strings. USER_ID is written in every case; for
                // example, a merchant wallet with merchant_id 7 stores "7", and string
                // concatenation turns a null id into "null".
                if (wallet.getIs_merchant() != null) {
                    if (wallet.getIs_merchant()) {
                        // For merchants, the three keys are first cleared and committed, and then
                        // the new merchant values are written.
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
                } else {
                    editor.putString("MERCHANT_ID", "");
                    editor.putString("MERCHANT_NAME", "");
                }
                editor.putString("USER_ID", wallet.getUser_id() + "");
                editor.commit();

                break;
            case MERCHANT_LIST:
                merchants = (MerchantListResponse) result;
                merchantAdapterData(merchants.getMerchants());

                break;
            case GET_PROMOTION:
                campaignList = (CampaignListResponse) result;
                if (campaignList != null) {
                    featuredPromotionAdapterData(campaignList.getCampaigns());
                }
                break;
            case GET_MEME_CONTACT:
                RecieveContact contact = (RecieveContact) result;
                break;
            case GET_BANK_INFO:
                // The list is rebuilt from scratch: index 0 is a blank model, followed by one
                // model per response amount, and every amount model gets the response's bonus
                // amount as its required amount. A charge list of three amounts gives four rows.
                chargeList = new ArrayList<>();
                ChargeAmmountModel anotherAmount = new ChargeAmmountModel();
                chargeList.add(anotherAmount);
                newbankinfo = (BankInfoResponse) result;
                if(newbankinfo != null) {
                    // Only the first bank entry is kept for the charge dialog.
                    bankinfo = newbankinfo.getBank().get(0);
                    percent_bonus = newbankinfo.getPercent_bonus();

                    for (int i = 0; i < newbankinfo.getCharge_list().length; i++) {
                        ChargeAmmountModel chargemodel = new ChargeAmmountModel();
                        chargemodel.setAmount(new BigDecimal(newbankinfo.getCharge_list()[i]));
                        chargemodel.setRequire_amount(newbankinfo.getBonus_amount());
                        chargeList.add(chargemodel);
                    }
                    pay_status = newbankinfo.getPay_status();
                    maintenance_blockchain_mn = newbankinfo.getText();
                    maintenance_blockchain_en = newbankinfo.getText_en();
                    pay_status_nib = newbankinfo.getPay_status_nib();


                    // A show value of 0 hides the copyable address row; any other value shows it.
                    if (newbankinfo.getShow() == 0) {
                        terra_address_layout.setVisibility(View.GONE);
                    } else {
                        terra_address_layout.setVisibility(View.VISIBLE);
                    }

                    // The charge button is visible only when the first bank entry's flag is
                    // exactly 1.
                    if(newbankinfo.getBank().get(0).getFlag() != 1) {

                        btnCharge.setVisibility(View.GONE);
                    } else {
                        btnCharge.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case GET_COUPON_LIST:

                List coupon_list = new ArrayList();
                CouponGroupListResponse coupons = (CouponGroupListResponse) result;
                // A null coupon response hides the slider and the link and shows the empty image.
                if (coupons == null) {
                    empty_coupon_list_img.setVisibility(View.VISIBLE);
                    couponsSlider.setVisibility(View.GONE);
                    see_coupon_list.setVisibility(View.GONE);
                    return;
                }
                List<CouponGroupModel> showFeaturedCoupons = coupons.getFeatured_coupons();
                // The coupon_success flag is reset to false each time coupons load; apply saves it
                // asynchronously.
                editor.putBoolean("coupon_success", false);
                editor.apply();
                empty_coupon_list_img.setVisibility(View.GONE);
                couponsSlider.setVisibility(View.VISIBLE);
                see_coupon_list.setVisibility(View.VISIBLE);

                CouponSlidePagerAdapter couponSliderAdapter = new CouponSlidePagerAdapter(getActivity(), showFeaturedCoupons);
                // Up to three pages stay loaded on each side, pages are spaced 10dp apart after
                // conversion to pixels, and the slider opens on the second page (index 1).
                couponsSlider.setOffscreenPageLimit(3);
                couponsSlider.setPageMargin(ScreenUtils.dip2px(getActivity(), 10));
                couponsSlider.setAdapter(couponSliderAdapter);
                couponsSlider.setCurrentItem(1);

                break;

            case REGISTER_DEVICE:
                DeviceRegisterFireBaseResponse registerResponse = (DeviceRegisterFireBaseResponse) result;
                // A status other than 200 only shows a toast.
                if (registerResponse.getStatus() != 200) {
                    Toast.makeText(getActivity(),"Firebase register device failure",Toast.LENGTH_LONG).show();
                }
            break;

            case USERINFO:

                UserInfoResponse userinfo = (UserInfoResponse) result;
                if (userinfo.getStatus() == 200) {
                    if (userinfo.getUser() != null) {
                        if (userinfo.getUser().get(0) != null) {
                            UserInfoModel user = userinfo.getUser().get(0);
                            user.getRegister_num();
                        }
                        
                    }
                }


                break;

            case HIPAYCARDLIST:

                HiPayCardListResponse cardinfo = (HiPayCardListResponse) result;
                // Code 1 clears the token error flag and stores the card list. Code 121 sets the
                // flag. Any other code leaves both the flag and cardlist as they were, although
                // commit still runs.
                if (cardinfo.getCode() == 1) {

                    editor.putBoolean("hiPayTokenError", false);
                    cardlist = cardinfo.getCards();


                } else if (cardinfo.getCode() == 120) {
                    // the token error flag is left unchanged for this code
                } else if (cardinfo.getCode() == 121) {

                    editor.putBoolean("hiPayTokenError", true);

                }
                editor.commit();
                break;

            case HIPAYCARDINFO:
                // The card is stored for the charge adapter and drawn into GeneralActivity's card
                // dialog, and because the lookup succeeded the token error flag is cleared.
                primaryCardInfo = (HiPayCard) result;
                primaryCardDataInit((HiPayCard) result);
                editor.putBoolean("hiPayTokenError", false);
                editor.commit();
                break;

            case HIPAYLOGININFO:
                HiPayLoginConfigResponse loginConfig = (HiPayLoginConfigResponse) result;
                // Only a 200 status stores the login URL and parameters. The add-card config is
                // requested only after that, so both configs arrive in order.
                if (loginConfig.getStatus() == 200) {
                    editor.putString("hipayLoginUrl", loginConfig.getUrl());
                    // The chained putString returns the same editor, so this commit saves both the
                    // URL and the parameters.
                    editor.putString("hipayLoginParams", loginConfig.getParameters()).commit();

                    atm.request(HIPAYADDCARDINFO, this);

                }
                break;

            case HIPAYADDCARDINFO:
                HiPayLoginConfigResponse addCardConfig = (HiPayLoginConfigResponse) result;
                if (addCardConfig.getStatus() == 200) {
                    editor.putString("hipayAddCardUrl", addCardConfig.getUrl());
                    editor.putString("hipayAddCardParams", addCardConfig.getParameters()).commit();

                }
                break;
        }
    }

    /**
     * Fills the HiPay top-up bottom sheet held by GeneralActivity with the given card. Nothing
     * happens when that sheet does not exist or the card is null.
     */
    private void primaryCardDataInit(HiPayCard primaryCardInfo) {
        GeneralActivity generalActivity = (GeneralActivity) getActivity();
        BottomSheetDialog hiPayCardTopUpView = generalActivity.hiPayCardView;


        if (hiPayCardTopUpView != null) {
            LinearLayout charge_view = hiPayCardTopUpView.findViewById(R.id.charge_view);


            if (primaryCardInfo != null) {

                // With a card present, the add-card view is hidden and the card info and amount
                // views are shown.
                hiPayCardTopUpView.findViewById(R.id.cardadd_view).setVisibility(View.GONE);



                hiPayCardTopUpView.findViewById(R.id.cardinfo).setVisibility(View.VISIBLE);
                hiPayCardTopUpView.findViewById(R.id.amount_view_card).setVisibility(View.VISIBLE);


                // A one-element list holding the same card; every later read goes through get(0).
                List<HiPayCard> selectedPaymentCardList = new ArrayList<>();
                selectedPaymentCardList.add(primaryCardInfo);

                TextView pan_card = hiPayCardTopUpView.findViewById(R.id.pan_card);
                TextView bankNameCard = hiPayCardTopUpView.findViewById(R.id.bankname_card);
                TextView bank_card_icon = hiPayCardTopUpView.findViewById(R.id.bank_card_icon);
                ImageView bankLogoCard = hiPayCardTopUpView.findViewById(R.id.banklogo_card);




                // The outer check already excludes a null card, so the else branch below handles a
                // card with no PAN.
                if (primaryCardInfo != null && primaryCardInfo.getPan() != null) {
                    pan_card.setVisibility(View.VISIBLE);
                    charge_view.setVisibility(View.VISIBLE);
                    charge_view.setBackground(getResources().getDrawable(R.drawable.vega_button_round));
                    charge_view.setEnabled(true);
                    bank_card_icon.setVisibility(View.GONE);
                    // Only the last 8 characters of the PAN are shown; for a 16-character PAN that
                    // is characters 9 to 16. A PAN shorter than 8 characters makes substring
                    // throw.
                    pan_card.setText(selectedPaymentCardList.get(0).getPan().substring(selectedPaymentCardList.get(0).getPan().length()-8));
                    bankNameCard.setTextColor(getActivity().getResources().getColor(R.color.black));
                    bankNameCard.setText(selectedPaymentCardList.get(0).getBankname_mn());
                    bankLogoCard.setVisibility(View.VISIBLE);
                    bankLogoCard.setAlpha(1f);

                    // Each listed bank number loads one logo drawable through Glide. Numbers that
                    // share a case share a logo, and an unlisted value leaves whatever image the
                    // view already had.
                    switch (selectedPaymentCardList.get(0).getBankno()) {
                        case "150000":
                        case "340000":
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.golomt)).into(bankLogoCard);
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
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.xac)).into(bankLogoCard);
                            break;
                        case "040000":
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.tdb)).into(bankLogoCard);
                            break;
                        case "050000":
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.khaan)).into(bankLogoCard);
                            break;
                        case "Mostmoney":
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.mostmoney)).into(bankLogoCard);
                            break;
                        case "Socialpay":
                            Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.socialpay)).into(bankLogoCard);
                            break;
                        default:
                            break;
                    }


                } else {

                    // A card without a PAN shows a generic card icon and hint text, and the charge
                    // view is greyed out and disabled.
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

        }
    }

    /**
     * Updates the promotion slider from the campaignList field; the argument is only checked for
     * null. A new adapter is built only when the list has grown since the last call, and the
     * slider is hidden only when the list is empty. For example, going from 3 to 4 campaigns
     * rebuilds it, 3 to 3 keeps the old adapter, and 3 to 0 hides it.
     */
    public void featuredPromotionAdapterData(List<CampaignModel> featuredPromotionslist) {
        if (featuredPromotionslist != null) {
            if (promotions != null) {
                if (checkDataCountTemprary.size() < campaignList.getCampaigns().size()) {
                    promotions.setVisibility(View.VISIBLE);
                    empty_coupon_img.setVisibility(View.GONE);
                    seePromotionList.setVisibility(View.VISIBLE);
                    promotionSliderAdapter = new PromotionSliderAdapter(campaignList.getCampaigns(), getActivity(), getActivity());
                    promotions.setOffscreenPageLimit(3);
                    promotions.setPageMargin(ScreenUtils.dip2px(getActivity(), 10));
                    promotions.setAdapter(promotionSliderAdapter);
                    promotions.setCurrentItem(1);
                } else if (campaignList.getCampaigns().size() == 0) {
                    promotions.setVisibility(View.GONE);
                    empty_coupon_img.setVisibility(View.VISIBLE);
                    seePromotionList.setVisibility(View.GONE);
                }
                // The current list becomes the baseline for the next size comparison.
                checkDataCountTemprary = campaignList.getCampaigns();
            }
        }
    }


    /**
     * Among failures, only a failed card-list request changes state: it marks the HiPay token as
     * failing. A bank-info failure is ignored, and every other code falls through.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case GET_BANK_INFO:
                break;
            case HIPAYCARDLIST:
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("hiPayTokenError", true);
                editor.commit();
                break;
        }

    }
}
