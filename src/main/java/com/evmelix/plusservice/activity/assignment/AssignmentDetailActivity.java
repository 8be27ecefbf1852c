/*
 * Shows one rewarded assignment that arrives as JSON in the launching intent, and lets the user
 * buy or use it after confirming with a six-digit PIN or a fingerprint. onCreate parses the item,
 * fills the detail views and wires the main button to showTransaction. showTransaction builds a
 * payment bottom sheet whose keypad appends digits to a hidden password view, while a text watcher
 * fills or empties six dot glyphs. checkPin or a fingerprint success starts request
 * BUY_REWARDED_TASK through AsyncTaskManager, which calls back doInBackground and then onSuccess
 * or onFailure. Many views and flags are static fields bound in showTransaction, so the PIN,
 * fingerprint and result paths depend on it having run first.
 */
package com.evmelix.plusservice.activity.assignment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.model.RewardedAssignmentListModel;
import com.evmelix.plusservice.response.RewardedTaskBuyResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.plusservice.widgets.LoadingDialog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as its own OnDataListener: the request code passed to request is the same value that
 * doInBackground, onSuccess and onFailure switch on.
 */
public class AssignmentDetailActivity extends AppCompatActivity implements OnDataListener {

    private Typeface pointIconFont;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    public Typeface helveticaneue;

    private Gson gson;

    private TextView headerBackIcon;
    private TextView headerTitle;

    private AsyncTaskManager mAsyncTaskManager;

    /**
     * Parsed once in onCreate and read later by the button handler, showTransaction and
     * doInBackground, so it must be set before any of them runs.
     */
    private RewardedAssignmentListModel.Assignment data;

    /**
     * Formats with grouping separators and six decimals in the default locale, e.g. 1234.5 becomes
     * "1,234.500000" under an English locale.
     */
    private static final String amount_mask = "%1$,.6f";
    // 결제 번호 넘버패드
    private static TextView wrong_pin_description;
    /**
     * Hidden holder for the typed digits; changes to its text drive the dot indicators through the
     * watcher added in initPinView.
     */
    private static TextView password;
    private static LinearLayout password_area;
    private TextView digitone;
    private TextView digittwo;
    private TextView digitthree;
    private TextView digitfour;
    private TextView digitfive;
    private TextView digitsix;

    /**
     * Length of the password text after the previous change, compared in onTextChanged to tell
     * whether a digit was added or removed.
     */
    private static int passwordlength = 0;

    private static LoadingDialog serverResponseCheckDialog;
    /**
     * Becomes true once a transfer has started; checkPin treats a full six-digit entry made while
     * it is true as rejected, and showTransaction resets it to false.
     */
    private static Boolean isShowDialog = false;
    private static TextView msgText;
    private static ImageView loading_image;

    /**
     * Replaced with a new instance on every showTransaction call.
     */
    PayAction payaction = new PayAction(this);

    private final DecimalFormat df = new DecimalFormat("#,###");

    /**
     * The instance doInBackground uses for the purchase call.
     */
    PayAction payAction = new PayAction(this);

    /**
     * Request code 100; it starts the purchase and selects the branch in doInBackground, onSuccess
     * and onFailure.
     */
    private final int BUY_REWARDED_TASK = 100;

    private FingerAuthDialog fingerAuthDialog;

    private SharedPreferences sp;
    private UserLocalInfo mUserLocalInfo;
    private static ImageView send_user_portrait;
    private static TextView send_first_name, send_user_phone, duration_description, transaction_amount;
    /**
     * Amount string from the most recent showTransaction call.
     */
    private static String formattedCoinCount;

    private Button raButton;

    // formats the tax rate percentage
    public static NumberFormat tax_rate_format = new DecimalFormat("0.###");
    public static Integer ismerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_assignment_detail);

        gson = new Gson();
        // Icon fonts used on glyph TextViews; showTransaction loads them again before styling the
        // payment sheet.
        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        headerBackIcon = findViewById(R.id.common_header_back_icon);
        headerTitle = findViewById(R.id.common_header_title);
        ImageView image = findViewById(R.id.assignItemImage);
        TextView title = findViewById(R.id.assignItemTitle);
        TextView image_icon = findViewById(R.id.assignItemButtonIcon);
        RatingBar progress = findViewById(R.id.assignItemProgress);
        TextView description = findViewById(R.id.assignItemDescription);
        LinearLayout durationLayout = findViewById(R.id.assignItemDurationLayout);
        TextView durationText = findViewById(R.id.assignItemDurationText);
        LinearLayout phoneLayout = findViewById(R.id.assignItemPhoneLayout);
        TextView phoneText = findViewById(R.id.assignItemPhoneText);
        LinearLayout addressLayout = findViewById(R.id.assignItemAddressLayout);
        TextView addressText = findViewById(R.id.assignItemAddressText);
        raButton = findViewById(R.id.assignItemButton);
        LinearLayout timetableLayout = findViewById(R.id.assignItemTimeTableLayout);
        TextView timetableList = findViewById(R.id.assignItemTimeTableList);
        LinearLayout priceLayout = findViewById(R.id.assignItemPriceLayout);
        TextView priceText = findViewById(R.id.assignItemPriceText);
        TextView priceIcon = findViewById(R.id.assignItemPriceIcon);
        RelativeLayout arrow = findViewById(R.id.assignItemArrow);

        headerBackIcon.setTypeface(fontAwesomeSolidFont);
        image_icon.setTypeface(fontAwesomeSolidFont);
        priceIcon.setTypeface(pointIconFont);
        ((TextView)findViewById(R.id.assignItemDurationIcon)).setTypeface(fontAwesomeFont);
        ((TextView)findViewById(R.id.assignItemPhoneIcon)).setTypeface(fontAwesomeFont);
        ((TextView)findViewById(R.id.assignItemAddressIcon)).setTypeface(fontAwesomeFont);

        findViewById(R.id.common_header_layout).setBackgroundColor(getResources().getColor(R.color.white));
        headerTitle.setText(getResources().getString(R.string.rewarded_assignments));
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        headerTitle.setTextSize(16);
        headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));
        arrow.setVisibility(View.GONE);

        mAsyncTaskManager = AsyncTaskManager.getInstance(this);

        // The activity relies on an intent extra "raItem" holding the assignment as JSON; every
        // later step reads fields of the parsed object.
        data = gson.fromJson(getIntent().getExtras().getString("raItem"), RewardedAssignmentListModel.Assignment.class);

        // RoundedCorners takes a radius in pixels, so the image corners are 20 px regardless of
        // screen density.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new RoundedCorners(20));

        Glide.with(this)
                .load(data.image)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(image);
        title.setText(data.title);
        // Star count is the total rewards and the rating is the number used, so 5 rewards with 2
        // used shows two of five stars filled.
        progress.setNumStars(data.reward_count);
        progress.setRating(data.used_count);
        description.setText(data.description);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        // Formatting end_date stores it in the formatter's calendar as a side effect; the
        // formatted string is discarded and only the calendar fields are read on the next line.
        if(data.end_date != null) {
            simpleDateformat.format(data.end_date);
            // The "until" string receives the year and the day of month plus one, e.g. day 15 is
            // passed as 16.
            durationText.setText(String.format(getResources().getString(R.string.until), simpleDateformat.getCalendar().get(Calendar.YEAR), simpleDateformat.getCalendar().get(Calendar.DATE)+1));
            durationLayout.setVisibility(View.VISIBLE);
        }
        phoneText.setText(data.merchant__phone);
        // merchant__phone and merchant__address are called with isEmpty, so they must be non-null;
        // each row is made visible only when its value has text.
        if(!data.merchant__phone.isEmpty()) {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        addressText.setText(data.merchant__address);
        if(!data.merchant__address.isEmpty()) {
            addressLayout.setVisibility(View.VISIBLE);
        }
        // Builds one HTML list item per timetable entry and adds the description only when it is
        // non-empty, e.g. day "Mon", 09:00 to 18:00, empty description gives "Mon, 09:00-18:00".
        if(data.timetable.size() > 0) {
            StringBuilder timetableBuilder = new StringBuilder();
            timetableLayout.setVisibility(View.VISIBLE);

            for(int i=0; i<data.timetable.size(); i++) {
                RewardedAssignmentListModel.Assignment.TimeTable item = data.timetable.get(i);
                if(!item.description.isEmpty()) {
                    // Every value passes through htmlText, so characters such as < or & in server
                    // data appear as text instead of breaking the markup.
                    timetableBuilder.append(String.format("<li style=\"color:blue\">%1$s, %2$s-%3$s, %4$s</li>", htmlText(item.day), htmlText(item.start_time), htmlText(item.end_time), htmlText(item.description)));
                } else {
                    timetableBuilder.append(String.format("<li style=\"color:blue\">%1$s, %2$s-%3$s</li>", htmlText(item.day), htmlText(item.start_time), htmlText(item.end_time)));
                }
            }
            timetableList.setText(Html.fromHtml(String.format("<ul>%1$s</ul>", timetableBuilder)));
        }
        // While uses remain, the price is shown and the button reads "purchase"; once used equals
        // reward count the label changes to "use" only when active is 1, otherwise the layout's
        // text stays.
        if(data.getUsed_count() != data.getReward_count()) {
            priceText.setText(MISC.currencyMask(data.amount.doubleValue()));
            priceLayout.setVisibility(View.VISIBLE);
            raButton.setText(getResources().getString(R.string.purchase));
        } else {
            if(data.active == 1) {
                raButton.setText(getResources().getString(R.string.do_use));
            }
        }

        clickEvent();
    }

    /**
     * String.valueOf turns null into the text "null" before escaping, and HTML-special characters
     * are encoded, e.g. "A&B" becomes "A&amp;B".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The button opens the payment sheet in every state, whatever label onCreate gave it.
     */
    private void clickEvent() {
        raButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount's string form becomes formattedCoinCount, which showTransaction
                // parses back into a BigDecimal after removing commas; an empty image URL keeps
                // the merchant portrait.
                showTransaction(data.getAmount().toString(), "", BUY_REWARDED_TASK, new BigDecimal("0"), data.getTask_id(), null);
            }
        });
    }

    /**
     * Creates a new bottom sheet on each call and rebinds the static view fields to it, so the
     * PIN, fingerprint and result handlers always act on the latest sheet.
     */
    public void showTransaction(String formattedCoinCount, String imageUrl, int requestCode, BigDecimal tax_rate, Long taskId, String coinSendURL) {

        payaction = new PayAction(this);
        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        // Loaded before initPinView, which applies it to duration_description.
        helveticaneue = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");

        AssignmentDetailActivity.formattedCoinCount = formattedCoinCount;
        // checkPin, transfer_coin and doInBackground all read this field, so the purchase flow
        // depends on this assignment having happened.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        bottomSheetDialog.setContentView(R.layout.item_transaction_info);

        // The user's phone and nickname from this stored object are shown as the sender further
        // down.
        mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);

        TextView btnClosePayDialog = bottomSheetDialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = bottomSheetDialog.findViewById(R.id.bank_info_title);
        TextView finger_print_icon = bottomSheetDialog.findViewById(R.id.finger_print_icon);
        TextView backspace_pin_icon = bottomSheetDialog.findViewById(R.id.backspace_pin);
        TextView fee_info_circle = bottomSheetDialog.findViewById(R.id.info_circle);
        TextView meme_point_icon = bottomSheetDialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = bottomSheetDialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = bottomSheetDialog.findViewById(R.id.meme_point_icon_2);

        transaction_amount = bottomSheetDialog.findViewById(R.id.transaction_amount);

        TextView transaction_fee = bottomSheetDialog.findViewById(R.id.transaction_fee);
        TextView fee_title = bottomSheetDialog.findViewById(R.id.fee_title);

        TextView transaction_total = bottomSheetDialog.findViewById(R.id.transaction_total);
        TextView transactionTotalTitle = bottomSheetDialog.findViewById(R.id.transaction_total_title);
        TextView tranctionAmountTitle = bottomSheetDialog.findViewById(R.id.transaction_amount_title);
        TextView payReceiver = bottomSheetDialog.findViewById(R.id.pay_receiver);
        wrong_pin_description = bottomSheetDialog.findViewById(R.id.wrong_pin_description);

        Typeface myTypeFace = Typeface.createFromAsset(getAssets(), "font/Rubik-Regular.ttf");
        transaction_total.setTypeface(myTypeFace);

        // The percentage always starts from zero: 0 × 100 = 0, which tax_rate_format prints as
        // "0", so the label reads "(0%)" and the fee is "0".
        MathContext c= new MathContext(10000);
        BigDecimal taxRatePercent = new BigDecimal("0");
        BigDecimal hundred = new BigDecimal("100");
        taxRatePercent = taxRatePercent.multiply(hundred);
        fee_info_circle.setText("(" + tax_rate_format.format(taxRatePercent) + "%)");
        transaction_fee.setText(new BigDecimal("0").toString());

        // Two-decimal figures, e.g. "1,234.5" parses to 1234.5 and shows as "1,234.50"; both texts
        // are overwritten below with the six-decimal mask.
        if(formattedCoinCount != null) {
            transaction_total.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",", "")).add(new BigDecimal("0"))));
            transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(AssignmentDetailActivity.formattedCoinCount.replace(",", ""))));
        }

        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);
        backspace_pin_icon.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);

        // Binds password, password_area, duration_description and the digit views, and must run
        // before initMediumFont(duration_description) and the keypad handlers use them.
        initPinView(bottomSheetDialog, this);

        digitone = bottomSheetDialog.findViewById(R.id.digitone);
        digittwo = bottomSheetDialog.findViewById(R.id.digittwo);
        digitthree = bottomSheetDialog.findViewById(R.id.digitthree);
        digitfour = bottomSheetDialog.findViewById(R.id.digitfour);
        digitfive = bottomSheetDialog.findViewById(R.id.digitfive);
        digitsix = bottomSheetDialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        send_user_phone = bottomSheetDialog.findViewById(R.id.send_user_phone);
        send_first_name = bottomSheetDialog.findViewById(R.id.send_first_name);
        send_user_portrait = bottomSheetDialog.findViewById(R.id.send_user_portrait);

        // Fee is zero, so the total equals the amount, e.g. "1234.5" shows "1,234.500000" in both
        // the amount and total fields.
        if(formattedCoinCount != null) {
            BigDecimal _amount = new BigDecimal(formattedCoinCount.replace(",", ""));
            transaction_amount.setText(String.format(amount_mask, _amount));
            transaction_fee.setText(String.format(amount_mask, new BigDecimal(0)));
            transaction_total.setText(String.format(amount_mask, _amount));
        }
        // The merchant portrait loads first; a non-empty imageUrl starts a second load into the
        // same view, and Glide replaces the earlier request for that target.
        Glide.with(AssignmentDetailActivity.this).load(data.getMerchant__url())
                .apply(RequestOptions.circleCropTransform()).into(send_user_portrait);
        payReceiver.setText(data.getMerchant__name());
        if (imageUrl != null && !imageUrl.equals("")) {
            Glide.with(AssignmentDetailActivity.this).load(imageUrl)
                    .apply(RequestOptions.circleCropTransform()).into(send_user_portrait);
        }

        send_user_phone.setText(mUserLocalInfo.getPhone());
        send_first_name.setText(mUserLocalInfo.getNickname());

        // Same view initPinView already bound, so its text watcher stays attached.
        password = bottomSheetDialog.findViewById(R.id.password);

        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });

        // A fingerprint success skips the PIN comparison and starts the transfer directly.
        finger_print_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowDialog();
            }
        });

        // payment description font

        initMediumFont(bank_info_title);
        // initMediumFont reads an asset font on each call, so every listed view gets its own
        // loaded Typeface.
        initMediumFont(transaction_amount);
        initMediumFont(transaction_fee);
        initMediumFont(transactionTotalTitle);
        initMediumFont(tranctionAmountTitle);
        initMediumFont(transaction_amount);
        initMediumFont(fee_title);
        initMediumFont(payReceiver);
        initMediumFont(send_user_phone);
        initMediumFont(send_first_name);
        initMediumFont(duration_description);
        initMediumFont(wrong_pin_description);

        // The bold default set next is the last call and is the typeface that applies.
        Typeface transaction_total_font = Typeface.createFromAsset(getAssets(), "font/Rubik-Regular.ttf");
        transaction_total.setTypeface(transaction_total_font);
        transaction_total.setTypeface(Typeface.DEFAULT_BOLD);

        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);

        // Each key layout appends the text of its label, so the digit values come from the layout,
        // not from this code.
        initPinButtons(bottomSheetDialog.findViewById(R.id.keyone_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keyone_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keytwo_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keytwo_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keythree_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keythree_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keyfour_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keyfour_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keyfive_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keyfive_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keysix_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keysix_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keyseven_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keyseven_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keyeight_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keyeight_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keynine_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keynine_pin));
        initPinButtons(bottomSheetDialog.findViewById(R.id.keyzero_layout_pin), (TextView) bottomSheetDialog.findViewById(R.id.keyzero_pin));

        // Removes the last character; the watcher then sees a shorter length and empties the
        // matching dot, e.g. "123" to "12" resets digitthree.
        bottomSheetDialog.findViewById(R.id.backspace_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = password.getText().toString();
                if (pin.length() >= 1) {
                    pin = pin.substring(0, pin.length() - 1);
                    password.setText(pin);
                } else {
                    password.setText("");
                }
            }
        });

        bottomSheetDialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));
        try {
            // Expands the sheet fully and sets peek height to 0 through the support library's
            // bottom-sheet frame id; any exception is swallowed and the sheet opens with its
            // default behavior.
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout)bottomSheetDialog.findViewById(android.support.design.R.id.design_bottom_sheet));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(0);
        } catch (Exception e) {
        }

        bottomSheetDialog.setCancelable(true);

        // Showing a dialog for a finishing activity can fail with a window token error, so the
        // show is skipped then.
        if (!isFinishing()) {
            bottomSheetDialog.show();
        }
        // Resetting the flag lets a new correct PIN start a transfer, and clearing the text drops
        // any digits left from an earlier sheet.
        isShowDialog = false;
        password.setText("");
    }

    /**
     * The fingerprint dialog cannot be cancelled by the user; failure and error callbacks do
     * nothing, leaving retries to the library's dialog.
     */
    private void createAndShowDialog() {
        fingerAuthDialog = new FingerAuthDialog(this)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        // Same steps as a correct PIN in checkPin: hide the error, show the
                        // description, mark the transfer as started and open the progress dialog
                        // before requesting.
                        wrong_pin_description.setVisibility(View.GONE);
                        duration_description.setVisibility(View.VISIBLE);
                        isShowDialog = true;
                        serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering), false);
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
     * Creates a new LoadingDialog on every call and stores it in the static field, so the OK
     * handler dismisses whichever dialog was created last.
     */
    public void serverResponseCheckMsg(String msg, boolean is_finished) {
        serverResponseCheckDialog = new LoadingDialog(this);
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
        serverResponseCheckDialog.setCancelable(false);

        // Copies the window's attributes, then stretches the dialog to full width with height
        // fitted to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = serverResponseCheckDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        serverResponseCheckDialog.getWindow().setAttributes(lp);

        loading_image = serverResponseCheckDialog.findViewById(R.id.loading_image);
        loading_image.setVisibility(View.VISIBLE);

        Glide.with(AssignmentDetailActivity.this).asGif().load(R.drawable.loadonmemepay).into(loading_image);

        LinearLayout btn_ok = serverResponseCheckDialog.findViewById(R.id.btn_ok);
        // Only calls with is_finished true make the OK button visible; with false the dialog is
        // not cancellable and only shows progress.
        if(is_finished) {
            serverResponseCheckDialog.dismiss();
            btn_ok.setVisibility(View.VISIBLE);
        }
        // OK dismisses the dialog and goes back, which finishes this activity and returns to the
        // previous screen.
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverResponseCheckDialog.dismiss();
                AssignmentDetailActivity.this.onBackPressed();
                overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
            }
        });

        msgText = serverResponseCheckDialog.findViewById(R.id.success_text);
        msgText.setText(msg);

        // The show is posted through runOnUiThread so callers on other threads can use this
        // method, and it is skipped when the activity is finishing.
        if (!serverResponseCheckDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        serverResponseCheckDialog.show();
                }
            });
        }
    }

    private void initMediumFont(TextView text_view) {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/NotoSans-Medium.ttf");
        text_view.setTypeface(myTypeface);
    }

    /**
     * checkPin runs on every key press, including presses that add nothing, and acts only when
     * exactly six characters are present.
     */
    private void initPinButtons(View v, final TextView text_view) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text_view.getText() != null && !text_view.getText().equals("")) {
                    password.setText(password.getText() + text_view.getText().toString());
                }
                checkPin();
            }
        });
    }

    private void initPinView(final BottomSheetDialog bottomSheetDialog, final Context context) {

        duration_description = (TextView) bottomSheetDialog.findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);

        password = (TextView) bottomSheetDialog.findViewById(R.id.password);
        // The text itself stays hidden; only the six digit glyphs show how many digits were typed.
        password.setVisibility(View.GONE);
        password_area = bottomSheetDialog.findViewById(R.id.password_area);
        digitone = (TextView) bottomSheetDialog.findViewById(R.id.digitone);
        digittwo = (TextView) bottomSheetDialog.findViewById(R.id.digittwo);
        digitthree = (TextView) bottomSheetDialog.findViewById(R.id.digitthree);
        digitfour = (TextView) bottomSheetDialog.findViewById(R.id.digitfour);
        digitfive = (TextView) bottomSheetDialog.findViewById(R.id.digitfive);
        digitsix = (TextView) bottomSheetDialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        // Length against the previous length decides the change: longer fills the dot at that
        // position with the solid font, shorter or equal empties the dot at the new length with
        // the light font.
        password.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Deleting from 3 to 2 gives 2 ≤ 3, so case 2 empties digitthree; a change that
                // leaves the length at 0 resets digitone.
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

                    // Typing the third digit gives 3 > 2, so case 3 fills digitthree.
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

                // Stored after the switch so the next change compares against this one.
                passwordlength = s.length();

                // Reaching six digits plays the shake animation on the dot row.
                if (s.length() == 6) {
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    password_area.startAnimation(shake);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        String circle = context.getResources().getString(R.string.fa_circle);
        password.setHint(circle + circle + circle + circle
                + circle + circle);
    }

    /**
     * Compares a six-digit entry against the PIN stored under "pincode" in the "config"
     * preferences read in showTransaction.
     */
    private void checkPin() {
        new CouponDetailActivity();
        // The underlined "forgot PIN" text is rebuilt on every press, though it is visible only
        // after a rejected entry.
        SpannableString content = new SpannableString(getResources().getString(R.string.forgot_pin));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        content.setSpan(underlineSpan, 0, content.length(), 0);
        wrong_pin_description.setText(content);
        final String pass_word;
        pass_word = password.getText().toString();
        if (pass_word.length() == 6) {
            if (!isShowDialog) {
                String pin = sp.getString("pincode", "");
                if (pin.equals(pass_word)) {
                    wrong_pin_description.setVisibility(View.GONE);
                    duration_description.setVisibility(View.VISIBLE);
                    // Setting the flag before the request makes a further six-digit entry fall
                    // into the outer else, so only one transfer starts per correct entry.
                    isShowDialog = true;
                    serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering), false);
                    transfer_coin();
                } else {
                    wrong_pin_description.setVisibility(View.VISIBLE);
                    duration_description.setVisibility(View.GONE);
                    // Clears the entry and resets the dots so the user can try again; the flag
                    // stays false.
                    wrongpinentered();
                    isShowDialog = false;
                }
            } else {
                // A full entry made after a transfer started is rejected as wrong and the flag is
                // cleared.
                isShowDialog = false;
                wrong_pin_description.setVisibility(View.VISIBLE);
                duration_description.setVisibility(View.GONE);
                wrongpinentered();
            }
        }
    }

    /**
     * Clears the saved transaction description with apply, which writes asynchronously, then
     * starts the purchase request.
     */
    private void transfer_coin() {
        SharedPreferences.Editor sharedPreferencesEdit = sp.edit();
        sharedPreferencesEdit.putString("transaction_description", "");
        sharedPreferencesEdit.apply();
        request(BUY_REWARDED_TASK);
    }

    /**
     * Initiates a new request
     */
    public void request(int requestCode) {
        // Without a manager the request does nothing and no callback arrives.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    /**
     * Plays the error shake, empties the entry and sets all six dots back to the light font,
     * matching the state after an empty password.
     */
    public void wrongpinentered() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
        password_area.startAnimation(shake);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    /**
     * Adds a slide animation to the normal back navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case BUY_REWARDED_TASK:
                return payAction.rewardedAssignmentBuy(sp.getString("ACCESS_TOKEN", ""), data.getTask_id(), data.getTask_action_id());
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result returns without changing the progress dialog.
        if (result == null)
            return;

        switch (requestCode) {
            case BUY_REWARDED_TASK: {
                RewardedTaskBuyResponse responseObject = (RewardedTaskBuyResponse) result;
                // Status 200 shows success, any other status the error text; both pass true so the
                // OK button appears.
                if(responseObject.getStatus() == 200) {
                    serverResponseCheckMsg(getResources().getString(R.string.success), true);
                } else {
                    serverResponseCheckMsg(getResources().getString(R.string.error_occur), true);
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == BUY_REWARDED_TASK) {
            serverResponseCheckMsg(getResources().getString(R.string.error_occur), true);
        }
    }
}
