/*
 * Shows a confirmation screen for sending or requesting points, driven by public static fields
 * that earlier screens fill through the static setters before starting it. onCreate builds the
 * view from those values, lets launch extras ("point" and "merchant") override them, and requests
 * item or merchant details whose replies refill the amount, image and title. The verify button
 * copies the gathered values into PinCodeActivity and then clears them, and back clears them too,
 * so each launch needs fresh setter calls. use_status picks the mode: 1 send, 11 request, 2 item
 * purchase, and 21 a merchant case paid to the phone number.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.MerchantInfResponse;
import com.evmelix.im.server.response.memepay.MerchantItemDetailResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.widget.LoadingDialog;

import java.math.BigDecimal;

public class SendCoinInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView phone_icon;
    private TextView coinammount;
    private TextView coinammount_small;

    /**
     * Request codes passed to request and matched again in doInBackground and onSuccess; they only
     * need to differ from each other.
     */
    private static final int GET_ITEM_INFO = 130;
    private static final int GET_MERCHANT_INFO = 140;

    private SharedPreferences sp;
    /**
     * Static so values outlive any one activity instance: what is set before launch stays until
     * resetControlData nulls it, and a launch without new setter calls shows the previous values.
     */
    public static BigDecimal sendCoinCount;
    public static String user_id;
    public static String send_phonenumber;
    public static String transfer_description;
    public static BigDecimal ammount_balance;
    public static BigDecimal coin_count;
    /**
     * Both flags are forced back to false in onSuccess and are not touched by resetControlData.
     */
    public static Boolean showfingerprint = false;
    public static Boolean pin_code_verified = false;
    /**
     * Mode switch read by initView and the verify handler; as a primitive it is 0 until set, and
     * resetControlData leaves it unchanged.
     */
    public static int use_status;

    private TextView show_description;
    /**
     * Instance made only to call its coin_count setter and to take its class for the Intent; it is
     * never the activity that runs.
     */
    TransactionDescriptionActivity transactionDescription= new TransactionDescriptionActivity();

    public static Long item_id;
    /**
     * When set, initView shows this bitmap and hides the verify button.
     */
    public static Bitmap qrImg;
    public static Integer ismerchant;
    public static Long sendMerchant_id;
    public static String invoice_id;
    private Button send_coin_verify;
    private ImageView qrimg;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coin_info);
        mContext=this;
        sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        initView();
        // Must run before the two checks below, because it can set sendMerchant_id from the launch
        // extras and so trigger the merchant lookup.
        initOurAppRequest();
        if(getItem_id() != null ) {
            // Both requests can fire on one launch when an item and a merchant are both set.
            request(GET_ITEM_INFO);
        }
        if(getSendMerchant_id() != null ) {
            request(GET_MERCHANT_INFO);
        }

        Intent intent = this.getIntent();
        intent.getAction();
        intent.getData();
    }

    /**
     * Handles launches that carry a "point" extra by wiping the stored state and setting up
     * merchant mode from the extras. The value is read with get and toString, so numeric and
     * string extras both work; a missing "merchant" extra throws NullPointerException and a
     * non-numeric one NumberFormatException.
     */
    private void initOurAppRequest() {
        Bundle extras = getIntent().getExtras();

        //make sure the Bundle is not null
        if (extras != null) {
            Object point = extras.get("point");
            String pointamount = point != null ? point.toString() : null;
            //make sure that the key value exists
            if (pointamount != null && !pointamount.equals("")) {
                // Clearing must come first, since resetControlData nulls sendMerchant_id and
                // ismerchant, which the next lines assign.
                resetControlData();
                setIsmerchant(1);
                setSendMerchant_id(Long.parseLong(extras.get("merchant").toString()));
                // initView has already run, so this mode is read by the verify handler rather than
                // by the layout choice.
                setUse_status(1);
                // Looked up here as well, because in mode 2 initView leaves coinammount null.
                coinammount = findViewById(R.id.coinammount);
                coinammount.setText(pointamount);
                // An amount such as "12.50" parses exactly; a non-numeric string throws
                // NumberFormatException.
                setSendCoinCount(new BigDecimal(pointamount));
            }
        }
    }

    /**
     * Builds the screen from the static state; every branch reads the getters, so the setters must
     * have been called before onCreate.
     */
    private void initView() {
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        send_coin_verify = findViewById(R.id.send_coin_verify);
        phone_icon  = findViewById(R.id.phone_icon);
        TextView meme_point_icon = findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_big = findViewById(R.id.meme_point_icon_big);
        meme_point_icon_big.setTypeface(pointIconFont);
        meme_point_icon.setTypeface(pointIconFont);


        ImageView base_back_button = (ImageView) findViewById(R.id.base_back_button);
        base_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Modes other than 1 and 11 keep the title and button text from the layout.
        if(getUse_status() == 1) {
            setTitle(getString(R.string.send_memepoint));
            send_coin_verify.setText(R.string.pay_send);
        }
        else if(getUse_status() == 11){
            setTitle(R.string.request_memepoint);
            send_coin_verify.setText(R.string.request_btn);
        }
        show_description = (TextView) findViewById(R.id.show_description);
        // A non-empty description is shown; otherwise the field is blanked and a hint asks for
        // one.
        if(getTransfer_description()!= null && !getTransfer_description().equals("")) {
            if(getTransfer_description().length() > 0) {
                show_description.setText(getTransfer_description());
            }
        }
        else {
            show_description.setText("");
            show_description.setHint(R.string.enter_description_value);
        }

        LinearLayout coin_count_layout = (LinearLayout) findViewById(R.id.coin_count_layout);
        LinearLayout item_info_layout = (LinearLayout) findViewById(R.id.item_info_layout);
        // Mode 2 shows the item block with the small amount, every other mode the large amount;
        // only this branch assigns coinammount_small, so the field stays null in the other modes.
        if(getUse_status() == 2) {
            coinammount_small = findViewById(R.id.coinammount_small);
            if (getSendCoinCount() != null) {
                // longValue drops the fraction before formatting, so an amount of 12.75 reaches
                // currencyMask as "12".
                coinammount_small.setText(currencyMask(""+getSendCoinCount().longValue()));
            }
            coin_count_layout.setVisibility(View.GONE);
            item_info_layout.setVisibility(View.VISIBLE);
        }
        else {
            coinammount = findViewById(R.id.coinammount);
            coinammount.setTypeface(helveticaneue);
            if(coinammount != null) {
                if (getSendCoinCount() != null) {
                    coinammount.setText(currencyMask(""+getSendCoinCount().longValue()));
                }
            }
            item_info_layout.setVisibility(View.GONE);
            coin_count_layout.setVisibility(View.VISIBLE);
        }

        TextView send_phonenumber = findViewById(R.id.send_phonenumber);
        send_phonenumber.setText(getSend_phonenumber());
        phone_icon.setImageResource(R.drawable.profile_picture);
        TextView plus_icon = findViewById(R.id.plus_icon);
        plus_icon.setTypeface(fontAwesomeFont);
        // While a QR image is shown the verify button is hidden.
        if(getQrImg() != null) {
            qrimg = (ImageView) findViewById(R.id.qrimg);
            qrimg.setVisibility(View.VISIBLE);
            send_coin_verify.setVisibility(View.GONE);
            qrimg.setImageBitmap(getQrImg());
        }

    }

    public static BigDecimal getSendCoinCount() {
        return sendCoinCount;
    }

    public static void setSendCoinCount(BigDecimal sendCoinCount) {
        SendCoinInfoActivity.sendCoinCount = sendCoinCount;
    }

    public static String getUser_id() {
        return user_id;
    }

    public static void setUser_id(String user_id) {
        SendCoinInfoActivity.user_id = user_id;
    }

    public static String getSend_phonenumber() {
        return send_phonenumber;
    }

    public static void setSend_phonenumber(String send_phonenumber) {
        SendCoinInfoActivity.send_phonenumber = send_phonenumber;
    }

    @Override
    public void onClick(View v) {

        // initView registers only the back button, so the views routed here are wired outside this
        // code.
        switch (v.getId()) {
            case R.id.enter_description:{
                show_description = (TextView) findViewById(R.id.show_description);
                String description = show_description.getText().toString();
                // The amount reaches the description screen through its static field, set before
                // it starts.
                transactionDescription.setCoin_count(getSendCoinCount());

                Intent intent = new Intent(SendCoinInfoActivity.this, transactionDescription.getClass());
                // The current text goes along as "descriptionAgain"; the activity is started
                // without a request code.
                intent.putExtra("descriptionAgain", description);
                startActivity(intent);
                // Zero resource ids turn off the enter and exit animations.
                overridePendingTransition(0, 0);

                break;
            }
            case R.id.send_coin_verify: {
                // This instance only collects values through setters and supplies its class for
                // the Intent; the system creates the activity that actually runs.
                PinCodeActivity pincodeactivity= new PinCodeActivity();
                pincodeactivity.setUse_status(getUse_status());
                pincodeactivity.setAmmount_balance(getSendCoinCount());
                pincodeactivity.setInvoiceId(getInvoice_id());
                // Recipient rule: with a merchant its id string is sent, except mode 21, which
                // sends the phone number; without a merchant the phone number is sent. For
                // example, merchant 42 in mode 1 gives "42".
                if(getSendMerchant_id() != null ) {
                    pincodeactivity.setSend_phonenumber(getSendMerchant_id().toString());
                    if(getUse_status() == 21) {
                        pincodeactivity.setSend_phonenumber(getSend_phonenumber());
                    }
                    pincodeactivity.setUser_id(getUser_id());
                    pincodeactivity.setMerchant_id(getSendMerchant_id());
                }
                else {
                    pincodeactivity.setSend_phonenumber(getSend_phonenumber());
                }

                pincodeactivity.setTransfer_description(getTransfer_description());
                pincodeactivity.setItem_id(getItem_id());
                // Passes the view field, which is null outside mode 2.
                pincodeactivity.setCoinammount_small(coinammount_small);

                pincodeactivity.setSendCoinCount(getSendCoinCount());
                if(getIsmerchant() != null) {
                    pincodeactivity.setIsmerchant(getIsmerchant());
                }
                startActivity(new Intent(SendCoinInfoActivity.this, pincodeactivity.getClass()));
                // Runs after every value was copied, so clearing cannot affect what was handed
                // over; the statics behind this screen are null if the user returns to it.
                resetControlData();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Both verification flags are reset on every reply, even a null one, before the result is
        // used.
        setPin_code_verified(false);
        setShowfingerprint(false);
        if (result != null) {
            switch (requestCode) {
                case  GET_ITEM_INFO:
                    MerchantItemDetailResponse   itemDetailResponse = (MerchantItemDetailResponse) result;
                    // The item price becomes both the send amount and the balance, so verify later
                    // hands this price to the pin screen.
                    setSendCoinCount(itemDetailResponse.getItem().getPrice());
                    setAmmount_balance(itemDetailResponse.getItem().getPrice());

                    // Looked up into a local rather than the field, so the coinammount_small field
                    // passed to the pin screen is not changed here.
                    TextView coinammount_small = (TextView) findViewById(R.id.coinammount_small);
                    coinammount_small.setText(currencyMask(""+itemDetailResponse.getItem().getPrice().longValue()));
                    ImageView item_img = (ImageView) findViewById(R.id.item_img);
                    // Clearing first cancels any earlier Glide load into the same view so it
                    // cannot land after this one.
                    Glide.with(mContext).clear(item_img);
                    Glide.with(mContext).load(itemDetailResponse.getItem().getUrl()).into(item_img);

                    break;
                case   GET_MERCHANT_INFO:
                    MerchantInfResponse merchantinfo = (MerchantInfResponse)result;
                    // Only the first merchant is used; a null or empty list leaves the title and
                    // icon as they were.
                    if(merchantinfo.getMerchant() != null && merchantinfo.getMerchant().size() > 0 && merchantinfo.getMerchant().get(0) != null) {
                        setTitle(merchantinfo.getMerchant().get(0).getName());
                        Glide.with(this).load(merchantinfo.getMerchant().get(0).getUrl()).into(phone_icon);
                    }
                    break;
            }
        }
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_ITEM_INFO:
                return payaction.merchantItemDetail(sp.getString("ACCESS_TOKEN", ""), getItem_id());
            case GET_MERCHANT_INFO:
                return payaction.merchantInfoById(sp.getString("ACCESS_TOKEN", ""), getSendMerchant_id());
            default:
                break;
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Shows a full-screen dialog for three seconds, then closes this screen and opens the main
     * screen on tab 4.
     */
    private void successMessageShow(final String message) {

        final LoadingDialog loading = new LoadingDialog(mContext);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(loading.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        loading.getWindow().setAttributes(lp);
        loading.setContentView(R.layout.aa_reload_blue);
        final TextView msgText = (TextView) loading.findViewById(R.id.textView2);
        final TextView blue_not = (TextView) loading.findViewById(R.id.blue_not);
        final ProgressBar progress_circular = (ProgressBar) loading.findViewById(R.id.progress_circular);
        blue_not.setTypeface(fontAwesomeFont);
        loading.show();
        // Ticks every 500 ms over 3000 ms: while 1500 ms or more remain the spinner and the given
        // message show, after that the success icon and text. A tick at 2000 shows the spinner,
        // one at 1000 the success state.
        new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long l) {
                if(l < 1500) {
                    blue_not.setVisibility(View.VISIBLE);
                    progress_circular.setVisibility(View.GONE);
                    blue_not.setTextColor(getResources().getColor(R.color.white));
                    msgText.setText(R.string.vega_text_success);
                }
                else {
                    progress_circular.setVisibility(View.VISIBLE);
                    blue_not.setVisibility(View.GONE);
                    msgText.setText(message);
                }
            }
            @Override
            public void onFinish() {
                // Finishes this screen before opening GeneralActivity, reached through the class
                // of a local instance on which changeSelectedTabState(4) is called.
                if(loading != null) {
                    loading.dismiss();
                    finish();
                    GeneralActivity mainpage = new GeneralActivity();
                    mainpage.changeSelectedTabState(4);
                    startActivity(new Intent(mContext, mainpage.getClass()));
                }
            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the statics after leaving so a later launch does not inherit this payment's
        // amount, recipient or ids.
        resetControlData();
    }

    /**
     * Nulls the per-payment statics and puts the verify button back in place of the QR image;
     * user_id, transfer_description, use_status, invoice_id and the two flags are kept.
     */
    private void resetControlData() {
        send_coin_verify = findViewById(R.id.send_coin_verify);
        // Looked up here because initView assigns qrimg only when a QR image exists.
        qrimg = (ImageView) findViewById(R.id.qrimg);
        qrimg.setVisibility(View.GONE);
        send_coin_verify.setVisibility(View.VISIBLE);
        setQrImg(null);
        setSendCoinCount(null);
        setSend_phonenumber(null);
        setAmmount_balance(null);
        setCoin_count(null);
        setItem_id(null);
        setSendMerchant_id(null);
        setIsmerchant(null);
    }

    public static String getTransfer_description() {
        return transfer_description;
    }

    public static void setTransfer_description(String transfer_description) {
        SendCoinInfoActivity.transfer_description = transfer_description;
    }

    public static BigDecimal getAmmount_balance() {
        return ammount_balance;
    }

    public static void setAmmount_balance(BigDecimal ammount_balance) {
        SendCoinInfoActivity.ammount_balance = ammount_balance;
    }


    public static BigDecimal getCoin_count() {
        return coin_count;
    }

    public static void setCoin_count(BigDecimal coin_count) {
        SendCoinInfoActivity.coin_count = coin_count;
    }

    public static Boolean getShowfingerprint() {
        return showfingerprint;
    }

    public static void setShowfingerprint(Boolean showfingerprint) {
        SendCoinInfoActivity.showfingerprint = showfingerprint;
    }

    public static Boolean getPin_code_verified() {
        return pin_code_verified;
    }

    public static void setPin_code_verified(Boolean pin_code_verified) {
        SendCoinInfoActivity.pin_code_verified = pin_code_verified;
    }

    public static int getUse_status() {
        return use_status;
    }

    public static void setUse_status(int use_status) {
        SendCoinInfoActivity.use_status = use_status;
    }

    public static Long getItem_id() {
        return item_id;
    }

    public static void setItem_id(Long item_id) {
        SendCoinInfoActivity.item_id = item_id;
    }

    public static Bitmap getQrImg() {
        return qrImg;
    }

    public static void setQrImg(Bitmap qrImg) {
        SendCoinInfoActivity.qrImg = qrImg;
    }

    public static Integer getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(Integer ismerchant) {
        SendCoinInfoActivity.ismerchant = ismerchant;
    }

    public static Long getSendMerchant_id() {
        return sendMerchant_id;
    }

    public static void setSendMerchant_id(Long sendMerchant_id) {
        SendCoinInfoActivity.sendMerchant_id = sendMerchant_id;
    }

    public static String getInvoice_id() {
        return invoice_id;
    }

    public static void setInvoice_id(String invoice_id) {
        SendCoinInfoActivity.invoice_id = invoice_id;
    }
}
