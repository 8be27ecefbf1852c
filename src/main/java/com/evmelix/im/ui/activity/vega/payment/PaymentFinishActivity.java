/*
 * Runs a payment confirmation screen. The user types an amount on a digit pad, reviews the fee and
 * total in a bottom sheet, then unlocks the payment with a six-digit PIN or a fingerprint, and one
 * payment request is sent. Which request is sent depends on the static use_status and ismerchant
 * values, which other screens set before launch or which a deep link sets. Each network step goes
 * through request(code); doInBackground builds the call for that code, and onSuccess or onFailure
 * handles its result under the same code. State is shared through public static fields and the
 * "config" SharedPreferences. serverResponseCheckMsg must build the result dialog before
 * processDone fills it.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.server.response.memepay.CreateInvoiceResponse;
import com.evmelix.im.server.response.memepay.InvoicePayResponse;
import com.evmelix.im.server.response.memepay.MerchantInfResponse;
import com.evmelix.im.server.response.memepay.PromoListResponse;
import com.evmelix.im.server.response.memepay.QrBuyResponse;
import com.evmelix.im.server.response.memepay.TransactionBuyEcommerceResponse;
import com.evmelix.im.server.response.memepay.TransferCoinResponse;
import com.evmelix.im.server.response.memepay.UserInfoByPhoneResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.ui.widget.fab.Label;
import com.evmelix.im.utils.CharUtil;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.im.utils.payment.PayCommonOperations;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that extends BaseActivity, which supplies request, doInBackground and the fonts used
 * here. It handles the keypad clicks itself; the confirm, back, PIN and fingerprint controls get
 * their own listeners.
 */
public class PaymentFinishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loads the keypad layout and wires the confirm button, then fetches bank info for the tax
     * rate. Then one of two startup paths runs. With a deep link, the merchant id and amount come
     * from the URI and the merchant's name and logo are fetched. Without one, any merchant and
     * amount preset by the caller are used. The caller also controls whether the entered amount
     * starts at zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_digits_board);
        // "config" is the shared store for the access token, user id, stored PIN, pending
        // description and promo flags that the rest of this class reads.
        sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        // One BottomSheetDialog serves for the whole life of the activity; showTransaction
        // replaces its content view each time it is opened.
        dialog = new BottomSheetDialog(this);
        sendCoin = (Button) findViewById(R.id.send_coin);
        // Confirm button handler. A displayed amount of exactly "0" is refused with a toast.
        // Status 300 only saves the amount, with commas stripped, and leaves the screen. Every
        // other status refreshes bank info and opens the confirmation sheet.
        sendCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PayCommon.firebaseEventLogger(PaymentFinishActivity.this, "AOS", "aos_confirmpin");
                if(coinammount.getText().toString().equals("0")){
                    NToast.shortToast(PaymentFinishActivity.this, getString(R.string.code_is_null));
                }else {
                    // The amount keeps its grouping commas here; every later BigDecimal parse
                    // strips them first.
                    formattedCoinCount = coinammount.getText().toString();

                    if (PaymentFinishActivity.getUse_status() == 300) {
                        SharedPreferences.Editor sp_editor = sp.edit();
                        // Commas are removed before storing, so a display of "1,250" is saved as
                        // "1250".
                        sp_editor.putString("topupamount", formattedCoinCount.replace(",",""));
                        sp_editor.apply();
                        onBackPressed();
                    } else {
                        request(GET_BANK_INFO);
                        showTransaction();
                    }
                }
            }
        });
        // Views must be bound before the deep link branch below writes into coinammount.
        initView();
        // Issued early so that tax is already set when showTransaction computes the fee.
        request(GET_BANK_INFO);
        Intent pay_intent = getIntent();

        Uri data = pay_intent.getData();
        if (data != null) {

            // Deep link parsing. "/deeplink/" is cut from the path, "-b" becomes "-b'", and the
            // rest is split on "-". A path of "/deeplink/P-bQ" turns into "P-b'Q" and splits into
            // "P" and "b'Q". The first part picks the decrypt variant and the second part is what
            // gets decrypted.
            String meme_coin_amount_tmp = data.getPath();
            Long deeplink_merchant_id = null;
            BigDecimal deeplink_amount = null;

            if (meme_coin_amount_tmp != null) {
                String[] meme_coin_trans;

                String remove_str = "/deeplink/";
                meme_coin_amount_tmp = meme_coin_amount_tmp.replace(remove_str, "");
                remove_str = "-b";
                meme_coin_amount_tmp = meme_coin_amount_tmp.replace(remove_str, "-b'");
                meme_coin_trans = meme_coin_amount_tmp.split("-");
                String meme_coin_decoded_string = null;

                try {
                    if (meme_coin_trans.length > 1) {
                        // The first segment is matched against the encrypted form of one of two
                        // fixed words. The commerce form gets a trailing quote added before
                        // decryption and the merchant form does not. If neither matches, the
                        // decoded string stays null and the link is rejected below.
                        if (meme_coin_trans[0].equals(CharUtil.wordEncrypt("memecommerce"))) {
                            meme_coin_decoded_string = CharUtil.decrypt(meme_coin_trans[1] + "'", "meme$");
                        } else if (meme_coin_trans[0].equals(CharUtil.wordEncrypt("mememerchant"))) {
                            meme_coin_decoded_string = CharUtil.decrypt(meme_coin_trans[1], "meme$");
                        }
                    }

                    if (meme_coin_decoded_string != null) {
                        // The decrypted text must read "merchantId-amount". For example, "42-15.5"
                        // gives merchant 42 and amount 15.5. If there are fewer than two parts,
                        // both values stay null.
                        String[] meme_coin_trans_array = meme_coin_decoded_string.split("-");
                        if (meme_coin_trans_array.length > 1) {
                            deeplink_merchant_id = Long.parseLong(meme_coin_trans_array[0]);
                            deeplink_amount = new BigDecimal(meme_coin_trans_array[1]);
                        }
                    }
                } catch (RuntimeException e) {
                    Log.d("m_err", "deeplink parse err");
                    deeplink_merchant_id = null;
                    deeplink_amount = null;
                }
            }

            // Every failed parse path comes through this check. The user gets a toast, and the
            // return stops the rest of onCreate from using null values.
            if (deeplink_merchant_id == null || deeplink_amount == null) {
                Toast.makeText(PaymentFinishActivity.this, getResources().getString(R.string.ac_search_no_result_pre),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // The deeplinking flag makes the MERCHANT_INFO success handler open the sheet by
            // itself. It also hides the close button and makes the sheet non-cancelable.
            deeplinking = true;
            send_amount = deeplink_amount;

            String display_description = data.getQueryParameter("description");

            // SEND_QR is passed as a status value here; it matches the status-20 branch in
            // transfer_coin. Together with ismerchant 1, this routes the PIN step to a QR
            // purchase.
            setUse_status(SEND_QR);
            setMerchant_id(deeplink_merchant_id);
            setIsmerchant(1);

            SharedPreferences.Editor editor = sp.edit();
            // Saved so that onResume copies the description into the description view.
            editor.putString("transaction_description", display_description);
            editor.apply();
            // Called again after the status change. For status 20, the status-1 and status-11
            // branches do not run, so the merchant id just set is kept.
            initView();

            // The display gets the masked amount, while formattedCoinCount keeps the plain decimal
            // string for later parsing.
            coinammount.setText(currencyMask(send_amount.toString()));
            formattedCoinCount= send_amount.toString();
            request(MERCHANT_INFO);
            sendCoin.setEnabled(true);


        } else {
            // Normal launch. If a caller preset a merchant, its info is fetched, and any preset
            // ammount_balance fills the amount field.
            if (getMerchant_id() != null) {
                request(MERCHANT_INFO);
                if (getAmmount_balance() != null) {
                    coinammount.setText(currencyMask(getAmmount_balance().toString()));
                    formattedCoinCount = getAmmount_balance().toString();
                } else {
                    coinammount.setText("0");
                }
            }

            // For every status except 21 the amount is reset to "0", so the preset above only
            // remains visible for status 21.
            if(getUse_status()!=21){
                coinammount.setText("0");
            }

        }
        initMediumFont(description);
    }

    /**
     * Sets the status bar and base layout colors, binds the amount, description, title and icon
     * views and applies their fonts. Status 1 and status 11 get their own titles and clear
     * merchant_id, which later pushes the PIN step away from the merchant branches.
     */
    private void initView() {
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        description = (TextView) findViewById(R.id.description);
        description_icon = (TextView) findViewById(R.id.description_icon);
        custom_title = (TextView) findViewById(R.id.custom_title);
        if (getUse_status() == 1) {
            custom_title.setText(getResources().getString(R.string.send));
            setMerchant_id(null);
        } else if (getUse_status() == 11) {
            custom_title.setText(getResources().getString(R.string.pay_request_point));
            setMerchant_id(null);
        }
        bottom_line = (LinearLayout) findViewById(R.id.bottom_line);
        bottom_line.setVisibility(View.VISIBLE);
        coinammount = (TextView) findViewById(R.id.coinammount);
        coinammount.setTypeface(helveticaneue);
        description.setTypeface(helveticaneue);
        description_icon.setTypeface(fontAwesomeFont);


        meme_logo = (TextView) findViewById(R.id.meme_logo);
        meme_logo.setTypeface(pointIconFont);
        TextView backspace = (TextView) findViewById(R.id.backspace);
        TextView back_icon = (TextView) findViewById(R.id.back_icon);

        back_icon.setTypeface(fontAwesomeFont, Typeface.BOLD);
        backspace.setTypeface(fontAwesomeFont);
        initClicks();
    }

    /**
     * Only the back panel is wired here; the digit keys reach onClick, which this class
     * implements.
     */
    private void initClicks() {
        findViewById(R.id.back_click_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    /**
     * Lookup result for the recipient's phone; its first entry supplies the chat user id used by
     * sendMessageCoin.
     */
    private GetUserInfosResponse usrinfo;
    /**
     * Holds the deep link amount; the non-merchant sheet later overwrites it with the amount plus
     * the fee.
     */
    private BigDecimal send_amount;
    /**
     * Static preset amount. A promo calculation replaces it with the discounted price, and
     * ECOMMERCE_BUY sends this value rather than the typed amount.
     */
    public static BigDecimal ammount_balance;
    /**
     * Rate taken from PayCommon after bank info arrives. showTransaction treats null as zero and
     * forces it to zero for status 11.
     */
    private BigDecimal tax;
    private BigDecimal fee_amount;
    /**
     * Wallet balance filled by CHECK_BALANCE on every resume; SEND_POINT and SEND_QR check it
     * before sending.
     */
    private BigDecimal terra_balance;
    public static Long merchant_id;
    public static Long userid;
    /**
     * Selects the flow. The code compares it with 1, 11, 20, 21, 100, 111, 112, 200 and 300.
     */
    public static int use_status;

    private String transaction_desc = null;

    /**
     * Amount text as shown, with grouping commas; every use strips the commas before parsing.
     */
    private String formattedCoinCount;
    public static SendCoinInfoActivity sendCoinInfoActivity;
    public static String invoiceId;
    public static int ismerchant;

    public static Long promo_id;
    public static Boolean promo=false;


    /**
     * Request codes shared by doInBackground, onSuccess and onFailure. BUY_COUPON and
     * BUY_COUPON_SEND have no branch here, so they reach super.doInBackground. REQUEST_CODE
     * belongs to the description screen.
     */
    private static final int REQUEST_CODE=0;
    private static final int BUY_COUPON=100;
    private static final int BUY_COUPON_SEND=200;
    private static final int SEND_QR = 20;
    private static final int GET_BANK_INFO = 60;
    private static final int SEND_POINT = 1001;
    private static final int CHECK_BALANCE = 2000;
    private static final int MERCHANT_INFO = 11;
    private static final int USER_INFO = 12;
    private static final int INVOICE = 110;
    private static final int INVOICEPAY = 111;
    private static final int INVOICEREJECT = 112;
    private static final int HIPAY_TOPUP = 300;
    private static final int USERFIND_BY_PHONE = 150;
    private static final int ECOMMERCE_BUY = 3000;
    private static final int PROMO_CALC_AMOUNT = 61;
    private static final int USE_PROMO = 2122;
    private String transferId;
    private String merchant_name;
    private String merchant_url;

    private UserInfoByPhoneResponse user_info;

    private LoadingDialog loading;
    private SharedPreferences sp;

    private Label digitone, digittwo, digitthree, digitfour, digitfive, digitsix;

    private TextView wrong_pin_description;
    /**
     * Length of the PIN text after the last change; the watcher compares against it to tell a
     * typed digit from a deletion.
     */
    private int passwordlength;
    /**
     * Set once a PIN or fingerprint has been accepted. A further six-digit entry while it is true
     * is treated as wrong and clears the flag.
     */
    private Boolean isShowDialog = false;
    private TextView password;
    private LinearLayout password_area;

    private TextView description;
    private TextView description_icon;
    private LinearLayout btn_ok;
    /**
     * True after onDestroy and false from onResume; showTransaction shows the sheet only while it
     * is false.
     */
    boolean hasStop;
    /**
     * Static progress and result dialog, rebuilt by each serverResponseCheckMsg call; processDone
     * reads its views.
     */
    public static LoadingDialog serverResponseCheckDialog;
    private TextView custom_title;
    private LinearLayout bottom_line;
    private TextView coinammount;
    private TextView meme_logo;
    private Boolean sendinvoice = false;
    private Boolean payinvoice = false;
    private Boolean deeplinking = false;
    private FingerAuthDialog fingerAuthDialog;
    /**
     * Grouped amount with six decimals; 1234.5 is formatted as "1,234.500000".
     */
    private static String amount_mask = "%1$,.6f";

    private TextView msgText;
    private TextView send_user_phone, send_first_name;
    private ImageView send_user_portrait;
    private BottomSheetDialog dialog;
    private Button sendCoin;
    private TextView transaction_status;
    private TextView transaction_amount, transaction_total;
    /**
     * Three images inside the result dialog; the loading image shows first, and processDone swaps
     * it for the success or the error image.
     */
    private ImageView loading_image, success_image, error_image;

    private TextView duration_description;

    public static String phone;





    /**
     * Builds the network call for a request code. Every call reads the access token from prefs,
     * with "" as the default. The description text is captured first unless it still shows the
     * placeholder string. Codes that return nothing here fall through to super.doInBackground.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        if (description != null && !description.getText().toString().equals(getResources().getString(R.string.transaction_value))) {
            transaction_desc = description.getText().toString();
        }
        switch (requestCode) {
            case USER_INFO:
                return payaction.userInfoByPhone(sp.getString("ACCESS_TOKEN", ""), getPhone());
            case PROMO_CALC_AMOUNT:
                // The amount is read back from the sheet's amount text with commas removed, so the
                // sheet must already be populated. The promo id comes from prefs, with 0 as the
                // default.
                return payaction.promoCalculate(sp.getString("ACCESS_TOKEN", ""),sp.getLong("promo_id", 0L)+"", new BigDecimal(transaction_amount.getText().toString().replace(",","")));
            case INVOICE:
                return payaction.createInvoice(sp.getString("ACCESS_TOKEN", ""), getPhone(), new BigDecimal(formattedCoinCount.replace(",","")), transaction_desc);
            case INVOICEPAY:
                return payaction.invoicePay(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case ECOMMERCE_BUY:
                // Sends the static ammount_balance, which may already hold a promo-discounted
                // price, together with the static user id and invoice id.
                return payaction.buyEcommerce(sp.getString("ACCESS_TOKEN", ""), getPhone(), getAmmount_balance(), transaction_desc, getMerchant_id(), userid,getInvoiceId());
            case USE_PROMO:
                // The result is discarded; the break hands the code to super.doInBackground.
                payaction.promoUse(sp.getString("ACCESS_TOKEN", ""), sp.getLong("promo_id", 0L));
                break;
            case INVOICEREJECT:
                return payaction.invoiceReject(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case SEND_POINT:
                // The transfer is only built when checkBalance accepts the typed amount against
                // the wallet balance. Otherwise the code falls to super.doInBackground.
                if (PayCommonOperations.checkBalance(PaymentFinishActivity.this, terra_balance, (new BigDecimal(formattedCoinCount.replace(",","")))) == true) {
                    return payaction.memeTransferCoin(sp.getString("ACCESS_TOKEN", ""), getPhone(), (new BigDecimal(formattedCoinCount.replace(",",""))), fee_amount, transaction_desc);
                }
                break;
            case SEND_QR:
                // Parses the sheet's amount text. A merchant sheet shows "1,234.500000", which
                // becomes 1234.500000 before the balance check and the purchase.
                BigDecimal amount = new BigDecimal(transaction_amount.getText().toString().replace(",",""));
                if (PayCommonOperations.checkBalance(PaymentFinishActivity.this,terra_balance,amount) == true){
                    return payaction.qrBuy(sp.getString("ACCESS_TOKEN", ""), getMerchant_id().toString(), amount, sp.getString("USER_ID", ""),description.getText().toString()
                    );
                }
                break;
            case CHECK_BALANCE:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            case GET_BANK_INFO:
                return payaction.bankInfo(sp.getString("ACCESS_TOKEN", ""));
            case USERFIND_BY_PHONE:
                // The user lookup takes a list, so the single static phone number is wrapped in
                // one.
                List<String> phonearray = new ArrayList<String>();
                phonearray.add(getPhone());
                return action.getUserInfosByPhone(phonearray);
            case MERCHANT_INFO:
                return payaction.merchantInfoById(sp.getString("ACCESS_TOKEN", ""), getMerchant_id());
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Handles each response by request code and casts the result to the response type that code
     * returns.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            // Only a non-null response is checked. The rate itself comes from PayCommon, not from
            // the response fields.
            case GET_BANK_INFO:
                BankInfoResponse newbankinfo = (BankInfoResponse) result;

                if (newbankinfo != null) {
                    tax = PayCommon.getTaxRate();
                }
                break;

            case INVOICE:
                CreateInvoiceResponse invoiceInfo = (CreateInvoiceResponse) result;
                if (invoiceInfo != null) {

                    // sendinvoice must be set before the user lookup so that sendMessageCoin picks
                    // the invoice message. The id of the first invoice becomes the transfer id.
                    if (invoiceInfo.getStatus() == 200) {
                        sendinvoice = true;
                        transferId="" + invoiceInfo.getInvoice().get(0).getId();
                        request(USERFIND_BY_PHONE);
                        processDone(false, getString(R.string.success));
                    } else {
                        processDone(true, invoiceInfo.getReadable_response());
                    }
                } else {
                    processDone(true, getString(R.string.pay_internal_error_msg));
                }
                break;

            case INVOICEPAY:
                InvoicePayResponse paydata = (InvoicePayResponse) result;
                if (paydata != null) {
                    if (paydata.getStatus() == 200) {
                        // Same pattern as INVOICE, except that payinvoice selects the
                        // invoice-receipt message.
                        payinvoice=true;
                        transferId="" + paydata.getInvoice().get(0).getId();
                        processDone(false, getString(R.string.success));
                        request(USERFIND_BY_PHONE);
                    } else {
                        processDone(true, paydata.getReadable_response());
                    }
                } else {
                    processDone(true, getString(R.string.pay_internal_error_msg));
                }
                break;

            // A rejection shows its outcome but sends no chat message, because no user lookup
            // follows.
            case INVOICEREJECT:
                InvoicePayResponse payrejectdata = (InvoicePayResponse) result;
                if (payrejectdata != null) {
                    if (payrejectdata.getStatus() == 200) {
                        processDone(false, getString(R.string.success));
                    } else {
                        processDone(true, payrejectdata.getReadable_response());
                    }
                } else {
                    processDone(true, getString(R.string.pay_internal_error_msg));
                }
                break;


            // Uses the first matched user and the saved transferId to post the chat message; an
            // empty result posts nothing.
            case USERFIND_BY_PHONE:
                usrinfo = (GetUserInfosResponse) result;

                if (usrinfo != null && usrinfo.getResult() != null) {

                    if (usrinfo.getResult().size() > 0) {
                        sendMessageCoin(usrinfo.getResult().get(0).getId(), transferId);
                    }
                }
                break;
            // This response compares its status as the string "200". A missing readable message
            // falls back to the generic internal-error text.
            case SEND_POINT:
                TransferCoinResponse transferstatus = (TransferCoinResponse) result;
                if (transferstatus != null) {

                    if (transferstatus.getStatus().equals("200")) {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_p2pSendSuccess");
                        transferId=transferstatus.getTransaction().getId();
                        processDone(false, getString(R.string.success));
                        request(USERFIND_BY_PHONE);

                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_p2pSendFail");
                        if (transferstatus.getReadable_response() == null) {
                            processDone(true, getString(R.string.pay_internal_error_msg));
                        } else {
                            processDone(true, transferstatus.getReadable_response());
                        }
                    }
                }

                break;
            case CHECK_BALANCE:

                // Keeps the previous balance when the response or its wallet is null.
                WalletResponse wallet = (WalletResponse) result;

                if (wallet != null) {
                    if (wallet.getWallet() != null) {
                        terra_balance=wallet.getWallet().getTerra_balance();
                    }
                }
                break;

            // Shows the recipient's first name, or the phone number if the name is null or empty,
            // together with the phone number and the portrait.
            case USER_INFO:
                user_info = (UserInfoByPhoneResponse) result;

                if (user_info != null) {
                    if (user_info.getFirst_name() != null && !user_info.getFirst_name().equals("")) {
                        send_first_name.setText(user_info.getFirst_name());
                    } else {
                        send_first_name.setText(getPhone());
                    }
                    send_user_phone.setText(getPhone());
                    if (user_info != null) {
                        Glide.with(mContext).load(user_info.getPortrait_url()).into(send_user_portrait);
                    } else {
                        Glide.with(mContext).load(getResources().getDrawable(R.drawable.ic_profile_default_l)).into(send_user_portrait);
                    }
                }
                break;

            // Without a merchant, the user gets a toast and the base back handling runs, which
            // skips this class's reset of statics. Otherwise the title, logo URL and name come
            // from the first merchant.
            case MERCHANT_INFO:
                MerchantInfResponse merchant = (MerchantInfResponse) result;

                if (merchant.getMerchant() == null) {
                    Toast.makeText(PaymentFinishActivity.this, getResources().getString(R.string.ac_search_no_result_pre),
                            Toast.LENGTH_LONG).show();
                    super.onBackPressed();
                } else {
                    custom_title.setText(merchant.getMerchant().get(0).getName());
                    merchant_url=merchant.getMerchant().get(0).getUrl();
                    merchant_name=merchant.getMerchant().get(0).getName();
                }
                // A deep link opens the sheet once and clears the flag; status 21 opens it on
                // every merchant response.
                if(deeplinking){
                    showTransaction();
                    deeplinking=false;
                }else if(getUse_status()==21){
                    showTransaction();
                }
                break;
            // The merchant id and flag are cleared before the result is read, so success and
            // failure both leave the non-merchant state behind.
            case SEND_QR:
                setMerchant_id(null);
                setIsmerchant(0);
                QrBuyResponse qrbuystatus = (QrBuyResponse) result;
                if (qrbuystatus.getStatus()!=null) {
                    if (qrbuystatus.getStatus().intValue()==200) {
                        processDone(false, getString(R.string.success));
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseSuccess");
                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseFail");
                        processDone(true, qrbuystatus.getReadable_response());
                    }
                } else {
                    PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseFail");
                    processDone(true, getString(R.string.pay_internal_error_msg));
                }
                break;
            // Status 200 shows success, posts the chat message, marks the promo as used and
            // finishes the activity. Status 100 only shows success. Any other status is a failure,
            // and a null response changes nothing.
            case ECOMMERCE_BUY:
                TransactionBuyEcommerceResponse ecommerce = (TransactionBuyEcommerceResponse) result;
                if (ecommerce!=null) {
                    if (ecommerce.getStatus() == 200) {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseSuccess");
                        processDone(false, "success");
                        transferId=ecommerce.getTransaction().get(0).getId();
                        request(USERFIND_BY_PHONE);
                        request(USE_PROMO);
                        finish();

                    }else if (ecommerce.getStatus() == 100) {
                        processDone(false, "success");
                    } else {
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseFail");
                        processDone(true, ecommerce.getReadable_response());
                    }

                }
                break;
            case USE_PROMO:
                break;
            // Fills the promo rows. Promotype 1 or null writes the discount as a percentage in
            // parentheses; other types write the raw discount next to the point icon. The circle
            // text is then replaced with the plain formatted discount.
            case PROMO_CALC_AMOUNT:
                PromoListResponse promoCalculated=(PromoListResponse)result;
                if(promoCalculated.getStatus() == 200){
                    TextView promo_amount_free = (TextView)dialog.findViewById(R.id.promo_amount_free);
                    TextView promo_circle = (TextView)dialog.findViewById(R.id.promo_circle);
                    TextView meme_point_iconpromo_amount = (TextView)dialog.findViewById(R.id.meme_point_iconpromo_amount);
                    meme_point_iconpromo_amount.setTypeface( Typeface.createFromAsset(PaymentFinishActivity.this.getAssets(),"icomoon.ttf"));
                    transaction_desc="promo: "+promoCalculated.getPromocode().get(0).getDescription();

                    if(promoCalculated.getPromocode().get(0).getPromotype() != null){
                        if(promoCalculated.getPromocode().get(0).getPromotype().intValue() == 1){
                            promo_circle.setText("("+tax_rate_format.format(promoCalculated.getPromocode().get(0).getDiscount())+"%"+")");
                        }else{
                            meme_point_iconpromo_amount.setText(promoCalculated.getPromocode().get(0).getDiscount()+"");
                        }
                    }else{
                        promo_circle.setText("("+tax_rate_format.format(promoCalculated.getPromocode().get(0).getDiscount())+"%"+")");
                    }

                    transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",",""))));
                    promo_circle.setText(""+tax_rate_format.format(promoCalculated.getPromocode().get(0).getDiscount()));

                    // The saving is the price minus the discounted price, so a price of 100 with a
                    // discounted price of 80 shows "-20" in tax_rate_format's style.
                    promo_amount_free.setText("-"+tax_rate_format.format(promoCalculated.getPromocode().get(0).getPrice().subtract(promoCalculated.getPromocode().get(0).getDiscounted_price())));
                    transaction_total.setText(promoCalculated.getPromocode().get(0).getDiscounted_price().toString());
                    // Storing the discounted price here makes a later ECOMMERCE_BUY charge it.
                    ammount_balance= promoCalculated.getPromocode().get(0).getDiscounted_price();
                }
                // Cleared whatever the status, so a promo is only calculated on the sheet opening
                // that requested it.
                setPromo(false);
                break;
        }
    }

    /**
     * Turns the progress dialog into a result screen. It needs serverResponseCheckMsg to have run
     * first, because msgText, the images and btn_ok are bound there. In both branches the loading
     * image is hidden, the OK button appears and ismerchant is reset to 0.
     */
    public void processDone(boolean err,String msg) {
        RelativeLayout msg_background = (RelativeLayout)serverResponseCheckDialog.findViewById(R.id.msg_background);

        msg_background.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        transaction_status = (TextView) serverResponseCheckDialog.findViewById(R.id.transaction_status);
        if (err) {
            msgText.setText(msg);
            msgText.setTextColor(getResources().getColor(R.color.red));
            transaction_status.setText(getResources().getString(R.string.tryagain)+"\ud83d\udcad");

            Glide.with(this).load(getResources().getDrawable(R.drawable.memefailure)).into(error_image);
            msgText.setText(getResources().getString(R.string.pay_internal_error_msg));
            msgText.setTextColor(getResources().getColor(R.color.meme_pey_red_text));
            loading_image.setVisibility(View.GONE);
            success_image.setVisibility(View.GONE);
            error_image.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(getResources().getDrawable(R.drawable.memesuccess)).into(success_image);
            loading_image.setVisibility(View.GONE);
            success_image.setVisibility(View.VISIBLE);
            error_image.setVisibility(View.GONE);
            msgText.setText(getResources().getString(R.string.transaction_success));
            msgText.setTextColor(getResources().getColor(R.color.green_success));
            transaction_status.setText(getString(R.string.meme_point_sent));
        }
        msgText.setTypeface(null, Typeface.BOLD);
        btn_ok.setVisibility(View.VISIBLE);
        setIsmerchant(0);
    }

    /**
     * Chooses the chat message type from the invoice flags. Each flag is cleared after use, so the
     * next send falls back to the plain points message. The amount sent is the displayed text.
     */
    public void sendMessageCoin(String userId,String transferid) {
        if ((payinvoice == false) && (sendinvoice == false)) {
            SealAppContext.getInstance().sendPointsMessage(userId,transferid, coinammount.getText().toString(), null);
        } else {
            if(payinvoice){
                SealAppContext.getInstance().sendInvoiceRevMessage(userId,transferid, coinammount.getText().toString(), null);
                payinvoice=false;
            }else{
                if(sendinvoice){
                    SealAppContext.getInstance().sendInvoiceMessage(userId,transferid, coinammount.getText().toString(), null);
                    sendinvoice = false;
                }
            }
        }
    }


    /**
     * Keypad handling. A single-character key replaces a display of exactly "0"; otherwise the
     * digit is appended and the whole string is re-masked through currencyMask. Every click,
     * handled or not, ends with a vibration.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Removes the last character and re-masks the rest. A display of one character or none
            // becomes "0" and disables the confirm button.
            case R.id.backspace_layout:
                String topup_value = coinammount.getText().toString();
                if (topup_value.length() > 1) {
                    topup_value = topup_value.substring(0, topup_value.length() - 1);
                    coinammount.setText(currencyMask(topup_value));
                } else if (topup_value.length() <= 1) {
                    coinammount.setText("0");
                    sendCoin.setEnabled(false);
                }
                break;
            case R.id.backspace_pin:
                String pin_code_string = password.getText().toString();
                if (pin_code_string.length() > 1) {
                    pin_code_string = pin_code_string.substring(0, pin_code_string.length() - 1);
                    password.setText(pin_code_string);
                } else if (pin_code_string.length() <= 1) {
                    password.setText("");
                }
                break;

            // Passes the current description to the description screen and waits for its result in
            // onActivityResult under REQUEST_CODE.
            case R.id.description:
                final TransactionDescriptionActivity transactionDescriptionActivity = new TransactionDescriptionActivity();
                transactionDescriptionActivity.setTransactionDesciption(description.getText().toString());
                Intent intent = new Intent(this, transactionDescriptionActivity.getClass());
                startActivityForResult(intent, REQUEST_CODE);
                break;

            case R.id.keyeight_layout:
                TextView keyeight = (TextView) findViewById(R.id.keyeight);
                if (keyeight.getText() != null && !keyeight.getText().equals("")) {
                    if (keyeight.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keyeight.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyeight.getText().toString()));
                    }
                }

                break;

            case R.id.keyfive_layout:
                TextView keyfive = (TextView) findViewById(R.id.keyfive);
                if (keyfive.getText() != null && !keyfive.getText().equals("")) {
                    if (keyfive.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keyfive.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyfive.getText().toString()));
                    }
                }
                break;

            case R.id.keyfour_layout:
                TextView keyfour = (TextView) findViewById(R.id.keyfour);
                if (keyfour.getText() != null && !keyfour.getText().equals("")) {
                    if (keyfour.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keyfour.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyfour.getText().toString()));
                    }
                }
                break;
            case R.id.keynine_layout:
                TextView keynine = (TextView) findViewById(R.id.keynine);
                if (keynine.getText() != null && !keynine.getText().equals("")) {
                    if (keynine.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keynine.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keynine.getText().toString()));
                    }
                }
                break;

            case R.id.keyone_layout:
                TextView keyone = (TextView) findViewById(R.id.keyone);
                if (keyone.getText() != null && !keyone.getText().equals("")) {
                    if (keyone.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keyone.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyone.getText().toString()));
                        sendCoin.setEnabled(true);
                    }
                }
                break;

            case R.id.keyseven_layout:
                TextView keyseven = (TextView) findViewById(R.id.keyseven);
                if (keyseven.getText() != null && !keyseven.getText().equals("")) {
                    if (keyseven.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keyseven.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyseven.getText().toString()));
                    }
                }
                break;
            case R.id.keysix_layout:
                TextView keysix = (TextView) findViewById(R.id.keysix);
                if (keysix.getText() != null && !keysix.getText().equals("")) {
                    if (keysix.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keysix.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keysix.getText().toString()));
                    }
                }
                break;

            case R.id.keythree_layout:
                TextView keythree = (TextView) findViewById(R.id.keythree);
                if (keythree.getText() != null && !keythree.getText().equals("")) {
                    if (keythree.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keythree.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keythree.getText().toString()));
                    }
                }

                break;
            case R.id.keytwo_layout:
                TextView keytwo = (TextView) findViewById(R.id.keytwo);
                if (keytwo.getText() != null && !keytwo.getText().equals("")) {
                    if (keytwo.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keytwo.getText().toString());
                        sendCoin.setEnabled(true);
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keytwo.getText().toString()));
                        sendCoin.setEnabled(true);
                    }
                }
                break;
            // Pressing zero on a "0" display leaves "0", so the inner check keeps the confirm
            // button disabled in that case.
            case R.id.keyzero_layout:
                TextView keyzero = (TextView) findViewById(R.id.keyzero);
                if (keyzero.getText() != null && !keyzero.getText().equals("")) {
                    if (keyzero.getText().length() == 1 && (coinammount.getText().equals("0"))) {
                        coinammount.setText(keyzero.getText().toString());
                        if (!coinammount.getText().equals("0")) {
                            sendCoin.setEnabled(true);
                        }
                    } else {
                        coinammount.setText(currencyMask(coinammount.getText() + keyzero.getText().toString()));
                    }
                }
                break;
        }

        vibrateclick();
    }

    /**
     * Only the payment-sending codes react to a failure: the result dialog is dismissed and a
     * network toast appears. ECOMMERCE_BUY also dismisses on the UI thread first. Lookup and
     * balance failures are ignored.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case ECOMMERCE_BUY:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serverResponseCheckDialog != null)
                            serverResponseCheckDialog.dismiss();
                    }
                });
                // falls through to dismiss and show the network message
            case SEND_QR:
            case INVOICE:
            case INVOICEPAY:
            case INVOICEREJECT:
            case SEND_POINT:
                if (serverResponseCheckDialog != null) {
                    serverResponseCheckDialog.dismiss();

                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_network), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Builds the confirmation sheet: fee, total, recipient or merchant, the PIN pad and the
     * fingerprint button. It then shows the sheet fully expanded, unless the activity has been
     * destroyed or the sheet is already open. It relies on formattedCoinCount and tax, and it
     * starts USER_INFO or PROMO_CALC_AMOUNT as needed.
     */
    private void showTransaction() {
        // For status 21, cancelling the sheet leaves the activity, and the close button further
        // down is left without a listener.
        if(getUse_status() == 21) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    PaymentFinishActivity.super.onBackPressed();

                }
            });
        }

        dialog.setContentView(R.layout.item_transaction_info);
        TextView btnClosePayDialog = (TextView) dialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = (TextView) dialog.findViewById(R.id.bank_info_title);


        final TextView finger_print_icon = (TextView) dialog.findViewById(R.id.finger_print_icon);
        finger_print_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowDialog();
            }
        });

        TextView backspace_pin = (TextView) dialog.findViewById(R.id.backspace_pin);


        TextView info_circle = (TextView) dialog.findViewById(R.id.info_circle);


        TextView meme_point_icon = (TextView) dialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = (TextView) dialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = (TextView) dialog.findViewById(R.id.meme_point_icon_2);
        TextView meme_point_icon_promo= (TextView) dialog.findViewById(R.id.meme_point_icon_promo);

        transaction_amount = (TextView) dialog.findViewById(R.id.transaction_amount);
        TextView transaction_fee = (TextView) dialog.findViewById(R.id.transaction_fee);
        TextView fee_title = (TextView) dialog.findViewById(R.id.fee_title);
        transaction_total = (TextView) dialog.findViewById(R.id.transaction_total);
        TextView transaction_total_title = (TextView) dialog.findViewById(R.id.transaction_total_title);
        TextView transaction_amount_title = (TextView) dialog.findViewById(R.id.transaction_amount_title);
        TextView pay_receiver = (TextView) dialog.findViewById(R.id.pay_receiver);
        wrong_pin_description = (TextView) dialog.findViewById(R.id.wrong_pin_description);

        if(getUse_status()!= 21) {
            btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }

        // The forgot-PIN link writes pin_code_attempt as 100 with a synchronous commit before
        // opening the PIN screen in change mode.
        wrong_pin_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentFinishActivity.this, MemePayPinActivity.class);
                intent.putExtra("changepin",true);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("pin_code_attempt",100);
                ed.commit();
                overridePendingTransition(R.anim.shake_wrong, R.anim.shake_wrong);
                startActivity(intent);
            }
        });

        // A precision of 10000 digits keeps the division below from throwing on non-terminating
        // quotients such as 100/1.07.
        MathContext mc = new MathContext(10000);
        if(tax == null) {
            tax = new BigDecimal("0");
        }
        // The rate label shows a percentage, so a tax of 0.07 is displayed as "(7%)".
        final BigDecimal show_rate = tax.multiply(new BigDecimal("100"));
        info_circle.setText("(" + tax_rate_format.format(show_rate) + "%" + ")");

        // This runs after the label is set, so status 11 shows the real rate while charging a zero
        // fee.
        if (getUse_status() == 11) {
            tax = new BigDecimal("0");
        }
        transaction_fee.setText(tax.toString());
        fee_amount = tax;

        if (formattedCoinCount != null) {
            if (tax != null) {
                // A first fill that adds tax as an absolute amount; both branches below overwrite
                // these texts.
                transaction_total.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",","")).add(tax)));
                transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",",""))));
            }
        }

        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);
        meme_point_icon_promo.setTypeface(pointIconFont);
        backspace_pin.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);

        initPinView();
        digitone = (Label) dialog.findViewById(R.id.digitone);
        digittwo = (Label) dialog.findViewById(R.id.digittwo);
        digitthree = (Label) dialog.findViewById(R.id.digitthree);
        digitfour = (Label) dialog.findViewById(R.id.digitfour);
        digitfive = (Label) dialog.findViewById(R.id.digitfive);
        digitsix = (Label) dialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        send_user_phone = (TextView) dialog.findViewById(R.id.send_user_phone);
        send_first_name = (TextView) dialog.findViewById(R.id.send_first_name);
        send_user_portrait = (ImageView) dialog.findViewById(R.id.send_user_portrait);

        if(tax == null) {
            tax = new BigDecimal("0");
        }

        // Merchant payment: the fee is shown as zero and the total equals the amount. The sheet
        // shows the merchant's logo and name in place of a person.
        if (getIsmerchant() == 1) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            if (formattedCoinCount != null) {
                if (tax != null) {
                    BigDecimal pay_value = new BigDecimal(formattedCoinCount.replace(",", ""));
                    transaction_amount.setText(String.format(amount_mask, pay_value));
                    transaction_fee.setText(String.format(amount_mask, new BigDecimal(0)));
                    transaction_total.setText(String.format(amount_mask, pay_value));
                }
            }
            if (merchant_url != null) {
                if (!merchant_url.equals("")) {
                    Glide.with(mContext).load(merchant_url).into(send_user_portrait);
                }
            }

            send_user_phone.setText(merchant_name);
            send_first_name.setText(merchant_name);

            send_user_phone.setVisibility(View.VISIBLE);
            send_first_name.setVisibility(View.VISIBLE);
            send_user_portrait.setVisibility(View.VISIBLE);

        } else {
            // The fee is taken on the net part: net = amount / (1 + tax), fee = net * tax, total =
            // amount + fee. An amount of 110 at 0.1 gives a net of 100, a fee of 10 and a total of
            // 120. The fee and total are kept for SEND_POINT. This branch requires
            // formattedCoinCount to be non-null.
            BigDecimal ammount_balance = new BigDecimal(formattedCoinCount.replace(",",""));
            BigDecimal netAmount = ammount_balance.divide(BigDecimal.ONE.add(tax), mc);
            BigDecimal new_tax = netAmount.multiply(tax);
            transaction_amount.setText(String.format(amount_mask, ammount_balance));
            transaction_fee.setText(String.format(amount_mask, new_tax));
            transaction_total.setText(String.format(amount_mask, ammount_balance.add(new_tax)));
            fee_amount = new_tax;
            send_amount = ammount_balance.add(new_tax);
            request(USER_INFO);

        }

        password = (TextView) dialog.findViewById(R.id.password);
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
        initMediumFont(duration_description);
        initMediumFont(wrong_pin_description);
        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);

        // Each PIN key appends its digit and checks the PIN once six digits are present.
        initPinButtons(dialog.findViewById(R.id.keyone_layout_pin), (TextView) dialog.findViewById(R.id.keyone_pin));
        initPinButtons(dialog.findViewById(R.id.keytwo_layout_pin), (TextView) dialog.findViewById(R.id.keytwo_pin));
        initPinButtons(dialog.findViewById(R.id.keythree_layout_pin), (TextView) dialog.findViewById(R.id.keythree_pin));
        initPinButtons(dialog.findViewById(R.id.keyfour_layout_pin), (TextView) dialog.findViewById(R.id.keyfour_pin));
        initPinButtons(dialog.findViewById(R.id.keyfive_layout_pin), (TextView) dialog.findViewById(R.id.keyfive_pin));
        initPinButtons(dialog.findViewById(R.id.keysix_layout_pin), (TextView) dialog.findViewById(R.id.keysix_pin));
        initPinButtons(dialog.findViewById(R.id.keyseven_layout_pin), (TextView) dialog.findViewById(R.id.keyseven_pin));
        initPinButtons(dialog.findViewById(R.id.keyeight_layout_pin), (TextView) dialog.findViewById(R.id.keyeight_pin));
        initPinButtons(dialog.findViewById(R.id.keynine_layout_pin), (TextView) dialog.findViewById(R.id.keynine_pin));
        initPinButtons(dialog.findViewById(R.id.keyzero_layout_pin), (TextView) dialog.findViewById(R.id.keyzero_pin));

        // Removes the last PIN character; an empty PIN stays empty.
        dialog.findViewById(R.id.backspace_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin_code_string = password.getText().toString();
                if (pin_code_string.length() >= 1) {
                    pin_code_string = pin_code_string.substring(0, pin_code_string.length() - 1);
                    password.setText(pin_code_string);
                } else if (pin_code_string.length() <= 1) {
                    password.setText("");
                }
            }
        });

        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));
        try {
            // design_bottom_sheet is the support library's container inside BottomSheetDialog.
            // Expanding it with a peek height of 0 opens the sheet at full height. Any exception
            // here is logged and the sheet is not shown.
            final FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);

            if(deeplinking == true){
                btnClosePayDialog.setVisibility(View.GONE);
            }
            // Cancelable is set to true at this point, which overrides the merchant setting above.
            // Only the deep link case below sets it back to false.
            dialog.setCancelable(true);

            if (dialog.isShowing() == false) {
                if(deeplinking){
                    dialog.setCancelable(false);
                }
                if (hasStop == false) {
                    // In promo mode the description is hidden and the promo rows appear. The
                    // "promo_calc" flag is reset to 0 before the request so that the calculation
                    // runs once per flag set.
                    if(getPromo()){
                        description.setVisibility(View.GONE);
                        dialog.findViewById(R.id.promo_amount).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.promo_text).setVisibility(View.VISIBLE);
                        int tmp_promo_calculated = sp.getInt("promo_calc", 0);
                        if(tmp_promo_calculated == 1) {
                            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);

                            sp.edit().putInt("promo_calc", 0).apply();
                            request(PROMO_CALC_AMOUNT);
                        }
                    }
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Log.d("m_err", "show transaction err");
        }
    }

    /**
     * After each key press the digit is appended if the key has text, the device vibrates and the
     * PIN is checked.
     */
    private void initPinButtons(View btn_pin_keypad, final TextView keys_pin) {
        btn_pin_keypad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keys_pin.getText() != null && !keys_pin.getText().equals("")) {
                    password.setText(password.getText() + keys_pin.getText().toString());

                }
                vibrateclick();
                checkPin();
            }
        });
    }

    /**
     * Each call loads the font from assets again.
     */
    private void initMediumFont(TextView textview) {
        Typeface font = Typeface.createFromAsset(getAssets(), "font/NotoSans-Medium.ttf");
        textview.setTypeface(font);
    }

    private void initRubikFont(TextView textview) {
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Rubik-Regular.ttf");
        textview.setTypeface(font);
    }

    private void initRubikBoldFont(TextView textview) {
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Rubik-Bold.ttf");
        textview.setTypeface(font);
    }

    /**
     * Binds the PIN text, which stays hidden, and the six dot Labels. The watcher compares the new
     * length with passwordlength. On a deletion, the dot at the new length goes back to outline: a
     * change from 3 to 2 resets digitthree. On an addition, dot number length is filled. At six
     * characters the dot row shakes.
     */
    private void initPinView() {
        duration_description = (TextView) dialog.findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);

        password = (TextView) dialog.findViewById(R.id.password);
        password.setVisibility(View.GONE);
        password_area = (LinearLayout) dialog.findViewById(R.id.password_area);
        digitone = (Label) dialog.findViewById(R.id.digitone);
        digittwo = (Label) dialog.findViewById(R.id.digittwo);
        digitthree = (Label) dialog.findViewById(R.id.digitthree);
        digitfour = (Label) dialog.findViewById(R.id.digitfour);
        digitfive = (Label) dialog.findViewById(R.id.digitfive);
        digitsix = (Label) dialog.findViewById(R.id.digitsix);


        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordlength >= s.length()) {
                    switch (s.length()) {

                        case 5:
                            digitsix.setTypeface(fontAwesomeFont);

                            break;
                        case 4:
                            digitfive.setTypeface(fontAwesomeFont);
                            break;
                        case 3:
                            digitfour.setTypeface(fontAwesomeFont);
                            break;
                        case 2:
                            digitthree.setTypeface(fontAwesomeFont);
                            break;
                        case 1:
                            digittwo.setTypeface(fontAwesomeFont);
                            break;
                        case 0:
                            digitone.setTypeface(fontAwesomeFont);

                            break;
                        default:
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


                        default:
                            break;
                    }
                }

                passwordlength = s.length();
                if (s.length() == 6) {
                    Animation animShake = AnimationUtils.loadAnimation(PaymentFinishActivity.this, R.anim.shake);
                    password_area.startAnimation(animShake);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }

        });
        // The hint repeats the circle glyph six times, one for each PIN digit.
        String white_dot = getString(R.string.fa_circle);
        password.setHint(white_dot + white_dot + white_dot + white_dot + white_dot + white_dot);
    }

    /**
     * A fingerprint match does the same as a correct PIN: it marks the PIN as verified on
     * SendCoinInfoActivity, shows the progress dialog and starts the transfer. Errors and failed
     * matches do nothing, and the dialog stays open because it cannot be cancelled.
     */
    private void createAndShowDialog() {
        fingerAuthDialog = new FingerAuthDialog(this)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {

                    @Override
                    public void onSuccess() {
                        wrong_pin_description.setVisibility(View.GONE);
                        duration_description.setVisibility(View.VISIBLE);
                        SendCoinInfoActivity.setPin_code_verified(true);
                        SendCoinInfoActivity.setShowfingerprint(false);
                        isShowDialog = true;
                        serverResponseCheckMsg(mContext, getResources().getString(R.string.vega_text_transfering), getResources().getString(R.string.please_wait));
                        transfer_coin();
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onFailure() {
                    }


                });

        fingerAuthDialog.show();
    }

    /**
     * Builds a new non-cancelable progress dialog and stores it in the static field. It binds the
     * three images, the OK button, which opens the pay tab, and the two texts that processDone
     * later rewrites. Showing it is posted to the UI thread.
     */
    public void serverResponseCheckMsg(Context context, String message, String transaction_status_text) {
        serverResponseCheckDialog = new LoadingDialog(context);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        serverResponseCheckDialog.getWindow().setAttributes(lp);
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
        serverResponseCheckDialog.setCancelable(false);
        loading_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.loading_image);
        success_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.success_image);
        error_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.error_image);
        Glide.with((Activity) context).asGif().load(R.drawable.loadonmemepay).into(loading_image);
        loading_image.setVisibility(View.VISIBLE);
        btn_ok = (LinearLayout) serverResponseCheckDialog.findViewById(R.id.btn_ok);
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayCommonOperations.goToPayTab(PaymentFinishActivity.this);
            }
        });
        msgText = (TextView) serverResponseCheckDialog.findViewById(R.id.success_text);
        transaction_status = (TextView) serverResponseCheckDialog.findViewById(R.id.transaction_status);
        msgText.setText(message);
        transaction_status.setText(transaction_status_text);
        if (!serverResponseCheckDialog.isShowing()) {
            serverResponseCheckDialog.setCancelable(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serverResponseCheckDialog.show();
                }
            });
        }
    }

    /**
     * Setting hasStop stops any later showTransaction call from showing the sheet; both dialogs
     * are closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        hasStop = true;
        dialog.dismiss();
        if (serverResponseCheckDialog != null) {
            serverResponseCheckDialog.dismiss();


        }
    }


    /**
     * Both dialogs are closed on pause, so after a return the sheet stays closed until it is
     * opened again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
        if (serverResponseCheckDialog != null){
             serverResponseCheckDialog.dismiss();
        }
    }

    /**
     * Runs the base back handling first, then clears the description on screen and in prefs and
     * resets the merchant statics, so the next payment starts clean. It also adds a "payment"
     * bundle to this activity's own intent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        description.setText(getResources().getString(R.string.transaction_value));
        SharedPreferences.Editor ed = sp.edit();

        ed.putString("transaction_description", "");
        ed.apply();
        setMerchant_id(null);
        setIsmerchant(0);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("payment", 1);
        intent.putExtra("payment", bundle);

    }

    /**
     * Does nothing until six digits are entered. The PIN is compared with the stored "pincode";
     * with nothing stored, the default "" never matches six digits. A match starts the transfer
     * once. A six-digit entry after a match, or a mismatch, shakes the dots and clears them.
     */
    private void checkPin() {
        String underline_string =getResources().getString(R.string.forgot_pin);
        SpannableString content = new SpannableString(underline_string);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        content.setSpan(underlineSpan, 0, content.length(), 0);
        wrong_pin_description.setText(content);
        String pin_code_string = password.getText().toString();
        if (pin_code_string.length() == 6) {
            if(isShowDialog==false){
                if (sp.getString("pincode", "").equals(pin_code_string)) {
                    wrong_pin_description.setVisibility(View.GONE);
                    duration_description.setVisibility(View.VISIBLE);
                    SendCoinInfoActivity.setPin_code_verified(true);
                    SendCoinInfoActivity.setShowfingerprint(false);
                    isShowDialog = true;
                    serverResponseCheckMsg(mContext,getResources().getString(R.string.vega_text_transfering), getResources().getString(R.string.please_wait));
                    transfer_coin();
                } else {
                    wrong_pin_description.setVisibility(View.VISIBLE);
                    duration_description.setVisibility(View.GONE);
                    wrongpinentered();
                    isShowDialog = false;
                }
            }else {
                isShowDialog = false;
                wrong_pin_description.setVisibility(View.VISIBLE);
                duration_description.setVisibility(View.GONE);
                wrongpinentered();
            }

        }
    }

    /**
     * Clears the saved description, then picks the request from the status. Status 11 creates an
     * invoice, 111 pays one and 112 rejects one. Status 20 makes a QR purchase for a merchant, and
     * status 21 an e-commerce purchase for a merchant; either status sends points otherwise.
     * Status 100 and 200 use the coupon codes, and every other status sends points.
     */
    private void transfer_coin() {
        SharedPreferences.Editor ed = sp.edit();

        ed.putString("transaction_description", "");
        ed.apply();

        if(getUse_status() == 11) {
            request(INVOICE);
        }else if(getUse_status() == 111) {
            request(INVOICEPAY);
        }else if(getUse_status() == 112) {
            request(INVOICEREJECT);
        }else if(getUse_status() == 20) {
            if(getIsmerchant() == 1){
                PayCommon.firebaseEventLogger(this, "AOS", "aos_regularPurchaseInsertPin");
                request(SEND_QR);

            }else {
                request(SEND_POINT);
            }
        }else if(getUse_status() == 21) {
            if(getIsmerchant() == 1){
                PayCommon.firebaseEventLogger(this, "AOS", "aos_posPurchaseInsertPin");
                request(ECOMMERCE_BUY);
            }else {
                request(SEND_POINT);
            }
        }else if(getUse_status() == 100) {
            request(BUY_COUPON);
        }else if(getUse_status() == 200) {
            request(BUY_COUPON_SEND);
        }else {
            request(SEND_POINT);
        }
    }

    /**
     * Clearing the text also fires the PIN watcher. All six dots are then explicitly set back to
     * outline.
     */
    public void wrongpinentered() {
        Animation animShake = AnimationUtils.loadAnimation(mContext, R.anim.shake_wrong);
        password_area.startAnimation(animShake);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    /**
     * hasStop is cleared before the base resume. A description saved in prefs is restored. The
     * balance is refreshed on every resume so the balance checks see a current value.
     */
    @Override
    protected void onResume() {
        hasStop =false;
        super.onResume();
        if(!sp.getString("transaction_description","").equals("")){
            description.setText(sp.getString("transaction_description",""));

        }
        request(CHECK_BALANCE);
    }


    /**
     * Reacts to any activity result. A non-empty "desc" extra becomes the description; anything
     * else, a cancel included, restores the placeholder text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && data.getExtras() != null && data.getExtras().get("desc") != null && !data.getExtras().get("desc").toString().equals("")){
            description.setText(data.getExtras().get("desc").toString());
        }else{
            description.setText(getString(R.string.transaction_value));
        }
    }

    /**
     * Static accessors for state that other screens set before opening this activity. The values
     * are shared by all instances and stay set until code resets them, as onBackPressed and the
     * merchant paths do.
     */
    public static Boolean getPromo() {
        return promo;
    }

    public static void setPromo(Boolean promo) {
        PaymentFinishActivity.promo = promo;
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        PaymentFinishActivity.phone = phone;
    }

    public static BigDecimal getAmmount_balance() {
        return ammount_balance;
    }

    public static void setAmmount_balance(BigDecimal ammount_balance) {
        PaymentFinishActivity.ammount_balance = ammount_balance;
    }

    public static int getUse_status() {
        return use_status;
    }

    public static void setUse_status(int use_status) {
        PaymentFinishActivity.use_status = use_status;
    }

    public static Long getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(Long merchant_id) {
        PaymentFinishActivity.merchant_id = merchant_id;
    }

    public static Long getUserid() {
        return userid;
    }

    public static void setUserid(Long userid) {
        PaymentFinishActivity.userid = userid;
    }

    public static SendCoinInfoActivity getSendCoinInfoActivity() {
        return sendCoinInfoActivity;
    }

    public static void setSendCoinInfoActivity(SendCoinInfoActivity sendCoinInfoActivity) {
        PaymentFinishActivity.sendCoinInfoActivity = sendCoinInfoActivity;
    }

    public static String getInvoiceId() {
        return invoiceId;
    }

    public static void setInvoiceId(String invoiceId) {
        PaymentFinishActivity.invoiceId = invoiceId;
    }

    public static int getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(int ismerchant) {
        PaymentFinishActivity.ismerchant = ismerchant;
    }

    public static Long getPromo_id() {
        return promo_id;
    }

    public static void setPromo_id(Long promo_id) {
        PaymentFinishActivity.promo_id = promo_id;
    }



}
