/*
 * Shows one ticket loaded from the server and lets the user like it, gift it, or buy it after a
 * six-digit PIN or fingerprint check. onCreate only binds views and fonts and requests the detail.
 * onSuccess then builds itemData and calls initValue, which attaches every listener that reads
 * itemData, so nothing touches the ticket before it has loaded. Every network call goes through
 * request, which hands a request code and this listener to AsyncTaskManager. doInBackground maps
 * the code to a PayAction call, and onSuccess or onFailure handles the result under the same code.
 * Buying runs ticketBuyOptions, ticketBuyAction, the keypad with checkPin, serverResponseCheckMsg,
 * transfer_coin and then the BUY_TICKET result.
 */
package com.evmelix.plusservice.activity.ticket;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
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
import com.evmelix.plusservice.model.TicketBuyResponse;
import com.evmelix.plusservice.model.TicketItemDetailModel;
import com.evmelix.plusservice.model.TicketItemModel;
import com.evmelix.plusservice.model.TicketLikeResponse;
import com.evmelix.plusservice.response.UserInfoByPhoneResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.plusservice.widgets.LoadingDialog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnDataListener so it can serve as the callback for its own requests. The four request
 * codes declared below are the only ones it handles.
 */
public class TicketDetailActivity extends AppCompatActivity implements OnDataListener {
    private RelativeLayout headerLayout;
    private ImageView galleryLeft;
    private ImageView galleryMiddle;
    private ImageView galleryRight;

    private TextView backIcon;
    private TextView dateIcon;
    private TextView phoneIcon;
    private TextView locationIcon;
    private TextView heartIcon;
    private LinearLayout heartTitleLayout;

    private TextView title;
    private TextView price;
    private TextView discount;
    private TextView discountPercent;
    private TextView like;

    private TextView date;
    private TextView phone;
    private TextView location;

    private TextView description;
    private LinearLayout descriptionLayout;

    private Button buy;

    private Typeface helveticaneue;
    private Typeface helveticaneuelight;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private Typeface pointIconFont;

    /**
     * Null until GET_TICKET_DETAIL succeeds. It is built in onSuccess from the nested ticket of
     * the detail response, and it is read by every listener wired in initValue and by
     * doInBackground for the like and buy requests.
     */
    private TicketItemModel itemData;

    /**
     * The "config" preferences file. It supplies ACCESS_TOKEN for every request and the stored
     * pincode, and it receives the gift and purchase flags.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Loaded from MMKV in ticketBuyAction. doInBackground reads its phone for USER_INFO, so that
     * request is only issued after ticketBuyAction has set it.
     */
    private UserLocalInfo mUserLocalInfo;
    private AsyncTaskManager mAsyncTaskManager;

    private Gson gson;

    protected PayAction payAction;

    /**
     * Request codes passed to AsyncTaskManager and switched on in doInBackground and onSuccess.
     * They must stay distinct, or one response would be handled as another.
     */
    final private int USER_INFO = 0x29A;
    final private int BUY_TICKET = 0x3E7;
    final private int TICKET_USER_LIKE = 0x29B;
    final private int GET_TICKET_DETAIL = 0x29C;

    /**
     * Static, so it is shared by all instances. ticketBuyAction sets it to 0 just before reading
     * it.
     */
    public static Integer ismerchant;

    /**
     * Static id of the ticket to show. doInBackground reads it for GET_TICKET_DETAIL, so
     * setTicketID has to be called before the activity is created.
     */
    public static long ticketID;

    private BigDecimal tax;
    /**
     * Formats the tax rate percentage with at most three decimals and no trailing zeros, so 0
     * becomes "0" and 12.5 becomes "12.5".
     */
    private NumberFormat tax_rate_format = new DecimalFormat("0.###");
    /**
     * Uses grouped thousands and six decimals in the default locale, so 1500 formats as
     * "1,500.000000".
     */
    private String amount_mask = "%1$,.6f";

    /**
     * Created anew by each serverResponseCheckMsg call. issueAlert and onDestroy dismiss whichever
     * one is current.
     */
    private LoadingDialog serverResponseCheckDialog;

    /**
     * Both are set by serverResponseCheckMsg, and issueAlert and the BUY_TICKET success path write
     * to them. That relies on serverResponseCheckMsg having run before the purchase request.
     */
    private ImageView loading_image;
    private TextView msgText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the layout inflates with it.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_ticket_detail);

        // The Font Awesome and icomoon faces draw icons from text. Switching a view between the
        // light and solid weights is also how the heart and the PIN dots show outlined versus
        // filled state.
        helveticaneue = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helveticaneuelight = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Light.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");
        pointIconFont = Typeface.createFromAsset(getAssets(),"icomoon.ttf");

        headerLayout = (RelativeLayout) findViewById(R.id.ticketDetailHeader);
        galleryLeft = (ImageView) findViewById(R.id.ticketDetailGalleryLeft);
        galleryMiddle = (ImageView) findViewById(R.id.ticketDetailGalleryMiddle);
        galleryRight = (ImageView) findViewById(R.id.ticketDetailGalleryRight);

        backIcon = (TextView) findViewById(R.id.ticketDetailHeaderBackIcon);
        dateIcon = (TextView) findViewById(R.id.ticketDetailDateIcon);
        phoneIcon = (TextView) findViewById(R.id.ticketDetailPhoneIcon);
        locationIcon = (TextView) findViewById(R.id.ticketDetailLocationIcon);
        heartIcon = (TextView) findViewById(R.id.ticketDetailHeartIcon);
        heartTitleLayout = (LinearLayout) findViewById(R.id.ticketDetailTitleLayout);

        title = (TextView) findViewById(R.id.ticketDetailTitle);
        price = (TextView) findViewById(R.id.ticketDetailPrice);
        discount = (TextView) findViewById(R.id.ticketDetailRoyaltyAmount);
        discountPercent = (TextView) findViewById(R.id.ticketDetailRoyaltyPercent);
        like = (TextView) findViewById(R.id.ticketDetailRate);

        date = (TextView) findViewById(R.id.ticketDetailDate);
        phone = (TextView) findViewById(R.id.ticketDetailPhone);
        location = (TextView) findViewById(R.id.ticketDetailLocation);

        description = (TextView) findViewById(R.id.ticketDetailDescription);
        descriptionLayout = (LinearLayout) findViewById(R.id.ticketDetailDescriptionLayout);

        buy = (Button) findViewById(R.id.ticketDetailBuy);

        backIcon.setTypeface(fontAwesomeSolidFont);
        dateIcon.setTypeface(fontAwesomeFont);
        phoneIcon.setTypeface(fontAwesomeFont);
        locationIcon.setTypeface(fontAwesomeFont);

        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        gson = new Gson();

        // Only the detail request runs here. The rest of the screen is filled in initValue once
        // the response arrives.
        request(GET_TICKET_DETAIL);
    }

    /**
     * Runs after each successful GET_TICKET_DETAIL. It seeds the local like state from the server,
     * picks the solid or light heart glyph and fills the text fields. Every click listener that
     * reads itemData is attached here rather than in onCreate.
     */
    private void initValue() {
        headerLayout.setOnClickListener(v -> onBackPressed());

        isLikeActive = itemData.userlike;
        likeCount = itemData.like;

        // A value of 0 means the user has not liked the ticket, so it gets an outlined heart plus
        // a beat animation. The first successful like response clears that animation.
        if (itemData.userlike == 0) {
            heartIcon.setTypeface(fontAwesomeFont);
            heartIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heart_beat));
        } else {
            heartIcon.setTypeface(fontAwesomeSolidFont);
        }

        heartTitleLayout.setOnClickListener(v -> request(TICKET_USER_LIKE));

        // The same image is loaded into all three gallery slots, scaled with FitCenter and then
        // given 30-pixel rounded corners. DiskCacheStrategy.ALL caches both the source and the
        // transformed result on disk.
        RequestOptions options = new RequestOptions().transforms(new FitCenter(), new RoundedCorners(30));
        Glide.with(this).load(itemData.url).apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).into(galleryLeft);
        Glide.with(this).load(itemData.url).apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).into(galleryMiddle);
        Glide.with(this).load(itemData.url).apply(options.diskCacheStrategy(DiskCacheStrategy.ALL)).into(galleryRight);

        title.setText(itemData.title);
        like.setText(String.valueOf(itemData.like));
        price.setText(MISC.currencyMask(itemData.price.doubleValue()));
        discount.setText(MISC.currencyMask(itemData.discount.doubleValue()));
        // The loyalty value is inserted as text and %% yields a literal percent sign, so a loyalty
        // of 5 shows as "(5%)".
        discountPercent.setText(String.format("(%1$s%%)", String.valueOf(itemData.merchant__loyalty)));

        // Calendar.MONTH is zero based, hence the +1. Any exception here, including a missing end
        // date, hides the date view instead of crashing. INVISIBLE keeps the view's space in the
        // layout, unlike GONE.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        try {
            calendar.setTime(itemData.end_date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            date.setText(String.format(getResources().getString(R.string.date_to_run),
                                    String.format("%1$s:%2$s",
                                            MISC.convertDateTo2Digits(hour),
                                            MISC.convertDateTo2Digits(min)),
                                    String.format("%1$s/%2$s/%3$s", String.valueOf(year), MISC.convertDateTo2Digits(month), MISC.convertDateTo2Digits(day))));
        } catch (Exception e) {
            date.setVisibility(View.INVISIBLE);
        }

        phone.setText(itemData.merchant__phone);
        location.setText(itemData.address);

        // An empty description removes the whole section, label included, with GONE.
        if (!itemData.description.isEmpty()) {
            description.setText(itemData.description);
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }

        buy.setOnClickListener(v -> ticketBuyOptions());
    }

    /**
     * Rebuilt on every buy tap. The field keeps the latest one so onDestroy can dismiss it.
     */
    private BottomSheetDialog ticketBuyOptionsBottomSheetDialog;
    /**
     * Bottom sheet with two choices: pay now, which opens the PIN sheet through ticketBuyAction,
     * or gift, which hands off to the contact screen.
     */
    private void ticketBuyOptions() {
        ticketBuyOptionsBottomSheetDialog = new BottomSheetDialog(this);
        ticketBuyOptionsBottomSheetDialog.setContentView(R.layout.item_buy_coupon);
        ticketBuyOptionsBottomSheetDialog.setCancelable(true);

        TextView closeButton = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.btnClosePayDialog);
        LinearLayout paymentAction = (LinearLayout) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.payment_action);
        LinearLayout giftToAnyone = (LinearLayout) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.gift_to_anyone);
        TextView title = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.title);
        TextView buyIcon = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.buy_icon);
        TextView giftIcon = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.gift_icon);
        TextView buyCaption = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.buy_caption);
        TextView giftCaption = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.gift_caption);
        TextView detailIcon = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.detail_icon);
        TextView detailIcon1 = (TextView) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.detail_icon1);
        ConstraintLayout paymentMethodMain = (ConstraintLayout) ticketBuyOptionsBottomSheetDialog.findViewById(R.id.payment_method_main);

        detailIcon.setTypeface(fontAwesomeSolidFont);
        detailIcon1.setTypeface(fontAwesomeSolidFont);
        giftCaption.setTypeface(null, Typeface.BOLD);
        buyCaption.setTypeface(null, Typeface.BOLD);
        giftIcon.setTypeface(fontAwesomeSolidFont);
        buyIcon.setTypeface(fontAwesomeSolidFont);
        title.setTypeface(null, Typeface.BOLD);
        closeButton.setTypeface(fontAwesomeSolidFont);

        title.setText(itemData.title);

        paymentMethodMain.setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));

        closeButton.setOnClickListener(v -> ticketBuyOptionsBottomSheetDialog.cancel());

        // Opens the PIN sheet with the ticket's id, image, price and discount. payment_method is
        // fixed at 100 and the description is null on this path.
        paymentAction.setOnClickListener(v -> ticketBuyAction(itemData.id,
                                                          100,
                                                itemData.url,
                                                    itemData.price,
                                                 itemData.discount,
                                                                 null));

        giftToAnyone.setOnClickListener(optionGiftTicketEvent);

        paymentAction.setOnTouchListener(touchAnimEvent);
        giftToAnyone.setOnTouchListener(touchAnimEvent);

        // Skips showing the sheet while the activity is finishing, because its window is going
        // away.
        if (!isFinishing())
            ticketBuyOptionsBottomSheetDialog.show();
    }

    /**
     * Records the ticket id and a send_ticket flag in the config preferences, then routes to the
     * contact manager by its ARouter path. This activity is not finished, so it stays underneath.
     */
    View.OnClickListener optionGiftTicketEvent = v -> {
                                                    sharedPreferences.edit().putLong("ticket_id", itemData.id).apply();

                                                    sharedPreferences.edit().putBoolean("send_ticket", true).apply();

                                                    ARouter.getInstance()
                                                                .build("/App/home/ContactManagerActivity")
                                                                    .navigation();
                                                };

    /**
     * Dims a pressed option to 30% opacity and restores it on release or cancel. Returning false
     * leaves the event unconsumed, so the click listener still fires.
     */
    View.OnTouchListener touchAnimEvent = (v, event) -> {
                                            switch (event.getAction()) {
                                                case MotionEvent.ACTION_DOWN: v.setAlpha((float) 0.3); break;
                                                case MotionEvent.ACTION_UP:
                                                case MotionEvent.ACTION_CANCEL: v.setAlpha((float) 1); break;
                                            }

                                            return false;
                                        };

    /**
     * The PIN and fingerprint confirmation sheet, kept as a field so the close button and
     * onDestroy can dismiss it.
     */
    private BottomSheetDialog dialog;
    /**
     * Builds the payment sheet: it binds the six PIN dots and the keypad, fills amount, fee and
     * total, and shows the sheet. The dot and text views it stores in fields are shared with
     * initPinView, checkPin and wrongpinentered, so those only work after this has run. The PIN is
     * cleared last so each sheet starts empty.
     */
    private void ticketBuyAction(Long ticketId,
                                 int payment_method,
                                 String sendUserPortrait,
                                 BigDecimal originalPrice,
                                 BigDecimal royalty,
                                 String description) {
        // Read fresh each time. The USER_INFO request issued further down depends on this object
        // being non-null.
        mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);

        dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.item_transaction_info);

        TextView closeButton = (TextView) dialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = (TextView) dialog.findViewById(R.id.bank_info_title);
        TextView finger_print_icon = (TextView) dialog.findViewById(R.id.finger_print_icon);
        TextView backspace_pin = (TextView) dialog.findViewById(R.id.backspace_pin);
        TextView info_circle = (TextView) dialog.findViewById(R.id.info_circle);
        TextView meme_point_icon = (TextView) dialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = (TextView) dialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = (TextView) dialog.findViewById(R.id.meme_point_icon_2);
        TextView transaction_amount = (TextView) dialog.findViewById(R.id.transaction_amount);
        TextView fee_value = (TextView) dialog.findViewById(R.id.transaction_fee);
        TextView fee_title = (TextView) dialog.findViewById(R.id.fee_title);
        TextView total_amount = (TextView) dialog.findViewById(R.id.transaction_total);
        TextView transaction_total_title = (TextView) dialog.findViewById(R.id.transaction_total_title);
        TextView transaction_amount_title = (TextView) dialog.findViewById(R.id.transaction_amount_title);
        final TextView input_pin_code_title = (TextView) dialog.findViewById(R.id.pay_receiver);
        // These are fields rather than locals because the keypad, the text watcher and the result
        // callbacks update them later.
        wrong_pin_description = (TextView) dialog.findViewById(R.id.wrong_pin_description);
        digitone = (TextView) dialog.findViewById(R.id.digitone);
        digittwo = (TextView) dialog.findViewById(R.id.digittwo);
        digitthree = (TextView) dialog.findViewById(R.id.digitthree);
        digitfour = (TextView) dialog.findViewById(R.id.digitfour);
        digitfive = (TextView) dialog.findViewById(R.id.digitfive);
        digitsix = (TextView) dialog.findViewById(R.id.digitsix);
        send_user_phone = (TextView) dialog.findViewById(R.id.send_user_phone);
        send_first_name = (TextView) dialog.findViewById(R.id.send_first_name);
        send_user_portrait = (ImageView) dialog.findViewById(R.id.send_user_portrait);
        password = (TextView) dialog.findViewById(R.id.password);

        closeButton.setTypeface(fontAwesomeSolidFont);
        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);
        backspace_pin.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        bank_info_title.setTypeface(helveticaneue);
        transaction_amount.setTypeface(helveticaneue);
        fee_value.setTypeface(helveticaneue);
        total_amount.setTypeface(helveticaneue);
        transaction_total_title.setTypeface(helveticaneue);
        transaction_amount_title.setTypeface(helveticaneue);
        transaction_amount.setTypeface(helveticaneue);
        fee_title.setTypeface(helveticaneue);
        input_pin_code_title.setTypeface(helveticaneue);
        send_user_phone.setTypeface(helveticaneue);
        send_first_name.setTypeface(helveticaneue);
        wrong_pin_description.setTypeface(helveticaneue);

        // Replaces the Helvetica face set just above, so the title ends up in the default bold
        // face.
        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);

        // Each key appends its own label text to the PIN, so the layout text decides which digit a
        // key enters.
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

        closeButton.setOnClickListener(v -> dialog.cancel());

        finger_print_icon.setOnClickListener(v -> createAndShowDialog());

        // Removes the last character, and an empty PIN stays empty. checkPin is not called here,
        // so deleting never triggers verification.
        dialog.findViewById(R.id.backspace_pin).setOnClickListener(v -> {
            String now_pin = password.getText().toString();
            if (now_pin.length() >= 1) {
                now_pin = now_pin.substring(0, (now_pin.length() - 1));
                password.setText(now_pin);
            } else
                password.setText("");
        });

        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));

        // A precision of 10000 digits lets divide succeed on non-terminating quotients such as 1
        // divided by 3. BigDecimal.divide without a MathContext rejects those with
        // ArithmeticException.
        MathContext mc = new MathContext(10000);

        // The rate is a fraction, multiplied by 100 for display, so 0 gives "(0%)" and a fee text
        // of "0".
        BigDecimal supplier_tax_rate = new BigDecimal("0");
        BigDecimal tax_rate_percent = supplier_tax_rate.multiply(new BigDecimal("100"));

        info_circle.setText( "(" + tax_rate_format.format(tax_rate_percent) + "%)" );
        fee_value.setText(supplier_tax_rate.toString());
        // BigDecimal.toString never contains grouping commas, so stripping commas leaves the value
        // unchanged. For 1234.5 at rate 0, these lines show "1,234.50" for both amount and total.
        String priceText = originalPrice.toString();
        if (priceText != null) {
            total_amount.setText(String.format("%1$,.2f", new BigDecimal(priceText.replace(",", "")).add(supplier_tax_rate)));
            transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(priceText.replace(",", ""))));
        }

        // Must run after the views above are bound, because it attaches the watcher that draws the
        // PIN dots.
        initPinView(dialog, this);

        setIsmerchant(0);

        if (getIsmerchant() == 1) {
            if (priceText != null) {
                BigDecimal amount = new BigDecimal(priceText.replace(",", ""));
                BigDecimal tax = new BigDecimal(0);
                transaction_amount.setText(String.format(amount_mask, amount));
                fee_value.setText(String.format(amount_mask, tax));
                total_amount.setText(String.format(amount_mask, amount));
            }
            Glide.with(this).load(mUserLocalInfo.getPortraitUri()).into(send_user_portrait);

            if (sendUserPortrait != null) {
                if (!sendUserPortrait.equals(""))
                    Glide.with(this).load(sendUserPortrait).into(send_user_portrait);
            }

            send_user_phone.setText(mUserLocalInfo.getPhone());
            send_first_name.setText(mUserLocalInfo.getNickname());
        } else {
            // Treats the price as tax-inclusive: tax = amount / (1 + rate) × rate, and total =
            // amount + tax. With rate 0 and amount 1234.5, tax is 0 and all three fields show
            // "1,234.500000", overwriting the two-decimal texts set above.
            BigDecimal amount = new BigDecimal(priceText.replace(",", ""));
            BigDecimal tax = amount.divide(new BigDecimal("1").add(supplier_tax_rate), mc).multiply(supplier_tax_rate);
            BigDecimal total = amount.add(tax);

            transaction_amount.setText(String.format(amount_mask, amount));
            fee_value.setText(String.format(amount_mask, tax));
            total_amount.setText(String.format(amount_mask, total));

            amount.add(tax);
            // Fetches the name, phone and portrait for the payer row. onSuccess fills them in when
            // the response arrives.
            request(USER_INFO);
        }


        //處理bottomsheet的高度
        try {
            // Opens the sheet fully expanded with no collapsed peek height. Any failure to find
            // the sheet frame or its behavior is ignored, and the default height is kept.
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);

        } catch (Exception e) {

        }

        dialog.setCancelable(true);

        if (!isFinishing())
            dialog.show();

        // Clears any digits so the first key press starts a fresh six-digit entry.
        password.setText("");
    }

    private TextView wrong_pin_description;
    /**
     * Set true once a correct PIN or fingerprint starts the purchase. checkPin uses it to refuse
     * another six-digit entry while it is true.
     */
    private Boolean isShowDialog = false;
    /**
     * The hidden EditText and the keypad's password view both come from R.id.password, so this
     * watcher reacts to the text the keypad appends. It fills or empties the dot at the changed
     * position and shakes the dot row once six digits are in.
     */
    private void initPinView(BottomSheetDialog dialog, Context context) {
        duration_description = (TextView)dialog.findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);
        EditText pin_code_area_password = (EditText) dialog.findViewById(R.id.password);
        // Hidden so that input comes only from the custom keypad.
        pin_code_area_password.setVisibility(View.GONE);
        password_area = (LinearLayout)dialog.findViewById(R.id.password_area);
        digitone = (TextView)dialog.findViewById(R.id.digitone);
        digittwo = (TextView)dialog.findViewById(R.id.digittwo);
        digitthree = (TextView)dialog.findViewById(R.id.digitthree);
        digitfour = (TextView)dialog.findViewById(R.id.digitfour);
        digitfive = (TextView)dialog.findViewById(R.id.digitfive);
        digitsix = (TextView)dialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);


        pin_code_area_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // passwordlength holds the previous length. Longer text fills the dot at the new
                // length, so length 3 fills digitthree. Shorter text empties the dot just past it,
                // so length 2 empties digitthree. Only one dot changes per call, which is why
                // wrongpinentered resets all six itself.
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
                } else {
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
                }
                passwordlength = s.length();
                // Six characters is the full PIN, and the shake acknowledges completion. checkPin,
                // which the keypad runs right after appending, does the actual comparison.
                if (s.length() == 6) {
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    password_area.startAnimation(shake);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {  }
        });

        String circle = context.getResources().getString(R.string.fa_circle);

        pin_code_area_password.setHint(circle + circle + circle + circle + circle + circle);
    }

    private FingerAuthDialog fingerAuthDialog;
    /**
     * Fingerprint alternative to the PIN. Success takes the same steps as a matching PIN in
     * checkPin, while failure and error leave the sheet unchanged.
     */
    private void createAndShowDialog() {
        fingerAuthDialog = new FingerAuthDialog(this)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        wrong_pin_description.setVisibility(View.GONE);
                        duration_description.setVisibility(View.VISIBLE);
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

    /**
     * Shows a full-width, non-cancelable progress dialog with an animated GIF and the given text.
     * It also sets loading_image and msgText, which issueAlert and the BUY_TICKET result later
     * overwrite, so it has to be called before that request is sent.
     */
    public void serverResponseCheckMsg(String msg_) {
        serverResponseCheckDialog = new LoadingDialog(this);
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
        serverResponseCheckDialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = serverResponseCheckDialog.getWindow();
        // Copies the current window attributes and overrides only width and height, so all other
        // settings are kept.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        serverResponseCheckDialog.getWindow().setAttributes(lp);

        loading_image = (ImageView) serverResponseCheckDialog.findViewById(R.id.loading_image);
        loading_image.setVisibility(View.VISIBLE);

        Glide.with(this).asGif().load(R.drawable.loadonmemepay).into(loading_image);

        LinearLayout layout_warn = (LinearLayout) serverResponseCheckDialog.findViewById(R.id.btn_ok);
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> serverResponseCheckDialog.dismiss());
        msgText = (TextView) serverResponseCheckDialog.findViewById(R.id.success_text);
        msgText.setText(msg_);

        // A newly built dialog is never showing, so this always posts the show to the UI thread.
        // The show is skipped if the activity is finishing.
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

    /**
     * Clears the stored transaction description, then sends the buy request. Its result arrives in
     * onSuccess or onFailure under BUY_TICKET.
     */
    private void transfer_coin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("transaction_description", "");
        editor.apply();

        request(BUY_TICKET);
    }

    /**
     * Every press appends the key's label if it has one, then runs checkPin. Verification
     * therefore happens on the press that brings the PIN to six characters.
     */
    private void initPinButtons(View view, final TextView txt) {
        view.setOnClickListener(v -> {
            if (txt.getText() != null && !txt.getText().equals("")) {
                password.setText(password.getText() + txt.getText().toString());
            }
            checkPin();
        });
    }

    private TextView send_user_phone;
    private TextView send_first_name;
    private TextView duration_description;
    private TextView digitone;
    private TextView digittwo;
    private TextView digitthree;
    private TextView digitfour;
    private TextView digitfive;
    private TextView digitsix;
    private LinearLayout password_area;
    private int passwordlength;
    private ImageView send_user_portrait;
    private TextView password;
    /**
     * Acts only at exactly six characters. With no payment in progress, it compares the entry with
     * the pincode stored in the config preferences. A match starts the purchase, and a mismatch
     * shows the forgot-PIN text, shakes and clears. If a payment is already in progress, the entry
     * is treated as wrong and the flag is reset.
     */
    private void checkPin() {
        // The underlined text is rebuilt on every press, but it only becomes visible when a wrong
        // PIN is reported.
        SpannableString content = new SpannableString(
                getResources().getString(R.string.forgot_pin));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        wrong_pin_description.setText(content);

        String pin_code = password.getText().toString();
        if (pin_code.length() == 6) {
            if (!isShowDialog) {
                String realpin = sharedPreferences.getString("pincode","");

                if (realpin.equals(pin_code)) {
                    wrong_pin_description.setVisibility(View.GONE);
                    duration_description.setVisibility(View.VISIBLE);
                    isShowDialog = true;
                    serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering));
                    transfer_coin();

                } else {
                    wrong_pin_description.setVisibility(View.VISIBLE);
                    duration_description.setVisibility(View.GONE);
                    wrongpinentered();
                    isShowDialog = false;
                }
            } else {
                isShowDialog = false;
                wrong_pin_description.setVisibility(View.VISIBLE);
                duration_description.setVisibility(View.GONE);
                wrongpinentered();
            }
        }
    }

    /**
     * Shakes the dot row, clears the PIN and resets all six dots to the light outline. The watcher
     * alone would only clear the first dot when the text drops from six characters to zero.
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
     * Swaps the spinner for the message, then dismisses the progress dialog after 2000 ms. It
     * requires serverResponseCheckMsg to have run, since it uses loading_image and msgText.
     */
    private void issueAlert(final String msg) {
        loading_image.setVisibility(View.GONE);
        msgText.setText(msg);

        final Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serverResponseCheckDialog != null && serverResponseCheckDialog.isShowing()) {
                            serverResponseCheckDialog.dismiss();
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Does nothing if the manager is missing. The manager is set in onCreate before the first
     * request.
     */
    public void request(int what) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, this);
        }
    }

    @Override
    public Object doInBackground(int requestCode, final String id) throws HttpException {
        switch (requestCode) {
            case USER_INFO:
                // mUserLocalInfo is only assigned in ticketBuyAction, which is also the only place
                // that requests USER_INFO.
                return payAction.userInfoByPhone(sharedPreferences.getString("ACCESS_TOKEN",""), mUserLocalInfo.getPhone());

            case BUY_TICKET:
                return payAction.buyTicket(sharedPreferences.getString("ACCESS_TOKEN",""), itemData.id);

            case TICKET_USER_LIKE:
                return payAction.likeTicket(sharedPreferences.getString("ACCESS_TOKEN", ""), itemData.id);

            case GET_TICKET_DETAIL:
                // Uses the static ticketID because itemData does not exist yet at this point.
                return payAction.ticketDetail(sharedPreferences.getString("ACCESS_TOKEN",""), ticketID);
        }
        return null;
    }

    /**
     * Local like state, seeded in initValue and flipped on each successful like response rather
     * than re-read from the server.
     */
    private boolean isLikeClicked = false;
    private int isLikeActive = 0;
    private int likeCount = 0;

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is dropped for every request code.
        if (result != null) {
            switch (requestCode) {
                case USER_INFO:
                    UserInfoByPhoneResponse userInfoByPhoneResponse = (UserInfoByPhoneResponse) result;
                    if (userInfoByPhoneResponse != null) {
                        // Falls back to the username when the first name is null or empty. The
                        // phone row also shows the username.
                        if (userInfoByPhoneResponse.getFirst_name() != null && !userInfoByPhoneResponse.getFirst_name().equals(""))
                            send_first_name.setText(userInfoByPhoneResponse.getFirst_name());
                        else
                            send_first_name.setText(userInfoByPhoneResponse.getUsername());

                        send_user_phone.setText(userInfoByPhoneResponse.getUsername());

                        Glide.with(this).load(getResources().getDrawable(R.drawable.ic_profile_default)).into(send_user_portrait);
                    }
                    break;

                case BUY_TICKET :
                    TicketBuyResponse response = (TicketBuyResponse) result;
                    // Status 200 shows the success text and finishes the activity. Any other
                    // status shows the error text and closes the progress dialog after two
                    // seconds.
                    if (response.getStatus() == 200) {
                        msgText.setText(R.string.vega_text_success);
                        TicketSuccess();
                    } else {
                        issueAlert(getString(R.string.pay_internal_error_msg));
                    }
                    break;

                case TICKET_USER_LIKE :
                    TicketLikeResponse ticketLikeResponse = (TicketLikeResponse) result;
                    // The like request acts as a toggle. Each 200 response flips isLikeActive and
                    // moves likeCount by one, so 7 with no like becomes 8 with the solid heart.
                    // Non-200 responses change nothing.
                    if (ticketLikeResponse.getStatus() == 200) {
                        if (!isLikeClicked)
                            heartIcon.clearAnimation();
                        if (isLikeActive == 0) {
                            likeCount = likeCount + 1;
                            like.setText(String.valueOf(likeCount));
                            heartIcon.setTypeface(fontAwesomeSolidFont);
                            isLikeActive = 1;
                        } else {
                            likeCount = likeCount - 1;
                            like.setText(String.valueOf(likeCount));
                            heartIcon.setTypeface(fontAwesomeFont);
                            isLikeActive = 0;
                        }
                    }
                    break;

                case GET_TICKET_DETAIL :
                    TicketItemDetailModel ticketItemDetailModel = (TicketItemDetailModel) result;
                    // Copies the nested ticket fields into a fresh TicketItemModel, then runs
                    // initValue. A repeated detail response therefore rebuilds itemData and
                    // rewires the listeners.
                    itemData = new TicketItemModel();
                    itemData.id = ticketItemDetailModel.ticket.id;
                    itemData.userlike = ticketItemDetailModel.ticket.userlike;
                    itemData.status = ticketItemDetailModel.ticket.status;
                    itemData.like = ticketItemDetailModel.ticket.like;
                    itemData.url = ticketItemDetailModel.ticket.url;
                    itemData.discounted_price = ticketItemDetailModel.ticket.discounted_price;
                    itemData.discount = ticketItemDetailModel.ticket.discount;
                    itemData.price = ticketItemDetailModel.ticket.price;
                    itemData.discount_percent = ticketItemDetailModel.ticket.discount_percent;
                    itemData.instruction = ticketItemDetailModel.ticket.instruction;
                    itemData.description = ticketItemDetailModel.ticket.description;
                    itemData.address = ticketItemDetailModel.ticket.address;
                    itemData.end_date = ticketItemDetailModel.ticket.end_date;
                    itemData.start_date = ticketItemDetailModel.ticket.start_date;
                    itemData.title = ticketItemDetailModel.ticket.title;
                    itemData.sub_title = ticketItemDetailModel.ticket.sub_title;
                    itemData.merchant = ticketItemDetailModel.ticket.merchant;
                    itemData.merchant__loyalty = ticketItemDetailModel.ticket.merchant__loyalty;
                    itemData.merchant__phone = ticketItemDetailModel.ticket.merchant__phone;
                    itemData.merchant__url = ticketItemDetailModel.ticket.merchant__url;
                    itemData.category_id = ticketItemDetailModel.ticket.category_id;

                    initValue();
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure shows a toast. A failed purchase also replaces the spinner with the error
        // message and closes the progress dialog after two seconds.
        ToastUtils.showLong(getResources().getString(R.string.error_occur));
        if (requestCode == BUY_TICKET) {
            issueAlert(getString(R.string.pay_internal_error_msg));
        }
    }

    private void TicketSuccess() {
        // Opens the same "config" file as the field and resets ticket_success and sent_ticket. The
        // progress dialog still showing is dismissed by onDestroy once finish takes effect.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ticket_success",false);
        editor.putBoolean("sent_ticket", false);
        editor.apply();
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any of the three dialogs still showing so none outlives the activity's window.
        if (serverResponseCheckDialog != null && serverResponseCheckDialog.isShowing()) {
            serverResponseCheckDialog.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (ticketBuyOptionsBottomSheetDialog != null && ticketBuyOptionsBottomSheetDialog.isShowing()) {
            ticketBuyOptionsBottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide transition replaces the default exit animation.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    /**
     * Static accessors for the merchant flag and the ticket id, both shared by every instance of
     * this activity.
     */
    public static Integer getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(Integer ismerchant) {
        TicketDetailActivity.ismerchant = ismerchant;
    }

    public static long getTicketID() {
        return ticketID;
    }

    public static void setTicketID(long ticketID) {
        TicketDetailActivity.ticketID = ticketID;
    }
}
