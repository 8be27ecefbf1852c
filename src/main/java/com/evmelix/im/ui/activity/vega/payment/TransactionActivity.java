/*
 * Drives the screen where a user enters an amount and then sends points to a person, requests an
 * invoice, gifts a coupon or ticket, donates, pays a merchant with a promo, or tops up the wallet
 * through a bank. Every server call goes through dataOperation, which hands an integer request
 * code to PayAction. doInBackground maps that code to a PayAction or SealAction call, and
 * onSuccess casts the returned object by the same code and often chains the next request, so the
 * codes must stay unique. The mode comes from flags in the "config" SharedPreferences and from
 * static fields that other screens set through the static setters, so those values outlive any
 * single instance. Outgoing payments pass through transactionDialogInit, whose six-digit PIN pad
 * ends in doPayment; top-ups pass through showBankMethods, whose tabs drive the GOLOMT_*,
 * QPAY_REQUEST and SOCIALPAY_REQUEST requests.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.Constant;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.pay.BankInfoModel;
import com.evmelix.im.model.pay.GolomtCardListResponseModel;
import com.evmelix.im.model.pay.GolomtInvoiceRequestModel;
import com.evmelix.im.model.pay.GolomtInvoiceResponseModel;
import com.evmelix.im.model.pay.GolomtTransactionRequestModel;
import com.evmelix.im.model.pay.GolomtTransactionResponseModel;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.model.pay.MerchantInfo;
import com.evmelix.im.model.pay.QpayBankAppModel;
import com.evmelix.im.model.pay.QpayDeeplinkModel;
import com.evmelix.im.model.pay.QpayRequestModel;
import com.evmelix.im.model.pay.SocialpayDeeplinkModel;
import com.evmelix.im.model.pay.SocialpayRequestModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.SealAction;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.server.response.memepay.CouponBuyResponse;
import com.evmelix.im.server.response.memepay.CouponDetailResponse;
import com.evmelix.im.server.response.memepay.CreateInvoiceResponse;
import com.evmelix.im.server.response.memepay.MerchantInfResponse;
import com.evmelix.im.server.response.memepay.PromoListResponse;
import com.evmelix.im.server.response.memepay.QrBuyResponse;
import com.evmelix.im.server.response.memepay.TransactionBuyEcommerceResponse;
import com.evmelix.im.server.response.memepay.TransferCoinResponse;
import com.evmelix.im.server.response.memepay.UserInfoByPhoneResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.WalletQpayBankAppListAdapter;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.im.utils.payment.PayCommonOperations;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.dialog.SystemStatusDialog;
import com.evmelix.plusservice.model.TicketItemDetailModel;
import com.evmelix.plusservice.model.TicketSendResponse;

import info.androidhive.fontawesome.FontTextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mn.egolomt.socailpayplugin.SocialPayBuilder;
import mn.egolomt.socailpayplugin.SocialPayEntity;

@Route(path = "/App/home/TransactionActivity")
public class TransactionActivity extends BaseVMActivity implements OnDataListener {
    /**
     * Gift item ids read once from preferences in logic(), with 0 as the default when no key was
     * stored. A value above zero switches the GET_USER handling to the coupon or ticket gift flow,
     * and the coupon id is checked before the ticket id.
     */
    private Long couponId;
    private Long ticketId;

    /**
     * Request codes passed to dataOperation or payaction.request. Both doInBackground and
     * onSuccess switch on them, so each value must stay distinct from every other code here.
     * MERCHANT_INFO and USE_PROMO are easy to confuse because their values differ only by a
     * trailing digit.
     */
    private final static int GET_USER = 10;
    private final static int USER_INFO = 70;
    private final static int GET_COUPON = 80;
    private final static int GET_TICKET = 81;
    private final static int SEND_POINT = 100;
    private final static int INVOICE = 101;
    private static final int BUY_COUPON_SEND = 90;
    private static final int COUPON_NOTIFICATION = 91;
    private static final int COUPON_DETAIL = 92;
    private static final int BUY_TICKET_SEND = 93;
    private static final int TICKET_DETAIL = 94;
    private static final int TICKET_NOTIFICATION = 95;
    private static final int USERFIND_BY_PHONE = 110;
    private static final int CHECK_BALANCE = 120;
//    Promo calculation
    private static final int PROMO_CALC_AMOUNT = 134;
    private static final int ECOMMERCE_BUY = 135;
    private static final int GET_BANK_INFO = 130;
    private static final int SEND_QR = 136;
    private static final int MERCHANT_INFO = 1370;
    private static final int USE_PROMO = 137;
    private static final int GOLOMT_INVOICE_REQUEST = 666;
    private static final int GOLOMT_TRANSACTION_REQUEST = 696;
    private static final int GOLOMT_CARDLIST_REQUEST = 999;
    private static final int QPAY_REQUEST = 131;
    private static final int SOCIALPAY_REQUEST = 133;
    private static final int USERINFO_REQUEST = 132;

    /**
     * Request code for the description editor started from the description label. onActivityResult
     * does not check it; it reads any returned "desc" extra.
     */
    static final int REQUEST_CODE = 0;

    /**
     * Static payment context that other screens set before this activity opens. Because the fields
     * are static, merchant_id, ismerchant, invoice_id and phone survive across instances. The
     * SEND_QR handler clears merchant_id and ismerchant once its result arrives, and ismerchant ==
     * 1 makes the PIN sheet show a zero fee and the merchant header.
     */
    public static Long merchant_id;
    public static int ismerchant;
    public static Long invoice_id;
    public static String phone;
    public static Integer promo_discount;

    /**
     * Promo mode flag. When true, the screen pays a merchant with promo_id and asks for
     * PROMO_CALC_AMOUNT before the PIN sheet opens. It is reset to false on back, on cancelling
     * the PIN sheet, after a successful QR or e-commerce payment, and after launching a bank app.
     * As a static field it would otherwise carry into the next opening.
     */
    public static Boolean promo = false;
    public static BigDecimal payAmount;
    public static Integer promo_id;
    public static Integer promotype;
    public static BigDecimal discounted_price;
    /**
     * Request body for QPAY_REQUEST. ShowSelectedBankApp rebuilds it each time a supported bank
     * app is chosen, and doInBackground sends whatever this field holds at that moment.
     */
    private QpayRequestModel qpayRequestModel;
    /**
     * Set when an invoice is created so that the follow-up USERFIND_BY_PHONE step sends an invoice
     * chat message instead of a points message. sendMessageCoin clears it after use.
     */
    private Boolean sendinvoice = false;
    private Boolean payinvoice = false;
    /**
     * Six-decimal grouped format for the PIN sheet amounts; for example, 1234.5 becomes
     * "1,234.500000". String.format uses the default locale for the grouping and decimal marks.
     */
    private static String amount_mask = "%1$,.6f";
    /**
     * Trims percentages and promo values to at most three decimals and drops trailing zeros. For
     * example, 1 gives "1", 12.5 gives "12.5" and 3.14159 gives "3.142".
     */
    public NumberFormat tax_rate_format = new DecimalFormat("0.###");

    public static Boolean getPromo() {
        return promo;
    }

    public static Integer getPromo_discount() {
        return promo_discount;
    }

    public static void setPromo_discount(Integer promo_discount) {
        TransactionActivity.promo_discount = promo_discount;
    }

    public static void setPromo(Boolean promo) {
        TransactionActivity.promo = promo;
    }

    public static BigDecimal getPayAmount() {
        return payAmount;
    }

    public static void setPayAmount(BigDecimal payAmount) {
        TransactionActivity.payAmount = payAmount;
    }

    public static Integer getPromo_id() {
        return promo_id;
    }

    public static void setPromo_id(Integer promo_id) {
        TransactionActivity.promo_id = promo_id;
    }

    public static BigDecimal getDiscounted_price() {
        return discounted_price;
    }

    public static void setDiscounted_price(BigDecimal discounted_price) {
        if (discounted_price == null) {
            TransactionActivity.discounted_price = new BigDecimal("0");
        }
        TransactionActivity.discounted_price = discounted_price;
    }

    public static Long getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(Long merchant_id) {
        TransactionActivity.merchant_id = merchant_id;
    }

    public static int getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(int ismerchant) {
        TransactionActivity.ismerchant = ismerchant;
    }

    public static Long getInvoice_id() {
        return invoice_id;
    }

    public static void setInvoice_id(Long invoice_id) {
        TransactionActivity.invoice_id = invoice_id;
    }


    /**
     * Recreated together with payaction by every dataOperation call. Only the user-lookup cases in
     * doInBackground use it.
     */
    protected SealAction action;
    /**
     * Current PayAction instance, which dataOperation replaces on every call. PROMO_CALC_AMOUNT,
     * USERINFO_REQUEST, QPAY_REQUEST and SOCIALPAY_REQUEST are queued through payaction.request
     * directly, so those paths rely on dataOperation having run at least once beforehand.
     */
    private PayAction payaction;
    private OnDataListener onDataListener;
    private Gson gson;
    TextView digitone;
    TextView digittwo;
    TextView digitthree;
    TextView digitfour;
    TextView digitfive;
    TextView digitsix;
    private Typeface meme_icon;
    private TextView send_user_phone;


    private BottomSheetDialog dialog;
    private TextView send_first_name_qpay;
    private Typeface noto_sans;
    private Typeface fa_icon;
    private LinearLayout qpay_layout, userinfo_card, amount_view_card, bank_card_info_layout, cardadd_view;
    private GetUserInfosResponse usrinfo;
    private UserInfoResponse userinfoDetail;
    private LinearLayout qpay_bank_method_proceed_button;
    private ImageView qpay_bank_method_proceed_button_progress;
    private TextView qpay_button;
    private TextView bankname_card, pan_card, bank_card_icon, qpay_bank_method_icon;
    private GolomtInvoiceResponseModel golomtInvoiceResponseModel;
    private GolomtCardListResponseModel golomtCardListResponseModel;
    private LinearLayout cardinfo, hipay_login, charge_view;
    private RelativeLayout qpay_bank_layout;
    private RequestOptions requestOptions;
    private RecyclerView qpay_bank_app_list;
    private ImageView bank_card_progress, banklogo_card;
    private TextView btn_charge_bankcard, duration_description, wrong_pin_description;
    private List<HiPayCard> cardlist;

    private SystemStatusDialog dialogStatus;
    private MISC.DialogMessageInflater dialogInflater;
    /**
     * Amount for the GOLOMT_* requests. It is copied from the showBankMethods amount when the card
     * button or the charge button is pressed.
     */
    private BigDecimal requestAmount;
    /**
     * Wallet balance from the latest CHECK_BALANCE result. SEND_QR and SEND_POINT pass it to
     * PayCommonOperations.checkBalance and send nothing when that check fails.
     */
    private BigDecimal terra_balance;
    /**
     * Deeplink returned by QPAY_REQUEST; the Socialpay model on the next line comes from
     * SOCIALPAY_REQUEST. ShowSelectedBankApp clears both, so after each choice at most one of them
     * is set. The proceed button tries the QPay deeplink first.
     */
    private QpayDeeplinkModel qpaySelectedDeeplink = null;
    private SocialpayDeeplinkModel socialpayDeeplinkModel = null;
    private SocialpayRequestModel socialpayRequestModel;
    private String merchant_url;
    private String merchant_name;
    private MerchantInfo merchantInfo;
    private UserLocalInfo userinfo;
    /**
     * PIN length before the latest change. The password watcher compares it with the new length to
     * tell a typed digit from a deletion.
     */
    private int passwordlength;
    private BottomSheetDialog transactionDialog;
    /**
     * Starts as a fee rate, and null is treated as 0. transactionDialogInit multiplies it by 100
     * for the percent label. For non-merchant transfers it then replaces the rate with the
     * absolute fee, which SEND_POINT sends with the transfer.
     */
    private BigDecimal tax;
    private BigDecimal send_amount;
    TextView pay_receiver;
    private TextView send_first_name;
    private SharedPreferences sp;
    private TextView transaction_total;
    /**
     * Amount text captured from transaction_amount when the PIN sheet opens. INVOICE and
     * SEND_POINT parse it after stripping commas, so apart from grouping commas it must stay a
     * plain number.
     */
    private String formattedCoinCount;
    Typeface fontAwesomeFont;
    Typeface fontAwesomeSolidFont;

    private LinearLayout password_area;
    private EditText password;
    /**
     * Id of the last completed transfer or invoice. The USERFIND_BY_PHONE handler passes it to
     * sendMessageCoin so that the chat message refers to it.
     */
    private String transferId;
    /**
     * Recipient, loaded by GET_USER or built from merchant data by MERCHANT_INFO. Its username
     * drives the transfer, invoice, gift and chat-lookup requests, and its name and portrait fill
     * the PIN sheet header.
     */
    private UserInfoByPhoneResponse userInfo;
    /**
     * First bank entry returned by GET_BANK_INFO. While it is null, the non-promo paths of
     * start_transaction only re-request bank info. showBankMethods reads its receiver, account and
     * name for the account-transfer tab.
     */
    private BankInfoModel bankinfo;
    /**
     * Description sent with QR and e-commerce payments. It is restored into the label when the
     * description editor returns nothing, and PROMO_CALC_AMOUNT replaces it with the promo
     * description.
     */
    private String tmpDescription;
    private ImageView send_user_portrait;
    private CouponDetailResponse coupon_detail;
    private TicketItemDetailModel ticket_detail;
    /**
     * Tells apart two kinds of GOLOMT_INVOICE_REQUEST. One sent by the card-login button opens the
     * login screen when its result arrives; one sent when the card button is pressed only stores
     * the invoice.
     */
    private boolean isGolomtLoginClicked = false;

    /**
     * Set after the first correct PIN dispatches a payment. While it is true, doPayment treats the
     * next call as a wrong PIN, shows the error and clears the flag again, so one PIN entry cannot
     * start two payments.
     */
    private Boolean isShowDialog = false;
    /**
     * Donation mode. It is set only when the launching intent carries both isDonation and
     * donationReceiver. In this mode points go to donationReceiver, and donationName is appended
     * to the description.
     */
    private boolean isDonation = false;
    private String donationReceiver = "";
    private String donationName = "";
    Typeface pointIconFont;

    /**
     * Takes the "desc" extra from the description editor when it is present and non-empty. When
     * the editor was closed without a result or returned empty text, tmpDescription is restored
     * instead. Neither the request code nor the result code is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null && data.getExtras().get("desc") != null && !data.getExtras().get("desc").toString().equals("")) {
            description.setText(data.getExtras().get("desc").toString());
        } else {
            description.setText(tmpDescription);
        }
    }

    /**
     * Off-screen field that receives the soft-keyboard input. Its watcher mirrors the digits into
     * transaction_amount, and sendMessageCoin reads its raw text as the amount shown in the chat
     * message.
     */
    @BindView(R.id.hidden_input)
    EditText hidden_input;

    @BindView(R.id.back_click_panel)
    RelativeLayout back_click_panel;

    /**
     * Shows the entered amount on the main layout until transactionDialogInit reassigns this field
     * to the matching view inside the PIN sheet. After that, the input watcher, the coupon
     * handlers and PROMO_CALC_AMOUNT read and write the sheet's copy instead.
     */
    @BindView(R.id.transaction_amount)
    TextView transaction_amount;

    @BindView(R.id.coupon_price)
    TextView coupon_price;

    @BindView(R.id.description_title)
    TextView description;

    @BindView(R.id.first_name)
    TextView first_name;

    @BindView(R.id.operation_title)
    TextView operation_title;

    @BindView(R.id.page_title)
    TextView page_title;

    @BindView(R.id.amount_info)
    RelativeLayout amount_info;

    @BindView(R.id.coupon_info)
    RelativeLayout coupon_info;


    @BindView(R.id.coupon_price_view)
    LinearLayout coupon_price_view;

    @BindView(R.id.promo_description)
    TextView promo_description;

    @BindView(R.id.operation_icon)
    ImageView operation_icon;

    @BindView(R.id.user_phone)
    TextView user_phone;

    @BindView(R.id.back_icon)
    FontTextView back_icon;

    @BindView(R.id.coupon_img)
    ImageView coupon_img;

    @BindView(R.id.start_transaction)
    LinearLayout start_transaction;

    @BindView(R.id.user_img)
    ImageView user_img;

    @BindView(R.id.meme_logo)
    TextView meme_logo;

    @BindView(R.id.meme_logo_coupon)
    TextView meme_logo_coupon;

    @BindView(R.id.main)
    RelativeLayout main;

    @Override
    public int initLayout() {
        return R.layout.activity_transaction;
    }

    /**
     * Reads the donation extras, wires the listeners, loads the one-shot gift ids and the charge
     * mode from preferences, and finally shows the keyboard.
     */
    @Override
    public void logic() {
        Intent it = getIntent();
        // Both extras are required. With only one of them present the screen stays in normal
        // transfer mode and donationName stays empty.
        if (it.hasExtra("isDonation") && it.hasExtra("donationReceiver")) {
            isDonation = it.getExtras().getBoolean("isDonation");
            donationReceiver = it.getExtras().getString("donationReceiver");
            donationName = it.getExtras().getString("donationName");
        }
        operations();

        userinfo = UserInfoManager.getInstance().getUserLocalInfo();
        // Keeps the keyboard open and resizes the layout so that the amount and the start button
        // stay above it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Each id is removed right after it is read, so a later opening without a gift starts from
        // the default 0.
        couponId = sp.getLong("coupon_id", 0);
        sp.edit().remove("coupon_id").apply();
        ticketId = sp.getLong("ticket_id", 0);
        sp.edit().remove("ticket_id").apply();

        // enter_charge_amount defaults to true, so a missing key means wallet top-up. The titles
        // switch to the charge text, and start_transaction later opens showBankMethods instead of
        // the PIN sheet.
        if (sp.getBoolean("enter_charge_amount", true)) {
            page_title.setText(R.string.charge);
            operation_title.setText(R.string.charge);
        }

        RequestOptions options;
        // Donation mode replaces the recipient header with the donation image and a fixed name.
        // The GET_USER handler skips the header while isDonation is set, so this header is not
        // overwritten.
        if (isDonation) {
            options = new RequestOptions()
                    .transforms(new CircleCrop());
            Glide.with(this)
                    .load(getResources().getDrawable(R.drawable.donation)).apply(options)
                    .into(user_img);
            page_title.setVisibility(View.GONE);
            user_phone.setText(getResources().getString(R.string.donation));
            first_name.setText("memeChat");
            operation_title.setText(getResources().getString(R.string.donate));
        }
        // Show keyboard
        showKeyboard();
    }

    /**
     * Bank info is fetched as soon as the listeners are ready, because the non-promo paths of
     * start_transaction need bankinfo before they do anything.
     */
    @Override
    public void initViewListener() {
        // Check Bank info
        dataOperation(GET_BANK_INFO);
    }

    /**
     * Clears the static promo flag before leaving so that the next opening does not start in promo
     * mode, and sends the user to the pay tab.
     */
    @Override
    public void onBackPressed() {
        setPromo(false);
        finish();
        PayCommonOperations.goToPayTab(this);
        super.onBackPressed();
    }

    /**
     * Binds views and fonts, sets up the description editor and the preferences, and then starts
     * the first request. That request is MERCHANT_INFO in promo mode and GET_USER for the phone
     * stored under pay_user_phone otherwise.
     */
    @Override
    public void initChildView() {
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 1);
        BaseActivity.changeStatusBarTxtColor(this);
        ButterKnife.bind(this);
        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        back_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));
        meme_logo.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
        meme_logo_coupon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
        transaction_amount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/Rubik-Regular.ttf"));
        gson = new Gson();
        qpayRequestModel = new QpayRequestModel();
        onDataListener = this;
        // The description label opens TransactionDescriptionActivity for a result.
        // onActivityResult writes the returned text back into this label, which INVOICE and
        // SEND_POINT read later.
        description.setOnClickListener(view -> {
            TransactionDescriptionActivity descriptionActivity = new TransactionDescriptionActivity();
            descriptionActivity.setTransactionDesciption(description.getText().toString());
            startActivityForResult(new Intent(TransactionActivity.this, descriptionActivity.getClass()), REQUEST_CODE);
        });
        // Every flag and token used on this screen comes from the "config" preferences file opened
        // here.
        sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (getPromo()) {
            promo_description.setVisibility(View.VISIBLE);
            // A promotype of 1 shows the discount as a percentage in the label; any other value
            // shows it as points.
            if (getPromotype() == 1) {
                promo_description.setText(getPromo_discount() + "% хасагдана");
            } else {
                promo_description.setText(getPromo_discount() + "point хасагдана");
            }
            description.setVisibility(View.GONE);
            operation_title.setText(getResources().getString(R.string.pay));
            page_title.setText(R.string.pay);
            // A preset payAmount marks an e-commerce payment with a fixed price, which is shown
            // instead of typed input. doPayment then chooses ECOMMERCE_BUY rather than SEND_QR.
            if (getPayAmount() != null) {
                transaction_amount.setText(getPayAmount().toString());
            }
            // Merchant details take the place of the user lookup. The MERCHANT_INFO handler builds
            // a userInfo from the merchant so that later code can read its name and portrait.
            dataOperation(MERCHANT_INFO);
        } else {
            dataOperation(GET_USER);
        }
    }

    /**
     * Wires the back panel, the amount input and the start button. The start button decides the
     * flow: promo payment, donation, wallet top-up, or a transfer confirmed by PIN.
     */
    private void operations() {
        back_click_panel.setOnClickListener(
                view -> {
                    setPromo(false);
                    finish();
                    PayCommonOperations.goToPayTab(this);
                });

        // Input length filter
        InputFilter[] FilterArray = new InputFilter[1];
        // Allows at most 8 characters, counting any decimal point, for example 12345678 or
        // 1234.567.
        FilterArray[0] = new InputFilter.LengthFilter(8);
        hidden_input.setFilters(FilterArray);
        // The keyboard offers digits and a decimal point, which keeps the text parseable as a
        // BigDecimal apart from the lone point handled below.
        hidden_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        hidden_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Empty input shows "0", and that is the exact text start_transaction checks to
                // refuse a zero payment.
                if (s.toString().length() == 0) {
                    transaction_amount.setText("0");
                } else {
                    String rawAmount = s.toString();
                    // A lone "." would make BigDecimal throw, so it is read as 0. Otherwise "12."
                    // parses as 12 and "0.5" as 0.5 before the currency mask is applied.
                    BigDecimal amount = new BigDecimal(rawAmount.equals(".") ? "0" : rawAmount);
                    transaction_amount.setText(PayCommonOperations.currencyMask(amount.toString()));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The amount field itself is hidden, so tapping anywhere on the layout brings the keyboard
        // back.
        main.setOnClickListener(
                view -> showKeyboard());
        start_transaction.setOnClickListener(
                view -> {
                    // Promo payments skip the bank-info check and always open the PIN sheet. The
                    // promo price is requested only while promo_calc is 1. The flag is reset to 0
                    // before the request, so a second tap does not ask again.
                    if (getPromo()) {
                        if (sp.getInt("promo_calc", 0) == 1) {
                            getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("promo_calc", 0).apply();
                            payaction.request(PROMO_CALC_AMOUNT, onDataListener);
                        }
                        // The PROMO_CALC_AMOUNT handler fills views inside transactionDialog, so
                        // the sheet is built here right after that request is queued.
                        transactionDialogInit();
                    } else {
                        // Donations need bank info and a non-zero amount. While bankinfo is still
                        // null, a tap only re-requests it, and the user must tap again once it has
                        // arrived.
                        if(isDonation) {
                            if (bankinfo != null) {
                                if(transaction_amount.getText().toString().equals("0")) {
                                    return;
                                }
                                transactionDialogInit();
                            } else {
                                dataOperation(GET_BANK_INFO);
                            }
                            return;
                        }
                        if (bankinfo != null) {
                            if(transaction_amount.getText().toString().equals("0")) {
                                return;
                            }
                            // In top-up mode the payment-method sheet opens for the typed amount
                            // with grouping commas removed, so "1,500" becomes 1500. Other modes
                            // go straight to the PIN sheet.
                            if (sp.getBoolean("enter_charge_amount", true)) {
                                showBankMethods(new BigDecimal(transaction_amount.getText().toString().replace(",", "")), TransactionActivity.this);
                            } else
                                transactionDialogInit();
                        } else {
                            dataOperation(GET_BANK_INFO);
                        }
                    }
                }
        );
    }


    /**
     * Focuses the hidden input and asks for the soft keyboard after a 200 ms delay, which lets the
     * focus change take effect before showSoftInput runs. SHOW_IMPLICIT leaves the final decision
     * to the system.
     */
    void showKeyboard() {
        hidden_input.requestFocus();
        hidden_input.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(hidden_input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Creates fresh PayAction and SealAction objects and queues the request code with this
     * activity as the listener. Every call replaces both fields.
     */
    private void dataOperation(int id) {
        payaction = new PayAction(this);
        action = new SealAction(this);
        payaction.request(id, this);
    }

    /**
     * Turns a request code into the matching PayAction or SealAction call using the stored
     * ACCESS_TOKEN; whatever is returned for a code is what onSuccess casts for that same code.
     * Returning null means nothing was sent, as when the balance check fails or no saved card is
     * found. Codes without a case, such as USER_INFO, also fall through to null.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {

            // Gifts the coupon read in logic() to the current recipient's username.
            case BUY_COUPON_SEND:
                return payaction.sendCoupon(sp.getString("ACCESS_TOKEN", ""), couponId, userInfo.getUsername());

            case BUY_TICKET_SEND:
                return payaction.sendTicket(sp.getString("ACCESS_TOKEN", ""), ticketId, userInfo.getUsername());

            // Both notification codes look up the recipient's chat account by username, so that
            // onSuccess can send the gift message to the first match.
            case TICKET_NOTIFICATION:
            case COUPON_NOTIFICATION:
                List<String> usernames = new ArrayList<>();
                usernames.add(userInfo.getUsername());
                return action.getUserInfosByPhone(usernames);

            case COUPON_DETAIL:
                return payaction.couponDetail(sp.getString("ACCESS_TOKEN", ""), couponId.intValue());

            case TICKET_DETAIL:
                return payaction.ticketDetail(sp.getString("ACCESS_TOKEN", ""), ticketId);
            case GET_COUPON:
                return payaction.couponDetail(sp.getString("ACCESS_TOKEN", ""), couponId.intValue());


            case GET_TICKET:
                return payaction.ticketDetail(sp.getString("ACCESS_TOKEN", ""), ticketId);


            // Reads the total from the PIN sheet, which holds the promo-discounted price once
            // PROMO_CALC_AMOUNT has answered. The payment is sent only if checkBalance accepts
            // that total against terra_balance.
            case SEND_QR:
                BigDecimal sendqr_amount = new BigDecimal(transaction_total.getText().toString().replace(",", ""));
                if (PayCommonOperations.checkBalance(this, terra_balance, sendqr_amount)) {
                    return payaction.qrBuy(sp.getString("ACCESS_TOKEN", ""), getMerchant_id().toString(), new BigDecimal(transaction_total.getText().toString().replace(",", "")), sp.getString("USER_ID", ""), tmpDescription);
                }
                return null;

            // Prices the promo against the preset payAmount for e-commerce payments, or otherwise
            // against the typed amount with commas removed.
            case PROMO_CALC_AMOUNT:
                if (getPayAmount() == null) {
                    return payaction.promoCalculate(sp.getString("ACCESS_TOKEN", ""), getPromo_id().toString(), new BigDecimal(transaction_amount.getText().toString().replace(",", "")));
                } else {
                    return payaction.promoCalculate(sp.getString("ACCESS_TOKEN", ""), getPromo_id().toString(), getPayAmount());
                }

            case ECOMMERCE_BUY:
                // Uses the static phone, merchant id and invoice id set by the caller, plus the
                // USER_ID preference parsed as a long. A missing USER_ID reaches parseLong as
                // null, which throws NumberFormatException.
                return payaction.buyEcommerce(sp.getString("ACCESS_TOKEN", ""), getPhone(), new BigDecimal(transaction_total.getText().toString().replace(",", "")), tmpDescription, getMerchant_id(), Long.parseLong(sp.getString("USER_ID", null)), getInvoice_id().toString());

            case GET_BANK_INFO:
                return payaction.bankInfo(sp.getString("ACCESS_TOKEN", ""));
            case MERCHANT_INFO:
                return payaction.merchantInfoById(sp.getString("ACCESS_TOKEN", ""), getMerchant_id());
            case CHECK_BALANCE:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            // The promo use is reported, but its response is dropped and null is returned. The
            // USE_PROMO case in onSuccess does nothing with any result.
            case USE_PROMO:
                payaction.promoUse(sp.getString("ACCESS_TOKEN", ""), getPromo_id().longValue());
                return null;
            case INVOICE:
                String tmpDesc;
                // The description label's placeholder text counts as no description, so only text
                // the user actually entered is sent with the invoice.
                if (!getString(R.string.enter_description_value).equals(description.getText().toString())) {
                    tmpDesc = description.getText().toString();
                } else {
                    tmpDesc = "";
                }
                return payaction.createInvoice(sp.getString("ACCESS_TOKEN", ""), userInfo.getUsername(), new BigDecimal(formattedCoinCount.replace(",", "")), tmpDesc);

            case GET_USER:
                // Looks up the recipient by the phone that the calling screen stored under
                // pay_user_phone.
                return payaction.userInfoByPhone(sp.getString("ACCESS_TOKEN", ""), sp.getString("pay_user_phone", ""));

            case USERFIND_BY_PHONE:
                List<String> phones = new ArrayList<>();
                phones.add(userInfo.getUsername());
                return action.getUserInfosByPhone(phones);

            case GOLOMT_INVOICE_REQUEST:
                // Opens a bank invoice for requestAmount with a fixed callback address and the
                // channel "MOBILE". The invoice id comes back in golomtInvoiceResponseModel, which
                // the card screens then receive.
                return payaction.golomtInvoice(sp.getString("ACCESS_TOKEN", ""), new GolomtInvoiceRequestModel(requestAmount, "https://memepay.mn/api/checkpay", "MOBILE"));
            case GOLOMT_TRANSACTION_REQUEST:
                // Finds the card saved as selectedPaymentCard in the last loaded card list. If no
                // card is saved (-1) or none matches, nothing is sent.
                GolomtCardListResponseModel.CardInfo card = null;
                for (GolomtCardListResponseModel.CardInfo item : golomtCardListResponseModel.cardinfo) {
                    if (item.id == sp.getInt("selectedPaymentCard", -1)) {
                        card = item;
                        break;
                    }
                }
                if (card == null) {
                    return null;
                }
                return payaction.golomtTransaction(sp.getString("ACCESS_TOKEN", ""), new GolomtTransactionRequestModel(requestAmount.toString(), card.token, card.bank_name));
            case GOLOMT_CARDLIST_REQUEST:
                return payaction.golomtCardList(sp.getString("ACCESS_TOKEN", ""));

            case QPAY_REQUEST:
                return payaction.Qpay_Request(sp.getString("ACCESS_TOKEN", ""), qpayRequestModel);

            case SOCIALPAY_REQUEST:
                return payaction.Socialpay_Request(socialpayRequestModel);
            // Requests a user profile. Its first and last names label the QPay section and the
            // QPay request built in ShowSelectedBankApp.
            case USERINFO_REQUEST:
                return payaction.userInfoById(sp.getString("ACCESS_TOKEN", ""), 0L);

            case SEND_POINT:
                String tmp_desc;
                if (!getString(R.string.enter_description_value).equals(description.getText().toString())) {
                    tmp_desc = description.getText().toString();
                } else {
                    tmp_desc = "";
                }
                // Checks the sheet total (amount plus fee) against the balance before
                // transferring. The amount sent is formattedCoinCount, and tax holds the absolute
                // fee computed in transactionDialogInit.
                if (!PayCommonOperations.checkBalance(this, terra_balance, new BigDecimal(transaction_total.getText().toString().replace(",", "")))) {
                    return null;
                }

                if (!isDonation) {
                    return payaction.memeTransferCoin(sp.getString("ACCESS_TOKEN", ""), userInfo.getUsername(), new BigDecimal(formattedCoinCount.replace(",", "")), tax, tmp_desc);
                } else {
                    // Donations append the donation name to the description. An empty description
                    // becomes donationName alone, while "thanks" becomes "thanks, " followed by
                    // donationName.
                    if (!tmp_desc.isEmpty()) {
                        tmp_desc += ", " + donationName;
                    } else {
                        tmp_desc = donationName;
                    }
                    return payaction.memeTransferCoin(sp.getString("ACCESS_TOKEN", ""), donationReceiver, new BigDecimal(formattedCoinCount.replace(",", "")), tax, tmp_desc);
                }
        }


        return null;
    }

    /**
     * Handles each result by the code it was requested with, updating the UI and often chaining
     * the next request. GET_USER and MERCHANT_INFO lead to CHECK_BALANCE. A completed transfer or
     * invoice leads to USERFIND_BY_PHONE and a chat message. A gift purchase leads to its detail
     * request and then its notification request.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        // Avatar options shared by the GET_USER and MERCHANT_INFO portraits: the default avatar
        // serves as both placeholder and error image, and the image is cropped to a circle.
        RequestOptions options = new RequestOptions();
        options.placeholder(getResources().getDrawable(R.drawable.default_useravatar));
        options.error(getResources().getDrawable(R.drawable.default_useravatar));
        options.circleCrop();
        options.optionalCircleCrop();
        switch (requestCode) {

            case GET_USER:
                userInfo = (UserInfoByPhoneResponse) result;
                // A null user leaves the screen unchanged and skips the balance check, so
                // terra_balance stays unset.
                if (userInfo != null) {
                    if (!isDonation) {
                        if (userInfo.getPortrait_url() != null) {
                            Glide.with(this)
                                    .load(Uri.parse(userInfo.getPortrait_url()))
                                    .apply(options)
                                    .into(user_img);
                        }
                        user_phone.setText(userInfo.getUsername());
                        first_name.setText(userInfo.getFirst_name());
                        // A pending coupon takes precedence over a ticket. Without either, the
                        // title follows the mode flags: enter_charge_amount first, then
                        // request_invoice. The plain send layout appears only when both are false,
                        // and both default to true when missing.
                        if (couponId > 0) {
                            dataOperation(GET_COUPON);
                        } else if (ticketId > 0) {
                            dataOperation(GET_TICKET);
                        } else {
                            if (sp.getBoolean("enter_charge_amount", true)) {
                                operation_title.setText(R.string.vega_btn_continue);
                                page_title.setText(R.string.vega_btn_continue);
                            } else if (sp.getBoolean("request_invoice", true)) {
                                operation_title.setText(R.string.invoice);
                                page_title.setText(R.string.invoice);
                            } else {
                                coupon_img.setVisibility(View.GONE);
                                amount_info.setVisibility(View.VISIBLE);
                                operation_title.setText(getResources().getString(R.string.send));
                                page_title.setText(getResources().getString(R.string.send));
                            }
                        }
                    }

                    // Check your wallet
                    dataOperation(CHECK_BALANCE);
                }

                break;

            case COUPON_NOTIFICATION:
            case TICKET_NOTIFICATION:
                // Sends a gift chat message to the first account found, and sends nothing if the
                // result is empty or missing. The detail objects it reads were stored by
                // COUPON_DETAIL or TICKET_DETAIL just before this lookup.
                usrinfo = (GetUserInfosResponse) result;
                if (usrinfo != null) {
                    if (usrinfo.getResult() != null) {
                        if (usrinfo.getResult().size() > 0) {
                            if (requestCode == COUPON_NOTIFICATION) {
                                SealAppContext.getInstance().sendGiftMessage(usrinfo.getResult().get(0).getId(), coupon_detail.getCoupon().getUrl(), coupon_detail.getCoupon().getId() + "", coupon_detail.getCoupon().getSub_title(), coupon_detail.getCoupon().getTitle());
                            } else {
                                SealAppContext.getInstance().sendGiftMessage(usrinfo.getResult().get(0).getId(), ticket_detail.ticket.url, ticket_detail.ticket.id + "", ticket_detail.ticket.sub_title, ticket_detail.ticket.title, "TICKET");
                            }
                        }
                    }
                }
                break;

            // On status 200 the coupon detail is fetched to build the gift message, and the coupon
            // id key is removed again. Any other status shows the error screen.
            case BUY_COUPON_SEND:
                CouponBuyResponse coupon_res = (CouponBuyResponse) result;
                if (coupon_res.getStatus() == 200) {
                    dataOperation(COUPON_DETAIL);

                    sp.edit().remove("coupon_id").apply();
                    PayCommon.processPaymentDone(this, false, getResources().getString(R.string.gift_have_been_sent));
                } else {
                    PayCommon.processPaymentDone(this, true, getResources().getString(R.string.error_occur));
                }
                break;
            // Ticket purchases mirror the coupon flow, using TICKET_DETAIL and the ticket_id key.
            case BUY_TICKET_SEND:
                TicketSendResponse ticket_res = (TicketSendResponse) result;
                if (ticket_res.getStatus() == 200) {
                    dataOperation(TICKET_DETAIL);
                    sp.edit().remove("ticket_id").apply();

                    PayCommon.processPaymentDone(this, false, getResources().getString(R.string.gift_have_been_sent));
                } else {
                    PayCommon.processPaymentDone(this, true, getResources().getString(R.string.error_occur));


                }
                break;
            case COUPON_DETAIL:
                // Stores the detail for the notification step, which needs its url, id and titles.
                coupon_detail = (CouponDetailResponse) result;
                dataOperation(COUPON_NOTIFICATION);
                break;
            case TICKET_DETAIL:
                ticket_detail = (TicketItemDetailModel) result;
                dataOperation(TICKET_NOTIFICATION);
                break;
            // A created invoice sets sendinvoice and transferId so that the USERFIND_BY_PHONE step
            // sends an invoice message. request_invoice is then removed from preferences, leaving
            // later checks to their defaults.
            case INVOICE:
                CreateInvoiceResponse res_invoice = (CreateInvoiceResponse) result;
                if (res_invoice.getStatus() == 200) {
                    sendinvoice = true;
                    transferId = res_invoice.getInvoice().get(0).getId() + "";
                    dataOperation(USERFIND_BY_PHONE);
                    sp.edit().remove("request_invoice").apply();
                    PayCommon.processPaymentDone(this, false, getResources().getString(R.string.invoice_sent));
                } else {
                    PayCommon.firebaseEventLogger(this, "AOS", "aos_p2pSendFail");
                    // When the server sends no readable message, a fixed string resource is shown
                    // instead.
                    if (res_invoice.getReadable_response() == null) {
                        PayCommon.processPaymentDone(this, true, getString(R.string.meme_point_sent));
                    } else {
                        PayCommon.processPaymentDone(this, true, res_invoice.getReadable_response());
                    }
                }

                break;
            case GET_COUPON:
                // Shows the coupon price as the amount, masked the same way as typed input, and
                // swaps the amount area for the coupon image and the gift title.
                CouponDetailResponse couponItem = (CouponDetailResponse) result;
                if (couponItem != null) {
                    transaction_amount.setText(PayCommonOperations.currencyMask(couponItem.getCoupon().getPrice().toString()));
                    amount_info.setVisibility(View.GONE);
                    coupon_info.setVisibility(View.VISIBLE);
                    coupon_price_view.setVisibility(View.VISIBLE);
                    description.setVisibility(View.GONE);
                    coupon_price.setText(PayCommonOperations.currencyMask(couponItem.getCoupon().getPrice().toString()));
                    coupon_price_view.setVisibility(View.GONE);
                    operation_title.setText(R.string.gift);
                    Glide.with(this).load(couponItem.getCoupon().getUrl()).into(coupon_img);
                }
                break;

            case GET_TICKET:
                // Applies the same layout switch as for coupons, using the ticket's price and
                // image.
                TicketItemDetailModel itemTicket = (TicketItemDetailModel) result;
                if (itemTicket != null) {
                    transaction_amount.setText(PayCommonOperations.currencyMask(itemTicket.ticket.price.toString()));
                    amount_info.setVisibility(View.GONE);
                    coupon_info.setVisibility(View.VISIBLE);
                    coupon_price_view.setVisibility(View.VISIBLE);
                    description.setVisibility(View.GONE);
                    coupon_price.setText(PayCommonOperations.currencyMask(itemTicket.ticket.price.toString()));
                    coupon_price_view.setVisibility(View.GONE);
                    operation_title.setText(R.string.gift);
                    Glide.with(this).load(itemTicket.ticket.url).into(coupon_img);
                }
                break;
            case CHECK_BALANCE:
                // A missing wallet leaves terra_balance unchanged, possibly still null, and
                // checkBalance receives that value.
                WalletResponse walletResponse = (WalletResponse) result;
                if (walletResponse != null) {
                    if (walletResponse.getWallet() != null) {
                        terra_balance = walletResponse.getWallet().getTerra_balance();

                    }
                }
                break;
            case ECOMMERCE_BUY:
                // Status 200 consumes the promo, clears promo mode and finishes the screen. Any
                // other status shows the server's readable message. A null response changes
                // nothing.
                TransactionBuyEcommerceResponse buyEcommerceResponse = (TransactionBuyEcommerceResponse) result;
                if (buyEcommerceResponse != null) {
                    if (buyEcommerceResponse.getStatus() == 200) {
                        dataOperation(USE_PROMO);
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseSuccess");

                        PayCommon.processPaymentDone(this, false, getString(R.string.transaction_success));
                        transferId = buyEcommerceResponse.getTransaction().get(0).getId();
                        setPromo(false);
                        finish();
                    } else if (buyEcommerceResponse.getStatus() == 100) {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseFail");
                        PayCommon.processPaymentDone(this, true, buyEcommerceResponse.getReadable_response());
                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseFail");
                        PayCommon.processPaymentDone(this, true, buyEcommerceResponse.getReadable_response());
                    }
                }
                break;
            case SEND_POINT:
                // Any non-null response clears send_point, whatever its status. The status here is
                // a string and is compared with "200". On success, transferId drives the chat
                // message sent through USERFIND_BY_PHONE.
                TransferCoinResponse sendCoinResponse = (TransferCoinResponse) result;

                if (sendCoinResponse != null) {
                    sp.edit().putBoolean("send_point", false).apply();
                    if (sendCoinResponse.getStatus().equals("200")) {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_p2pSendSuccess");

                        transferId = sendCoinResponse.getTransaction().getId();
                        if(isDonation) {
                            PayCommon.processPaymentDone(this, false, getString(R.string.donating_success));
                        } else {
                            PayCommon.processPaymentDone(this, false, getString(R.string.success));
                        }
                        dataOperation(USERFIND_BY_PHONE);
                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_p2pSendFail");

                        if (sendCoinResponse.getReadable_response() == null) {
                            PayCommon.processPaymentDone(this, true, getString(R.string.meme_point_sent));
                        } else {
                            PayCommon.processPaymentDone(this, true, sendCoinResponse.getReadable_response());
                        }
                    }
                }
                break;

            case USE_PROMO:

                break;
            case SEND_QR:
                // The static merchant context is cleared before the status is read, whatever the
                // outcome. A missing status is reported as an internal error.
                setMerchant_id(null);
                setIsmerchant(0);
                QrBuyResponse qrBuyResponse = (QrBuyResponse) result;
                if (qrBuyResponse.getStatus() != null) {

                    if (qrBuyResponse.getStatus() == 200) {
                        dataOperation(USE_PROMO);
                        setPromo(false);
                        PayCommon.processPaymentDone(this, false, getString(R.string.success));
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseSuccess");

                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseFail");

                        PayCommon.processPaymentDone(this, true, qrBuyResponse.getReadable_response());
                    }

                } else {
                    PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseFail");
                    PayCommon.processPaymentDone(this, true, getString(R.string.pay_internal_error_msg));

                }
                break;
            case PROMO_CALC_AMOUNT:
                // Fills the promo rows of the PIN sheet and replaces its total with the discounted
                // price. For example, price 10000 and discounted price 9000 show "-1000" as the
                // saving and 9000 as the total, which SEND_QR then pays. The discounted price is
                // also stored statically, and the promo description becomes tmpDescription.
                final PromoListResponse promoResponse = (PromoListResponse) result;
                operation_title.setText(getResources().getString(R.string.vega_btn_continue));
                if (promoResponse.getStatus() == 200) {

                    setDiscounted_price(promoResponse.getPromocode().get(0).getDiscounted_price());
                    TextView promoAmountFree = transactionDialog.findViewById(R.id.promo_amount_free);
                    TextView promoCircle = transactionDialog.findViewById(R.id.promo_circle);
                    TextView promoIcon = transactionDialog.findViewById(R.id.meme_point_iconpromo_amount);
                    transactionDialog.findViewById(R.id.promo_text).setVisibility(View.VISIBLE);
                    transactionDialog.findViewById(R.id.promo_amount).setVisibility(View.VISIBLE);
                    promoIcon.setTypeface(Typeface.createFromAsset(getAssets(), "icomoon.ttf"));

                    tmpDescription = "promo: " + promoResponse.getPromocode().get(0).getDescription();

                    // A promotype of 1 shows the server's discount as a percentage. Any other
                    // value, or a null promotype, shows promo_discount as points next to the point
                    // icon.
                    if (getPromotype() != null) {
                        if (getPromotype() == 1) {
                            promoCircle.setText("(" + tax_rate_format.format(promoResponse.getPromocode().get(0).getDiscount()) + "%)");
                            promo_description.setText(getPromo_discount() + "% хасагдана");
                        } else {
                            promo_description.setText(getPromo_discount() + " point хасагдана");
                            promoCircle.setText(getPromo_discount() + "");
                            promoIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        promoCircle.setText("(" + tax_rate_format.format(promoResponse.getPromocode().get(0).getDiscount()) + "%)");
                        promo_description.setText(getPromo_discount() + " point хасагдана");
                        promoCircle.setText(getPromo_discount() + "");
                        promoIcon.setVisibility(View.VISIBLE);
                    }

                    promoAmountFree.setText("-" + tax_rate_format.format(promoResponse.getPromocode().get(0).getPrice().subtract(promoResponse.getPromocode().get(0).getDiscounted_price())));
                    transaction_total.setText(promoResponse.getPromocode().get(0).getDiscounted_price().toString());
                }
                break;
            case USERFIND_BY_PHONE:
                // Sends the follow-up chat message to the first account found for the recipient's
                // username; with no match, nothing is sent.
                usrinfo = (GetUserInfosResponse) result;
                if (usrinfo != null) {
                    if (usrinfo.getResult() != null) {
                        if (usrinfo.getResult().size() > 0) {
                            sendMessageCoin(usrinfo.getResult().get(0).getId(), transferId);
                        }
                    }
                }
                break;
            case GET_BANK_INFO:
                // Only the first bank entry is used. Restyling the start button marks it as ready,
                // and hiding operation_icon completes that change.
                BankInfoResponse bankInfo = (BankInfoResponse) result;
                if (bankInfo != null) {
                    bankinfo = bankInfo.getBank().get(0);
                    start_transaction.setBackground(getActivity().getResources().getDrawable(R.drawable.vega_button_round));
                    operation_icon.setVisibility(View.GONE);
                }
                break;
            case MERCHANT_INFO:
                MerchantInfResponse merchantInfResponse = (MerchantInfResponse) result;
                if (merchantInfResponse != null) {

                    // Builds a UserInfoByPhoneResponse from the first merchant. This lets code
                    // written for a user recipient, such as the PIN sheet header and
                    // doInBackground, read the merchant's name and logo.
                    merchantInfo = merchantInfResponse.getMerchant().get(0);
                    user_phone.setText(merchantInfResponse.getMerchant().get(0).getName());
                    userInfo = new UserInfoByPhoneResponse();
                    userInfo.setUsername(merchantInfResponse.getMerchant().get(0).getName());
                    userInfo.setPortrait_url(merchantInfResponse.getMerchant().get(0).getUrl());
                    userInfo.setFirst_name(merchantInfResponse.getMerchant().get(0).getName());
                    first_name.setText(merchantInfResponse.getMerchant().get(0).getName());
                    Glide.with(this)
                            .load(Uri.parse(merchantInfResponse.getMerchant().get(0).getUrl()))
                            .apply(options)
                            .into(user_img);
                }
                // Check your wallet
                dataOperation(CHECK_BALANCE);
                break;
            case GOLOMT_INVOICE_REQUEST:
                // The two card entry points are re-enabled first, because the card button disables
                // them while this invoice is pending. Only a non-empty invoice after a login click
                // opens the card-login screen. There, status "000" reports success, "back" reloads
                // the card list, and any other status shows an error.
                golomtInvoiceResponseModel = (GolomtInvoiceResponseModel) result;
                hipay_login.setEnabled(true);
                cardinfo.setEnabled(true);

                if (golomtInvoiceResponseModel != null && !golomtInvoiceResponseModel.invoice.isEmpty()) {
                    if (isGolomtLoginClicked) {
                        isGolomtLoginClicked = false;
                        bank_card_progress.setVisibility(View.GONE);

                        // A fresh instance is configured through its setters, and then the
                        // activity is started by its class.
                        GolomtCardLoginActivity golomtCardLoginActivity = new GolomtCardLoginActivity();
                        golomtCardLoginActivity.setUrl("https://ecommerce.golomtbank.com/payment/mn/");
                        golomtCardLoginActivity.setInvoiceID(golomtInvoiceResponseModel.invoice);
                        golomtCardLoginActivity.setListener(status -> {

                            if (status.equals("000")) {
                                dialogInflater.ShowPositive(getActivity().getResources().getString(R.string.successful_with_icon), getActivity().getResources().getString(R.string.success_topup_hipay),
                                        () -> {
                                            dialog.cancel();
                                            finish();
                                        });


                            } else if (status.equals("back")) {
                                Glide.with(activity)
                                        .load(getResources().getDrawable(R.drawable.ic_loader_gif))
                                        .into(bank_card_progress);
                                bank_card_progress.setVisibility(View.VISIBLE);
                                bank_card_info_layout.setVisibility(View.GONE);
                                cardadd_view.setVisibility(View.GONE);
                                dataOperation(GOLOMT_CARDLIST_REQUEST);
                            } else {
                                dialogInflater.ShowNegative(getActivity().getResources().getString(R.string.error_occur_with_icon), getActivity().getResources().getString(R.string.try_again), null);

                            }
                        });
                        activity.startActivity(new Intent(activity, golomtCardLoginActivity.getClass()));

                    }

                }
                break;
            case GOLOMT_TRANSACTION_REQUEST:
                // errorCode "000" is the only success value checked. Both outcomes close the sheet
                // and finish after the dialog; on failure, errorDesc is shown when a response
                // exists.
                GolomtTransactionResponseModel golomtTransactionResponseModel = (GolomtTransactionResponseModel) result;
                if (golomtTransactionResponseModel != null && golomtTransactionResponseModel.errorCode.equals("000")) {
                    dialogInflater.ShowPositive(getActivity().getResources().getString(R.string.successful_with_icon), getActivity().getResources().getString(R.string.success_topup_hipay), () -> {
                        dialog.cancel();
                        finish();
                    });

                } else {
                    dialogInflater.ShowPositive(getActivity().getResources().getString(R.string.error_occur_with_icon), golomtTransactionResponseModel != null ? golomtTransactionResponseModel.errorDesc : getString(R.string.try_again), () -> {
                        dialog.cancel();
                        finish();
                    });
                }

                break;
            case GOLOMT_CARDLIST_REQUEST:
                // A non-empty list shows the saved card through ShowGolomtCardSelected; an empty
                // list shows the add-card view instead.
                bank_card_progress.setVisibility(View.GONE);
                golomtCardListResponseModel = (GolomtCardListResponseModel) result;
                if (golomtCardListResponseModel.cardinfo.size() > 0) {
                    bank_card_info_layout.setVisibility(View.VISIBLE);
                    cardadd_view.setVisibility(View.GONE);
                    btn_charge_bankcard.setTextColor(getActivity().getResources().getColor(R.color.white));
                    ShowGolomtCardSelected(golomtCardListResponseModel.cardinfo);
                } else {
                    bank_card_info_layout.setVisibility(View.GONE);
                    cardadd_view.setVisibility(View.VISIBLE);
                    btn_charge_bankcard.setTextColor(getActivity().getResources().getColor(R.color.white));
                }

                break;
            case QPAY_REQUEST:
                // A deeplink is ready, so the bank selector and the proceed button are restyled as
                // active and the spinner is hidden. The proceed button can now launch the bank
                // app.
                qpaySelectedDeeplink = (QpayDeeplinkModel) result;
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(getActivity().getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button.setBackground(getActivity().getResources().getDrawable(R.drawable.vega_button_round));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                break;
            case USERINFO_REQUEST:
                // Shows the full name in the QPay section and keeps the detail for the request
                // label built in ShowSelectedBankApp.
                userinfoDetail = (UserInfoResponse) result;
                send_first_name_qpay.setText(userinfoDetail.getUser().get(0).getFirst_name() + " " + userinfoDetail.getUser().get(0).getLast_name());
                break;
            case SOCIALPAY_REQUEST:
                socialpayDeeplinkModel = (SocialpayDeeplinkModel) result;
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(getActivity().getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button.setBackground(getActivity().getResources().getDrawable(R.drawable.vega_button_round));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Sends the chat message that follows a completed operation to userId, using the raw text of
     * the hidden input as the amount. payinvoice is checked before sendinvoice. Each flag is
     * cleared after use, so the next call falls back to a points message.
     */
    public void sendMessageCoin(String userId, String TransactionId) {
        if (!payinvoice && !sendinvoice) {
            SealAppContext.getInstance().sendPointsMessage(userId, TransactionId, hidden_input.getText().toString(), null);
        } else if (payinvoice) { //Save Payment in Invoice
            SealAppContext.getInstance().sendInvoiceRevMessage(userId, TransactionId, hidden_input.getText().toString(), null);
            payinvoice = false;
        } else if (sendinvoice) {  //Request Invoice
            SealAppContext.getInstance().sendInvoiceMessage(userId, TransactionId, hidden_input.getText().toString(), null);
            sendinvoice = false;

        }
    }

    /**
     * Every failed request ends in the same try-again toast, whatever its code.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showLong(getResources().getString(R.string.try_again));
    }

    /**
     * Builds the PIN confirmation sheet. It captures the amount, shows the fee and total, fills
     * the recipient header, and wires the PIN pad and the fingerprint button, both of which end in
     * doPayment. It also repoints the transaction_amount and transaction_total fields to the
     * sheet's views.
     */
    private void transactionDialogInit() {
        // Captured before transaction_amount is repointed below, so it holds the text from the
        // main layout, the coupon price or the ticket price.
        formattedCoinCount = transaction_amount.getText().toString();
        // Set dialog properties
        transactionDialog = new BottomSheetDialog(this);
        transactionDialog.setContentView(R.layout.item_transaction_bottomsheet);

        // Password Set
        password = transactionDialog.findViewById(R.id.password);
        password_area = transactionDialog.findViewById(R.id.password_area);
        TextView btnClosePayDialog = transactionDialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = transactionDialog.findViewById(R.id.bank_info_title);
        TextView finger_print_icon = transactionDialog.findViewById(R.id.finger_print_icon);
        // Cancelling the sheet in any way leaves the screen and clears promo mode, so a
        // half-entered payment is not resumed.
        transactionDialog.setOnCancelListener(dialog -> {
            setPromo(false);
            finish();
            PayCommonOperations.goToPayTab(this);
        });
        finger_print_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recognised fingerprint submits the stored pincode, so doPayment's PIN
                // comparison passes and only its isShowDialog guard still applies. Errors and
                // failed matches do nothing.
                new FingerAuthDialog(TransactionActivity.this).setCancelable(false).setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        doPayment(sp.getString("pincode", ""));
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFailure() {

                    }

                }).show();
            }
        });
        TextView info_circle = transactionDialog.findViewById(R.id.info_circle);
        TextView meme_point_icon = transactionDialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = transactionDialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = transactionDialog.findViewById(R.id.meme_point_icon_2);
        TextView meme_point_icon_promo = transactionDialog.findViewById(R.id.meme_point_icon_promo);
        transaction_amount = transactionDialog.findViewById(R.id.transaction_amount);
        TextView transaction_fee = transactionDialog.findViewById(R.id.transaction_fee);
        TextView fee_title = transactionDialog.findViewById(R.id.fee_title);


        //Pas input digits
        digitone = transactionDialog.findViewById(R.id.digitone);
        digittwo = transactionDialog.findViewById(R.id.digittwo);
        digitthree = transactionDialog.findViewById(R.id.digitthree);
        digitfour = transactionDialog.findViewById(R.id.digitfour);
        digitfive = transactionDialog.findViewById(R.id.digitfive);
        digitsix = transactionDialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        // transaction_total now refers to the sheet. SEND_QR, SEND_POINT and ECOMMERCE_BUY read
        // their totals from it.
        transaction_total = transactionDialog.findViewById(R.id.transaction_total);
        TextView transaction_total_title = transactionDialog.findViewById(R.id.transaction_total_title);
        TextView transaction_amount_title = transactionDialog.findViewById(R.id.transaction_amount_title);
        pay_receiver = transactionDialog.findViewById(R.id.pay_receiver);
        wrong_pin_description = transactionDialog.findViewById(R.id.wrong_pin_description);
        duration_description = transactionDialog.findViewById(R.id.duration_description);
        LinearLayout backspace_layout_pin = transactionDialog.findViewById(R.id.backspace_layout_pin);
        TextView backspace_pin = transactionDialog.findViewById(R.id.backspace_pin);
        backspace_pin.setTypeface(fontAwesomeFont);


        // Deletes the last PIN digit; with one digit or none, the field is cleared. The password
        // watcher then resets the matching dot.
        backspace_pin.setOnClickListener(view -> {
            String userInput = password.getText().toString();
            if (userInput.length() > 1) {
                userInput = userInput.substring(0, userInput.length() - 1);
                password.setText(userInput);
            } else if (userInput.length() <= 1) {
                password.setText("");
            }
        });


        // Each key appends its own label text to the PIN, so the digit comes from the layout text
        // rather than from code.
        View keyone_layout_pin = transactionDialog.findViewById(R.id.keyone_layout_pin);
        TextView keyone_pin = transactionDialog.findViewById(R.id.keyone_pin);
        initPinButtons(keyone_layout_pin, keyone_pin);
        View keytwo_layout_pin = transactionDialog.findViewById(R.id.keytwo_layout_pin);
        TextView keytwo_pin = transactionDialog.findViewById(R.id.keytwo_pin);
        initPinButtons(keytwo_layout_pin, keytwo_pin);
        View keythree_layout_pin = transactionDialog.findViewById(R.id.keythree_layout_pin);
        TextView keythree_pin = transactionDialog.findViewById(R.id.keythree_pin);
        initPinButtons(keythree_layout_pin, keythree_pin);
        View keyfour_layout_pin = transactionDialog.findViewById(R.id.keyfour_layout_pin);
        TextView keyfour_pin = transactionDialog.findViewById(R.id.keyfour_pin);
        initPinButtons(keyfour_layout_pin, keyfour_pin);
        View keyfive_layout_pin = transactionDialog.findViewById(R.id.keyfive_layout_pin);
        TextView keyfive_pin = transactionDialog.findViewById(R.id.keyfive_pin);
        initPinButtons(keyfive_layout_pin, keyfive_pin);
        View keysix_layout_pin = transactionDialog.findViewById(R.id.keysix_layout_pin);
        TextView keysix_pin = transactionDialog.findViewById(R.id.keysix_pin);
        initPinButtons(keysix_layout_pin, keysix_pin);
        View keyseven_layout_pin = transactionDialog.findViewById(R.id.keyseven_layout_pin);
        TextView keyseven_pin = transactionDialog.findViewById(R.id.keyseven_pin);
        initPinButtons(keyseven_layout_pin, keyseven_pin);
        View keyeight_layout_pin = transactionDialog.findViewById(R.id.keyeight_layout_pin);
        TextView keyeight_pin = transactionDialog.findViewById(R.id.keyeight_pin);
        initPinButtons(keyeight_layout_pin, keyeight_pin);
        View keynine_layout_pin = transactionDialog.findViewById(R.id.keynine_layout_pin);
        TextView keynine_pin = transactionDialog.findViewById(R.id.keynine_pin);
        initPinButtons(keynine_layout_pin, keynine_pin);
        View keyzero_layout_pin = transactionDialog.findViewById(R.id.keyzero_layout_pin);
        TextView keyzero_pin = transactionDialog.findViewById(R.id.keyzero_pin);
        initPinButtons(keyzero_layout_pin, keyzero_pin);


        // Fills or clears one of six dots per change. A longer text fills the dot at its new
        // length: going from 2 to 3 digits fills digitthree with the solid font. A text no longer
        // than before resets the dot at the new length: going from 3 to 2 digits resets
        // digitthree. Only one dot changes per event, which is why wrongpinentered resets all six
        // itself.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (passwordlength >= s.length()) {


                    switch (s.length()) {
                        case 0:
                            digitone.setTypeface(fontAwesomeFont);
                            break;
                        case 1:
                            digittwo.setTypeface(fontAwesomeFont);
                            break;
                        case 2:
                            digitthree.setTypeface(fontAwesomeFont);
                            break;
                        case 3:
                            digitfour.setTypeface(fontAwesomeFont);
                            break;
                        case 4:
                            digitfive.setTypeface(fontAwesomeFont);
                            break;
                        case 5:
                            digitsix.setTypeface(fontAwesomeFont);
                            break;

                    }
                } else {
                    switch (s.length()) {
                        case 1:
                            digitone.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 2:
                            digittwo.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 3:
                            digitthree.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 4:
                            digitfour.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 5:
                            digitfive.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 6:
                            digitsix.setTypeface(fontAwesomeSolidFont);
                            break;
                    }


                }
                passwordlength = s.length();

                // A full six-digit PIN triggers the shake animation on the dot area.
                if (s.length() == 6) {
                    Animation shake = AnimationUtils.loadAnimation(TransactionActivity.this, R.anim.shake);
                    password_area.startAnimation(shake);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnClosePayDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionDialog.cancel();
                showKeyboard();
            }
        });

        // Opens the PIN change screen. The attempt counter is stored with commit, which writes it
        // before this method returns and so before that screen starts.
        wrong_pin_description.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TransactionActivity.this, MemePayPinActivity.class);
                i.putExtra("changepin", true);
                // Saving the exit of number of attempts
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("pin_code_attempt", 100);
                editor.commit();
                TransactionActivity.this.overridePendingTransition(R.anim.shake_wrong, R.anim.shake_wrong);
                startActivity(i);
            }
        });
        // A precision of 10000 digits keeps the fee division from throwing on non-terminating
        // results such as 1000 / 1.01.
        MathContext mc = new MathContext(10000);
        if (tax == null) {
            tax = new BigDecimal(0);
        }
        // The rate is shown as a percentage: a tax of 0.01 gives "(1%)" and 0.015 gives "(1.5%)".
        BigDecimal calc = tax.multiply(new BigDecimal("100"));
        info_circle.setText("(" + tax_rate_format.format(calc) + "%)");
        transaction_fee.setText(tax.toString());

        if (formattedCoinCount != null && tax != null) {
            // First pass of the totals, with two decimals: "1,000" with a tax of 0.01 shows a
            // total of 1,000.01. The branches below write these labels again with six decimals.
            transaction_total.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",", "")).add(tax)));
            transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",", ""))));
        }

        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);
        meme_point_icon_promo.setTypeface(pointIconFont);
        finger_print_icon.setTypeface(fontAwesomeFont);
        send_user_phone = transactionDialog.findViewById(R.id.send_user_phone);
        send_first_name = transactionDialog.findViewById(R.id.send_first_name);
        send_user_portrait = transactionDialog.findViewById(R.id.send_user_portrait);

        RequestOptions opt = new RequestOptions();
        opt.placeholder(getResources().getDrawable(R.drawable.default_useravatar)).centerInside();
        opt.error(getResources().getDrawable(R.drawable.default_useravatar)).centerInside();
        opt.centerCrop();
        // transforms replaces the crop settings made above, so portraits end up centre-cropped
        // with 44-pixel rounded corners.
        opt = opt.transforms(new CenterCrop(), new RoundedCorners(44));

        // Non-donation recipients show their username and first name; donations show a fixed
        // donation header. Merchant data, when present, then overrides the name and portrait.
        if (userInfo != null) {
            if(!isDonation) {
                pay_receiver.setText(userInfo.getUsername());
                send_first_name.setText(userInfo.getFirst_name());

                Glide.with(this)
                        .load(Uri.parse(userInfo.getPortrait_url()))
                        .apply(opt.diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(send_user_portrait);
            } else {
                pay_receiver.setText(getResources().getString(R.string.donation));
                send_user_phone.setText("memeChat");
                send_first_name.setVisibility(View.GONE);
                Glide.with(this)
                        .load(getResources().getDrawable(R.drawable.donation))
                        .apply(opt.diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(send_user_portrait);
            }
        }
        if (merchantInfo != null) {
            pay_receiver.setText(merchantInfo.getName());
            send_first_name.setText(merchantInfo.getName());
            Glide.with(this)
                    .load(Uri.parse(merchantInfo.getUrl()))
                    .apply(opt.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(send_user_portrait);
        }
        if (tax == null) {
            tax = new BigDecimal(0);
        }

        // Merchant payments show a zero fee and a non-cancelable sheet, and the header uses
        // merchant_url and merchant_name.
        if (getIsmerchant() == 1) {
            transactionDialog.setCanceledOnTouchOutside(false);
            transactionDialog.setCancelable(false);

            if (formattedCoinCount != null && tax != null) {
                BigDecimal amountMerchant = new BigDecimal(formattedCoinCount.replace(",", ""));
                // Merchant payments carry no fee
                BigDecimal feeMerchant = new BigDecimal(0);

                transaction_amount.setText(String.format(amount_mask, amountMerchant));
                transaction_fee.setText(String.format(amount_mask, feeMerchant));
                transaction_total.setText(String.format(amount_mask, amountMerchant.add(feeMerchant)));
            }


            if (merchant_url != null && !merchant_url.equals("")) {
                Glide.with(TransactionActivity.this).load(merchant_url).into(send_user_portrait);
            }
            send_user_phone.setText(merchant_name);
            send_first_name.setText(merchant_name);
            send_user_phone.setVisibility(View.VISIBLE);
            send_first_name.setVisibility(View.VISIBLE);
            send_user_portrait.setVisibility(View.VISIBLE);
        } else {
            // Computes fee = amount / (1 + tax) × tax and adds it on top of the amount. For
            // example, amount 1000 with tax 0.01 gives base 1.01, fee 1000 / 1.01 × 0.01 =
            // 9.900990 and total 1,009.900990. Afterwards tax holds this fee, which SEND_POINT
            // sends, and send_amount holds the total.
            BigDecimal amount = new BigDecimal(formattedCoinCount.replace(",", ""));
            BigDecimal base = BigDecimal.ONE;
            BigDecimal fee;
            base = base.add(tax);
            fee = amount.divide(base, mc).multiply(tax);
            transaction_amount.setText(String.format(amount_mask, amount));
            transaction_fee.setText(String.format(amount_mask, fee));
            transaction_total.setText(String.format(amount_mask, amount.add(fee)));
            tax = fee;
            send_amount = amount.add(fee);

            dataOperation(USER_INFO);
        }


        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        initMediumFont(bank_info_title);
        initRubikFont(transaction_amount);
        initRubikFont(transaction_fee);
        initRubikBoldFont(transaction_total);
        initMediumFont(transaction_total_title);
        initMediumFont(transaction_amount_title);
        initMediumFont(fee_title);
        initMediumFont(pay_receiver);
        initMediumFont(send_user_phone);
        initMediumFont(send_first_name);
        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);
        transactionDialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));


        // Expands the sheet fully with no peek height so the whole PIN pad is visible at once. It
        // is shown on the UI thread only if it is not already showing, and any failure is only
        // logged.
        try {
            FrameLayout bottomSheet = transactionDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);
            transactionDialog.setCancelable(true);
            if (!transactionDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        transactionDialog.show();

                    }
                });
            }
        } catch (Exception e) {
            Log.d("m_err", "show transaction err");
        }
    }

    /**
     * Cancels a PIN sheet that is still open so it does not outlive its activity window.
     * Cancelling also runs the sheet's cancel listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (transactionDialog != null && transactionDialog.isShowing())
            transactionDialog.cancel();
    }


    /**
     * These font helpers load the typeface from assets on every call.
     */
    private void initMediumFont(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/NotoSans-Medium.ttf"));
    }

    private void initRubikFont(TextView textView) {
        textView.
                setTypeface(Typeface.createFromAsset(getAssets(), "font/Rubik-Regular.ttf"));
    }

    private void initRubikBoldFont(TextView textView) {
        textView.
                setTypeface(Typeface.createFromAsset(getAssets(), "font/Rubik-Bold.ttf"));
    }

    /**
     * Appends the key's label to the PIN when the label is non-empty, then lets checkPin decide
     * whether six digits have been entered.
     */
    private void initPinButtons(View keyLayout, TextView pin) {
        keyLayout.setOnClickListener(v -> {
            if (pin.getText() != null && !pin.getText().equals("")) {
                password.setText(password.getText() + pin.getText().toString());
            }
            checkPin();
        });
    }

    /**
     * Resets the error line to the underlined forgot-PIN link on every key press. The PIN is
     * submitted only at exactly six characters, so a seventh key press does not submit it again.
     */
    private void checkPin() {
        SpannableString content = new SpannableString(getResources().getString(R.string.forgot_pin));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        wrong_pin_description.setText(content);
        if (password.getText().toString().length() == 6) {
            doPayment(password.getText().toString());
        }
    }

    /**
     * Compares the entry with the stored pincode and dispatches one payment request, chosen by the
     * preference flags in a fixed order: send_point or donation, then request_invoice,
     * send_coupon, send_ticket and finally promo. The coupon and ticket flags are removed before
     * dispatch, so each acts once. A correct PIN with no matching flag still sets isShowDialog
     * without sending anything.
     */
    private void doPayment(String password) {
        if (!isShowDialog) {
            if (sp.getString("pincode", "").equals(password)) {
                wrong_pin_description.setVisibility(View.GONE);
                duration_description.setVisibility(View.VISIBLE);
                // send_point defaults to false here, so a transfer needs the flag from the caller
                // unless it is a donation.
                if (sp.getBoolean("send_point", false) || isDonation) {
                    PayCommon.loadingPaymentScreen(TransactionActivity.this, getActivity().getResources().getString(R.string.sending_point));
                    dataOperation(SEND_POINT);
                } else if (sp.getBoolean("request_invoice", false)) { //Request invoice
                    PayCommon.loadingPaymentScreen(TransactionActivity.this, getActivity().getResources().getString(R.string.invoice_sent));
                    dataOperation(INVOICE);

                } else if (sp.getBoolean("send_coupon", false)) {
                    sp.edit().remove("send_coupon").apply();
                    PayCommon.loadingPaymentScreen(TransactionActivity.this, "Бэлэглэж байна");
                    dataOperation(BUY_COUPON_SEND);
                } else if (sp.getBoolean("send_ticket", false)) {
                    sp.edit().remove("send_ticket").apply();
                    PayCommon.loadingPaymentScreen(TransactionActivity.this, "Бэлэглэж байна");
                    dataOperation(BUY_TICKET_SEND);
                } else if (getPromo()) {
                    PayCommon.loadingPaymentScreen(TransactionActivity.this, getActivity().getResources().getString(R.string.sending_point));
                    // Promo payments with a preset payAmount are e-commerce purchases; without one
                    // they are QR payments for the total shown in the sheet.
                    if (getPayAmount() != null) {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseInsertPin");
                        dataOperation(ECOMMERCE_BUY);
                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseInsertPin");
                        dataOperation(SEND_QR);
                    }
                }
                isShowDialog = true;
            } else {
                // A wrong PIN clears the entry and shows the forgot-PIN link in place of the
                // waiting text.
                isShowDialog = false;
                wrong_pin_description.setVisibility(View.VISIBLE);
                duration_description.setVisibility(View.GONE);
                wrongpinentered();
            }
        } else {
            isShowDialog = false;
            wrong_pin_description.setVisibility(View.VISIBLE);
            duration_description.setVisibility(View.GONE);
            wrongpinentered();
        }
    }

    /**
     * Shakes the dot area, clears the entry and resets all six dots. Clearing from six digits to
     * none makes the password watcher reset only the first dot, hence the explicit resets.
     */
    public void wrongpinentered() {
        Animation shake = AnimationUtils.loadAnimation(TransactionActivity.this, R.anim.shake_wrong);
        password_area.startAnimation(shake);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }


    //Member Methods
    public void showBankMethods(BigDecimal amount, Activity activity) {

        // Builds the top-up sheet for amount with four buttons: btn_card, btn_socialpay,
        // btn_account_topup and qpay_button. The GOLOMT_*, QPAY_REQUEST and SOCIALPAY_REQUEST
        // handlers restyle views stored in fields here, so those fields always point at the latest
        // sheet. The caller must have loaded bankinfo, whose values fill the account-transfer
        // fields.
        new LoadingDialog(activity);
        userinfo = UserInfoManager.getInstance().getUserLocalInfo();
        // Opens the same "config" preferences as the sp field; this local copy shadows the field
        // inside the listeners below.
        SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

        dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.item_payment_methods);
        PayCommon.firebaseEventLogger(activity, "android", "aos_choosepmethod");
        TextView btnClosePayDialog = dialog.findViewById(R.id.btnClosePayDialog);
        TextView btnAccountNoCopy = dialog.findViewById(R.id.btnAccountNoCopy);
        TextView btnCopyReciever = dialog.findViewById(R.id.btnCopyReciever);
        TextView btnCopyTopup = dialog.findViewById(R.id.btnCopyTopup);
        TextView btnPhoneCopy = dialog.findViewById(R.id.btnPhoneCopy);
        TextView bank_info_title = dialog.findViewById(R.id.bank_info_title);
        TextView bank_name = dialog.findViewById(R.id.bank_name);
        TextView account_no = dialog.findViewById(R.id.account_no);
        TextView reciever_name = dialog.findViewById(R.id.reciever_name);
        TextView topup_amount = dialog.findViewById(R.id.topup_amount);
        TextView transaction_title = dialog.findViewById(R.id.transaction_title);
        TextView account_no_check_title = dialog.findViewById(R.id.account_no_check_title);
        TextView topup_name_check_title = dialog.findViewById(R.id.topup_name_check_title);
        TextView reciever_name_check_title = dialog.findViewById(R.id.reciever_name_check_title);
        TextView transaction_title_check_title = dialog.findViewById(R.id.transaction_title_check_title);
        TextView btn_socialpay = dialog.findViewById(R.id.btn_socialpay);
        TextView btn_card = dialog.findViewById(R.id.btn_card);
        TextView btn_account_topup = dialog.findViewById(R.id.btn_account_topup);
        TextView back_arrow = dialog.findViewById(R.id.back_arrow);
        TextView send_user_phone = dialog.findViewById(R.id.send_user_phone);
        TextView send_first_name = dialog.findViewById(R.id.send_first_name);
        TextView meme_point_icon = dialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = dialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = dialog.findViewById(R.id.meme_point_icon_2);
        TextView send_user_phone_card = dialog.findViewById(R.id.send_user_phone_card);
        TextView send_first_name_card = dialog.findViewById(R.id.send_first_name_card);
        TextView meme_point_icon_card = dialog.findViewById(R.id.meme_point_icon_card);
        TextView meme_point_icon_1_card = dialog.findViewById(R.id.meme_point_icon_1_card);
        TextView meme_point_icon_2_card = dialog.findViewById(R.id.meme_point_icon_2_card);
        TextView transaction_amount = dialog.findViewById(R.id.transaction_amount);
        TextView transaction_total = dialog.findViewById(R.id.transaction_total);
        TextView transaction_amount_card = dialog.findViewById(R.id.transaction_amount_card);
        TextView transaction_total_card = dialog.findViewById(R.id.transaction_total_card);
        btnClosePayDialog.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));
        noto_sans = Typeface.createFromAsset(activity.getAssets(), "NotoSans-Regular.ttf");
        meme_icon = Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf");
        fa_icon = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");
        btn_charge_bankcard = dialog.findViewById(R.id.btn_charge_bankcard);
        TextView btn_right_btn = dialog.findViewById(R.id.btn_right_btn);
        TextView btn_charge_socialpay = dialog.findViewById(R.id.btn_charge_socialpay);
        hipay_login = dialog.findViewById(R.id.hipay_login);
        LinearLayout bank_card_layout = dialog.findViewById(R.id.bank_card_layout);
        LinearLayout bank_socialpay = dialog.findViewById(R.id.bank_socialpay);
        cardinfo = dialog.findViewById(R.id.cardinfo);
        cardadd_view = dialog.findViewById(R.id.cardadd_view);
        LinearLayout btn_cardlist = dialog.findViewById(R.id.btn_cardlist);
        userinfo_card = dialog.findViewById(R.id.userinfo_card);
        amount_view_card = dialog.findViewById(R.id.amount_view_card);
        charge_view = dialog.findViewById(R.id.charge_view);
        bankname_card = dialog.findViewById(R.id.bankname_card);
        pan_card = dialog.findViewById(R.id.pan_card);
        banklogo_card = dialog.findViewById(R.id.banklogo_card);
        SelectableRoundedImageView send_user_portrait_card = dialog.findViewById(R.id.send_user_portrait_card);
        SelectableRoundedImageView send_user_portrait = dialog.findViewById(R.id.send_user_portrait);
        bank_card_icon = dialog.findViewById(R.id.bank_card_icon);
        bank_card_info_layout = dialog.findViewById(R.id.bank_card_info_layout);
        bank_card_progress = dialog.findViewById(R.id.bank_card_progress);
        qpay_bank_layout = dialog.findViewById(R.id.bank_method_qpay_select);
        qpay_layout = dialog.findViewById(R.id.qpay_topup_layout);
        qpay_button = dialog.findViewById(R.id.btn_qpay);
        // Logo options with 15-pixel rounded corners, used for the bank-app logos set by
        // ShowSelectedBankApp.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(15));
        cardlist = new ArrayList<HiPayCard>();
        dialogStatus = new SystemStatusDialog(activity, R.style.MemeChatThemeNoSystemBar);
        dialogStatus.wait = new SystemStatusDialog.Wait("", activity.getResources().getString(R.string.please_wait), "");
        dialogInflater = new MISC.DialogMessageInflater(activity);
        // Pays with the saved card. GOLOMT_TRANSACTION_REQUEST looks up selectedPaymentCard, and
        // its handler closes the sheet and finishes after the result dialog.
        charge_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAmount = amount;
                dataOperation(GOLOMT_TRANSACTION_REQUEST);
                dialogInflater.ShowWait(activity.getResources().getString(R.string.please_wait), "");

            }
        });
        btnClosePayDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Request name
        transaction_amount.setText(PayCommonOperations.currencyMask(amount.toString()));
        // The amount and total labels on every tab get the same masked value; no fee is added in
        // this sheet.
        transaction_total.setText(PayCommonOperations.currencyMask(amount.toString()));
        transaction_amount_card.setText(PayCommonOperations.currencyMask(amount.toString()));
        transaction_total_card.setText(PayCommonOperations.currencyMask(amount.toString()));
        // The user's phone is shown in transaction_title, which btnPhoneCopy copies.
        transaction_title.setText(userinfo.getPhone());
        topup_amount.setText(PayCommonOperations.currencyMask(amount.toString()));


        // The portrait falls back to the profile_picture drawable if it fails to load. The second
        // request fills the card tab's portrait the same way.
        Glide.with(send_user_portrait)
                .load(userinfo.getPortraitUri())
                .error(Glide.with(send_user_portrait)
                        .load(activity.getResources().getDrawable(R.drawable.profile_picture))).into(send_user_portrait);
        Glide.with(send_user_portrait)
                .load(userinfo.getPortraitUri())
                .error(Glide.with(send_user_portrait)
                        .load(activity.getResources().getDrawable(R.drawable.profile_picture))).into(send_user_portrait_card);

        btn_right_btn.setTypeface(fa_icon);
        meme_point_icon.setTypeface(meme_icon);
        meme_point_icon_1.setTypeface(meme_icon);
        meme_point_icon_2.setTypeface(meme_icon);
        meme_point_icon_card.setTypeface(meme_icon);
        meme_point_icon_1_card.setTypeface(meme_icon);
        meme_point_icon_2_card.setTypeface(meme_icon);

        btn_charge_bankcard.setTypeface(noto_sans);

        send_user_phone.setText(userinfo.getPhone());
        send_first_name.setText(userinfo.getNickname());
        send_user_phone_card.setText(userinfo.getPhone());
        send_first_name_card.setText(userinfo.getNickname());
        back_arrow.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));

        back_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        LinearLayout account_topup_layout = dialog.findViewById(R.id.account_topup_layout);

        //CHANGE PARTIAL COLOR
        String bonusStart = activity.getResources().getString(R.string.topup_bank_bonus_start);
        String bonusEnd = activity.getResources().getString(R.string.topup_bank_bonus_end);
        String bonusText = bonusStart + " +10" + activity.getResources().getString(R.string.topup_bank_bonus_percent) + " " + bonusEnd;
        Spannable spannable = new SpannableString(bonusText);
        spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gradiant_start)), bonusStart.length() + 1, bonusStart.length() + activity.getResources().getString(R.string.topup_bank_bonus_percent).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);
        transaction_title.setTypeface(null, Typeface.BOLD);
        reciever_name.setTypeface(null, Typeface.BOLD);
        account_no.setTypeface(null, Typeface.BOLD);
        topup_amount.setTypeface(null, Typeface.BOLD);
        bank_name.setTypeface(null, Typeface.BOLD);
        bank_info_title.setTypeface(null, Typeface.BOLD);
        btnClosePayDialog.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));
        // Highlights the card button, shows the card layout and hides the others, then starts
        // loading. hipay_login and cardinfo stay disabled until the invoice result re-enables
        // them, while the card-list result fills the card view.
        btn_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_card.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle_blue));
                btn_card.setTextColor(activity.getResources().getColor(R.color.white));

                bank_card_layout.setVisibility(View.VISIBLE);

                btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
                btn_account_topup.setTextColor(activity.getResources().getColor(R.color.black));

                account_topup_layout.setVisibility(View.GONE);

                btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                btn_socialpay.setTextColor(activity.getResources().getColor(R.color.black));

                bank_socialpay.setVisibility(View.GONE);

                qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                qpay_button.setTextColor(activity.getResources().getColor(R.color.black));
                qpay_layout.setVisibility(View.GONE);
                //Request online Bank payment
                requestAmount = amount;

                hipay_login.setEnabled(false);
                cardinfo.setEnabled(false);
                isGolomtLoginClicked = false;
                Glide.with(activity)
                        .load(getResources().getDrawable(R.drawable.ic_loader_gif))
                        .into(bank_card_progress);
                bank_card_progress.setVisibility(View.VISIBLE);
                bank_card_info_layout.setVisibility(View.GONE);
                cardadd_view.setVisibility(View.GONE);
                // Both requests start from one tap. isGolomtLoginClicked was just cleared, so the
                // invoice result is only stored for later card payments.
                dataOperation(GOLOMT_INVOICE_REQUEST);
                dataOperation(GOLOMT_CARDLIST_REQUEST);
            }
        });

        // Restyles the buttons and shows the bank card layout; no request is started.
        btn_socialpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_inactive));
                btn_socialpay.setTextColor(activity.getResources().getColor(R.color.white));

                btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
                btn_account_topup.setTextColor(activity.getResources().getColor(R.color.black));

                btn_card.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_background));
                btn_card.setTextColor(activity.getResources().getColor(R.color.black));


                account_topup_layout.setVisibility(View.GONE);
                bank_card_layout.setVisibility(View.VISIBLE);
                bank_socialpay.setVisibility(View.GONE);
                qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                qpay_button.setTextColor(activity.getResources().getColor(R.color.black));
                qpay_layout.setVisibility(View.GONE);
            }
        });

        // Shows only the account-transfer layout, whose fields come from bankinfo.
        btn_account_topup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_background));
                qpay_button.setTextColor(activity.getResources().getColor(R.color.black));
                qpay_layout.setVisibility(View.GONE);


                btn_card.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                btn_card.setTextColor(activity.getResources().getColor(R.color.black));

                bank_card_layout.setVisibility(View.GONE);

                btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                btn_socialpay.setTextColor(activity.getResources().getColor(R.color.black));

                bank_socialpay.setVisibility(View.GONE);


                btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg_active));
                btn_account_topup.setTextColor(activity.getResources().getColor(R.color.white));
                account_topup_layout.setVisibility(View.VISIBLE);
            }
        });


        btnAccountNoCopy.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black_30));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));

                        break;
                    case MotionEvent.ACTION_UP:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));
                        topup_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));

                        break;


                }
                return false;
            }

        });

        // Hands the amount, with the phone as remark, to SocialPayBuilder.generateSchema together
        // with this activity.
        btn_charge_socialpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_jumpsocialpay");

                SocialPayEntity socialPayEntity = new SocialPayEntity();
                socialPayEntity.setAmount(amount.toString());
                socialPayEntity.setRemark(userinfo.getPhone());

                SocialPayBuilder builder = new SocialPayBuilder();
                builder.generateSchema(activity, socialPayEntity);
            }
        });

        // Touch feedback through alpha. Returning false lets the click listener still run.
        btn_socialpay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_socialpay.setAlpha(0.3F);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_socialpay.setAlpha(1F);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btn_socialpay.setAlpha(1F);
                        break;
                }
                return false;
            }
        });


        btn_account_topup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_account_topup.setAlpha(0.3F);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_account_topup.setAlpha(1F);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btn_account_topup.setAlpha(1F);
                        break;
                }
                return false;
            }
        });

        // Copies the account number, logs the event and shows the check mark next to it.
        btnAccountNoCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copyaccnumber");

                TextView account_no_check = dialog.findViewById(R.id.account_no_check);

                account_no_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                account_no_check.setVisibility(View.VISIBLE);

                PayCommon.copyText(activity, view, account_no.getText().toString());
            }
        });
        btnCopyTopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copyamount");

                TextView topup_name_check = dialog.findViewById(R.id.topup_name_check);

                topup_name_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                topup_name_check.setVisibility(View.VISIBLE);
                PayCommon.copyText(activity, view, topup_amount.getText().toString());
            }
        });
        btnAccountNoCopy.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black_30));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));


                        break;
                    case MotionEvent.ACTION_UP:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));


                        break;


                }
                return false;
            }

        });

        btnCopyTopup.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCopyTopup.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.black_30));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        topup_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));

                        break;
                    case MotionEvent.ACTION_UP:
                        btnCopyTopup.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.black));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.black));
                        topup_name_check_title.setTextColor(activity.getResources().getColor(R.color.black));

                        break;


                }
                return false;
            }

        });

        btnCopyReciever.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCopyReciever.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        reciever_name.setTextColor(activity.getResources().getColor(R.color.black_30));
                        reciever_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));


                        break;
                    case MotionEvent.ACTION_UP:
                        btnCopyReciever.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        reciever_name.setTextColor(activity.getResources().getColor(R.color.black));
                        reciever_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));


                        break;


                }
                return false;
            }

        });


        // Copies the receiver name and shows its check mark.
        dialog.findViewById(R.id.btnCopyReciever).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copyaccname");

                PayCommon.copyText(activity, view, reciever_name.getText().toString());
                TextView reciever_name_check = dialog.findViewById(R.id.reciever_name_check);

                reciever_name_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                reciever_name_check.setVisibility(View.VISIBLE);
            }
        });
        // Copies the transfer note shown in transaction_title and shows its check mark.
        btnPhoneCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copynote");

                PayCommon.copyText(activity, view, transaction_title.getText().toString());
                TextView transaction_title_check = dialog.findViewById(R.id.transaction_title_check);

                transaction_title_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                transaction_title_check.setVisibility(View.VISIBLE);
            }
        });
        btnPhoneCopy.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnPhoneCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        transaction_title.setTextColor(activity.getResources().getColor(R.color.black_30));
                        transaction_title_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));


                        break;
                    case MotionEvent.ACTION_UP:
                        btnPhoneCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        transaction_title.setTextColor(activity.getResources().getColor(R.color.black));
                        transaction_title_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));


                        break;


                }
                return false;
            }

        });

        // bankinfo must be non-null from here on; start_transaction calls this method only after
        // GET_BANK_INFO has set it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dialog.show();
            }
        });


        reciever_name.setText(bankinfo.getReceiver());
        account_no.setText(bankinfo.getAccount());
        bank_name.setText(bankinfo.getName());
        // The bank-app choices come from a fixed JSON literal parsed into QpayBankAppModel, and
        // only its qPay_deeplink list is used, to fill the picker. The picker supplies the bank
        // names. The deeplinks that are actually launched come from the QPAY_REQUEST or
        // SOCIALPAY_REQUEST result.
        QpayBankAppModel result = gson.fromJson("{\n    \"payment_id\": 200000023397235,\n    \"qPay_QRcode\": \"7729010274008610183163569236930753\",\n    \"qPay_QRimage\": \"iVBORw0KGgoAAAANSUhEUgAAASwAAAEsCAYAAAB5fY51AAAABmJLR0QA/wD/AP+gvaeTAAAZq0lEQVR4nO3deXRU5d0H8O+dfcnCEiAECGELiwiCbAK+yqagIKhUrfgqWKtWz6GKlqJVXhUratW6lLrQglLbY4uKCmhprVpFBDECsggSwh4gCWSdfebe94/AiLLMHZjc3N/k+/FwzmQy995nZm6+PvPM7z6PommaBiIiAjxYQ9ZwbEf+jxwXZCy5OddX9R9kHlvOuanzp5TSM85VxdOVgN3vzkhnZPJVDmhAjrXB+yZOGsGYQb9z6wc3P7Mpt+0kUv8OSAaSwjDwlpFEdxL8J5ncEJccWtE+RVqQeO9kqS9lnhvHxaBnTxPwXxAlxHKXrE6pq7uHTkIVJDcx2KrR1UuHCsyMKxVYYv0nZXBOVvhH4m5k+3vHuzBhLl8csxHP/qddaKumxs4xpXVdZ8RAxNYgPyXkZXeg=\",\n    \"qPay_url\": \"http://qpay.mn/q/?q=7729010274008610183163569236930753\",\n    \"qPay_shortUrl\": \"http://qpay.mn/q/?q=7729010274008610183163569236930753\",\n    \"qPay_deeplink\": [\n        {\n            \"bank_name\": \"Khan bank\",\n            \"link\": \"khanbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Socialpay\",\n            \"link\": \"socialpay://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Xac bank\",\n            \"link\": \"xacbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Trade and Development bank\",\n            \"link\": \"tdbbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"State bank\",\n            \"link\": \"statebank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Most money\",\n            \"link\": \"most://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Ulaanbaatar city bank\",\n            \"link\": \"ubcbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"National investment bank\",\n            \"link\": \"nibank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Chinggis khaan bank\",\n            \"link\": \"ckbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Capitron bank\",\n            \"link\": \"capitronbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        }\n    ]\n}", QpayBankAppModel.class);

        TextView bank_method_qpay_charge_amount = dialog.findViewById(R.id.bank_method_qpay_charge_amount);
        TextView bank_method_qpay_charge_total = dialog.findViewById(R.id.bank_method_qpay_charge_total);
        TextView meme_point_icon_qpay1 = dialog.findViewById(R.id.meme_point_icon_qpay1);
        bank_method_qpay_charge_amount.setTypeface(Typeface.createFromAsset(getAssets(), "font/Rubik-Regular.ttf"));
        bank_method_qpay_charge_total.setTypeface(Typeface.createFromAsset(getAssets(), "font/Rubik-Regular.ttf"));
        meme_point_icon_qpay1.setTypeface(meme_icon);
        TextView meme_point_icon_qpay2 = dialog.findViewById(R.id.meme_point_icon_qpay2);
        meme_point_icon_qpay2.setTypeface(meme_icon);
        SelectableRoundedImageView send_user_portrait_qpay = dialog.findViewById(R.id.send_user_portrait_qpay);
        Glide.with(send_user_portrait_qpay)
                .load(userinfo.getPortraitUri())
                .error(Glide.with(send_user_portrait)
                        .load(activity.getResources().getDrawable(R.drawable.profile_picture))).into(send_user_portrait_qpay);

        TextView pay_receiver_qpay = dialog.findViewById(R.id.pay_receiver_qpay);
        pay_receiver_qpay.setTypeface(null, Typeface.BOLD);
        pay_receiver_qpay.setText(userinfo.getNickname());
        TextView send_user_phone_qpay = dialog.findViewById(R.id.send_user_phone_qpay);
        send_user_phone_qpay.setText(userinfo.getPhone());
        send_first_name_qpay = dialog.findViewById(R.id.send_first_name_qpay);
        // Needs payaction from an earlier dataOperation call. The result fills
        // send_first_name_qpay and userinfoDetail.
        payaction.request(USERINFO_REQUEST, onDataListener);

        // Qpay And Socialpay
        ImageView bank_method_portrait_qpay = dialog.findViewById(R.id.bank_method_portrait_qpay);
        TextView bank_method_title_qpay = dialog.findViewById(R.id.bank_method_title_qpay);
        bank_method_title_qpay.setTypeface(null, Typeface.BOLD);
        qpay_bank_method_icon = dialog.findViewById(R.id.bank_method_icon_qpay);
        qpay_bank_method_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));
        bank_method_qpay_charge_amount.setText(PayCommonOperations.currencyMask(amount.toString()));
        bank_method_qpay_charge_total.setText(PayCommonOperations.currencyMask(amount.toString()));
        qpay_bank_method_proceed_button_progress = dialog.findViewById(R.id.bank_method_charge_button_qpay_progress);
        qpay_bank_method_proceed_button = dialog.findViewById(R.id.bank_method_charge_qpay);
        // Launches the chosen bank app, preferring the QPay deeplink over the Socialpay one; with
        // neither ready, it only asks the user to wait. If the app cannot be started, its store
        // listing opens using the package id from Constant.BANK_APP_JUMP_LINK, first through the
        // market scheme and then through the web store page, and the sheet stays open. A
        // successful launch closes the sheet, clears promo mode and finishes.
        qpay_bank_method_proceed_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(TransactionActivity.this, "AOS", "aos_qpay_app");
                if ((qpaySelectedDeeplink != null) && !qpaySelectedDeeplink.bank_name.equals("")) {
                    try {

                        Intent jump = new Intent(Intent.ACTION_VIEW);
                        jump.setData(Uri.parse(qpaySelectedDeeplink.link));
                        jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(jump);
                    } catch (Exception exp) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.selected_bank_app_is_not_installed), Toast.LENGTH_LONG).show();

                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.BANK_APP_JUMP_LINK.get(qpaySelectedDeeplink.bank_name))));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Constant.BANK_APP_JUMP_LINK.get(qpaySelectedDeeplink.bank_name))));
                        }
                        return;
                    }
                    dialog.cancel();
                    setPromo(false);
                    finish();
                } else if ((socialpayDeeplinkModel != null) && !socialpayDeeplinkModel.deeplink.isEmpty()) {
                    try {

                        Intent jump = new Intent(Intent.ACTION_VIEW);
                        jump.setData(Uri.parse(socialpayDeeplinkModel.deeplink));
                        jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(jump);
                    } catch (Exception exp) {
                        Toast.makeText(activity, account_no.getResources().getString(R.string.selected_bank_app_is_not_installed), Toast.LENGTH_LONG).show();

                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.BANK_APP_JUMP_LINK.get("Socialpay"))));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Constant.BANK_APP_JUMP_LINK.get("Socialpay"))));
                        }
                        return;
                    }
                    dialog.cancel();
                    setPromo(false);
                    finish();
                } else {

                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();

                }

            }
        });

        // Separate non-cancelable picker sheet for bank apps. Its header is the way back: it
        // restores the selector and re-activates the proceed button only if a QPay deeplink is
        // held.
        BottomSheetDialog dialog_select_qpay_bank_app = new BottomSheetDialog(activity);
        dialog_select_qpay_bank_app.setContentView(R.layout.item_payment_methods_bank_app);
        dialog_select_qpay_bank_app.setCancelable(false);
        LinearLayout qpay_bank_app_list_header = dialog_select_qpay_bank_app.findViewById(R.id.qpay_bank_app_list_header);
        qpay_bank_app_list_header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(activity.getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                if (qpaySelectedDeeplink != null) {
                    qpay_bank_method_proceed_button.setBackground(activity.getResources().getDrawable(R.drawable.vega_button_round));
                }
                dialog_select_qpay_bank_app.cancel();
            }
        });

        // Before opening the picker, marks the row that matches the current choice, disables the
        // selector and shows the spinner. A selection or a header click restores them.
        qpay_bank_layout.setOnClickListener(v -> {
            for (int i = 0; i < qpay_bank_app_list.getLayoutManager().getChildCount(); i++) {
                View v2 = qpay_bank_app_list.getLayoutManager().findViewByPosition(i);

                TextView textItemCheckBox = v2.findViewById(R.id.qpay_bank_app_list_single_check);
                TextView textItem = v2.findViewById(R.id.qpay_bank_app_list_single_title);
                if ((qpaySelectedDeeplink != null) && qpaySelectedDeeplink.bank_name.equals(textItem.getText())) {
                    textItemCheckBox.setText(activity.getResources().getString(R.string.fa_check_circle));
                } else if ((socialpayDeeplinkModel != null) && !socialpayDeeplinkModel.deeplink.isEmpty() && textItem.getText().equals("Socialpay")) {
                    textItemCheckBox.setText(activity.getResources().getString(R.string.fa_check_circle));
                } else {
                    textItemCheckBox.setText("");
                }
            }
            qpay_bank_layout.setEnabled(false);
            qpay_bank_method_icon.setVisibility(View.GONE);
            qpay_bank_layout.setBackground(activity.getResources().getDrawable(R.drawable.round_border_colored_bg_inactive));
            qpay_bank_method_proceed_button.setBackground(activity.getResources().getDrawable(R.drawable.vega_button_round_inactive));
            qpay_bank_method_proceed_button_progress.setVisibility(View.VISIBLE);
            dialog_select_qpay_bank_app.show();
        });

        TextView qpay_bank_app_header_back_arrow = dialog_select_qpay_bank_app.findViewById(R.id.qpay_bank_app_header_back_arrow);
        qpay_bank_app_header_back_arrow.setTypeface(fa_icon);
        // Choosing a row closes the picker and requests a deeplink for that bank through
        // ShowSelectedBankApp.
        WalletQpayBankAppListAdapter walletQpayBankAppListAdapter = new WalletQpayBankAppListAdapter(activity, result.qPay_deeplink, deeplinkModel -> {
            dialog_select_qpay_bank_app.cancel();
            ShowSelectedBankApp(bank_method_portrait_qpay, bank_method_title_qpay, deeplinkModel.bank_name, amount);

        });

        // A one-column grid that works as a vertical list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        qpay_bank_app_list = dialog_select_qpay_bank_app.findViewById(R.id.qpay_bank_app_list);
        qpay_bank_app_list.setLayoutManager(linearLayoutManager);
        qpay_bank_app_list.setAdapter(walletQpayBankAppListAdapter);

        // Selects the QPay tab, refreshes the check marks and drops any previous QPay deeplink. If
        // a bank app name is saved under userselectedbankappname, it is chosen again, which
        // requests a new deeplink.
        qpay_button.setOnClickListener(view -> {
            btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_background));
            btn_socialpay.setTextColor(activity.getResources().getColor(R.color.black));
            bank_socialpay.setVisibility(View.GONE);

            btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
            btn_account_topup.setTextColor(activity.getResources().getColor(R.color.black));
            account_topup_layout.setVisibility(View.GONE);

            btn_card.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
            btn_card.setTextColor(activity.getResources().getColor(R.color.black));
            bank_card_layout.setVisibility(View.GONE);

            // QPAY
            qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_inactive));
            qpay_button.setTextColor(activity.getResources().getColor(R.color.white));
            qpay_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < qpay_bank_app_list.getLayoutManager().getChildCount(); i++) {
                View itemView = qpay_bank_app_list.getLayoutManager().findViewByPosition(i);

                TextView textItemCheckBox = itemView.findViewById(R.id.qpay_bank_app_list_single_check);
                TextView textItem = itemView.findViewById(R.id.qpay_bank_app_list_single_title);
                if ((qpaySelectedDeeplink != null) && qpaySelectedDeeplink.bank_name.equals(textItem.getText())) {
                    textItemCheckBox.setText(activity.getResources().getString(R.string.fa_check_circle));
                } else if ((socialpayDeeplinkModel != null) && !socialpayDeeplinkModel.deeplink.isEmpty() && textItem.getText().equals("Socialpay")) {
                    textItemCheckBox.setText(activity.getResources().getString(R.string.fa_check_circle));
                } else {
                    textItemCheckBox.setText("");
                }
            }
            qpaySelectedDeeplink = null;
            qpay_bank_method_icon.setVisibility(View.GONE);
            qpay_bank_layout.setBackground(activity.getResources().getDrawable(R.drawable.round_border_colored_bg_inactive));
            // Restore the bank app chosen earlier
            if (!sp.getString("userselectedbankappname", "").isEmpty()) {
                ShowSelectedBankApp(bank_method_portrait_qpay, bank_method_title_qpay, sp.getString("userselectedbankappname", ""), amount);
            }
        });
        // Card login: sets the flag so that the coming invoice result opens the card-login screen.
        hipay_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isGolomtLoginClicked = true;
                bank_card_progress.setVisibility(View.VISIBLE);
                cardadd_view.setVisibility(View.GONE);
                dataOperation(GOLOMT_INVOICE_REQUEST);
            }
        });
        cardinfo.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cardinfo.setAlpha(0.3F);
                        cardinfo.setAlpha(0.3F);
                        break;
                    case MotionEvent.ACTION_UP:
                        cardinfo.setAlpha(1F);
                        cardinfo.setAlpha(1F);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cardinfo.setAlpha(1F);
                        cardinfo.setAlpha(1F);
                        break;
                }
                return false;
            }
        });
        // With saved cards, opens the card list with the current invoice and amount. Its callback
        // stores a chosen card id when it is above -1, or closes the sheet and finishes on -1, and
        // in every case reloads the card list. Without cards it falls back to the login path.
        cardinfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (golomtCardListResponseModel.getCardinfo().size() > 0) {
                    GolomtCardListActivity golomtCardListActivity = new GolomtCardListActivity();
                    golomtCardListActivity.setInvoiceID(golomtInvoiceResponseModel.invoice);
                    golomtCardListActivity.setAmount(amount);

                    golomtCardListActivity.setListener(id -> {
                        if (id > -1) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("selectedPaymentCard", (int) id);
                            editor.apply();
                        } else if (id == -1) {
                            dialog.cancel();
                            finish();
                        }

                        dataOperation(GOLOMT_CARDLIST_REQUEST);
                    });

                    Intent intent = activity.getIntent().setClass(activity, golomtCardListActivity.getClass());
                    activity.startActivity(intent);
                } else {
                    hipay_login.callOnClick();
                }
            }
        });
        // QPay is the tab shown when the sheet opens.
        qpay_button.callOnClick();

    }

    /**
     * Shows the chosen bank's logo and name and requests a payment deeplink for it. Both held
     * deeplinks are cleared first, so the proceed button shows its wait message until the new
     * result arrives.
     */
    private void ShowSelectedBankApp(ImageView bank_method_portrait, TextView bank_method_title, String bank_name, BigDecimal amount) {
        socialpayDeeplinkModel = null;
        qpaySelectedDeeplink = null;
        bank_method_portrait.setVisibility(View.VISIBLE);
        // The logo resource name is the bank name in lower case with underscores, so "Xac bank"
        // becomes xac_bank. A missing resource gives id 0, and the profile_picture error image is
        // shown.
        int drawableId = activity.getResources().getIdentifier(bank_name.replace(" ", "_").toLowerCase(Locale.getDefault()), "drawable", activity.getPackageName());
        Glide.with(activity).load(drawableId).apply(requestOptions).error(Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.profile_picture))).into(bank_method_portrait);
        bank_method_title.setText(bank_name);
        // Only these three names and Socialpay produce a deeplink request. Any other bank just
        // re-enables the selector without a deeplink.
        switch (bank_name) {
            case "Khan bank":
            case "Trade and Development bank":
            case "Xac bank":
                qpayRequestModel = new QpayRequestModel();
                qpayRequestModel.invoice_id = "";
                qpayRequestModel.description = bank_name;
                qpayRequestModel.amount = amount;
                // When both names are known, the label reads "(12345678) First Last"; otherwise
                // the nickname is used, as in "(12345678) Nick".
                if ((userinfoDetail != null) && !userinfoDetail.getUser().get(0).getFirst_name().isEmpty() && !userinfoDetail.getUser().get(0).getLast_name().isEmpty()) {
                    qpayRequestModel.user = String.format("(%3$s) %1$s %2$s", userinfoDetail.getUser().get(0).getFirst_name(), userinfoDetail.getUser().get(0).getLast_name(), userinfo.getPhone()
                    );
                } else {
                    qpayRequestModel.user = String.format("(%2$s) %1$s", userinfo.getNickname(), userinfo.getPhone());
                }
                qpayRequestModel.phone = userinfo.getPhone();
                payaction.request(QPAY_REQUEST, onDataListener);
                break;
            case "Socialpay":
                socialpayRequestModel = new SocialpayRequestModel();
                socialpayRequestModel.amount = amount;
                socialpayRequestModel.remark = userinfo.getPhone();
                payaction.request(SOCIALPAY_REQUEST, onDataListener);
                break;
            default:
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(activity.getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the card saved under selectedPaymentCard with its bank logo, name and number, and
     * enables charge_view. With no saved id or an empty list, it disables charge_view and shows
     * the add-card prompt.
     */
    private void ShowGolomtCardSelected(List<GolomtCardListResponseModel.CardInfo> cards) {
        int selectedCardID = sp.getInt("selectedPaymentCard", -1);
        if (selectedCardID > -1 && cards.size() > 0) {
            for (GolomtCardListResponseModel.CardInfo card : cards) {
                if (card.id == selectedCardID) {
                    String temp_card_name = card.getBank_name();
                    // Known bank names from the card list map to bundled logo drawables; any other
                    // name hides the logo view.
                    switch (temp_card_name) {
                        case "ХХБ":
                            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.trade_and_development_bank)).into(banklogo_card);
                            break;
                        case "Төрийн банк":
                            Glide.with(activity).
                                    load(activity.getResources().getDrawable(R.drawable.state_bank)).
                                    into(banklogo_card);
                            break;
                        case "Голомт банк":
                            Glide.with(activity).
                                    load(activity.getResources().getDrawable(R.drawable.golomt_bank_alt)).
                                    into(banklogo_card);
                            break;
                        case "Хаан банк":
                            Glide.with(activity).
                                    load(activity.getResources().getDrawable(R.drawable.khaan)).
                                    into(banklogo_card);
                            break;
                        case "Хас банк":
                            Glide.with(activity).
                                    load(activity.getResources().getDrawable(R.drawable.xac_bank)).
                                    into(banklogo_card);
                            break;
                        default:
                            banklogo_card.setVisibility(View.GONE);
                            break;
                    }
                    bankname_card.setText(card.getBank_name());
                    pan_card.setText(card.getCard_number());
                }
            }
            // Enabled whenever an id is saved, even if no listed card matched it. In that case
            // GOLOMT_TRANSACTION_REQUEST finds no card and sends nothing.
            charge_view.setEnabled(true);
            charge_view.setBackground(activity.getResources().getDrawable(R.drawable.vega_button_round));
            bankname_card.setVisibility(View.VISIBLE);
            pan_card.setVisibility(View.VISIBLE);
            banklogo_card.setAlpha(1F);
            banklogo_card.setVisibility(View.VISIBLE);
            cardinfo.setVisibility(View.VISIBLE);
            cardadd_view.setVisibility(View.GONE);
            userinfo_card.setVisibility(View.VISIBLE);
            amount_view_card.setVisibility(View.VISIBLE);
            bank_card_icon.setVisibility(View.GONE);
        } else {
            charge_view.setEnabled(false);
            charge_view.setBackground(activity.getResources().getDrawable(R.drawable.vega_btn_grey));
            bank_card_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-light-300.ttf"));
            bankname_card.setTextColor(activity.getResources().getColor(R.color.vega_blue_color));
            bankname_card.setText(R.string.bank_card);
            bankname_card.setAllCaps(false);
            bank_card_icon.setVisibility(View.VISIBLE);
            banklogo_card.setVisibility(View.GONE);
            pan_card.setVisibility(View.GONE);

        }


    }

    private void ShowStatusDialog(Context context, String title, String message, DialogStatusActionListener listener) {
        Log.d("Debug", "<ShowStatusDialog>");
        Dialog vDialog = new Dialog(context, R.style.MemeChatThemeNoSystemBar);
        vDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vDialog.setContentView(R.layout.dialog_system_status);
        vDialog.setCanceledOnTouchOutside(false);
        vDialog.setCancelable(true);
        vDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        ImageView systemStatusImage = vDialog.findViewById(R.id.systemStatusImage);
        TextView title_txt = vDialog.findViewById(R.id.systemStatusTitle);
        FontTextView title_icon = vDialog.findViewById(R.id.systemStatusTitleIcon);
        TextView message_txt = vDialog.findViewById(R.id.systemStatusMsg);

        title_txt.setText(title);
        message_txt.setText(message);
        Button systemStatusButton = vDialog.findViewById(R.id.systemStatusButton);
        systemStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vDialog.cancel();
                if (listener != null) listener.onDialogStatusAction();
            }
        });
        vDialog.show();
    }


    private interface DialogStatusActionListener {
        void onDialogStatusAction();
    }


    /**
     * Promo kind set by the caller; a value of 1 makes the labels here show a percentage discount.
     */
    public static Integer getPromotype() {
        return promotype;
    }

    public static void setPromotype(Integer promotype) {
        TransactionActivity.promotype = promotype;
    }


    /**
     * Phone set by the calling screen and sent with ECOMMERCE_BUY.
     */
    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        TransactionActivity.phone = phone;
    }


}
