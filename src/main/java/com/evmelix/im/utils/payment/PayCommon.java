/*
 * Drives an in-app payment confirmation flow and also holds small UI helpers for payment screens.
 * showTransaction builds a bottom sheet that shows the amount, fee, total and receiver, wires a
 * six-digit PIN pad and a fingerprint option, and keeps the views, context and network callbacks
 * in static fields. Later handlers read that shared state: checkPin, the fingerprint dialog,
 * transfer_coin, onDataListener, issueAlert and processPaymentDone. So showTransaction must run
 * first, and setIsmerchant and setSendCoinInfoActivity must already be set for the session. The
 * remaining static helpers cover countdown text, button enabling, dialogs, the clipboard and
 * analytics.
 */
package com.evmelix.im.utils.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.CouponBuyResponse;
import com.evmelix.im.server.response.memepay.UserInfoByPhoneResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.activity.vega.payment.SendCoinInfoActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.ui.widget.fab.Label;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mn.egolomt.socailpayplugin.SocialPayBuilder;
import mn.egolomt.socailpayplugin.SocialPayEntity;

public class PayCommon {

    /**
     * Prints at most three fraction digits and drops trailing zeros. For example, 1.5 prints as
     * "1.5" and 2.000 as "2". Used for the fee percentage beside the info icon.
     */
    public static NumberFormat tax_rate_format = new DecimalFormat("0.###");
    /**
     * Grouping separators and exactly six fraction digits. In an English locale, 1234.5 prints as
     * "1,234.500000".
     */
    private static String amount_mask = "%1$,.6f";
    private static UserLocalInfo userLocalInfo;
    private static OnDataListener onDataListener;
    /**
     * These request codes go to atm.request and are switched on in onDataListener. transfer_coin
     * also compares use_status against several of them, so use_status values share this numbering.
     */
    private static final int USER_INFO = 12;
    private static final int BUY_COUPON = 100;
    private static final int SEND_QR = 20;
    private static final int CHECK_BALANCE = 2000;
    private static final int CHECK_WALLET = 1001;
    private static final int INVOICE = 110;
    private static final int INVOICEPAY = 111;
    private static final int INVOICEREJECT = 112;
    private static final int BUY_COUPON_SEND = 200;
    private static final int COUPON_DETAIL = 300;
    /**
     * Rebuilt on every showTransaction call from the calling activity, and used by doInBackground
     * for every server call.
     */
    protected static PayAction payaction;
    private static Context mContext;
    private static TextView msgText;
    private static LoadingDialog loadingDialogView;
    private static ImageView loading_image;
    private static ImageView success_image;
    private static ImageView error_image;
    private static LinearLayout btn_ok;
    private static String formattedCoinCount;
    private static AsyncTaskManager atm;
    private static ImageView send_user_portrait;
    private static CouponBuyResponse couponinfo;
    private static SharedPreferences sp;
    private static TextView send_first_name;
    private static TextView send_user_phone;
    private static BigDecimal send_amount;
    private static BigDecimal tax;
    public static Long coupon_id;

    private static Activity mActivity;
    public static Typeface pointIconFont;
    private static Typeface fontAwesomeSolidFont;
    public static Typeface fontAwesomeFont;
    public static Typeface helveticaneue;
    /**
     * Set to true after a correct PIN and false after a wrong one. Only checkPin writes it.
     */
    private static Boolean isShowDialog = false;
    private static FingerAuthDialog fingerAuthDialog;
    private static TextView password;
    private static TextView wrong_pin_description;
    private static LinearLayout password_area;
    private static Label digitone;
    private static Label digittwo;
    private static Label digitthree;
    private static Label digitfour;
    private static Label digitfive;
    private static Label digitsix;
    /**
     * Length of the PIN text seen by the previous watcher callback. The watcher compares against
     * it to tell an added digit from a removed one.
     */
    private static int passwordlength;
    private static TextView transaction_status;
    private static TextView duration_description;
    /**
     * Only exposed through getTaxRate and setTaxRate. showTransaction uses its own zero rate
     * instead.
     */
    private static BigDecimal TAX_RATE = new BigDecimal("0");
    private static BigDecimal terra_balance;
    private static TextView transaction_amount;
    private static String merchant_name;
    private static int use_status;

    public static int ismerchant;
    /**
     * Must be set through setSendCoinInfoActivity before a PIN is checked, because checkPin calls
     * methods on it.
     */
    public static SendCoinInfoActivity sendCoinInfoActivity;

    private String merchant_url;

    /**
     * Reapplies the current resource configuration and display metrics without changing them, then
     * returns the given string unchanged. No translation happens here.
     */
    public static String stringBySelectedLanguage(Activity activity, String string_value) {
        String current_language = Locale.getDefault().getLanguage();
        Resources res = activity.getResources();
        android.content.res.Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(conf, dm);

        return string_value;
    }

    public static void buy_button_calculation(Date end_date, View button) {
        // Both the end date and the current time go through a second-precision UCT format and are
        // parsed back. This drops milliseconds before the comparison.
        SimpleDateFormat dateFormatUCT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatUCT.setTimeZone(TimeZone.getTimeZone("UCT"));
        String df_timezone = dateFormatUCT.format(end_date);

        try {
            Date end_value = dateFormatUCT.parse(df_timezone);
            Date current_date = new Date(System.currentTimeMillis());
            String now_time = dateFormatUCT.format(current_date);
            Date current_time = dateFormatUCT.parse(now_time);

            // "Not after" means a deadline equal to the current second already disables the
            // button. For example, an end of 12:00:00.900 and a now of 12:00:00.100 both become
            // 12:00:00, so the button is disabled. A ParseException leaves the button as it was.
            if (!end_value.after(current_time)) {
                button.setEnabled(false);
                button.setAlpha(0.3f);
            } else {
                button.setEnabled(true);
                button.setAlpha(1.0f);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a countdown that rewrites textview once a second until the view is discarded. Each
     * call starts a new loop, so calling it twice on one view runs two loops.
     */
    public static void calc_duration(Activity activity, Date end_date, TextView textview) {

        // The Handler is created inside runOnUiThread so it binds to the main looper even when
        // calc_duration is called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat dateFormatUCT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormatUCT.setTimeZone(TimeZone.getTimeZone("UCT"));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Date current_date = new Date(System.currentTimeMillis());
                        String df_timezone = dateFormatUCT.format(end_date);
                        String now_time = dateFormatUCT.format(current_date);
                        Date end_value = null;
                        Date current_time = null;
                        try {
                            end_value = dateFormatUCT.parse(df_timezone);
                            current_time = dateFormatUCT.parse(now_time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A past deadline gives a difference of zero instead of a negative one.
                        // The difference is in milliseconds and becomes whole seconds on the next
                        // line.
                        long diff = end_value.after(current_time) ? end_value.getTime() - current_time.getTime() : 0;

                        diff = diff / 1000;

                        // Splits the seconds into days plus the leftover hours, minutes and
                        // seconds. For example, 93784 s gives d=1, hours 26-24=2, minutes
                        // 1563-1560=3 and seconds 93784-93780=4, which shows as "1 days,
                        // 02:03:04".
                        int d = (int) TimeUnit.SECONDS.toDays(diff);
                        long hours = TimeUnit.SECONDS.toHours(diff) - (d * 24);
                        long minutes = TimeUnit.SECONDS.toMinutes(diff) - (TimeUnit.SECONDS.toHours(diff) * 60);
                        long seconds = TimeUnit.SECONDS.toSeconds(diff) - (TimeUnit.SECONDS.toMinutes(diff) * 60);

                        // The expired text appears only when the end is strictly before now. When
                        // the two are equal, the else branch shows a zero countdown.
                        if (end_value.before(current_time)) {
                            String text = activity.getResources().getString(R.string.coupon_expired);
                            text = stringBySelectedLanguage(activity, text);
                            textview.setText(text);
                        } else {
                            String hour = hours + "";
                            String minute = minutes + "";
                            String second = seconds + "";

                            // Pads single-digit parts with a leading zero so that 2 hours shows as
                            // "02".
                            if (hour.length() == 1){
                                hour = "0" + hours;
                            }
                            if (minute.length() == 1){
                                minute = "0" + minutes;
                            }
                            if (second.length() == 1){
                                second = "0" + seconds;
                            }

                            // A Mongolian default locale gets the Mongolian day label. Every other
                            // language gets "days".
                            if (Locale.getDefault().getLanguage().equals("mn")) {
                                textview.setText(d + " өдөр, " + hour + ":" + minute + ":" + second);
                            } else {
                                textview.setText(d + " days, " + hour + ":" + minute + ":" + second);
                            }
                        }

                        // Re-posts itself on the text view, so a removed card's loop ends with it.
                        textview.postDelayed(this, 1000);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Packs the amount and remark into a SocialPayEntity and lets SocialPayBuilder generate its
     * schema for the given activity. The amount string is passed through unvalidated.
     */
    public static void socialPay(Activity activity, String amount, String remark) {
        SocialPayEntity socialPayEntity = new SocialPayEntity();
        socialPayEntity.setAmount(amount);
        socialPayEntity.setRemark(remark);

        SocialPayBuilder socialPayBuilder = new SocialPayBuilder();
        socialPayBuilder.generateSchema(activity, socialPayEntity);
    }

    /**
     * Loads NotoSans-Medium from the assets on every call, so each label gets its own Typeface
     * instance.
     */
    public static void initMediumFont(TextView textview, Context context) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Medium.ttf");
        textview.setTypeface(custom_font);
    }

    /**
     * Builds and shows the payment confirmation sheet for one transaction. amount may contain
     * grouping commas. use_status selects the server request once the PIN or fingerprint is
     * accepted. coupon_id and send_user are captured by the listener for the coupon requests.
     */
    public static void showTransaction(Activity activity, String amount, String merchant_url, int use_status, BigDecimal tax, Long coupon_id, String send_user) {

        // Storing the activity, context and PayAction statically lets the PIN keys, the
        // fingerprint callback and onDataListener reach them after this method returns.
        mContext = activity;
        payaction = new PayAction(mContext);
        mActivity = activity;
        setUse_status(use_status);

        // The digit labels switch between fontAwesomeFont and fontAwesomeSolidFont to show an
        // entered digit as filled, so both faces must be loaded before initPinView.
        pointIconFont = Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf");
        fontAwesomeFont = Typeface.createFromAsset(activity.getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");
        helveticaneue = Typeface.createFromAsset(activity.getAssets(), "HelveticaNeue.ttf");

        atm = AsyncTaskManager.getInstance(activity);

        // A new listener replaces the previous one on every call. doInBackground rereads the
        // config preferences and the access token on each request, and dispatches on the request
        // code.
        onDataListener = new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
                // USER_INFO looks up the phone of the locally stored user from UserInfoManager. It
                // does not use the send_user argument.
                String recipient_user = userLocalInfo.getPhone();

                switch (requestCode) {
                    case CHECK_BALANCE:
                        return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
                    case BUY_COUPON:
                        return payaction.buyCoupon(sp.getString("ACCESS_TOKEN", ""), coupon_id);
                    case BUY_COUPON_SEND:
                        return payaction.sendCoupon(sp.getString("ACCESS_TOKEN", ""), coupon_id, send_user);
                    case USER_INFO:
                        return payaction.userInfoByPhone(sp.getString("ACCESS_TOKEN", ""), recipient_user);
                }
                // Request codes without a case here return null.
                return null;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Null results, including those from codes doInBackground has no case for, stop
                // here without touching the UI.
                if (result == null) {
                    return;
                }
                switch (requestCode) {
                    case CHECK_BALANCE:
                        // A wallet balance only updates terra_balance. Nothing in the UI changes.
                        WalletResponse walletResponse = (WalletResponse) result;

                        if (walletResponse != null && walletResponse.getWallet() != null){
                            terra_balance = walletResponse.getWallet().getTerra_balance();
                        }

                        break;

                    case USER_INFO:
                        UserInfoByPhoneResponse response = (UserInfoByPhoneResponse) result;

                        if (response != null) {
                            // A null or empty first name falls back to the username, so the name
                            // line is never left blank when a response arrives.
                            if (response.getFirst_name() != null && !response.getFirst_name().equals("")) {
                                send_first_name.setText(response.getFirst_name());
                            } else {
                                send_first_name.setText(response.getUsername());
                            }

                            send_user_phone.setText(response.getUsername());
                            // The portrait always shows the default profile drawable, whatever the
                            // response contains.
                            Glide.with(mContext)
                                    .load(activity.getResources().getDrawable(R.drawable.ic_profile_default_l))
                                    .into(send_user_portrait);
                        }
                        break;

                    case BUY_COUPON:
                        int buyStatus = ((CouponBuyResponse) result).getStatus();

                        // Status 200 means success: couponSuccess opens the coupon wallet and
                        // finishes the activity. Any other status shows an error through
                        // issueAlert, which returns to the pay tab after two seconds.
                        if (buyStatus == 200) {
                            msgText.setText(R.string.vega_text_success);
                            couponSuccess();
                        } else {
                            issueAlert(mContext.getString(R.string.pay_internal_error_msg));
                        }

                        break;

                    case BUY_COUPON_SEND:
                        CouponBuyResponse couponBuyResponse = (CouponBuyResponse) result;
                        int sendStatus = couponBuyResponse.getStatus();

                        // On 200 the response is kept in couponinfo and a COUPON_DETAIL request
                        // follows through the same listener.
                        if (sendStatus == 200) {
                            msgText.setText(R.string.vega_text_success);
                            couponinfo = couponBuyResponse;
                            atm.request(COUPON_DETAIL, onDataListener);
                        } else if (sendStatus == 121) {
                            issueAlert(mContext.getString(R.string.pay_internal_error_msg));
                            loadingDialogView.dismiss();
                        } else {
                            issueAlert(mContext.getString(R.string.pay_internal_error_msg));
                        }
                        break;
                }
            }

            // Failures are not handled, so a loading dialog opened for the request stays as it
            // was.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        };

        formattedCoinCount = amount;

        sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);

        final BottomSheetDialog dialog = new BottomSheetDialog(activity);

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

        // Without a MathContext, BigDecimal.divide throws on a non-terminating quotient. With
        // 10000-digit precision it rounds instead.
        MathContext mathContext = new MathContext(10000);
        // The rate used here is fixed at zero, so the fee shows 0 and the label shows "(0%)".
        BigDecimal taxRate = new BigDecimal("0");

        BigDecimal show_rate = taxRate.multiply(new BigDecimal("100"));
        info_circle.setText("(" + tax_rate_format.format(show_rate) + "%)");

        transaction_fee.setText(taxRate.toString());

        if (formattedCoinCount != null) {
            // Commas are stripped because BigDecimal cannot parse grouped text. For example,
            // "1,250.5" becomes 1250.5 and displays as "1,250.50". The rate itself, not a fee, is
            // added to the total.
            BigDecimal localPrice = (new BigDecimal(formattedCoinCount.replace(",", ""))).add(taxRate);
            transaction_total.setText(String.format("%1$,.2f", localPrice));
            transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",", ""))));
        }

        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);

        backspace_pin.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);

        // Binds the password field, the password area, the digit labels and the text watcher. It
        // must run before any key handler can change the password.
        initPinView(dialog, activity);

        digitone =
                (Label)dialog.findViewById(R.id.digitone);
        digittwo =
                (Label)dialog.findViewById(R.id.digittwo);
        digitthree =
                (Label)dialog.findViewById(R.id.digitthree);
        digitfour =
                (Label)dialog.findViewById(R.id.digitfour);
        digitfive =
                (Label)dialog.findViewById(R.id.digitfive);
        digitsix =
                (Label)dialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        send_user_phone = (TextView) dialog.findViewById(R.id.send_user_phone);
        send_first_name = (TextView) dialog.findViewById(R.id.send_first_name);
        send_user_portrait = (ImageView) dialog.findViewById(R.id.send_user_portrait);

        // Merchant payments show no fee: the amount and the total are equal, both with six
        // decimals. merchant_name fills both receiver lines.
        if (getIsmerchant() == 1) {
            if (formattedCoinCount != null) {
                BigDecimal pay_value = new BigDecimal(formattedCoinCount.replace(",", ""));
                transaction_amount.setText(String.format(amount_mask, pay_value));
                transaction_fee.setText(String.format(amount_mask, new BigDecimal(0)));
                transaction_total.setText(String.format(amount_mask, pay_value));
            }

            if (merchant_url != null && !merchant_url.equals("")) {
                Glide.with(activity).load(merchant_url).into(send_user_portrait);
            }

            send_user_phone.setText(merchant_name);
            send_first_name.setText(merchant_name);
        } else {
            // Here the amount is treated as gross: base = amount/(1+rate), fee = base×rate, total
            // = amount+fee. With a rate of 0.02 and an amount of 102, the base is 100, the fee 2
            // and the total 104. With the zero rate used here, the total equals the amount.
            BigDecimal amount_qty = new BigDecimal(formattedCoinCount.replace(",", ""));
            BigDecimal base_amount = amount_qty.divide(new BigDecimal("1").add(taxRate), mathContext);
            BigDecimal transfer_tax = base_amount.multiply(taxRate);

            transaction_amount.setText(String.format(amount_mask, amount_qty));
            transaction_fee.setText(String.format(amount_mask, transfer_tax));
            transaction_total.setText(String.format(amount_mask, amount_qty.add(transfer_tax)));
            send_amount = amount_qty.add(transfer_tax);
            // The receiver name, phone and portrait are filled in later by onSuccess for
            // USER_INFO.
            atm.request(USER_INFO, onDataListener);
        }

        // Returns the same view that initPinView already bound and attached the watcher to.
        password = (TextView) dialog.findViewById(R.id.password);

        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);

        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Fingerprint success starts the transfer directly. It does not mark the PIN as verified
        // on SendCoinInfoActivity.
        finger_print_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Debug", "<PayCommon>");
                createAndShowDialog();
            }
        });

        initMediumFont(bank_info_title, activity);
        initMediumFont(transaction_amount, activity);
        initMediumFont(transaction_fee, activity);
        initMediumFont(transaction_total, activity);

        initMediumFont(transaction_total_title, mContext);
        initMediumFont(transaction_amount_title, mContext);
        initMediumFont(transaction_amount, mContext);
        initMediumFont(fee_title, mContext);
        initMediumFont(pay_receiver, mContext);
        initMediumFont(send_user_phone, mContext);
        initMediumFont(send_first_name, mContext);
        initMediumFont(duration_description, mContext);
        initMediumFont(wrong_pin_description, mContext);

        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);

        // Each key appends the digit shown in its label to the hidden password field and then runs
        // checkPin.
        initPinButtons(dialog.findViewById(R.id.keyone_layout_pin), (TextView) dialog.findViewById(R.id.keyone_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keytwo_layout_pin), (TextView) dialog.findViewById(R.id.keytwo_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keythree_layout_pin), (TextView) dialog.findViewById(R.id.keythree_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keyfour_layout_pin), (TextView) dialog.findViewById(R.id.keyfour_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keyfive_layout_pin), (TextView) dialog.findViewById(R.id.keyfive_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keysix_layout_pin), (TextView) dialog.findViewById(R.id.keysix_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keyseven_layout_pin), (TextView) dialog.findViewById(R.id.keyseven_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keyeight_layout_pin), (TextView) dialog.findViewById(R.id.keyeight_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keynine_layout_pin), (TextView) dialog.findViewById(R.id.keynine_pin), mContext);
        initPinButtons(dialog.findViewById(R.id.keyzero_layout_pin), (TextView) dialog.findViewById(R.id.keyzero_pin), mContext);

        // Removes the last digit. The watcher then sees a shorter text and clears the matching
        // dot.
        dialog.findViewById(R.id.backspace_pin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String temp = password.getText().toString();
                if (temp.length() >= 1) {
                    password.setText(temp.substring(0, temp.length() - 1));
                } else
                    password.setText("");
            }
        });

        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(mContext.getResources().getColor(R.color.bg_transparent_back));

        // Opens the sheet fully expanded with no peek height. Any exception is swallowed so the
        // dialog still shows if the sheet view is not found.
        try {
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);
        } catch (Exception e) {
        }

        dialog.setCancelable(true);

        // show() runs on the UI thread, so the method can be called from a background callback.
        if (!dialog.isShowing())
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });

        // Resets the entry. If passwordlength is left over from an earlier dialog, the watcher
        // sees a shorter text and clears the first dot.
        password.setText("");
    }

    /**
     * Only labels with non-empty text add a digit, but every tap still vibrates and runs checkPin.
     */
    private static void initPinButtons(View keyView, TextView number, Context context) {
        keyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (number.getText() != null && !number.getText().equals("")) {
                    password.setText(password.getText() + number.getText().toString());
                }
                vibrateclick(context);
                checkPin(mActivity);
            }
        });
    }

    /**
     * Needs msgText, loading_image and loadingDialogView from an open loading dialog. It hides the
     * spinner, shows msg, and after two seconds dismisses the dialog and opens the pay tab, but
     * only if the dialog is still showing then.
     */
    private static void issueAlert(String msg) {
        loading_image.setVisibility(View.GONE);
        msgText.setText(msg);
        final Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (loadingDialogView != null && loadingDialogView.isShowing()) {
                            loadingDialogView.dismiss();
                            PayCommonOperations.goToPayTab(mActivity);
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Acts only when exactly six digits are entered, so checkPin can run on every key press. The
     * underlined forgot-PIN text is rebuilt on each call.
     */
    private static void checkPin(Activity activity) {
        SpannableString spannableString = new SpannableString(activity.getResources().getString(R.string.forgot_pin));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        wrong_pin_description.setText(spannableString);

        String recent_password = password.getText().toString();

        if (recent_password.length() == 6) {
            // Compares the entry with the "pincode" string in the config preferences. Without a
            // stored PIN, the empty default never matches six digits.
            if (sp.getString("pincode", "").equals(recent_password)) {
                wrong_pin_description.setVisibility(View.GONE);
                duration_description.setVisibility(View.VISIBLE);
                // Tells SendCoinInfoActivity that the PIN passed and hides its fingerprint prompt,
                // then opens the loading dialog and sends the request chosen by use_status.
                getSendCoinInfoActivity().setPin_code_verified(true);
                getSendCoinInfoActivity().setShowfingerprint(false);

                isShowDialog = true;

                serverResponseCheckMsg(activity.getResources().getString(R.string.vega_text_transfering));
                transfer_coin();
            } else {

                wrong_pin_description.setVisibility(View.VISIBLE);
                duration_description.setVisibility(View.GONE);

                // A wrong PIN shakes the dots, clears the entry and shows the forgot-PIN hint in
                // place of the countdown text.
                wrongpinentered();

                isShowDialog = false;
            }
        }
    }

    /**
     * Gives a 10 ms vibration as key feedback.
     */
    public static void vibrateclick(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
    }

    /**
     * Clearing six digits in one setText makes the watcher reset only the first dot. All six
     * labels are reset here so none stay filled.
     */
    public static void wrongpinentered() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.shake_wrong);
        password_area.startAnimation(animation);
        password.setText("");

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    /**
     * Hides the real password field. The six digit labels act as its visible form and are updated
     * by the watcher below.
     */
    private static void initPinView(BottomSheetDialog dialog, Context context) {
        duration_description = (TextView) dialog.findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);

        password = (TextView) dialog.findViewById(R.id.password);
        password.setVisibility(View.GONE);

        password_area = (LinearLayout) dialog.findViewById(R.id.password_area);

        digitone =
                (Label)dialog.findViewById(R.id.digitone);
        digittwo =
                (Label)dialog.findViewById(R.id.digittwo);
        digitthree =
                (Label)dialog.findViewById(R.id.digitthree);
        digitfour =
                (Label)dialog.findViewById(R.id.digitfour);
        digitfive =
                (Label)dialog.findViewById(R.id.digitfive);
        digitsix =
                (Label)dialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int
                    before, int count) {
                // Shorter than before: clear the dot after the last entered digit; longer: fill the new one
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
                // Storing the new length here is what lets the next callback tell growth from
                // shrinkage.
                passwordlength = s.length();
                // A full six-digit entry plays the shake animation as feedback, before checkPin
                // decides whether the PIN is correct.
                if (s.length() == 6) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                    password_area.startAnimation(animation);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String white_dot = context.getResources().getString(R.string.fa_circle);

        // The hint is six fa_circle glyphs. It only shows while the hidden field is empty.
        password.setHint(white_dot + white_dot + white_dot + white_dot + white_dot + white_dot);
    }

    /**
     * Turns the loading dialog into a result screen. loadingPaymentScreen must have run first,
     * because this reads its dialog and views.
     */
    public static void processPaymentDone(Activity activity, boolean err, String msg) {
        RelativeLayout msg_background = (RelativeLayout) loadingDialogView.findViewById(R.id.msg_background);
        msg_background.setBackgroundColor(activity.getResources().getColor(R.color.color_fafafa));

        transaction_status = (TextView) loadingDialogView.findViewById(R.id.transaction_status);

        if (err) {
            msgText.setTextColor(activity.getResources().getColor(R.color.red));
            // The try-again text is replaced by msg further down, so on error transaction_status
            // ends up showing msg.
            transaction_status.setText(activity.getResources().getString(R.string.tryagain) + "💭");
            Glide.with(activity)
                    .load(activity.getResources().getDrawable(R.drawable.memefailure))
                    .into(error_image);
            msgText.setTextColor(activity.getResources().getColor(R.color.meme_pey_red_text));
            loading_image.setVisibility(View.GONE);
            success_image.setVisibility(View.GONE);
            error_image.setVisibility(View.VISIBLE);
        } else {
            Glide.with(activity)
                    .load(activity.getResources().getDrawable(R.drawable.memesuccess))
                    .into(success_image);
            loading_image.setVisibility(View.GONE);
            success_image.setVisibility(View.VISIBLE);
            error_image.setVisibility(View.GONE);
            msgText.setText(activity.getResources().getString(R.string.transaction_success));
            msgText.setTextColor(activity.getResources().getColor(R.color.green_success));
        }

        // Replaces the OK handler from loadingPaymentScreen: it now finishes the activity and
        // opens the pay tab.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                PayCommonOperations.goToPayTab(activity);
            }
        });

        msgText.setTypeface(null, Typeface.BOLD);
        transaction_status.setText(msg);
        btn_ok.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new non-cancelable loading dialog each call, replacing the static reference. It
     * also binds every view that processPaymentDone and issueAlert later use.
     */
    public static void loadingPaymentScreen(Activity activity, String message) {
        loadingDialogView = new LoadingDialog(activity);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        loadingDialogView.getWindow().setAttributes(lp);

        loadingDialogView.setContentView(R.layout.item_server_response_msg_area);
        loadingDialogView.setCancelable(false);
        loading_image = (ImageView) loadingDialogView.findViewById(R.id.loading_image);
        success_image = (ImageView) loadingDialogView.findViewById(R.id.success_image);
        error_image = (ImageView) loadingDialogView.findViewById(R.id.error_image);
        btn_ok = (LinearLayout) loadingDialogView.findViewById(R.id.btn_ok);
        msgText = (TextView) loadingDialogView.findViewById(R.id.success_text);
        transaction_status = (TextView) loadingDialogView.findViewById(R.id.transaction_status);

        Glide.with(activity).asGif().load(R.drawable.loadonmemepay).into(loading_image);
        loading_image.setVisibility(View.VISIBLE);
        transaction_status.setText(message);

        loadingDialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialogView.dismiss();
                activity.onBackPressed();
            }
        });

        // show() runs on the UI thread, so this may be called from a background callback.
        if (!loadingDialogView.isShowing()) {
            loadingDialogView.setCancelable(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialogView.show();
                }
            });
        }
    }

    /**
     * Opens a loading dialog on mContext for an in-flight request. Unlike loadingPaymentScreen, it
     * binds only the spinner, msgText and btn_ok, and it shows the dialog on the calling thread.
     */
    public static void serverResponseCheckMsg(String message) {
        loadingDialogView = new LoadingDialog(mContext);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        loadingDialogView.getWindow().setAttributes(lp);

        loadingDialogView.setContentView(R.layout.item_server_response_msg_area);

        loading_image = (ImageView) loadingDialogView.findViewById(R.id.loading_image);
        loading_image.setVisibility(View.VISIBLE);

        Glide.with(mContext).asGif().load(R.drawable.loadonmemepay).into(loading_image);

        btn_ok = (LinearLayout) loadingDialogView.findViewById(R.id.btn_ok);

        // This OK handler only dismisses the dialog. It stays in place unless processPaymentDone
        // later replaces it.
        loadingDialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialogView.dismiss();
            }
        });

        msgText = (TextView) loadingDialogView.findViewById(R.id.success_text);

        if (!loadingDialogView.isShowing()) {
            loadingDialogView.setCancelable(false);
            loadingDialogView.show();
        }
    }

    /**
     * Clears the saved transaction description, then turns use_status into a request code. For
     * example, use_status 11 sends INVOICE (110), and 111 and 112 map to themselves.
     */
    private static void transfer_coin() {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("transaction_description", "");
        ed.apply();

        if (getUse_status() == 11) {
            atm.request(INVOICE, onDataListener);
        } else if (getUse_status() == INVOICEPAY) {
            atm.request(INVOICEPAY, onDataListener);
        } else if (getUse_status() == INVOICEREJECT) {
            atm.request(INVOICEREJECT, onDataListener);
        } else if (getUse_status() == SEND_QR){
            // A QR payment goes out as SEND_QR only for merchants. Other users, like any unmatched
            // use_status, get CHECK_WALLET.
            if (getIsmerchant() == 1){
                atm.request(SEND_QR, onDataListener);
            } else {
                atm.request(CHECK_WALLET, onDataListener);
            }
        } else if (getUse_status() == BUY_COUPON) {
            atm.request(BUY_COUPON, onDataListener);
        } else if (getUse_status() == BUY_COUPON_SEND) {
            atm.request(BUY_COUPON_SEND, onDataListener);
        } else {
            if (amount != null) {

            }
            atm.request(CHECK_WALLET, onDataListener);
        }
    }

    /**
     * Sets both coupon flags in the config preferences to false, opens the coupon wallet and
     * finishes the activity saved by showTransaction.
     */
    private static void couponSuccess() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("coupon_success", false);
        editor.putBoolean("sent_coupon", false);
        editor.apply();

        mContext.startActivity(new Intent(mContext, CouponWalletActivity.class));
        mActivity.finish();
    }

    private static String amount;

    /**
     * The fingerprint dialog cannot be cancelled. On success it opens the same loading dialog and
     * request as a correct PIN. Failure and error callbacks do nothing.
     */
    private static void createAndShowDialog() {
        fingerAuthDialog = new FingerAuthDialog(mActivity)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        serverResponseCheckMsg(mActivity.getResources().getString(R.string.vega_text_transfering));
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

    /**
     * Shows a one-button notice with the Mongolian text when the default language is "mn", and the
     * English text otherwise.
     */
    public static void showMaintenanceAlert(Context context, String text_mn, String text_en){
        final Dialog alertDialog = new Dialog(context);
        alertDialog.setContentView(R.layout.item_maintenance_msg);

        TextView toolbox_icon = (TextView) alertDialog.findViewById(R.id.toolbox_icon);
        TextView maintenance_msg = (TextView) alertDialog.findViewById(R.id.maintenance_msg);
        TextView ok_btn = (TextView) alertDialog.findViewById(R.id.ok_btn);

        // A transparent window background (ColorDrawable(0)) lets the layout's own shape show
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (Locale.getDefault().getLanguage().equals("mn")) {
            maintenance_msg.setText(text_mn);
        } else {
            maintenance_msg.setText(text_en);
        }

        toolbox_icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * dialog is a layout resource id and icon a string resource id. The layout must contain
     * toolbox_icon, maintenance_msg and ok_btn.
     */
    public static void showMessageDialog(Context context, String text_mn, String text_en, int dialog, int icon, Activity activity){
        final Dialog alertDialog = new Dialog(context);
        alertDialog.setContentView(dialog);

        TextView toolbox_icon = (TextView) alertDialog.findViewById(R.id.toolbox_icon);
        toolbox_icon.setText(context.getResources().getString(icon));

        TextView maintenance_msg = (TextView) alertDialog.findViewById(R.id.maintenance_msg);
        TextView ok_btn = (TextView) alertDialog.findViewById(R.id.ok_btn);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (Locale.getDefault().getLanguage().equals("mn")) {
            maintenance_msg.setText(text_mn);
        } else {
            maintenance_msg.setText(text_en);
        }

        toolbox_icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // After closing the dialog, starts a new instance of the given activity's class
                // from context.
                context.startActivity(new Intent(context, activity.getClass()));
            }
        });

        alertDialog.show();
    }

    /**
     * itemName is used both as the event name and as the ITEM_NAME parameter, so it must be valid
     * as a Firebase event name.
     */
    public static void firebaseEventLogger(Activity activity, String itemId, String itemName){
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);

        mFirebaseAnalytics.logEvent(itemName, bundle);
    }

    /**
     * Dims the view to 30% while pressed and restores it on release or cancel. Returning false
     * leaves click handling to the view's other listeners.
     */
    public static void payClickAlpha(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.3f);
                    break;

                    // ACTION_UP falls through to ACTION_CANCEL, so both paths restore full
                    // opacity.
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1f);
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1f);
                    break;
                }
                return false;
            }
        });
    }

    /**
     * WrongConstant is suppressed because setDuration below is given 20000 instead of a Toast
     * length constant.
     */
    @SuppressLint("WrongConstant")
    public static void copyText(Activity activity, View v, String text) {
        ClipboardManager clipboard = (ClipboardManager) ((Context) new WeakReference(activity).get())
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // "Source Text" is the clip label. The copied content is text.
        ClipData clip = ClipData.newPlainText("Source Text", text);
        clipboard.setPrimaryClip(clip);

        Toast toast = new Toast(activity);
        // The toast appears at the top across the full width, offset by 30 px on each axis, and
        // uses the inflated alert layout as its view.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 30, 30);
        toast.setDuration(20000);
        WeakReference<Activity> reference = new WeakReference<>(activity);

        View view = LayoutInflater.from(reference.get()).inflate(R.layout.item_alert_message, null);

        TextView check_icon = (TextView) view.findViewById(R.id.check_icon);
        check_icon.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));

        toast.setView(view);
        view.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.base_slide_left_in));
        view.animate();

        toast.show();
    }

    public static SendCoinInfoActivity getSendCoinInfoActivity() {
        return sendCoinInfoActivity;
    }

    public static void setSendCoinInfoActivity(SendCoinInfoActivity sendCoinInfoActivity) {
        PayCommon.sendCoinInfoActivity = sendCoinInfoActivity;
    }

    /**
     * 1 means a merchant payment. showTransaction and transfer_coin both read this, so set it
     * before showTransaction.
     */
    public static int getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(int ismerchant) {
        PayCommon.ismerchant = ismerchant;
    }

    public static int getUse_status() {
        return use_status;
    }

    /**
     * Also set by showTransaction. Its value picks the request in transfer_coin.
     */
    public static void setUse_status(int use_status) {
        PayCommon.use_status = use_status;
    }

    /**
     * Returns the stored rate. showTransaction does not use it for its fee calculation.
     */
    public static BigDecimal getTaxRate() {
        return TAX_RATE;
    }

    public static void setTaxRate(BigDecimal taxRate) {
        TAX_RATE = taxRate;
    }
}
