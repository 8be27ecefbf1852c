/*
 * Verifies a six-digit PIN typed on an on-screen keypad, or a fingerprint, and then starts one
 * payment request chosen by the static use_status that the calling screen set. Caller screens pass
 * the amount, phone number, ids and description through static setters before opening this screen,
 * and the request methods read them back. Requests go through BaseActivity's request,
 * doInBackground and onSuccess/onFailure cycle, keyed by the integer codes below. A successful
 * payment usually chains into a user lookup by phone, then a chat message to that user, then a
 * jump to GeneralActivity. The wallet balance is fetched at start so an insufficient-balance
 * dialog can show it.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.model.pay.CouponModel;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.EmojiPayResponse;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.memepay.CouponBuyResponse;
import com.evmelix.im.server.response.memepay.CouponDetailResponse;
import com.evmelix.im.server.response.memepay.CreateInvoiceResponse;
import com.evmelix.im.server.response.memepay.InvoicePayResponse;
import com.evmelix.im.server.response.memepay.QrBuyResponse;
import com.evmelix.im.server.response.memepay.SendGiftResponse;
import com.evmelix.im.server.response.memepay.TransactionBuyEcommerceResponse;
import com.evmelix.im.server.response.memepay.TransferCoinResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.ui.widget.fab.Label;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.event.PayOkEnvent;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/App/memepay/verify/PinCodeActivity")
public class PinCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes given to request() and switched on in doInBackground and onSuccess. Most
     * payment codes have the same number as the use_status value that selects them in
     * transfercoin. CHECK_WALLET is the one that performs the plain coin transfer.
     */
    private static final int CHECK_WALLET = 10;
    private static final int INVOICE = 11;
    private static final int SEND_QR = 20;
    private static final int ECOMMERCE_BUY = 21;
    private static final int BUY_COUPON = 100;
    private static final int BUY_COUPON_SEND = 200;
    private static final int COUPON_DETAIL = 300;
    private static final int INVOICEPAY = 111;
    private static final int INVOICEREJECT = 112;
    private static final int EMOJIPAY = 113;
    /**
     * USERFIND_BY_PHONE and COUPON_NOTIFICATION run the same phone lookup. They differ only in the
     * chat message onSuccess sends afterwards.
     */
    private static final int USERFIND_BY_PHONE = 150;
    private static final int COUPON_NOTIFICATION = 151;
    private static final int SEND_GIFT = 140;
    private static final int CHECK_BALANCE = 400;
    /**
     * Only assigned in serverResponseCheckMsg, so the success and error paths that write to it
     * need the progress dialog to have been built first.
     */
    private TextView msgText;
    private Context mContext;

    // 밈 포인트
    @Autowired
    double points;
    /**
     * These injected values are read only by the EMOJIPAY request. userStatus 113 is what routes
     * transfercoin to that request.
     */
    @Autowired
    long purchaseId;
    @Autowired
    long userId;
    @Autowired
    int userStatus;


    /**
     * blue_not and btn_ok belong to the progress dialog layout and are captured in
     * serverResponseCheckMsg. changeToErrorInfo reveals them to show a failure.
     */
    private TextView blue_not;
    private LinearLayout btn_ok;
    /**
     * "config" preferences hold the stored PIN under "pincode" and the session token under
     * "ACCESS_TOKEN".
     */
    private SharedPreferences sp;
    /**
     * Progress dialog shown once verification passes. Many onSuccess branches dismiss it without a
     * null check, so they depend on serverResponseCheckMsg having run.
     */
    private LoadingDialog serverResponseCheckDialog;
    private LoadingDialog errorDialog;
    private LinearLayout password_area;
    private TextView password;
    private FingerAuthDialog fingerAuthDialog;
    /**
     * Filled asynchronously by the CHECK_BALANCE request from onCreate. It stays null if that
     * request fails or has not returned yet, and errorMessageShow then leaves the balance text
     * unset.
     */
    private BigDecimal terra_balance;
    private TextView duration_description;
    /**
     * Id taken from a payment or invoice response and carried into the USERFIND_BY_PHONE step, so
     * the chat message can reference it.
     */
    private String transferId;
    /**
     * sendinvoice and payinvoice pick the message type in sendMessageCoin, which resets the one it
     * uses.
     */
    private Boolean sendinvoice = false;
    private Boolean payinvoice = false;
    /**
     * Length of the PIN text at the previous change. It lets the watcher tell an added digit from
     * a removed one.
     */
    private int passwordlength;
    /**
     * Becomes true once the entered PIN matches. From then on checkPin treats every six-digit
     * entry as wrong. onFailure sets it back to false for non-balance requests so the user can
     * retry.
     */
    private Boolean isShowDialog = false;
    /**
     * Six indicator glyphs. The regular icon font draws an empty dot and the solid font draws a
     * filled one.
     */
    private Label digitone;
    private Label digittwo;
    private Label digitthree;
    private Label digitfour;
    private Label digitfive;
    private Label digitsix;

    /**
     * Static hand-off state written by the screens that launch this one. It lives for the whole
     * process, not one activity instance, so values from an earlier payment remain until
     * overwritten or cleared.
     */
    public static SendCoinInfoActivity sendCoinInfoActivity;
    public static int use_status;
    public static BigDecimal coin_count;
    public static TextView coinammount;
    public static TextView coinammount_small;
    public static TextView show_description;
    public static BigDecimal ammount_balance;
    public static String transfer_description;
    public static String send_phonenumber;
    public static String user_id;
    /**
     * Amount passed to the transfer, invoice, QR and e-commerce requests. The invoice responses
     * overwrite it with the server's amount before the chat message is built from it.
     */
    public static BigDecimal sendCoinCount;
    /**
     * For use_status 2 this decides between a plain transfer and a gift. The length of its decimal
     * text is what matters.
     */
    public static Long item_id;
    public static String invoiceId;
    public static int ismerchant;
    public static Long coupon_id;
    public static CouponModel coupon;
    public static Long merchant_id;
    private CouponBuyResponse couponinfo;

    /**
     * Filled by COUPON_DETAIL and read when COUPON_NOTIFICATION returns, so those two requests
     * have to run in that order.
     */
    private CouponDetailResponse coupon_detail;
    private GetUserInfosResponse usrinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        // Must run before any @Autowired field is read. The EMOJIPAY path depends on these values.
        ARouter.getInstance().inject(this);
        mContext = this;
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        setTitle(R.string.pay_title_verify);
        // Asynchronous, so terra_balance is only set once the response arrives, possibly after the
        // user has begun typing.
        request(CHECK_BALANCE);
        // initPinView ends with its own setTitle, so the title set just above is replaced by
        // vega_btn_confirm.
        initPinView();

    }

    /**
     * The hidden password TextView acts as the entry buffer. The six digit labels show how many
     * characters it holds, and the hint shows six circle glyphs.
     */
    private void initPinView() {
        duration_description = (TextView) findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);
        password = (TextView) findViewById(R.id.password);
        password.setVisibility(View.GONE);
        password_area = (LinearLayout) findViewById(R.id.password_area);
        digitone = findViewById(R.id.digitone);
        digittwo = findViewById(R.id.digittwo);
        digitthree = findViewById(R.id.digitthree);
        digitfour = findViewById(R.id.digitfour);
        digitfive = findViewById(R.id.digitfive);
        digitsix = findViewById(R.id.digitsix);
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        // setText on password calls this watcher synchronously. The indicators are therefore
        // updated before onClick goes on to checkPin.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Growing from 2 to 3 characters fills the third dot. The label filled is the one
                // at position s.length().
                if (passwordlength < s.length()) {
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
                } else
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
                // Stored after the switch so the next change is compared against this one.
                passwordlength = s.length();
                // Shakes the dot row whenever the sixth character arrives, before checkPin decides
                // whether it was right.
                if (s.length() == 6) {
                    Animation shake = AnimationUtils.loadAnimation(PinCodeActivity.this, R.anim.shake);
                    password_area.startAnimation(shake);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String whitedot = getString(R.string.fa_circle);
        password.setHint(whitedot + whitedot + whitedot + whitedot + whitedot + whitedot);
        TextView backspace = (TextView) findViewById(R.id.backspace);
        backspace.setTypeface(fontAwesomeFont);
        changeStatusBar(this, R.color.vega_master_color);
        changeBaseLayout(R.color.vega_master_color, R.color.white, R.drawable.comm_ic_back_white);
        setTitle(R.string.vega_btn_confirm);
    }


    /**
     * Every branch appends the text of the matching key label. After the switch, every click,
     * including the fingerprint button and unmatched ids, vibrates and re-checks the PIN.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyone_layout:
                TextView keyone = (TextView) findViewById(R.id.keyone);
                // A key whose label is empty adds nothing to the entry.
                if (keyone.getText() != null && !keyone.getText().equals("")) {
                    password.setText(password.getText() + keyone.getText().toString());
                }
                break;

            case R.id.keytwo_layout:
                TextView keytwo = (TextView) findViewById(R.id.keytwo);
                if (keytwo.getText() != null && !keytwo.getText().equals("")) {
                    password.setText(password.getText() + keytwo.getText().toString());
                }
                break;

            case R.id.keythree_layout:
                TextView keythree = (TextView) findViewById(R.id.keythree);
                if (keythree.getText() != null && !keythree.getText().equals("")) {
                    password.setText(password.getText() + keythree.getText().toString());
                }
                break;

            case R.id.keyfour_layout:
                TextView keyfour = (TextView) findViewById(R.id.keyfour);
                if (keyfour.getText() != null && !keyfour.getText().equals("")) {
                    password.setText(password.getText() + keyfour.getText().toString());
                }
                break;

            case R.id.keyfive_layout:
                TextView keyfive = (TextView) findViewById(R.id.keyfive);
                if (keyfive.getText() != null && !keyfive.getText().equals("")) {
                    password.setText(password.getText() + keyfive.getText().toString());
                }
                break;

            case R.id.keysix_layout:
                TextView keysix = (TextView) findViewById(R.id.keysix);
                if (keysix.getText() != null && !keysix.getText().equals("")) {
                    password.setText(password.getText() + keysix.getText().toString());
                }
                break;

            case R.id.keyseven_layout:
                TextView keyseven = (TextView) findViewById(R.id.keyseven);
                if (keyseven.getText() != null && !keyseven.getText().equals("")) {
                    password.setText(password.getText() + keyseven.getText().toString());
                }
                break;

            case R.id.keyeight_layout:
                TextView keyeight = (TextView) findViewById(R.id.keyeight);
                if (keyeight.getText() != null && !keyeight.getText().equals("")) {
                    password.setText(password.getText() + keyeight.getText().toString());
                }
                break;

            case R.id.keynine_layout:
                TextView keynine = (TextView) findViewById(R.id.keynine);
                if (keynine.getText() != null && !keynine.getText().equals("")) {
                    password.setText(password.getText() + keynine.getText().toString());
                }
                break;

            case R.id.keyzero_layout:
                TextView keyzero = (TextView) findViewById(R.id.keyzero);
                if (keyzero.getText() != null && !keyzero.getText().equals("")) {
                    password.setText(password.getText() + keyzero.getText().toString());
                }
                break;
            // Drops the last character. With one character or none the entry becomes empty, so
            // pressing backspace on an empty field has no effect.
            case R.id.backspace_layout:
                String str = password.getText().toString();
                if (str.length() > 1) {
                    str = str.substring(0, str.length() - 1);
                    password.setText(str);
                } else if (str.length() <= 1) {
                    password.setText("");
                }
                break;
            case R.id.config_to_finger:
                // The fingerprint path skips the PIN compare and calls transfercoin directly from
                // the dialog's success callback.
                createAndShowDialog();
                break;
        }
        vibrateclick();
        checkPin();
    }

    /**
     * Acts only at exactly six characters. A match needs the static sendCoinInfoActivity to be
     * set, because it is marked as verified and its fingerprint prompt is turned off. isShowDialog
     * is set before the progress dialog opens and transfercoin runs, so a repeat entry cannot
     * start a second payment.
     */
    private void checkPin() {
        TextView wrong_pin_description = (TextView) findViewById(R.id.wrong_pin_description);
        String str = password.getText().toString();
        if (str.length() == 6) {
            if (!isShowDialog) {
                if (sp.getString("pincode", "").equals(password.getText().toString())) {
                    wrong_pin_description.setVisibility(View.INVISIBLE);
                    getSendCoinInfoActivity().setPin_code_verified(true);
                    getSendCoinInfoActivity().setShowfingerprint(false);
                    isShowDialog = true;
                    serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering));
                    transfercoin();
                } else {
                    wrong_pin_description.setVisibility(View.VISIBLE);
                    wrongpinentered();
                    // pin error
                }
            } else {
                wrong_pin_description.setVisibility(View.VISIBLE);
                wrongpinentered();
            }
        }
    }

    /**
     * Clears the entry and resets all six dots to empty. The watcher alone would reset only the
     * first dot when the text drops from six characters to zero.
     */
    private void wrongpinentered() {
        Animation shake_wrong = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
        password_area.startAnimation(shake_wrong);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    /**
     * Buzzes for 10 ms on each key press. The lint suppression removes only the warning, so the
     * app manifest still needs the vibrate permission for this call.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void vibrateclick() {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(10);
    }

    /**
     * The dialog cannot be cancelled. Only onSuccess does anything: it opens the progress dialog
     * and starts the payment. The error and failure callbacks leave this screen unchanged.
     */
    private void createAndShowDialog() {
        fingerAuthDialog = new FingerAuthDialog(this)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering));
                        transfercoin();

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
     * Maps use_status to a request code. use_status 2 reads the amount from coinammount_small with
     * commas removed, so "1,500" becomes 1500. An item_id of 12345678 has eight digits and goes to
     * CHECK_WALLET, while 42 goes to SEND_GIFT. For 20 and 21, ismerchant 1 selects the merchant
     * endpoint and anything else falls back to a plain transfer.
     */
    private void transfercoin() {
        if (getUse_status() == 2) {
            setCoin_count(new BigDecimal(coinammount_small.getText().toString().replaceAll(",", "")));
            if (getItem_id().toString().length() >= 8) {
                request(CHECK_WALLET);
            } else {
                request(SEND_GIFT);
            }
        } else if (getUse_status() == 11) {
            request(INVOICE);
        } else if (getUse_status() == 111) {
            request(INVOICEPAY);
        } else if (getUse_status() == 112) {
            request(INVOICEREJECT);
        } else if (getUse_status() == 20) {
            if (getIsmerchant() == 1) {
                request(SEND_QR);
            } else {
                request(CHECK_WALLET);
            }
        } else if (getUse_status() == 21) {
            if (getIsmerchant() == 1) {
                request(ECOMMERCE_BUY);
            } else {
                request(CHECK_WALLET);
            }
        } else if (getUse_status() == 100) {
            request(BUY_COUPON);
        } else if (getUse_status() == 200) {
            request(BUY_COUPON_SEND);
        } else if (userStatus == 113) {
            request(EMOJIPAY);
        } else {
            // Default path: the amount comes from the coinammount label, with commas removed the
            // same way, and is skipped when no label was handed over.
            if (getCoinammount() != null) {
                String amountText = getCoinammount().getText().toString();
                setCoin_count(new BigDecimal(amountText.replace(",", "")));
            }
            request(CHECK_WALLET);
        }
    }

    /**
     * Returns the server response object for the given request code. Every payment call
     * authenticates with the ACCESS_TOKEN read from "config" at call time, and codes not listed
     * here are handled by the superclass.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        switch (requestCode) {
            case CHECK_BALANCE:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            case CHECK_WALLET:
                return payaction.memeTransferCoin(sp.getString("ACCESS_TOKEN", ""), getSend_phonenumber(), getSendCoinCount(), new BigDecimal("0"), getTransfer_description());
            case INVOICE:
                return payaction.createInvoice(sp.getString("ACCESS_TOKEN", ""), getSend_phonenumber(), getSendCoinCount(), getTransfer_description());
            case INVOICEPAY:
                return payaction.invoicePay(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case INVOICEREJECT:
                return payaction.invoiceReject(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case SEND_QR:
                return payaction.qrBuy(sp.getString("ACCESS_TOKEN", ""), getSend_phonenumber(), getSendCoinCount(), getUser_id(), "");
            case ECOMMERCE_BUY:
                // user_id is parsed as a long here, so a non-numeric value throws
                // NumberFormatException and the e-commerce purchase is not sent.
                return payaction.buyEcommerce(sp.getString("ACCESS_TOKEN", ""), getSend_phonenumber(), getSendCoinCount(), getTransfer_description(), getMerchant_id(), Long.parseLong(getUser_id()), getInvoiceId());
            case BUY_COUPON:
                return payaction.buyCoupon(sp.getString("ACCESS_TOKEN", ""), getCoupon_id());
            case BUY_COUPON_SEND:
                return payaction.sendCoupon(sp.getString("ACCESS_TOKEN", ""), getCoupon_id(), getSend_phonenumber());
            case COUPON_DETAIL:
                return payaction.couponDetail(sp.getString("ACCESS_TOKEN", ""), getCoupon_id().intValue());
            case SEND_GIFT:
                return payaction.memeSendGift(sp.getString("ACCESS_TOKEN", ""), getSend_phonenumber(), getItem_id(), getTransfer_description());
            case USERFIND_BY_PHONE:
                // Both lookups send a one-element list holding the current send_phonenumber, which
                // the invoice branches may have just replaced.
                List<String> phones = new ArrayList<>();
                phones.add(getSend_phonenumber());
                return action.getUserInfosByPhone(phones);
            case COUPON_NOTIFICATION:
                List<String> phonelist = new ArrayList<>();
                phonelist.add(getSend_phonenumber());
                return action.getUserInfosByPhone(phonelist);

            // 밈 포인트
            case EMOJIPAY:
                return payaction.memeBuyEmoji(sp.getString("ACCESS_TOKEN", ""), purchaseId, points, userId);
        }
        return super.doInBackground(requestCode, id);
    }


    /**
     * A null result is ignored entirely. Some responses report status as a String ("100", "200")
     * and others as an int, so keep the matching type when adding checks.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case CHECK_WALLET:
                    // Amount and description are cleared before the status is read. "100" shows
                    // the insufficient-balance dialog. "200" keeps the transaction id and looks up
                    // the recipient, and other statuses lead to no further step.
                    TransferCoinResponse transferstatus = (TransferCoinResponse) result;
                    if (transferstatus != null) {
                        setCoin_count(null);
                        setTransfer_description(null);
                        if (transferstatus.getStatus().equals("100")) {
                            // not enough balance
                            errorMessageShow(terra_balance);
                        } else if (transferstatus.getStatus().equals("200")) {
                            transferId = transferstatus.getTransaction().getId();
                            request(USERFIND_BY_PHONE);
                        }
                    }
                    break;
                case ECOMMERCE_BUY:
                    TransactionBuyEcommerceResponse buyEcommerceResponse = (TransactionBuyEcommerceResponse) result;
                    // dissmissDialog runs before the status is inspected. It dismisses the
                    // progress dialog, launches GeneralActivity and finishes this screen, and the
                    // branch below still runs afterwards.
                    dissmissDialog();
                    if (buyEcommerceResponse != null) {
                        setCoin_count(null);
                        setTransfer_description(null);

                        if (buyEcommerceResponse.getStatus() == 100) {
                            errorMessageShow(terra_balance);
                        } else if (buyEcommerceResponse.getStatus() == 200) {
                            // The first transaction in the returned list supplies the id for the
                            // chat message.
                            transferId = buyEcommerceResponse.getTransaction().get(0).getId();
                            request(USERFIND_BY_PHONE);
                        }
                    }
                    break;
                // Only a non-200 status does anything here beyond closing, so a successful QR
                // purchase sends no chat message.
                case SEND_QR:
                    QrBuyResponse response = (QrBuyResponse) result;
                    dissmissDialog();
                    if (response.getStatus() != 200) {
                        errorMessageShow(terra_balance);
                    }
                    break;

                // 200 writes the success text and opens the coupon wallet. 121 shows the error
                // state and also dismisses the progress dialog. Any other status shows the error
                // state while leaving the dialog up.
                case BUY_COUPON:
                    CouponBuyResponse buyResponse = (CouponBuyResponse) result;
                    if (buyResponse.getStatus() == 200) {
                        msgText.setText(R.string.vega_text_success);
                        couponSuccess();
                    } else if (buyResponse.getStatus() == 121) {
                        changeToErrorInfo();
                        serverResponseCheckDialog.dismiss();
                    } else {
                        changeToErrorInfo();
                    }
                    break;
                case INVOICE:
                    CreateInvoiceResponse invoiceInfo = (CreateInvoiceResponse) result;
                    // The server's invoice replaces the recipient phone and amount. sendinvoice
                    // makes sendMessageCoin send an invoice message, and the numeric id is turned
                    // into a String by concatenation.
                    if (invoiceInfo.getStatus() == 200) {
                        setSend_phonenumber(invoiceInfo.getInvoice().get(0).getReceived_phone());
                        setSendCoinCount(invoiceInfo.getInvoice().get(0).getAmount());
                        sendinvoice = true;
                        transferId = "" + invoiceInfo.getInvoice().get(0).getId();
                        request(USERFIND_BY_PHONE);
                    } else {
                        errorMessageShow(terra_balance);
                    }
                    break;
                case INVOICEPAY:
                    InvoicePayResponse paydata = (InvoicePayResponse) result;
                    // sent_phone is used, so the lookup and message go to whoever sent the
                    // invoice. payinvoice selects the paid-invoice message.
                    if (paydata.getStatus() == 200) {
                        setSend_phonenumber(paydata.getInvoice().get(0).getSent_phone());
                        setSendCoinCount(paydata.getInvoice().get(0).getAmount());
                        payinvoice = true;
                        transferId = "" + paydata.getInvoice().get(0).getId();
                        request(USERFIND_BY_PHONE);
                    } else {
                        errorMessageShow(terra_balance);
                    }
                    break;

                case INVOICEREJECT:
                    InvoicePayResponse payrejectdata = (InvoicePayResponse) result;
                    // A rejection sends no chat message. Success just closes to GeneralActivity,
                    // and failure shows the error dialog while the progress dialog stays open.
                    if (payrejectdata.getStatus() == 200) {
                        dissmissDialog();
                    } else {
                        errorMessageShowWithoutCheckBalance();
                    }
                    break;
                case CHECK_BALANCE:
                    WalletResponse wallet = (WalletResponse) result;
                    // Only records the balance, with no UI change. Both the wallet and the
                    // response are checked because either can be null.
                    if (wallet != null && wallet.getWallet() != null)
                        terra_balance = wallet.getWallet().getTerra_balance();
                    break;
                case SEND_GIFT:
                    SendGiftResponse sendgiftresult = (SendGiftResponse) result;
                    // transferId is not set on this path, so the gift message carries whatever
                    // value the field already holds.
                    if (sendgiftresult.getStatus().equals("200")) {
                        request(USERFIND_BY_PHONE);
                    } else if (sendgiftresult.getStatus().equals("100")) {
                        errorMessageShow(terra_balance);
                    }
                    break;
                case BUY_COUPON_SEND:
                    CouponBuyResponse sendInfo = (CouponBuyResponse) result;
                    // Starts a three-step chain: coupon send, then COUPON_DETAIL, then
                    // COUPON_NOTIFICATION, which sends the gift message.
                    if (sendInfo.getStatus() == 200) {
                        msgText.setText(R.string.vega_text_success);
                        couponinfo = sendInfo;
                        request(COUPON_DETAIL);
                    } else if (sendInfo.getStatus() == 121) {
                        changeToErrorInfo();
                        serverResponseCheckDialog.dismiss();
                    } else {
                        changeToErrorInfo();
                    }
                    break;

                case COUPON_DETAIL:
                    coupon_detail = (CouponDetailResponse) result;
                    request(COUPON_NOTIFICATION);
                    break;
                case USERFIND_BY_PHONE:
                    // look up the recipient and send them the transfer message
                    usrinfo = (GetUserInfosResponse) result;
                    // Only the first matching user receives the message. With no match the message
                    // is skipped, but the screen still closes.
                    if (usrinfo != null && usrinfo.getResult() != null && usrinfo.getResult().size() > 0) {
                        sendMessageCoin(usrinfo.getResult().get(0).getId(), transferId);
                    }
                    dissmissDialog();
                    onBackPressed();
                    break;
                case COUPON_NOTIFICATION:
                    usrinfo = (GetUserInfosResponse) result;
                    if (usrinfo != null && usrinfo.getResult() != null && usrinfo.getResult().size() > 0) {
                        // Sends a gift message built from the coupon fetched in the COUPON_DETAIL
                        // step: its url, id as text, subtitle and title.
                        SealAppContext.getInstance().sendGiftMessage(usrinfo.getResult().get(0).getId(), coupon_detail.getCoupon().getUrl(), coupon_detail.getCoupon().getId() + "", coupon_detail.getCoupon().getSub_title(), coupon_detail.getCoupon().getTitle());
                    }
                    dissmissDialog();
                    break;
                case EMOJIPAY:
                    EmojiPayResponse emojiPayResponse = (EmojiPayResponse) result;
                    // Status 100 and 200 are both treated as paid. The event goes to the
                    // RongContext bus at once, and to the default EventBus after 500 ms.
                    if (emojiPayResponse.getStatus() == 200 || emojiPayResponse.getStatus() == 100) {
                        RongContext.getInstance().getEventBus().post(new PayOkEnvent());
                        // The delay is posted through msgText's handler, so the progress dialog
                        // must exist. After 500 ms the screen returns RESULT_OK and finishes.
                        msgText.postDelayed(() -> {
                            serverResponseCheckDialog.dismiss();
                            EventBus.getDefault().post(new PayOkEnvent());
                            Intent intent = new Intent(this, ConversationActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        }, 500);

                    }
                    break;
            }
        }
    }

    /**
     * Clears both coupon flags in "config", then replaces this screen with the coupon wallet using
     * the slide_in animation for both enter and exit.
     */
    private void couponSuccess() {
        SharedPreferences sp = mContext.getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("coupon_success", false);
        editor.putBoolean("sent_coupon", false);
        editor.apply();
        Intent intent = new Intent(this, CouponWalletActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_in);
        this.finish();
    }

    /**
     * Sets both coupon flags to true, stores the recipient's portrait, username and first name for
     * the next screen to read, and then closes.
     */
    private void couponSuccess(String sendinguser_portrait, String sendinguser_username, String sendinguser_firstname) {
        SharedPreferences sp = mContext.getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("coupon_success", true);
        editor.putBoolean("sent_coupon", true);
        editor.putString("to_portrait", sendinguser_portrait);
        editor.putString("to_username", sendinguser_username);
        editor.putString("to_firstname", sendinguser_firstname);
        editor.apply();
        backToPrevScreen();
    }

    /**
     * An HTTP error shows the error state, which also backs out. Any other failure, except the
     * balance check, closes the progress dialog and empties the entry so the PIN can be entered
     * again.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (state == AsyncTaskManager.HTTP_ERROR_CODE) {
            changeToErrorInfo();
        } else if (requestCode != CHECK_BALANCE) {
            if (serverResponseCheckDialog != null)
                serverResponseCheckDialog.dismiss();
            isShowDialog = false;
            password.setText("");
        }
    }

    /**
     * Turns the progress dialog into an error notice: error text, exclamation icon and OK button.
     * It then calls the superclass back action, which bypasses any onBackPressed override in this
     * class.
     */
    private void changeToErrorInfo() {
        msgText.setText(R.string.pay_internal_error_msg);
        blue_not.setText(getResources().getString(R.string.fa_exclamation_circle));
        blue_not.setVisibility(View.VISIBLE);
        btn_ok.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    /**
     * Shared exit for completed payments. It needs serverResponseCheckDialog to be non-null, opens
     * GeneralActivity with isShowPay true and no transition animation, and finishes this screen.
     */
    private void dissmissDialog() {
        serverResponseCheckDialog.dismiss();
        onBackPressed();
        Intent intent = new Intent(this, GeneralActivity.class);
        intent.putExtra("isShowPay", true);
        super.startActivity(intent);
        super.overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * Exit used after the overloaded couponSuccess. It plays up_from_bottom and finishes without
     * opening another screen.
     */
    private void backToPrevScreen() {
        serverResponseCheckDialog.dismiss();
        onBackPressed();
        overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
        this.finish();
    }

    /**
     * Neither flag set sends a plain points message. payinvoice is checked before sendinvoice, and
     * each flag is cleared as it is used so it cannot affect the next payment. The amount is
     * sendCoinCount's text, such as "1500", so it must not be null here.
     */
    public void sendMessageCoin(String userid, String transferId) {
        if (!payinvoice && !sendinvoice) {
            SealAppContext.getInstance().sendPointsMessage(userid, transferId, getSendCoinCount().toString(), null);
        } else if (payinvoice) {
            payinvoice = false;
            SealAppContext.getInstance().sendInvoiceRevMessage(userid, transferId, getSendCoinCount().toString(), null);
        } else if (sendinvoice) {
            sendinvoice = false;
            SealAppContext.getInstance().sendInvoiceMessage(userid, transferId, getSendCoinCount().toString(), null);
        }
    }

    /**
     * Replaces the progress dialog with an insufficient-balance dialog. balance_coin shows the
     * attempted amount from the coinammount label, and coin shows the wallet balance cut to a
     * whole number: 1234.56 becomes "1234" before currencyMask formats it.
     */
    private void errorMessageShow(BigDecimal balance) {
        if (serverResponseCheckDialog != null)
            serverResponseCheckDialog.dismiss();
        errorDialog = new LoadingDialog(mContext);
        errorDialog.setContentView(R.layout.layout_error_message);
        TextView error_message = errorDialog.findViewById(R.id.error_message);
        TextView coin = errorDialog.findViewById(R.id.coin);
        TextView balance_coin = errorDialog.findViewById(R.id.balance_coin);
        TextView meme_point_icon = errorDialog.findViewById(R.id.meme_point_icon);
        LinearLayout cancel_button = errorDialog.findViewById(R.id.cancel_button);
        error_message.setText(R.string.vega_meme_coin_enough);
        if (getCoinammount() != null)
            balance_coin.setText(currencyMask(getCoinammount().getText().toString()));
        if (balance != null)
            coin.setText(currencyMask("" + balance.longValue()));
        meme_point_icon.setTypeface(pointIconFont);

        // Closes only the error dialog. The PIN screen stays open, with isShowDialog still true.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        // Dims the button to 30% while pressed and restores it on release or cancel. It returns
        // false so the click listener above still fires.
        cancel_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        cancel_button.setAlpha((float) 0.3);
                        break;
                    case MotionEvent.ACTION_UP:
                        cancel_button.setAlpha((float) 1);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancel_button.setAlpha((float) 1);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        errorDialog.show();
    }

    /**
     * Unlike errorMessageShow, this leaves the progress dialog open and puts the amount in coin
     * and ammount_balance in balance_coin. Views are looked up in the dialog's own layout, so
     * setting text after show still updates it.
     */
    private void errorMessageShowWithoutCheckBalance() {
        errorDialog = new LoadingDialog(mContext);
        errorDialog.setContentView(R.layout.layout_error_message);
        TextView error_message = errorDialog.findViewById(R.id.error_message);
        error_message.setText(R.string.vega_meme_coin_enough);
        TextView coin = errorDialog.findViewById(R.id.coin);
        if (getCoinammount() != null)
            coin.setText(currencyMask(getCoinammount().getText().toString()));
        errorDialog.show();
        TextView balance_coin = errorDialog.findViewById(R.id.balance_coin);
        if (getAmmount_balance() != null)
            balance_coin.setText(currencyMask(getAmmount_balance().toString()));
    }

    /**
     * Builds a fresh progress dialog on every call and captures btn_ok, msgText and blue_not,
     * which the success and error paths write to later. It waits 500 ms on the calling thread
     * before showing the dialog. Any exception is swallowed, leaving only the fields assigned
     * before the failure.
     */
    private void serverResponseCheckMsg(String message) {
        try {
            serverResponseCheckDialog = new LoadingDialog(mContext);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            serverResponseCheckDialog.getWindow().setAttributes(lp);
            serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
            btn_ok = serverResponseCheckDialog.findViewById(R.id.btn_ok);
            ImageView loading = serverResponseCheckDialog.findViewById(R.id.loading_image);
            Glide.with(this).asGif().load(R.drawable.loadonmemepay).into(loading);
            // The OK button becomes visible only after changeToErrorInfo. Pressing it dismisses
            // the dialog and goes back with the up_from_bottom animation.
            serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serverResponseCheckDialog.dismiss();
                    onBackPressed();
                    overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
                }
            });
            msgText = serverResponseCheckDialog.findViewById(R.id.success_text);
            blue_not = serverResponseCheckDialog.findViewById(R.id.blue_not);
            msgText.setText(message);
            blue_not.setTypeface(fontAwesomeFont);
            blue_not.setVisibility(View.GONE);
            if (!serverResponseCheckDialog.isShowing()) {
                Thread.sleep(500);
                serverResponseCheckDialog.show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Set by the caller before this screen opens. checkPin uses it without a null check when the
     * PIN matches.
     */
    public static SendCoinInfoActivity getSendCoinInfoActivity() {
        return sendCoinInfoActivity;
    }

    public static void setSendCoinInfoActivity(SendCoinInfoActivity sendCoinInfoActivity) {
        PinCodeActivity.sendCoinInfoActivity = sendCoinInfoActivity;
    }

    /**
     * Selects the request in transfercoin. The values handled are 2, 11, 20, 21, 100, 111, 112 and
     * 200, and anything else falls through to a plain transfer unless userStatus is 113.
     */
    public static int getUse_status() {
        return use_status;
    }

    public static void setUse_status(int use_status) {
        PinCodeActivity.use_status = use_status;
    }

    public static BigDecimal getCoin_count() {
        return coin_count;
    }

    /**
     * Set by transfercoin and cleared to null after transfer and e-commerce responses.
     */
    public static void setCoin_count(BigDecimal coin_count) {
        PinCodeActivity.coin_count = coin_count;
    }

    /**
     * Its displayed text is parsed as the amount on the default transfer path and shown in both
     * error dialogs.
     */
    public static TextView getCoinammount() {
        return coinammount;
    }

    public static void setCoinammount(TextView coinammount) {
        PinCodeActivity.coinammount = coinammount;
    }

    /**
     * Its text is parsed as the amount for use_status 2, so it must be set before that path runs.
     */
    public static TextView getCoinammount_small() {
        return coinammount_small;
    }

    public static void setCoinammount_small(TextView coinammount_small) {
        PinCodeActivity.coinammount_small = coinammount_small;
    }

    public static TextView getShow_description() {
        return show_description;
    }

    public static void setShow_description(TextView show_description) {
        PinCodeActivity.show_description = show_description;
    }

    public static BigDecimal getAmmount_balance() {
        return ammount_balance;
    }

    /**
     * Shown only by the error dialog used for a failed invoice rejection.
     */
    public static void setAmmount_balance(BigDecimal ammount_balance) {
        PinCodeActivity.ammount_balance = ammount_balance;
    }

    public static String getTransfer_description() {
        return transfer_description;
    }

    /**
     * Also cleared to null after transfer and e-commerce responses, so a later payment needs it
     * set again.
     */
    public static void setTransfer_description(String transfer_description) {
        PinCodeActivity.transfer_description = transfer_description;
    }

    public static String getSend_phonenumber() {
        return send_phonenumber;
    }

    /**
     * Both invoice success branches overwrite it, so the later lookup targets the phone taken from
     * the invoice.
     */
    public static void setSend_phonenumber(String send_phonenumber) {
        PinCodeActivity.send_phonenumber = send_phonenumber;
    }

    public static String getUser_id() {
        return user_id;
    }

    /**
     * Passed as a String to the QR purchase and parsed as a long for the e-commerce purchase.
     */
    public static void setUser_id(String user_id) {
        PinCodeActivity.user_id = user_id;
    }

    public static BigDecimal getSendCoinCount() {
        return sendCoinCount;
    }

    public static void setSendCoinCount(BigDecimal sendCoinCount) {
        PinCodeActivity.sendCoinCount = sendCoinCount;
    }

    public static Long getItem_id() {
        return item_id;
    }

    public static void setItem_id(Long item_id) {
        PinCodeActivity.item_id = item_id;
    }

    /**
     * Used by invoice pay, invoice reject and e-commerce purchases.
     */
    public static String getInvoiceId() {
        return invoiceId;
    }

    public static void setInvoiceId(String invoiceId) {
        PinCodeActivity.invoiceId = invoiceId;
    }

    public static int getIsmerchant() {
        return ismerchant;
    }

    /**
     * A value of 1 sends use_status 20 and 21 to the merchant endpoints. Any other value falls
     * back to a plain transfer.
     */
    public static void setIsmerchant(int ismerchant) {
        PinCodeActivity.ismerchant = ismerchant;
    }

    public static Long getCoupon_id() {
        return coupon_id;
    }

    /**
     * Used by coupon buy, send and detail requests. The detail request passes it to couponDetail
     * as an int.
     */
    public static void setCoupon_id(Long coupon_id) {
        PinCodeActivity.coupon_id = coupon_id;
    }

    public static CouponModel getCoupon() {
        return coupon;
    }

    public static void setCoupon(CouponModel coupon) {
        PinCodeActivity.coupon = coupon;
    }

    public static Long getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(Long merchant_id) {
        PinCodeActivity.merchant_id = merchant_id;
    }
}
