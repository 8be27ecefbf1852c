/*
 * Collects an amount digit by digit in the displayed field, with a backspace key and an optional
 * description returned by TransactionDescriptionActivity. The amount and every static target field
 * are then copied into SendCoinInfoActivity's statics before that screen starts. When a promo is
 * active and the prefs' promo_calc is 1, the amount first goes to the server and the discounted
 * price replaces it. The targets live in public statics that outlive the screen. Back clears the
 * merchant, the merchant flag and the promo, so the next caller starts without them.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.PromoListResponse;
import com.evmelix.im.server.utils.NToast;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.widget.LoadingDialog;

import java.math.BigDecimal;

/**
 * Amount keypad used by every payment path. The caller hands the target over through the static
 * setters before starting it; the entered amount goes on to SendCoinInfoActivity.
 * use_status: 1 send, 11 request, 20 merchant QR, 21 e-commerce (amount given).
 */
public class CoinDigitsBoardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the description screen; onActivityResult matches its result by this code.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Request code for the promo price call, carried through request(), doInBackground and
     * onSuccess.
     */
    private static final int PROMO_CALC_AMOUNT = 61;

    /**
     * Set by the caller before the screen starts. In initView, 1 and 11 also clear merchant_id; in
     * onCreate, 21 with a non-null amount pre-fills the display.
     */
    public static int use_status;
    public static String phone;
    public static Long merchant_id;
    public static Integer ismerchant;
    public static BigDecimal ammount_balance;
    public static Long userid;
    public static String invoiceId;
    /**
     * Read through getPromo, which treats null as false. Cleared after the promo call returns and
     * on Back.
     */
    public static Boolean promo = false;

    public LoadingDialog serverResponseCheckDialog;

    private SharedPreferences sp;
    private TextView coinammount;
    private TextView description;
    private Button sendCoin;
    /**
     * Parsed from the display in sendAmount. It may be replaced by the discounted promo price
     * before it is forwarded.
     */
    private BigDecimal send_amount;
    /**
     * Null when the description still shows its default prompt text.
     */
    private String transaction_desc;

    /**
     * Index i in KEY_LAYOUTS and in KEYS is the same digit: KEY_LAYOUTS[i] is the tap target and
     * KEYS[i] holds its label.
     */
    private static final int[] KEY_LAYOUTS = {R.id.keyzero_layout, R.id.keyone_layout, R.id.keytwo_layout,
            R.id.keythree_layout, R.id.keyfour_layout, R.id.keyfive_layout, R.id.keysix_layout,
            R.id.keyseven_layout, R.id.keyeight_layout, R.id.keynine_layout};
    private static final int[] KEYS = {R.id.keyzero, R.id.keyone, R.id.keytwo, R.id.keythree, R.id.keyfour,
            R.id.keyfive, R.id.keysix, R.id.keyseven, R.id.keyeight, R.id.keynine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_digits_board);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        initView();
        // An e-commerce payment comes with its amount; every other path starts from zero.
        if (getUse_status() == 21 && getAmmount_balance() != null) {
            // toBigInteger drops any fraction, e.g. 1500.75 becomes "1500" before masking.
            coinammount.setText(currencyMask(getAmmount_balance().toBigInteger().toString()));
            sendCoin.setEnabled(true);
        } else {
            // The send button stays off until a nonzero digit is typed.
            coinammount.setText("0");
            sendCoin.setEnabled(false);
        }
    }

    private void initView() {
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        TextView custom_title = (TextView) findViewById(R.id.custom_title);
        // A send or a request goes to a person, so a merchant left by an earlier QR payment is dropped.
        if (getUse_status() == 1) {
            custom_title.setText(R.string.send);
            setMerchant_id(null);
        } else if (getUse_status() == 11) {
            custom_title.setText(R.string.pay_request_point);
            setMerchant_id(null);
        }
        coinammount = (TextView) findViewById(R.id.coinammount);
        coinammount.setTypeface(helveticaneue);
        description = (TextView) findViewById(R.id.description);
        description.setTypeface(helveticaneue);
        description.setText(R.string.transaction_value);
        description.setOnClickListener(this);
        ((TextView) findViewById(R.id.description_icon)).setTypeface(fontAwesomeFont);
        ((TextView) findViewById(R.id.meme_logo)).setTypeface(pointIconFont);
        ((TextView) findViewById(R.id.backspace)).setTypeface(fontAwesomeFont);
        ((TextView) findViewById(R.id.back_icon)).setTypeface(fontAwesomeFont, Typeface.BOLD);
        findViewById(R.id.back_click_panel).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.backspace_layout).setOnClickListener(this);
        // Every digit key shares this activity's onClick; the loop also sets the light font on
        // each key's label.
        for (int i = 0; i < KEY_LAYOUTS.length; i++) {
            findViewById(KEY_LAYOUTS[i]).setOnClickListener(this);
            ((TextView) findViewById(KEYS[i])).setTypeface(helveticaneuelight);
        }
        sendCoin = (Button) findViewById(R.id.send_coin);
        sendCoin.setOnClickListener(view -> sendAmount());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.description) {
            TransactionDescriptionActivity descriptionActivity = new TransactionDescriptionActivity();
            descriptionActivity.setTransactionDesciption(description.getText().toString());
            // The current description text is handed over through setTransactionDesciption before
            // the screen starts, and the result comes back under REQUEST_CODE.
            startActivityForResult(new Intent(this, descriptionActivity.getClass()), REQUEST_CODE);
            return;
        }
        // Commas are removed so the value is plain digits before it is edited or compared with
        // "0".
        String value = coinammount.getText().toString().replace(",", "");
        if (viewId == R.id.backspace_layout) {
            // Removing the last digit gives "0", not an empty string, e.g. "75" becomes "7" and
            // "7" becomes "0".
            value = value.length() > 1 ? value.substring(0, value.length() - 1) : "0";
        } else {
            for (int i = 0; i < KEY_LAYOUTS.length; i++) {
                if (KEY_LAYOUTS[i] == viewId) {
                    String digit = ((TextView) findViewById(KEYS[i])).getText().toString();
                    // Typing on "0" replaces it, so no leading zero builds up: "0" then 5 gives
                    // "5", and "5" then 0 gives "50".
                    value = value.equals("0") ? digit : value + digit;
                }
            }
        }
        coinammount.setText(currencyMask(value));
        // Send is enabled only for a nonzero value, checked again after every key.
        sendCoin.setEnabled(!value.equals("0"));
        vibrateclick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String desc = data.getStringExtra("desc");
            // A missing or empty desc leaves the current description unchanged.
            if (desc != null && !desc.equals("")) {
                description.setText(desc);
            }
        }
    }

    private void sendAmount() {
        // The amount is read again from the display without commas. A zero amount shows a toast
        // and stops before anything is forwarded.
        send_amount = new BigDecimal(coinammount.getText().toString().replace(",", ""));
        if (send_amount.signum() == 0) {
            NToast.shortToast(this, getString(R.string.code_is_null));
            return;
        }
        transaction_desc = description.getText().toString().equals(getString(R.string.transaction_value))
                ? null : description.getText().toString();
        // A promo chosen on the promo list (promo_calc 1) is priced by the server first.
        if (getPromo() && sp.getInt("promo_calc", 0) == 1) {
            serverResponseCheckMsg(this, getString(R.string.vega_loading_text), getString(R.string.please_wait));
            // The loading dialog stays up until onSuccess or onFailure dismisses it.
            request(PROMO_CALC_AMOUNT);
        } else {
            openSendCoinInfo();
        }
    }

    /**
     * The plain path and the promo path both hand over the same fields from here. The amount is
     * set as both the coin count and the balance, and the user id goes as text, or null when it is
     * unset.
     */
    private void openSendCoinInfo() {
        SendCoinInfoActivity.setUse_status(getUse_status());
        SendCoinInfoActivity.setSendCoinCount(send_amount);
        SendCoinInfoActivity.setAmmount_balance(send_amount);
        SendCoinInfoActivity.setSend_phonenumber(getPhone());
        SendCoinInfoActivity.setSendMerchant_id(getMerchant_id());
        SendCoinInfoActivity.setIsmerchant(getIsmerchant());
        SendCoinInfoActivity.setUser_id(getUserid() == null ? null : getUserid().toString());
        SendCoinInfoActivity.setInvoice_id(getInvoiceId());
        SendCoinInfoActivity.setTransfer_description(transaction_desc);
        SendCoinInfoActivity.setShowfingerprint(false);
        startActivity(new Intent(this, SendCoinInfoActivity.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == PROMO_CALC_AMOUNT) {
            // The stored promo_id long is sent as a decimal string, together with the entered
            // amount.
            return payaction.promoCalculate(sp.getString("ACCESS_TOKEN", ""), sp.getLong("promo_id", 0L) + "", send_amount);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == PROMO_CALC_AMOUNT) {
            if (serverResponseCheckDialog != null) {
                serverResponseCheckDialog.dismiss();
            }
            PromoListResponse promoCalculated = (PromoListResponse) result;
            if (promoCalculated != null && promoCalculated.getStatus() == 200) {
                // Only a 200 status changes anything: the first promocode entry supplies the
                // discounted price and a "promo: "-prefixed description. Any other reply moves on
                // with the entered amount and description.
                send_amount = promoCalculated.getPromocode().get(0).getDiscounted_price();
                transaction_desc = "promo: " + promoCalculated.getPromocode().get(0).getDescription();
            }
            // The promo is cleared before moving on, so reopening the keypad does not price it
            // again.
            setPromo(false);
            openSendCoinInfo();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismisses the dialog for any failed request before the base class handles the failure.
        if (serverResponseCheckDialog != null) {
            serverResponseCheckDialog.dismiss();
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * Shows the blocking "in progress" dialog on the given context; callers that never start this
     * screen use it too and close serverResponseCheckDialog themselves.
     */
    public void serverResponseCheckMsg(Context context, String message, String transaction_status_text) {
        // Each call replaces the field with a new dialog. It cannot be cancelled with Back, only
        // with its OK button or a dismiss call.
        serverResponseCheckDialog = new LoadingDialog(context);
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
        serverResponseCheckDialog.setCancelable(false);
        ImageView loading_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.loading_image);
        Glide.with(context).asGif().load(R.drawable.loadonmemepay).into(loading_image);
        loading_image.setVisibility(View.VISIBLE);
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(view -> serverResponseCheckDialog.dismiss());
        ((TextView) serverResponseCheckDialog.findViewById(R.id.success_text)).setText(message);
        ((TextView) serverResponseCheckDialog.findViewById(R.id.transaction_status)).setText(transaction_status_text);
        serverResponseCheckDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After leaving, the merchant, the merchant flag and the promo are cleared so a later send
        // or request does not inherit them. The phone, user id and invoice id keep their values.
        setMerchant_id(null);
        setIsmerchant(null);
        setPromo(false);
    }

    public static int getUse_status() {
        return use_status;
    }

    public static void setUse_status(int use_status) {
        CoinDigitsBoardActivity.use_status = use_status;
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        CoinDigitsBoardActivity.phone = phone;
    }

    public static Long getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(Long merchant_id) {
        CoinDigitsBoardActivity.merchant_id = merchant_id;
    }

    public static Integer getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(Integer ismerchant) {
        CoinDigitsBoardActivity.ismerchant = ismerchant;
    }

    public static BigDecimal getAmmount_balance() {
        return ammount_balance;
    }

    public static void setAmmount_balance(BigDecimal ammount_balance) {
        CoinDigitsBoardActivity.ammount_balance = ammount_balance;
    }

    public static Long getUserid() {
        return userid;
    }

    public static void setUserid(Long userid) {
        CoinDigitsBoardActivity.userid = userid;
    }

    public static String getInvoiceId() {
        return invoiceId;
    }

    public static void setInvoiceId(String invoiceId) {
        CoinDigitsBoardActivity.invoiceId = invoiceId;
    }

    public static Boolean getPromo() {
        // A null promo counts as false.
        return promo != null && promo;
    }

    public static void setPromo(Boolean promo) {
        CoinDigitsBoardActivity.promo = promo;
    }
}
