/*
 * Shows one payment record (a transaction or an invoice) and, for an unpaid incoming invoice, lets
 * the user pay it after a six-digit PIN or a fingerprint, or reject it. Other screens set the
 * static invoiceId or transactionId before launch; initView picks which detail request to send,
 * and onSuccess fills the screen through initDataView. Every server call goes through request with
 * a code, is built in doInBackground and is answered in onSuccess or onFailure under the same
 * code. Paying runs in this order: showTransaction, then checkPin or the fingerprint dialog, then
 * transfer_coin (INVOICEPAY), USERFIND_BY_PHONE and processDone, which leaves for the pay tab.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.GetUserInfosResponse;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.server.response.memepay.InvoiceDetailResponse;
import com.evmelix.im.server.response.memepay.InvoicePayResponse;
import com.evmelix.im.server.response.memepay.TransactionDetailResponse;
import com.evmelix.im.server.response.memepay.UserInfoByPhoneResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.ui.widget.fab.Label;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.im.utils.payment.PayCommonOperations;
import com.evmelix.plusservice.MISC;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to request; each value is matched by a case in doInBackground and in
     * onSuccess, so the codes must stay distinct.
     */
    private final static int INVOICEPAY = 111;
    private final static int INVOICEREJECT = 112;
    private final static int INVOICEINFO = 113;
    private final static int TRANSACTIONINFO = 114;
    private final static int GET_BANK_INFO = 115;
    private final static int CHECK_BALANCE = 116;
    private static final int USER_INFO = 12;
    private static final int USERFIND_BY_PHONE = 150;
    /**
     * Holds whatever fee value is current. Record fee from initDataView and the rate from
     * PayCommon.getTaxRate after GET_BANK_INFO both write it, and the last writer wins.
     * showTransaction treats it as a rate, multiplying by 100 for the percent label.
     */
    private BigDecimal tax = new BigDecimal("0");
    private LoadingDialog serverResponseCheckDialog;
    private LoadingDialog loading;
    private LinearLayout base_line_view;
    private TextView from_username, payType, amountText, descriptionText, transaction_date, transactionno, transaction_no_title;
    private SelectableRoundedImageView imageview;
    /**
     * Format with thousands separators and six decimals, so 1234.5 is shown as "1,234.500000".
     */
    private static String amount_mask = "%1$,.6f";
    /**
     * send_amount starts as the invoice amount and becomes amount plus fee once showTransaction
     * runs. invoice_amount keeps the original amount, so opening the sheet again recomputes from
     * it and the fee is not added twice. terra_balance stays null until CHECK_BALANCE succeeds.
     */
    private BigDecimal send_amount, terra_balance, invoice_amount;
    private String transferId;
    private Button accept_btn, reject_btn, btn_right;
    /**
     * Static so other screens can set them before starting this activity. Back navigation clears
     * invoiceId and transactionId so a later launch does not reuse them.
     */
    public static String invoiceId, transactionId, send_phonenumber;
    private View transaction_no_divider;
    /**
     * isShowDialog becomes true once a PIN or fingerprint has started a transfer. checkPin reads
     * it to refuse a second transfer. payinvoice is set when INVOICEPAY succeeds.
     */
    private Boolean isShowDialog = false, payinvoice = false;
    private LinearLayout btn_ok, password_area;
    private String username, txhash;
    private ImageView loading_image;
    private  FingerAuthDialog fingerAuthDialog;

    public static String getSend_phonenumber() {
        return send_phonenumber;
    }

    public static void setSend_phonenumber(String send_phonenumber) {
        TransactionDetailActivity.send_phonenumber = send_phonenumber;
    }

    public static boolean getInvoice() {
        return invoice;
    }

    public static void setInvoice(boolean invoice) {
        TransactionDetailActivity.invoice = invoice;
    }

    /**
     * True while an invoice is on screen and false for a plain transaction. Set by the INVOICEINFO
     * and TRANSACTIONINFO responses; every label choice in materialType and payTypeSetter depends
     * on it.
     */
    public static boolean invoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        // GET_BANK_INFO goes out before the views exist. Its response only stores the rate and
        // chains CHECK_BALANCE, so fee and balance are loading while the detail request from
        // initView is sent.
        request(GET_BANK_INFO);
        initView();
    }

    /**
     * Assigned only inside doInBackground. checkPin and transfer_coin read it later and rely on
     * the startup GET_BANK_INFO call having run first.
     */
    private SharedPreferences sp;

    private void initView() {
        MISC.changeStatusBarLimitfull(TransactionDetailActivity.this);
        MISC.changeStatusBarThemeLight(TransactionDetailActivity.this);
        StatusBarUtil.setColor(TransactionDetailActivity.this, ContextCompat.getColor(TransactionDetailActivity.this, R.color.gray_snow_white), 1);
        setTitle(R.string.transaction_detail);
        base_line_view = (LinearLayout) findViewById(R.id.base_line_view);
        base_line_view.setVisibility(View.VISIBLE);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.INVISIBLE);
        from_username = (TextView) findViewById(R.id.from_username);
        payType = (TextView) findViewById(R.id.pay_type_txt);
        amountText = (TextView) findViewById(R.id.amount);
        TextView meme_point_icon_2 = (TextView) findViewById(R.id.meme_point_icon_2);
        meme_point_icon_2.setTypeface(pointIconFont);
        transaction_date = (TextView) findViewById(R.id.transaction_date);
        descriptionText = (TextView) findViewById(R.id.description);
        imageview = (SelectableRoundedImageView) findViewById(R.id.imageview);
        transactionno = (TextView) findViewById(R.id.transactionno);
        transaction_no_title = (TextView) findViewById(R.id.transaction_no_title);
        transaction_no_divider = findViewById(R.id.transaction_no_divider);
        accept_btn = (Button) findViewById(R.id.accept_btn);
        reject_btn = (Button) findViewById(R.id.reject_btn);

        // An invoice id takes priority when both ids are set. With neither set, no detail request
        // is sent and the loading dialog is not shown.
        if (getInvoiceId() != null) {
            LoadDialog.show(this);
            request(INVOICEINFO);
        } else if (getTransactionId() != null) {
            LoadDialog.show(this);
            request(TRANSACTIONINFO);
        }
    }

    /**
     * Fills the detail card from a transaction or an invoice entity. It must run after the invoice
     * flag is set, because materialType, payTypeSetter, the transaction number and the accept and
     * reject buttons all read it.
     */
    private void initDataView(TransactionEntity data) {
        txhash = data.getTxhash();

        // A missing fee becomes zero so tax is never null after this call.
        if (data.getFee() == null) {
            tax = new BigDecimal("0");

        } else {
            tax = data.getFee();
        }

        from_username.setText(materialType(data, data.getFrom_username()));
        payType.setText(payTypeSetter(data));
        // Type 1 gets a plus sign and any other type a minus. An amount of 50 shows as "+
        // 50.000000" or "- 50.000000".
        if (data.getType() == 1) {
            amountText.setText("+ " + String.format(amount_mask, data.getAmount()));
        } else {
            amountText.setText("- " + String.format(amount_mask, data.getAmount()));
        }

        // A non-empty description is shown as is. An empty string falls back to the counterpart
        // text just set on from_username. A null description is hidden entirely by the next check.
        if (data.getDescription() != null && !data.getDescription().equals("")) {
            descriptionText.setText(data.getDescription());
        } else {
            descriptionText.setText(from_username.getText());
        }

        if (data.getDescription() == null) {
            descriptionText.setVisibility(View.GONE);
        }
        transaction_date.setText(data.getCreatedAtDatetime());
        // In invoice mode the number text is left blank. Otherwise the whole number is underlined
        // to mark it as a link. A null number would read "null", but the next block hides the row
        // in that case.
        if (getInvoice()) {
            transactionno.setText("");
        } else {
            SpannableString spannableString = new SpannableString(("" + data.getTransaction_number()));
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
            transactionno.setText(spannableString);
        }

        if (data.getTransaction_number() == null) {
            transactionno.setVisibility(View.GONE);
            transaction_no_title.setVisibility(View.GONE);
            transaction_no_divider.setVisibility(View.GONE);
        } else {
            transactionno.setVisibility(View.VISIBLE);
            transaction_no_title.setVisibility(View.VISIBLE);
            transaction_no_divider.setVisibility(View.VISIBLE);
        }

        // Only an invoice with type 0 and status 0 offers accept and reject. Every other
        // combination hides both buttons, so nothing can be paid twice from this screen.
        if (getInvoice() && data.getType() == 0 && data.getStatus() == 0) {
            accept_btn.setVisibility(View.VISIBLE);
            reject_btn.setVisibility(View.VISIBLE);
        } else {
            accept_btn.setVisibility(View.GONE);
            reject_btn.setVisibility(View.GONE);
        }

        // Status 9 records get no link. For the rest, a tap passes txhash to BrowserTerraActivity
        // through setTxhash on a new instance and then starts that class by its Class object.
        if (data.getStatus() != 9) {
            transactionno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BrowserTerraActivity browserTerraActivity = new BrowserTerraActivity();
                    browserTerraActivity.setTxhash(txhash);
                    startActivity(new Intent(TransactionDetailActivity.this, browserTerraActivity.getClass()));
                    overridePendingTransition(R.anim.fab_scale_up, R.anim.fab_scale_up);
                }
            });
        }
    }

    /**
     * Builds the counterpart line from type, status and the invoice flag. Each branch tests a
     * distinct combination, so branch order does not change the result. A combination not listed
     * gives an empty string. The live-quiz, rollback, topup, loyalty and fee texts do not use the
     * username.
     */
    private String materialType(TransactionEntity data, String username) {
        String matterType = "";

        if (data.getType() == 0 && data.getStatus() == 2 && !getInvoice()) {
            matterType = getResources().getString(R.string.meme_point_sent_to, username);
        } else if (data.getType() == 1 && data.getStatus() == 2 && !getInvoice()) {
            matterType = getResources().getString(R.string.meme_point_received_from, username);
        } else if (data.getType() == 1 && data.getStatus() == 0 && getInvoice()) {
            matterType = getResources().getString(R.string.invoice_sent_to, username);
        } else if (data.getType() == 0 && data.getStatus() == 4 && !getInvoice()) {
            matterType = getResources().getString(R.string.meme_point_sent_to, username);
        } else if (data.getType() == 0 && data.getStatus() == 0 && getInvoice()) {
            matterType = getResources().getString(R.string.invoice_arrived_from, username);
        } else if (data.getType() == 1 && data.getStatus() == 0 && !getInvoice()) {
            matterType = getResources().getString(R.string.invoice_sent_to_paid, username);
        } else if (data.getType() == 0 && data.getStatus() == 0 && !getInvoice()) {
            matterType = getResources().getString(R.string.invoice_arrived_from_paid, username);
        } else if (data.getType() == 1 && data.getStatus() == 5 && !getInvoice()) {
            matterType = getResources().getString(R.string.gift_arrived_from, username);
        } else if (data.getType() == 0 && data.getStatus() == 5 && !getInvoice()) {
            matterType = getResources().getString(R.string.gift_sent_to, username);
        } else if (data.getType() == 1 && data.getStatus() == 4 && !getInvoice()) {
            matterType = getResources().getString(R.string.income_from, username);
        } else if (data.getType() == 1 && data.getStatus() == 6 && !getInvoice()) {
            matterType = getResources().getString(R.string.prize_won_from_live_quiz);
        } else if (data.getType() == 0 && data.getStatus() == 1 && getInvoice()) {
            matterType = getResources().getString(R.string.invoice_arrived_from_paid, username);
        } else if (data.getType() == 0 && data.getStatus() == 2 && getInvoice()) {
            matterType = getResources().getString(R.string.invoice_arrived_from_cancelled, username);
        } else if (data.getType() == 1 && data.getStatus() == 2 && getInvoice()) {
            matterType = getResources().getString(R.string.invoice_arrived_from_cancelled, username);
        } else if (data.getType() == 1 && data.getStatus() == 1 && getInvoice()) {
            matterType = getResources().getString(R.string.invoice_arrived_from_paid, username);
        } else if (data.getType() == 1 && data.getStatus() == 7 && !getInvoice()) {
            matterType = getResources().getString(R.string.rollback);
        } else if (data.getType() == 1 && data.getStatus() == 1 && !getInvoice()) {
            matterType = getResources().getString(R.string.topup);
        } else if (data.getType() == 1 && data.getStatus() == 8 && !getInvoice()) {
            matterType = getResources().getString(R.string.loyalty_point);
        } else if (data.getType() == 0 && data.getStatus() == 9 && !getInvoice()) {
            matterType = getResources().getString(R.string.fee);
        }

        return matterType;
    }

    /**
     * Chooses the title for the record using the same type, status and invoice combinations as
     * materialType. The final status 9 case ignores type and invoice mode, and no earlier branch
     * tests status 9. Unmatched combinations give an empty title.
     */
    private String payTypeSetter(TransactionEntity data) {
        String payType = "";
        if (data.getType() == 0 && data.getStatus() == 2 && !getInvoice()) {
            payType = getResources().getString(R.string.meme_point_sent);
        } else if (data.getType() == 1 && data.getStatus() == 2 && !getInvoice()) {
            payType = getResources().getString(R.string.meme_point_received);
        } else if (data.getType() == 1 && data.getStatus() == 0 && getInvoice()) {
            payType = getResources().getString(R.string.invoice_sent);
        } else if (data.getType() == 0 && data.getStatus() == 4 && !getInvoice()) {
            payType = getResources().getString(R.string.meme_point_sent);
        } else if (data.getType() == 0 && data.getStatus() == 0 && getInvoice()) {
            payType = getResources().getString(R.string.invoice_arrived);
        } else if (data.getType() == 1 && data.getStatus() == 0 && !getInvoice()) {
            payType = getResources().getString(R.string.invoice_sent_paid);
        } else if (data.getType() == 0 && data.getStatus() == 0 && !getInvoice()) {
            payType = getResources().getString(R.string.invoice_arrived_paid);
        } else if (data.getType() == 1 && data.getStatus() == 5 && !getInvoice()) {
            payType = getResources().getString(R.string.gift_arrived);
        } else if (data.getType() == 0 && data.getStatus() == 5 && !getInvoice()) {
            payType = getResources().getString(R.string.gift_sent);
        } else if (data.getType() == 1 && data.getStatus() == 4 && !getInvoice()) {
            payType = getResources().getString(R.string.income);
        } else if (data.getType() == 1 && data.getStatus() == 6 && !getInvoice()) {
            payType = getResources().getString(R.string.prize);
        } else if (data.getType() == 1 && data.getStatus() == 7 && !getInvoice()) {
            payType = getResources().getString(R.string.rollback);
        } else if (data.getType() == 1 && data.getStatus() == 8 && !getInvoice()) {
            payType = getResources().getString(R.string.loyalty_point);
        } else if (data.getType() == 1 && data.getStatus() == 1 && !getInvoice()) {
            payType = getResources().getString(R.string.topup);
        } else if (data.getStatus() == 9) {
            payType = getResources().getString(R.string.fee_title);
        }
        return payType;
    }

    /**
     * Clears both static ids before leaving so the next launch of this screen cannot show a stale
     * record.
     */
    @Override
    public void onBackPressed() {
        base_line_view.setVisibility(View.GONE);
        setInvoiceId(null);
        setTransactionId(null);
        super.onBackPressed();
    }

    public LinearLayout getBase_line_view() {
        return base_line_view;
    }

    public void setBase_line_view(LinearLayout base_line_view) {
        this.base_line_view = base_line_view;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static String getTransactionId() {
        return transactionId;
    }

    public static void setTransactionId(String transactionId) {
        TransactionDetailActivity.transactionId = transactionId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        TransactionDetailActivity.invoiceId = invoiceId;
    }

    @Override
    public void onClick(View view) {
        // This instance is never used; the branches below act directly on the activity.
        PinCodeActivity pinCodeActivity = new PinCodeActivity();
        switch (view.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            // GET_BANK_INFO is sent again to refresh the rate and, through its chained
            // CHECK_BALANCE, the balance. The sheet opens at once with the values already held, so
            // the fresh numbers do not reach a sheet that is already open.
            case R.id.accept_btn:
                request(GET_BANK_INFO);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTransaction();
                    }
                });
                break;
            case R.id.reject_btn:
                request(INVOICEREJECT);
                break;
        }
    }

    private LoadingDialog successMessageDialog;

    /**
     * Full-screen confirmation used after a successful reject. A 3000 ms countdown ticking every
     * 500 ms shows the spinner and msg while more than 1500 ms remain, then the success icon and
     * text. The pay tab opens when the countdown finishes.
     */
    private void successMessageShow(String msg) {
        successMessageDialog = new LoadingDialog(mContext);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(successMessageDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        successMessageDialog.getWindow().setAttributes(lp);
        successMessageDialog.setContentView(R.layout.aa_reload_blue);

        final TextView msgText = (TextView) successMessageDialog.findViewById(R.id.textView2);
        final TextView blue_not = (TextView) successMessageDialog.findViewById(R.id.blue_not);
        final ProgressBar progress_circular = (ProgressBar) successMessageDialog.findViewById(R.id.progress_circular);
        blue_not.setTypeface(fontAwesomeFont);
        successMessageDialog.show();
        new CountDownTimer(3000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: ticks near 3000, 2500 and 2000 ms remaining show the spinner. Ticks
                // near 1000 and 500 ms show the success state.
                if (millisUntilFinished < 1500) {
                    blue_not.setVisibility(View.VISIBLE);
                    progress_circular.setVisibility(View.GONE);
                    blue_not.setTextColor(getResources().getColor(R.color.white));
                    msgText.setText(R.string.vega_text_success);
                } else {
                    progress_circular.setVisibility(View.VISIBLE);
                    blue_not.setVisibility(View.GONE);
                    msgText.setText(msg);
                }
            }

            @Override
            public void onFinish() {
                if (successMessageDialog != null) {
                    goToPayTab();
                }

            }
        }.start();

    }

    /**
     * Starts GeneralActivity with setToPay(true) set on a new instance, with no transition
     * animation, and finishes this screen.
     */
    private void goToPayTab() {
        GeneralActivity generalActivity = new GeneralActivity();
        generalActivity.setToPay(true);
        startActivity(new Intent(TransactionDetailActivity.this, generalActivity.getClass()));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Every request reads ACCESS_TOKEN from the private "config" preferences, sending an empty
        // token when none is stored. This is also where sp is assigned.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        switch (requestCode) {
            case INVOICEREJECT:
                return payaction.invoiceReject(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case INVOICEPAY:
                return payaction.invoicePay(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case INVOICEINFO:
                return payaction.getInvoiceDetail(sp.getString("ACCESS_TOKEN", ""), getInvoiceId());
            case TRANSACTIONINFO:
                return payaction.getTransactionDetail(sp.getString("ACCESS_TOKEN", ""), getTransactionId());
            case GET_BANK_INFO:
                return payaction.bankInfo(sp.getString("ACCESS_TOKEN", ""));
            case CHECK_BALANCE:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            // The only branch that uses action instead of payaction. It looks up chat users by a
            // one-element list holding the invoice sender's phone.
            case USERFIND_BY_PHONE:
                List<String> phones = new ArrayList<>();
                phones.add(send_phonenumber);
                return action.getUserInfosByPhone(phones);
            // Despite its name, this fills the receiver section of the pay sheet. It needs
            // send_phonenumber, which the INVOICEINFO response sets.
            case USER_INFO:
                return payaction.userInfoByPhone(sp.getString("ACCESS_TOKEN", ""), send_phonenumber);
        }


        return super.doInBackground(requestCode, id);
    }

    /**
     * Loads the portrait with Glide. If the load fails, the default profile drawable is shown
     * instead.
     */
    private void userImgLoader(String url) {
        Glide.with(this).load(url)
                .error(Glide.with(this).load(getResources().getDrawable(R.drawable.ic_profile_default_l))).into(imageview);
    }

    /**
     * Same cleanup as onBackPressed. It calls the superclass back handling directly, skipping this
     * class's override.
     */
    @Override
    public void onHeadLeftButtonClick(View v) {
        base_line_view.setVisibility(View.GONE);
        setInvoiceId(null);
        setTransactionId(null);
        super.onBackPressed();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is dropped for every code, so no dialog is dismissed and no navigation
        // happens for it.
        if (result != null) {
            switch (requestCode) {
                case INVOICEPAY:
                    InvoicePayResponse paydata = (InvoicePayResponse) result;
                    // On status 200 the first invoice id becomes transferId and the sender is
                    // looked up. The chat message and the success screen follow from
                    // USERFIND_BY_PHONE.
                    if (paydata.getStatus() == 200) {
                        payinvoice = true;
                        transferId = "" + paydata.getInvoice().get(0).getId();
                        request(USERFIND_BY_PHONE);
                    } else {
                        // Runs only when the balance is known and the amount exceeds it.
                        // errorMessageShow dismisses the transfer dialog, so the delayed runnable
                        // in processDone finds it not showing and stays on this screen. Otherwise
                        // processDone shows the error and returns to the pay tab after 2 s.
                        if (terra_balance != null && send_amount.compareTo(terra_balance) > 0) {
                            errorMessageShow(terra_balance);
                        }
                        processDone(false, getString(R.string.pay_internal_error_msg));
                    }
                    break;
                case CHECK_BALANCE:
                    WalletResponse wallet = (WalletResponse) result;
                    // The balance is only replaced when a wallet arrives. A failed lookup keeps
                    // the previous value, or null, which turns the over-balance checks off.
                    if (wallet != null) {
                        if (wallet.getWallet() != null) {
                            terra_balance = wallet.getWallet().getTerra_balance();
                        }
                    }
                    break;
                case INVOICEINFO:
                    InvoiceDetailResponse invoiceinfo = (InvoiceDetailResponse) result;
                    // Entering invoice mode records the sender phone for the later lookups. It
                    // seeds both send_amount and invoice_amount with the invoice amount before
                    // initDataView reads the invoice flag.
                    if (invoiceinfo.getStatus() == 200) {
                        if (invoiceinfo.getInvoice() != null) {
                            setInvoice(true);
                            setSend_phonenumber(invoiceinfo.getInvoice().getFrom_phone());
                            send_amount = invoiceinfo.getInvoice().getAmount();
                            invoice_amount = send_amount;
                            initDataView(invoiceinfo.getInvoice());
                            // Type 1 shows the recipient's portrait and any other type the
                            // sender's. Empty or null URLs leave the image untouched.
                            if (invoiceinfo.getInvoice().getType() == 1) {
                                if (invoiceinfo.getInvoice().getTo_portrait_url() != null && !invoiceinfo.getInvoice().getTo_portrait_url().equals(""))
                                    userImgLoader(invoiceinfo.getInvoice().getTo_portrait_url());
                            } else {
                                if (invoiceinfo.getInvoice().getFrom_portrait_url() != null && !invoiceinfo.getInvoice().getFrom_portrait_url().equals(""))
                                    userImgLoader(invoiceinfo.getInvoice().getFrom_portrait_url());
                            }
                        }
                    }
                    // Dismissed whatever the status, so a non-200 invoice reply leaves an empty
                    // card rather than a spinner.
                    LoadDialog.dismiss(this);
                    break;
                case TRANSACTIONINFO:
                    TransactionDetailResponse transactioninfo = (TransactionDetailResponse) result;
                    if (transactioninfo.getStatus() == 200) {
                        if (transactioninfo.getTransaction() != null) {
                            setInvoice(false);
                            initDataView(transactioninfo.getTransaction());
                            if (transactioninfo.getTransaction().getFrom_portrait_url() != null && !transactioninfo.getTransaction().getFrom_portrait_url().equals(""))
                                userImgLoader(transactioninfo.getTransaction().getFrom_portrait_url());
                            LoadDialog.dismiss(this);
                        }
                    } else {
                        // A non-200 reply clears both ids and leaves the screen with no animation.
                        LoadDialog.dismiss(this);
                        setInvoiceId(null);
                        setTransactionId(null);
                        super.onBackPressed();
                        super.overridePendingTransition(0, 0);
                    }
                    break;

                case GET_BANK_INFO:
                    BankInfoResponse newbankinfo = (BankInfoResponse) result;
                    // Any non-null reply makes tax the shared rate from PayCommon. CHECK_BALANCE
                    // is requested either way, so the balance always refreshes after bank info.
                    if (newbankinfo != null) {
                        tax = PayCommon.getTaxRate();
                    }
                    request(CHECK_BALANCE);
                    break;
                case INVOICEREJECT:
                    InvoicePayResponse response = (InvoicePayResponse) result;
                    // On success the confirmation countdown runs and then leads to the pay tab. On
                    // failure the user stays here with a toast.
                    if (response.getStatus() == 200) {
                        successMessageShow(getResources().getString(R.string.vega_text_transfering));
                    } else {
                        Toast.makeText(mContext, R.string.pay_internal_error_msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case USER_INFO:
                    UserInfoByPhoneResponse user_info = (UserInfoByPhoneResponse) result;
                    if (user_info != null) {
                        // An empty first name falls back to the phone number. The portrait is
                        // always the default drawable.
                        if (user_info.getFirst_name() != null && !user_info.getFirst_name().equals("")) {
                            send_first_name.setText(user_info.getFirst_name());
                        } else {
                            send_first_name.setText(send_phonenumber);
                        }
                        send_user_phone.setText(send_phonenumber);
                        Glide.with(mContext).load(getResources().getDrawable(R.drawable.ic_profile_default_l)).into(send_user_portrait);
                    }
                    break;
                case USERFIND_BY_PHONE:
                    GetUserInfosResponse usrinfo = (GetUserInfosResponse) result;
                    if (usrinfo != null) {
                        // A message goes only to the first matched user. Success is reported even
                        // when no chat user matches, because the payment itself has already gone
                        // through.
                        if (usrinfo.getResult() != null) {
                            if (usrinfo.getResult().size() > 0) {
                                sendMessageCoin(usrinfo.getResult().get(0).getId(), transferId);
                            }
                        }
                    }
                    processDone(false, getString(R.string.success));
                    break;
            }
        }
    }

    /**
     * Sends the invoice chat message with the amount as a string. By this point send_amount holds
     * amount plus fee, as computed in showTransaction.
     */
    public void sendMessageCoin(String uid, String transferId) {
        SealAppContext.getInstance().sendInvoiceMessage(uid, transferId, send_amount.toString(), null);
    }

    /**
     * Closes the transfer dialog if one exists and shows the insufficient-balance dialog. The
     * required amount is shown in full. The balance goes through longValue, which drops the
     * fraction, so 12.75 is shown from "12".
     */
    private void errorMessageShow(BigDecimal terra_balance) {
        if (serverResponseCheckDialog != null) {
            serverResponseCheckDialog.dismiss();
        }
        loading = new LoadingDialog(mContext);
        loading.setContentView(R.layout.layout_error_message);

        TextView error_message = (TextView) loading.findViewById(R.id.error_message);
        TextView coin = (TextView) loading.findViewById(R.id.coin);
        TextView balance_coin = (TextView) loading.findViewById(R.id.balance_coin);
        TextView meme_point_icon = (TextView) loading.findViewById(R.id.meme_point_icon);
        final LinearLayout cancel_button = (LinearLayout) loading.findViewById(R.id.cancel_button);

        error_message.setText(R.string.vega_meme_coin_enough);
        balance_coin.setText(currencyMask(send_amount.toString()));
        coin.setText(currencyMask(terra_balance.longValue() + ""));
        meme_point_icon.setTypeface(pointIconFont);

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.dismiss();
            }
        });

        // Dims the cancel button while it is pressed. Returning false lets the click listener
        // still receive the tap and dismiss the dialog.
        cancel_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancel_button.setAlpha((float) 0.3);
                        break;
                    case MotionEvent.ACTION_UP:
                        cancel_button.setAlpha((float) 1.0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancel_button.setAlpha((float) 1.0);
                        break;
                }
                return false;
            }
        });
        loading.show();
    }

    /**
     * Builds and opens the pay sheet. It needs invoice_amount from an INVOICEINFO reply, which the
     * accept button's visibility rule guarantees. In invoice mode, if both amount and balance are
     * known and the amount is larger, only the balance error is shown.
     */
    private void showTransaction() {
        if (invoice && send_amount != null && terra_balance != null) {
            if ((send_amount != null && terra_balance != null) && send_amount.compareTo(terra_balance) == 1) {
                errorMessageShow(terra_balance);
                return;
            }
        }
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.item_transaction_info);

        TextView btnClosePayDialog = (TextView) dialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = (TextView) dialog.findViewById(R.id.bank_info_title);
        TextView finger_print_icon = (TextView) dialog.findViewById(R.id.finger_print_icon);
        TextView backspace_pin = (TextView) dialog.findViewById(R.id.backspace_pin);
        TextView info_circle = (TextView) dialog.findViewById(R.id.info_circle);
        TextView meme_point_icon = (TextView) dialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = (TextView) dialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = (TextView) dialog.findViewById(R.id.meme_point_icon_2);
        transaction_amount = (TextView) dialog.findViewById(R.id.transaction_amount);
        TextView transaction_fee = (TextView) dialog.findViewById(R.id.transaction_fee);
        TextView fee_title = (TextView) dialog.findViewById(R.id.fee_title);
        TextView transaction_total = (TextView) dialog.findViewById(R.id.transaction_total);
        TextView transaction_total_title = (TextView) dialog.findViewById(R.id.transaction_total_title);
        TextView transaction_amount_title = (TextView) dialog.findViewById(R.id.transaction_amount_title);
        TextView pay_receiver = (TextView) dialog.findViewById(R.id.pay_receiver);
        wrong_pin_description = (TextView) dialog.findViewById(R.id.wrong_pin_description);

        finger_print_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAndShowDialog();
            }
        });

        transaction_fee.setText(tax.toString());
        if (send_amount != null && tax != null) {
            transaction_total.setText(String.format("%1$,.2f", send_amount.add(tax)));
            transaction_amount.setText(String.format("%1$,.2f", send_amount));
        }
        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);

        // The rate is multiplied with 1000-digit precision for the label. A rate of 0.02 gives
        // 2.00, shown through tax_rate_format followed by "%".
        MathContext mc = new MathContext(1000);
        BigDecimal show_rate = tax.multiply(new BigDecimal("100"), mc);
        info_circle.setText("(" + tax_rate_format.format(show_rate) + "%)");
        backspace_pin.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);
        // initPinView must run before the key handlers and before wrongpinentered, because they
        // use password, password_area and the digit labels it assigns.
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

        // These are assigned before the USER_INFO request below, because that response writes into
        // them.
        send_user_phone = (TextView) dialog.findViewById(R.id.send_user_phone);
        send_first_name = (TextView) dialog.findViewById(R.id.send_first_name);
        send_user_portrait = (ImageView) dialog.findViewById(R.id.send_user_portrait);

        if (tax == null) {
            tax = new BigDecimal("0");
        }
        // The fee is computed on the amount net of the tax rate and added on top of the full amount
        BigDecimal amount_qty = invoice_amount;
        // Example with an invoice amount of 100 and a rate of 0.02: net is 100 / 1.02, rounded
        // half up to 98.039216. The fee is 98.039216 × 0.02 = 1.96078432. The total is
        // 101.96078432, shown as "101.960784".
        BigDecimal net_amount = amount_qty.divide(BigDecimal.ONE.add(tax), 6, RoundingMode.HALF_UP);
        BigDecimal transfer_tax = net_amount.multiply(tax);

        transaction_amount.setText(String.format(amount_mask, amount_qty));
        transaction_fee.setText(String.format(amount_mask, transfer_tax));
        transaction_total.setText(String.format(amount_mask, amount_qty.add(transfer_tax)));
        // From here send_amount is the total charged, so the over-balance check in the INVOICEPAY
        // reply and the chat message both use amount plus fee.
        send_amount = amount_qty.add(transfer_tax);
        request(USER_INFO);
        password = (TextView) dialog.findViewById(R.id.password);
        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        initMediumFont(bank_info_title);
        initMediumFont(transaction_amount);
        initMediumFont(transaction_fee);
        initMediumFont(transaction_total);
        initMediumFont(transaction_total_title);
        initMediumFont(transaction_amount_title);
        initMediumFont(transaction_amount);
        initMediumFont(fee_title);
        initMediumFont(pay_receiver);
        initMediumFont(send_user_phone);
        initMediumFont(send_first_name);
        initMediumFont(duration_description);
        initMediumFont(wrong_pin_description);

        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);

        View keyone = dialog.findViewById(R.id.keyone_layout_pin);
        TextView number = (TextView) dialog.findViewById(R.id.keyone_pin);
        initPinButtons(keyone, number);

        View keytwo = dialog.findViewById(R.id.keytwo_layout_pin);
        TextView number_keytwo = (TextView) dialog.findViewById(R.id.keytwo_pin);
        initPinButtons(keytwo, number_keytwo);

        View keythree = dialog.findViewById(R.id.keythree_layout_pin);
        TextView number_keythree = (TextView) dialog.findViewById(R.id.keythree_pin);
        initPinButtons(keythree, number_keythree);

        View keyfour = dialog.findViewById(R.id.keyfour_layout_pin);
        TextView number_keyfour = (TextView) dialog.findViewById(R.id.keyfour_pin);
        initPinButtons(keyfour, number_keyfour);

        View keyfive = dialog.findViewById(R.id.keyfive_layout_pin);
        TextView number_keyfive = (TextView) dialog.findViewById(R.id.keyfive_pin);
        initPinButtons(keyfive, number_keyfive);

        View keysix = dialog.findViewById(R.id.keysix_layout_pin);
        TextView number_keysix = (TextView) dialog.findViewById(R.id.keysix_pin);
        initPinButtons(keysix, number_keysix);

        View keyseven = dialog.findViewById(R.id.keyseven_layout_pin);
        TextView number_keyseven = (TextView) dialog.findViewById(R.id.keyseven_pin);
        initPinButtons(keyseven, number_keyseven);

        View keyeight = dialog.findViewById(R.id.keyeight_layout_pin);
        TextView number_keyeight = (TextView) dialog.findViewById(R.id.keyeight_pin);
        initPinButtons(keyeight, number_keyeight);

        View keynine = dialog.findViewById(R.id.keynine_layout_pin);
        TextView number_keynine = (TextView) dialog.findViewById(R.id.keynine_pin);
        initPinButtons(keynine, number_keynine);

        View keyzero = dialog.findViewById(R.id.keyzero_layout_pin);
        TextView number_keyzero = (TextView) dialog.findViewById(R.id.keyzero_pin);
        initPinButtons(keyzero, number_keyzero);

        // Removes the last digit. An empty field is set to empty again, which still fires the
        // watcher so the first dot is reset.
        dialog.findViewById(R.id.backspace_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pincode = password.getText().toString();
                if (pincode.length() >= 1) {
                    String new_value = pincode.substring(0, pincode.length() - 1);
                    password.setText(new_value);
                } else if (pincode.length() <= 1) {
                    password.setText("");
                }
            }

        });

        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));
        // Forces the sheet fully open with no collapsed peek. Any failure to find the sheet
        // container is ignored, so the dialog still opens with its default behaviour.
        try {
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);
        } catch (Exception ex) {

        }
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Each key appends its own label text to the hidden password field, ignoring an empty label,
     * then vibrates and runs checkPin. The text watcher updates the dots.
     */
    private void initPinButtons(View keyLayout, final TextView number) {
        keyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number.getText() != null) {
                    if (!number.getText().equals("")) {
                        password.setText(password.getText() + number.getText().toString());
                    }
                }
                vibrateclick();
                checkPin();
            }
        });
    }
    /**
     * A successful fingerprint skips the PIN comparison. It sets the same SendCoinInfoActivity
     * flags and isShowDialog as a correct PIN, then starts the transfer. Failure and error
     * callbacks do nothing, and the dialog cannot be dismissed by tapping outside.
     */
    private void createAndShowDialog() {

        fingerAuthDialog = new FingerAuthDialog(TransactionDetailActivity.this)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        wrong_pin_description.setVisibility(View.GONE);
                        duration_description.setVisibility(View.VISIBLE);
                        SendCoinInfoActivity.setPin_code_verified(true);
                        SendCoinInfoActivity.setShowfingerprint(false);
                        isShowDialog = true;
                        serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering));
                        transfer_coin();

                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onError() {

                    }
                });
        fingerAuthDialog.show();

    }
    public static SendCoinInfoActivity getSendCoinInfoActivity() {
        return sendCoinInfoActivity;
    }

    public static void setSendCoinInfoActivity(SendCoinInfoActivity sendCoinInfoActivity) {
        TransactionDetailActivity.sendCoinInfoActivity = sendCoinInfoActivity;
    }

    /**
     * Static reference that the getter and setter read and write. checkPin calls the getter but
     * does not use the result.
     */
    public static SendCoinInfoActivity sendCoinInfoActivity;

    /**
     * Acts only once six digits are entered. The first correct entry compares against "pincode" in
     * prefs, starts the transfer and sets isShowDialog. A wrong entry, or any full entry after a
     * transfer has started, shakes and clears the field. The latter also resets isShowDialog, so
     * the entry after that is compared again.
     */
    private void checkPin(){
        TransactionDetailActivity transactionDetailActivity = new TransactionDetailActivity();
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.forgot_pin));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        wrong_pin_description.setText(spannableString);

        String enteredPin = password.getText().toString();
        if (enteredPin.length() == 6) {
            if (!isShowDialog) {
                String storedPin = sp.getString("pincode", "");
                if (storedPin.equals(enteredPin)) {
                    wrong_pin_description.setVisibility(View.GONE);
                    duration_description.setVisibility(View.VISIBLE);
                    TransactionDetailActivity.getSendCoinInfoActivity();
                    SendCoinInfoActivity.setPin_code_verified(true);
                    TransactionDetailActivity.getSendCoinInfoActivity();
                    SendCoinInfoActivity.setShowfingerprint(false);
                    isShowDialog = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering));
                            transfer_coin();
                        }
                    });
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
     * Clearing the text only resets the first dot through the watcher, so all six labels are reset
     * here to the empty-circle font.
     */
    public void wrongpinentered() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_wrong);
        password_area.startAnimation(shake);

        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
        return;
    }

    private TextView msgText;

    /**
     * Opens the non-cancelable progress dialog for a transfer. It stores loading_image and
     * msgText, which processDone later swaps, so it must run before processDone. The OK button
     * closes the dialog and leaves the screen.
     */
    public void serverResponseCheckMsg(String msg) {

        serverResponseCheckDialog = new LoadingDialog(mContext);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        serverResponseCheckDialog.getWindow().setAttributes(lp);
        serverResponseCheckDialog.setCancelable(false);
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
        loading_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.loading_image);
        loading_image.setVisibility(View.VISIBLE);
        loading_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.loading_image);
        Glide.with(this).asGif().load(R.drawable.loadonmemepay).into(this.loading_image);

        btn_ok = (LinearLayout) serverResponseCheckDialog.findViewById(R.id.btn_ok);
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverResponseCheckDialog.dismiss();
                onBackPressed();
                overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);

            }
        });
        msgText = (TextView) serverResponseCheckDialog.findViewById(R.id.success_text);
        msgText.setText(msg);
        if (!serverResponseCheckDialog.isShowing()) {
            serverResponseCheckDialog.show();
        }
    }

    /**
     * Shows the success image and msg, then after 2000 ms dismisses the progress dialog and opens
     * the pay tab. If the dialog has been dismissed in the meantime, nothing happens and the user
     * stays here.
     */
    private void processDone(boolean err,String msg) {
        Glide.with(this).load(R.drawable.memesuccess).into(this.loading_image);
        msgText.setText(msg);

        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serverResponseCheckDialog != null) {
                            if (serverResponseCheckDialog.isShowing()) {
                                serverResponseCheckDialog.dismiss();
                                PayCommonOperations.goToPayTab(TransactionDetailActivity.this);
                            }
                        }
                    }
                });
            }
        }, 2000);


    }


    /**
     * Clears any saved transfer description in prefs before sending INVOICEPAY. It relies on sp
     * having been set by an earlier request.
     */
    private void transfer_coin() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("transaction_description", "");
        editor.apply();
        request(INVOICEPAY);

    }

    /**
     * Builds the medium typeface from assets again on every call.
     */
    private void initMediumFont(TextView text) {
        String MEDIUM = "font/NotoSans-Medium.ttf";
        text.setTypeface(Typeface.createFromAsset(getAssets(), MEDIUM));
    }

    /**
     * Views inside the pay sheet. They are reassigned each time showTransaction and initPinView
     * build a new sheet, so they always point at the latest one.
     */
    private TextView transaction_amount, password, send_user_phone,
            send_first_name, duration_description, wrong_pin_description;
    private ImageView send_user_portrait;
    private Label digitone, digittwo, digitthree, digitfour, digitfive, digitsix;
    private BottomSheetDialog dialog;

    /**
     * Finds the PIN widgets in the current sheet and resets all six dots to empty. The six-dot
     * hint is shown while the hidden field is empty.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new length is compared with the previous one in passwordlength. Going from 3
                // to 2 digits resets digitthree to an empty circle; going from 2 to 3 fills
                // digitthree. An equal length, as when clearing an already empty field, resets the
                // dot at that index.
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
                // Must be updated after the comparison above, because the next change is judged
                // against it.
                passwordlength = s.length();
                // A full six-digit entry plays the shake animation. checkPin then runs from the
                // key handler.
                if (s.length() == 6) {
                    Animation shake = AnimationUtils.loadAnimation(TransactionDetailActivity.this, R.anim.shake);
                    password_area.startAnimation(shake);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        final String white_dot = getString(R.string.fa_circle);
        final String field_pin_holder = white_dot + white_dot + white_dot + white_dot + white_dot + white_dot;
        password.setHint(field_pin_holder);
    }

    /**
     * A failed INVOICEPAY shows the error and returns to the pay tab after 2 s. A failed chat
     * lookup still reports success, because the payment is already done. A failed reject only
     * shows a toast. Any other failure, including the detail requests, closes this screen.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == INVOICEPAY) {
            processDone(true, getString(R.string.pay_internal_error_msg));
            return;
        } else if (requestCode == USERFIND_BY_PHONE) {
            processDone(false, getString(R.string.success));
            return;
        } else if (requestCode == INVOICEREJECT) {
            Toast.makeText(mContext, R.string.pay_internal_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        onBackPressed();
    }

    /**
     * Length of the PIN text after the last change, used to tell typing from deleting.
     */
    private int passwordlength;


}
