/*
 * Shows one coupon fetched from the server and lets the user buy it, paying with a six-digit PIN
 * or a fingerprint, or pass it on as a gift through the contact screen. initChildView loads fonts,
 * binds views, creates the async manager and PayAction, then fires GET_BANK_INFO and GET_COUPON.
 * doInBackground maps each request code to a PayAction call using the ACCESS_TOKEN from the
 * "config" preferences, and onSuccess dispatches the result by the same code; GET_COUPON in turn
 * fires GET_COUPONS and CHECK_BALANCE. The buy button opens a choice sheet, then a transaction
 * sheet with a PIN pad, and a verified PIN or fingerprint sends BUY_COUPON, whose success finishes
 * the activity. Many views and values are static and shared, and coupon_id must be set through
 * setCoupon_id before the screen starts.
 */
package com.evmelix.plusservice.activity.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.mvp.base.BaseActivity;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.service.CouponSlidePagerAdapter;
import com.evmelix.plusservice.model.CouponModel;
import com.evmelix.plusservice.response.BankInfoResponse;
import com.evmelix.plusservice.response.CouponBuyResponse;
import com.evmelix.plusservice.response.CouponDetailResponse;
import com.evmelix.plusservice.response.CouponGroupListResponse;
import com.evmelix.plusservice.response.UserInfoByPhoneResponse;
import com.evmelix.plusservice.response.WalletResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;
import com.evmelix.plusservice.widgets.LoadingDialog;
import com.evmelix.util.utils.ScreenUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CouponDetailActivity extends BaseActivity implements OnDataListener {

    private static String merchant_name;
    private static String amount;
    /**
     * Set only through setIsmerchant; showTransaction sets it to 0 just before branching on it.
     */
    public static Integer ismerchant;
    /**
     * Id of the coupon on screen, static so a caller can set it before launch. GET_COUPON unboxes
     * it with intValue(), so it must be non-null by the time initChildView runs; the buy, gift and
     * related-coupon filter paths read it too.
     */
    public static Long coupon_id;
    public Typeface pointIconFont, fontAwesomeFont, fontAwesomeSolidFont, helveticaneue, fontAwesomeRegularFont, fontRubik;
    private TextView address_icon;
    private TextView clock_icon;
    /**
     * Starts at zero. getTaxRate returns it, and GET_BANK_INFO copies it into the tax field rather
     * than reading a rate from the response.
     */
    private static BigDecimal TAX_RATE = new BigDecimal("0");
    /**
     * Holds the status argument of the last showTransaction call; the buy action passes 100.
     */
    private static int use_status;
    private CouponModel couponinfo;

    private static ImageView loading_image;
    private Long categoy_id;
    private UserLocalInfo mUserLocalInfo;
    /**
     * Request codes go through AsyncTaskManager.request and come back into both doInBackground and
     * onSuccess, which switch on them, so every code must stay distinct.
     */
    private static final int USER_INFO = 30;
    /**
     * Amount plus fee from the branch of showTransaction that builds a fee; with the zero rate
     * used there it equals the amount.
     */
    private static BigDecimal send_amount;

    /**
     * Static views like this one are rebound to the newest transaction sheet on each
     * showTransaction call, so only the last sheet's views are ever updated.
     */
    private static TextView transaction_amount;
    private TextView description_title;
    private TextView instruction_title;
    private TextView address, phone;
    /**
     * Receiver phone, name and portrait in the transaction sheet, filled when the USER_INFO result
     * arrives.
     */
    private static TextView send_user_phone;
    private static TextView send_first_name;
    private static ImageView send_user_portrait;


    private TextView price;
    private TextView discount;

    private TextView coupon_price;
    private TextView duration;

    private TextView point_icon;
    private TextView buy_price;
    private LinearLayout payment_action;
    private LinearLayout gift_to_anyone;
    private TextView phone_icon;
    /**
     * Row holding the six PIN dots; it shakes when six digits are entered and again on a wrong
     * PIN.
     */
    private static LinearLayout password_area;

    /**
     * Shows up to three decimals with no trailing zeros: 0 prints as "0" and 12.5 prints as
     * "12.5".
     */
    public static NumberFormat tax_rate_format = new DecimalFormat("0.###");

    public AsyncTaskManager mAsyncTaskManager;
    private ImageView couponImage;
    private TextView coupon_duration;
    private ViewPager groupCoupons;
    private TextView title;
    /**
     * Coupon sub-title, kept so the buy choice sheet can reuse it as its heading.
     */
    private String title_text;
    private TextView sub_title;
    private TextView card_type_title;
    private TextView description;
    private TextView instruction;
    private TextView back_icon;
    private TextView expiretitle;
    /**
     * The "config" preferences: source of ACCESS_TOKEN and the stored pincode, and target of the
     * gift and result flags.
     */
    private SharedPreferences sp;
    private static final int GET_COUPONS = 50;
    private static final int BUY_COUPON = 10;
    private PayAction payaction;
    private static final int COUPON_DETAIL = 40;
    private CouponBuyResponse couponBuyinfo;
    /**
     * Price text handed to showTransaction; grouping commas are removed before it is parsed as a
     * BigDecimal.
     */
    private static String formattedCoinCount;
    private static final int GET_COUPON = 80;

    /**
     * tax comes from GET_BANK_INFO; terra_balance from CHECK_BALANCE, falling back to zero when no
     * wallet is returned.
     */
    private BigDecimal tax;
    private BigDecimal terra_balance;
    private String maintenance_blockchain_mn;

    private static final int CHECK_BALANCE = 82;
    private static final int GET_BANK_INFO = 81;
    private BottomSheetDialog dialog;
    private BottomSheetDialog chooseCouponBuyDialog;
    /**
     * PIN length seen by the previous text-change event, used to tell a new digit from a deletion.
     */
    private static int passwordlength;
    private static TextView wrong_pin_description;
    private static TextView duration_description;
    private static TextView password;
    private static TextView msgText;
    /**
     * Comma grouping with six decimals: 1500 prints as "1,500.000000".
     */
    private static String amount_mask = "%1$,.6f";
    /**
     * Progress and result dialog opened when a payment starts; issueAlert and onDestroy close it.
     */
    private static LoadingDialog serverResponseCheckDialog;
    private static LinearLayout btn_ok;
    private TextView digitone, digittwo, digitthree, digitfour, digitfive, digitsix;

    private String maintenance_blockchain_en;
    /**
     * Category of the current coupon, stored by GET_COUPON and used by GET_COUPONS to load its
     * sibling coupons.
     */
    private long couponDetailCategoryID;
    private LinearLayout btn_price;
    private FingerAuthDialog fingerAuthDialog;
    /**
     * True once a payment has been started from the current PIN sheet; showTransaction resets it
     * to false whenever a sheet opens.
     */
    private static Boolean isShowDialog = false;

    @Override
    protected int fragmentId() {
        return 0;
    }

    @Override
    public Class getDelegateClass() {
        return null;
    }

    @Override
    public void initViewListener() {

    }

    /**
     * initClickActions attaches listeners to btn_price, which initView binds, so it relies on
     * initView having run first.
     */
    @Override
    public void logic() {
        initClickActions();
    }

    /**
     * The typefaces must exist before initView, which applies pointIconFont, fontAwesomeSolidFont
     * and fontRubik. The async manager is created before the first request, because request does
     * nothing while it is null. Only the bank info and coupon detail are requested here; the rest
     * follow from the GET_COUPON result.
     */
    @Override
    public void initChildView() {
        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");
        fontRubik = Typeface.createFromAsset(getAssets(), "Rubik-Regular.ttf");

        sp = getSharedPreferences("config", MODE_PRIVATE);
        initView();
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        payaction = new PayAction(CouponDetailActivity.this);

        this.request(GET_BANK_INFO);
        this.request(GET_COUPON);
    }

    /**
     * The locale is applied before the layout id is returned, and the status bar is given a white
     * color with light-theme icons.
     */
    @Override
    public int initLayout() {
        // 设置语言
        MISC.setLocale(this);
        int layoutResID = R.layout.activity_coupon_detail;
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarThemeLight(this);

        //状态栏白底黑字
        return layoutResID;
    }


    public static Long getCoupon_id() {
        return coupon_id;
    }

    /**
     * Static, so it can be called before the activity exists; initChildView reads the value when
     * it sends GET_COUPON.
     */
    public static void setCoupon_id(Long coupon_id) {
        CouponDetailActivity.coupon_id = coupon_id;
    }

    /**
     * Called by AsyncTaskManager with the code given to request. Every call rereads the token from
     * preferences, with "" when none is stored. USER_INFO needs mUserLocalInfo, which only
     * showTransaction loads. An unknown code returns null, which onSuccess drops.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        sp = getSharedPreferences("config", MODE_PRIVATE);
        switch (requestCode) {
            case USER_INFO:

                return payaction.userInfoByPhone(sp.getString("ACCESS_TOKEN", ""),
                        mUserLocalInfo.getPhone());
            case BUY_COUPON:
                return payaction.buyCoupon(sp.getString("ACCESS_TOKEN", ""),
                        coupon_id);

            case GET_BANK_INFO:
                return payaction.bankInfo(sp.getString("ACCESS_TOKEN", ""));

            case CHECK_BALANCE:
                return payaction.memePayWallet(sp.getString("ACCESS_TOKEN", ""));
            case GET_COUPON:
                return payaction.couponDetail(sp.getString("ACCESS_TOKEN", ""), getCoupon_id().intValue());
            case GET_COUPONS:
                return payaction.couponByCategory(1, sp.getString("ACCESS_TOKEN", ""), couponDetailCategoryID);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result from any request is ignored, so the screen keeps whatever it already
        // shows.
        if (result == null)
            return;
        switch (requestCode) {
            case USER_INFO:
                UserInfoByPhoneResponse userInfo = (UserInfoByPhoneResponse) result;
                if (userInfo != null) {
                    // Shows the first name when it is present and non-empty, otherwise the
                    // username; the phone line always shows the username.
                    if (userInfo.getFirst_name() != null && !userInfo.getFirst_name().equals("")) {
                        send_first_name.setText(userInfo.getFirst_name());
                    } else {
                        send_first_name.setText(userInfo.getUsername());
                    }

                    send_user_phone.setText(userInfo.getUsername());
                    // The portrait is always the default profile drawable here, not a picture from
                    // the response.
                    Glide.with(CouponDetailActivity.this).load(activity.getResources().getDrawable(R.drawable.ic_profile_default)).into(send_user_portrait);
                }
                break;
            case BUY_COUPON:
                // Only status 200 counts as a purchase; any other status leaves the progress
                // dialog up with the internal-error text until issueAlert closes it two seconds
                // later.
                if (((CouponBuyResponse) result).getStatus() == 200) {
                    msgText.setText(R.string.vega_text_success);
                    couponSuccess();
                } else {
                    this.issueAlert(getString(R.string.pay_internal_error_msg));
                }
                break;
            case GET_COUPON:
                CouponDetailResponse response = (CouponDetailResponse) result;
                if (response != null) {
                    // The category id is saved before the follow-up requests, since GET_COUPONS
                    // sends it to the server.
                    couponDetailCategoryID = response.getCoupon().category_id;
                    initDataToView(response.getCoupon());
                }
                // These two requests go out only after the detail has arrived, which guarantees
                // the category id is known.
                this.request(GET_COUPONS);
                this.request(CHECK_BALANCE);
                break;
            case GET_COUPONS:
                CouponGroupListResponse couponGroupListResponse = (CouponGroupListResponse) result;
                if (couponGroupListResponse != null) {
                    // Drops the coupon already on screen from its own category list, so the slider
                    // shows only the other coupons.
                    for (int i = 0; i < couponGroupListResponse.getCoupons().size(); i++) {
                        if (couponGroupListResponse.getCoupons().get(i).getId().longValue() == getCoupon_id().longValue()) {
                            couponGroupListResponse.getCoupons().remove(i);
                        }
                    }
                    CouponSlidePagerAdapter couponSlidePagerAdapter = new CouponSlidePagerAdapter(CouponDetailActivity.this, couponGroupListResponse.getCoupons());
                    // Up to four pages on each side stay loaded, and pages are spaced 10dp apart,
                    // converted to pixels.
                    groupCoupons.setOffscreenPageLimit(4);
                    groupCoupons.setPageMargin(ScreenUtils.dip2px(CouponDetailActivity.this, 10));
                    groupCoupons.setAdapter(couponSlidePagerAdapter);
                    groupCoupons.setCurrentItem(0);
                }
                break;
            case CHECK_BALANCE:
                WalletResponse walletResponse = (WalletResponse) result;

                if (walletResponse != null && walletResponse.getWallet() != null) {
                    terra_balance = walletResponse.getWallet().getTerra_balance();
                } else {
                    terra_balance = new BigDecimal("0");
                }
                // A coupon with status 2 gets full button opacity once the balance is known; this
                // changes only alpha, not the enabled state set by buy_button_calculation.
                if (couponinfo != null && couponinfo.getStatus() == 2) {
                    btn_price.setAlpha(1.0f);
                }
                break;
            case GET_BANK_INFO:
                BankInfoResponse bankinfo = (BankInfoResponse) result;
                if (bankinfo != null) {
                    // The rate comes from the static TAX_RATE; the bank response supplies only the
                    // Mongolian and English maintenance texts.
                    tax = getTaxRate();
                    maintenance_blockchain_mn = bankinfo.getText();
                    maintenance_blockchain_en = bankinfo.getText_en();
                }
                break;
        }
    }

    /**
     * Sends nothing while the manager is null, that is, before initChildView has created it.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }

    }

    /**
     * Binds the detail views and styles them; the original price is struck through, so next to
     * buy_price it reads as the price before discount.
     */
    private void initView() {
        couponImage = this.findViewById(R.id.couponImage);
        couponImage.setVisibility(View.VISIBLE);
        discount = this.findViewById(R.id.discount);
        instruction = this.findViewById(R.id.instruction);
        description = this.findViewById(R.id.description);
        point_icon = this.findViewById(R.id.point_icon);
        sub_title = this.findViewById(R.id.sub_title);
        card_type_title = this.findViewById(R.id.card_type_title);
        buy_price = this.findViewById(R.id.buy_price);
        price = this.findViewById(R.id.price);
        duration = this.findViewById(R.id.duration);
        btn_price = this.findViewById(R.id.btn_price);
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        card_type_title.setTypeface(Typeface.DEFAULT_BOLD);
        point_icon.setTypeface(pointIconFont);
        instruction_title = this.findViewById(R.id.instruction_title);
        description_title = this.findViewById(R.id.description_title);
        coupon_duration = this.findViewById(R.id.coupon_duration);
        address = this.findViewById(R.id.address);
        clock_icon = this.findViewById(R.id.clock_icon);
        address_icon = this.findViewById(R.id.address_icon);
        groupCoupons = this.findViewById(R.id.coupon_viewpager);
        clock_icon.setVisibility(View.VISIBLE);
        address_icon.setVisibility(View.VISIBLE);
        back_icon = this.findViewById(R.id.back_icon);
        expiretitle = this.findViewById(R.id.expiretitle);
        phone = this.findViewById(R.id.phone);
        phone_icon = this.findViewById(R.id.phone_icon);
        phone_icon.setTypeface(fontAwesomeSolidFont);
        back_icon.setTypeface(fontAwesomeSolidFont);
        address_icon.setTypeface(fontAwesomeRegularFont);
        clock_icon.setTypeface(fontAwesomeRegularFont);
        description_title.setTypeface(null, Typeface.BOLD);
        instruction_title.setTypeface(null, Typeface.BOLD);
        buy_price.setTypeface(fontRubik);
        discount.setTypeface(fontRubik);
        price.setTypeface(fontRubik);
        expiretitle.setTypeface(fontRubik);
        duration.setTypeface(fontRubik);

    }

    /**
     * Keeps the model so the CHECK_BALANCE handler can check its status. Prices go through df with
     * no decimals: 12500.7 shows as "12,501". When price is null both fields show "0" and the
     * discounted price is never read.
     */
    private void initDataToView(CouponModel couponinfo) {
        this.couponinfo = couponinfo;
        if (couponinfo.getMerchant__phone() != null) {
            phone.setText(couponinfo.getMerchant__phone());
        }
        if (couponinfo.getPrice() != null) {
            price.setText(df.format(new BigDecimal("" + couponinfo.getPrice())));
            buy_price.setText(df.format(new BigDecimal("" + couponinfo.getDiscounted_price())));
        } else {
            price.setText(df.format(new BigDecimal("" + "0")));
            buy_price.setText(df.format(new BigDecimal("" + "0")));
        }
        // A discount of 20 shows as "(20% OFF)".
        discount.setText("(" + couponinfo.getDiscount() + "% OFF)");
        // On API 24 and later the HTML is parsed with the compact mode flag; older releases only
        // have the one-argument fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            instruction.setText(Html.fromHtml(couponinfo.getInstruction(), Html.FROM_HTML_MODE_COMPACT));
            description.setText(Html.fromHtml(couponinfo.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            instruction.setText(Html.fromHtml(couponinfo.getInstruction()));
            description.setText(Html.fromHtml(couponinfo.getDescription()));
        }
        sub_title.setText(couponinfo.getSub_title());
        title_text = couponinfo.getSub_title();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // For the "mn" language the date comes first with a fixed suffix; every other language
        // puts the end_date_text resource before the date.
        if (Locale.getDefault().getLanguage().equals("mn")) {
            coupon_duration.setText(dateFormat.format(couponinfo.getEnd_date()) + " -г дуустал хүчинтэй");
        } else {
            coupon_duration.setText(getString(R.string.end_date_text) + " " + dateFormat.format(couponinfo.getEnd_date()));
        }
        address.setText(couponinfo.getAddress());
        // The adapter's helper writes the remaining time into duration, and buy_button_calculation
        // enables or dims the buy button by the same end date.
        CouponSlidePagerAdapter.calc_duration(this, couponinfo.getEnd_date(), duration);
        buy_button_calculation(couponinfo.getEnd_date(), btn_price);
        Glide.with(getBaseContext()).load(couponinfo.getUrl()).thumbnail(0.1f).into(couponImage);

    }

    /**
     * The touch listeners dim a control to 0.3 while pressed and restore it on release or cancel.
     * They return false so the touch is not consumed and the click listener still fires.
     */
    private void initClickActions() {
        View view = this.findViewById(R.id.back_click_panel);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponDetailActivity.super.onBackPressed();
            }
        });

        btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCouponBuy();
            }
        });
        btn_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_price.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_price.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btn_price.setAlpha(1.0f);
                        break;
                }

                return false;
            }
        });


    }

    /**
     * Builds a new choice sheet on every tap, headed by the coupon sub-title, with buy and gift
     * actions wired by initDialogActions. It is shown only while the activity is not finishing,
     * which avoids showing a window for a closing activity.
     */
    private void chooseCouponBuy() {
        chooseCouponBuyDialog = new BottomSheetDialog(CouponDetailActivity.this);
        chooseCouponBuyDialog.setContentView(R.layout.item_buy_coupon);
        TextView btnClosePayDialog = chooseCouponBuyDialog.findViewById(R.id.btnClosePayDialog);
        title = chooseCouponBuyDialog.findViewById(R.id.title);
        TextView buy_icon = chooseCouponBuyDialog.findViewById(R.id.buy_icon);
        TextView gift_icon = chooseCouponBuyDialog.findViewById(R.id.gift_icon);
        TextView buy_caption = chooseCouponBuyDialog.findViewById(R.id.buy_caption);
        TextView gift_caption = chooseCouponBuyDialog.findViewById(R.id.gift_caption);
        TextView detail_icon = chooseCouponBuyDialog.findViewById(R.id.detail_icon);
        TextView detail_icon1 = chooseCouponBuyDialog.findViewById(R.id.detail_icon1);
        TextView title = chooseCouponBuyDialog.findViewById(R.id.title);
        detail_icon.setTypeface(fontAwesomeSolidFont);
        detail_icon1.setTypeface(fontAwesomeSolidFont);
        gift_caption.setTypeface(null, Typeface.BOLD);
        buy_caption.setTypeface(null, Typeface.BOLD);

        gift_icon.setTypeface(fontAwesomeSolidFont);
        buy_icon.setTypeface(fontAwesomeSolidFont);

        title.setTypeface(null, Typeface.BOLD);
        title.setText(title_text);
        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        initDialogActions(chooseCouponBuyDialog);
        chooseCouponBuyDialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));
        chooseCouponBuyDialog.setCancelable(true);
        if (!isFinishing())
            chooseCouponBuyDialog.show();
    }

    /**
     * Buy passes the displayed discounted price text, status 100, the tax field and coupon_id into
     * showTransaction's merchant_category_id parameter, with no phone.
     */
    private void initDialogActions(final BottomSheetDialog dialog) {
        payment_action = dialog.findViewById(R.id.payment_action);
        payment_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransaction(buy_price.getText().toString(), "", 100, tax, coupon_id, null);
            }

        });

        payment_action.setOnTouchListener(new View.OnTouchListener() {
                                              @Override
                                              public boolean onTouch(View v, MotionEvent event) {
                                                  switch (event.getAction()) {
                                                      case MotionEvent.ACTION_DOWN:
                                                          payment_action.setAlpha(0.3f);
                                                          break;
                                                      case MotionEvent.ACTION_UP:
                                                          payment_action.setAlpha(1.0f);
                                                          break;
                                                      case MotionEvent.ACTION_CANCEL:
                                                          payment_action.setAlpha(1.0f);
                                                          break;
                                                  }

                                                  return false;
                                              }
                                          }
        );
        dialog.findViewById(R.id.btnClosePayDialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        gift_to_anyone = dialog.findViewById(R.id.gift_to_anyone);
        // Gift writes the coupon id and a send_coupon flag into config before navigating, so both
        // values are already stored when the contact screen opens.
        gift_to_anyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putLong("coupon_id", getCoupon_id()).apply();
                sp.edit().putBoolean("send_coupon", true).apply();
                ARouter.getInstance().build("/App/home/ContactManagerActivity").navigation();
            }
        });
        gift_to_anyone.setOnTouchListener(new View.OnTouchListener() {
                                              @Override
                                              public boolean onTouch(View v, MotionEvent event) {
                                                  switch (event.getAction()) {
                                                      case MotionEvent.ACTION_DOWN:
                                                          gift_to_anyone.setAlpha(0.3f);
                                                          break;
                                                      case MotionEvent.ACTION_UP:
                                                          gift_to_anyone.setAlpha(1.0f);
                                                          break;
                                                      case MotionEvent.ACTION_CANCEL:
                                                          gift_to_anyone.setAlpha(1.0f);
                                                          break;
                                                  }

                                                  return false;
                                              }
                                          }
        );
    }


    public static BigDecimal getTaxRate() {
        return TAX_RATE;
    }

    public static void setTaxRate(BigDecimal taxRate) {
        TAX_RATE = taxRate;
    }

    /**
     * Builds and shows the payment sheet: it fills the amount, fee and total, binds the PIN pad
     * and receiver views, requests the user info, and wires close, fingerprint and backspace.
     * Every call creates a new sheet and rebinds the static views to it.
     */
    public void showTransaction(String transfer_amount, String user_photo, int status, BigDecimal tax, Long merchant_category_id, String phone) {
        payaction = new PayAction(this);
        setUse_status(status);
        /**
         * Add fonts
         */
        pointIconFont = Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf");
        fontAwesomeFont = Typeface.createFromAsset(activity.getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");
        helveticaneue = Typeface.createFromAsset(activity.getAssets(), "HelveticaNeue.ttf");

        formattedCoinCount = transfer_amount;
        sp = activity.getSharedPreferences("config", MODE_PRIVATE);

        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.item_transaction_info);
        // The stored user info must be loaded before request(USER_INFO), whose background call
        // reads its phone.
        mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);

        TextView btnClosePayDialog = dialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = dialog.findViewById(R.id.bank_info_title);
        TextView finger_print_icon = dialog.findViewById(R.id.finger_print_icon);
        TextView backspace_pin = dialog.findViewById(R.id.backspace_pin);
        TextView info_circle = dialog.findViewById(R.id.info_circle);
        TextView meme_pointsign = dialog.findViewById(R.id.meme_point_icon);
        TextView meme_pointsign1 = dialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_pointsign2 = dialog.findViewById(R.id.meme_point_icon_2);
        transaction_amount = dialog.findViewById(R.id.transaction_amount);
        TextView transaction_fee = dialog.findViewById(R.id.transaction_fee);
        TextView fee_title = dialog.findViewById(R.id.fee_title);
        TextView transaction_total = dialog.findViewById(R.id.transaction_total);
        TextView transaction_total_title = dialog.findViewById(R.id.transaction_total_title);
        TextView transaction_amount_title = dialog.findViewById(R.id.transaction_amount_title);
        TextView pay_receiver = dialog.findViewById(R.id.pay_receiver);
        wrong_pin_description = dialog.findViewById(R.id.wrong_pin_description);
        MathContext mathContext = new MathContext(10000);
        // Every figure below uses a zero fee rate, so the fee shows 0, the percentage shows "(0%)"
        // and the total equals the amount.
        BigDecimal taxrate = new BigDecimal("0");
        BigDecimal show_tax = taxrate.multiply(new BigDecimal("100"));
        info_circle.setText("(" + tax_rate_format.format(show_tax) + "%)");
        transaction_fee.setText(taxrate.toString());
        if (formattedCoinCount != null) {
            // Grouping commas are stripped because BigDecimal does not accept them: "12,500"
            // becomes 12500 and prints as "12,500.00".
            transaction_total.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",", "")).add(taxrate)));
            transaction_amount.setText(String.format("%1$,.2f", new BigDecimal(formattedCoinCount.replace(",", ""))));
        }
        meme_pointsign.setTypeface(pointIconFont);
        meme_pointsign1.setTypeface(pointIconFont);
        meme_pointsign2.setTypeface(pointIconFont);
        backspace_pin.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);

        initPinView(dialog, activity);

        digitone = dialog.findViewById(R.id.digitone);
        digittwo = dialog.findViewById(R.id.digittwo);
        digitthree = dialog.findViewById(R.id.digitthree);
        digitfour = dialog.findViewById(R.id.digitfour);
        digitfive = dialog.findViewById(R.id.digitfive);
        digitsix = dialog.findViewById(R.id.digitsix);
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
        send_user_phone = dialog.findViewById(R.id.send_user_phone);
        send_first_name = dialog.findViewById(R.id.send_first_name);
        send_user_portrait = dialog.findViewById(R.id.send_user_portrait);
        // Because ismerchant is set to 0 just above, the else branch is the one that runs.
        setIsmerchant(0);
        if (CouponDetailActivity.getIsmerchant() == 1) {
            if (formattedCoinCount != null) {
                BigDecimal balance = new BigDecimal(formattedCoinCount.replace(",", ""));
                transaction_amount.setText(String.format(amount_mask, balance));
                transaction_fee.setText(String.format(amount_mask, new BigDecimal(0)));
                transaction_total.setText(String.format(amount_mask, balance));
            }
            Glide.with((Context) activity).load(mUserLocalInfo.getPortraitUri()).into(send_user_portrait);

            if (user_photo != null && !user_photo.equals("")) {
                Glide.with((Context) activity).load(user_photo).into(send_user_portrait);
            }
            send_user_phone.setText(mUserLocalInfo.getPhone());
            send_first_name.setText(mUserLocalInfo.getNickname());
        } else {
            BigDecimal balance = new BigDecimal(formattedCoinCount.replace(",", ""));
            // Fee = amount / (1 + rate) × rate. MathContext(10000) lets the division round instead
            // of throwing on a non-terminating result. With rate 0, 12500 gives a fee of 0 and a
            // total of "12,500.000000".
            BigDecimal tax_balance = balance.divide(new BigDecimal("1").add(taxrate), mathContext).multiply(taxrate);
            transaction_amount.setText(String.format(amount_mask, balance));
            transaction_fee.setText(String.format(amount_mask, tax_balance));
            transaction_total.setText(String.format(amount_mask, balance.add(tax_balance)));
            send_amount = balance.add(tax_balance);
            // Fetches the receiver's name and phone; onSuccess writes them into the static views
            // bound just above.
            this.request(USER_INFO);
        }
        password = dialog.findViewById(R.id.password);
        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        finger_print_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAndShowDialog();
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

        // Each key appends the text of its own label, so the digit entered is whatever that label
        // shows.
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
        dialog.findViewById(R.id.backspace_pin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String PIN = password.getText().toString();
                // Removes the last character; an empty PIN stays empty.
                if (PIN.length() >= 1) {
                    PIN = PIN.substring(0, PIN.length() - 1);
                    password.setText(PIN);
                } else {
                    PIN = "";
                    password.setText(PIN);
                }
            }
        });

        dialog.findViewById(R.id.payment_method_main).setBackgroundColor(getResources().getColor(R.color.bg_transparent_back));

        // Opens the sheet fully expanded with no peek height. Any exception, such as the
        // design_bottom_sheet container not being found, is ignored and the sheet keeps its
        // default state.
        try {
            BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(android.support.design.R.id.design_bottom_sheet));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);
        } catch (Exception e) {

        }
        dialog.setCancelable(true);
        if (!isFinishing())
            dialog.show();
        // Each new sheet starts unlocked and with an empty PIN; clearing the text also runs the
        // dot watcher.
        isShowDialog = false;
        password.setText("");
    }

    /**
     * The dialog cannot be cancelled by the user. A recognised fingerprint takes the same path as
     * a correct PIN: it marks a payment as started, opens the progress dialog and sends
     * BUY_COUPON. Failure and error do nothing.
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


        // Shows dialog
        fingerAuthDialog.show();
    }

    /**
     * Loads the medium typeface from assets again on every call.
     */
    private void initMediumFont(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/NotoSans-Medium.ttf"));
    }

    /**
     * A key with empty or null label text adds nothing but still triggers checkPin.
     */
    private void initPinButtons(View button, final TextView pin) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.getText() != null && !pin.getText().equals("")) {
                    password.setText(password.getText() + pin.getText().toString());
                }

                checkPin();
            }

        });

    }

    /**
     * The underlined forgot-PIN text is set on every key press, but nothing is decided until
     * exactly six characters are entered. A match with the stored pincode while no payment has
     * started launches the purchase. A mismatch, or a sixth digit entered after a payment has
     * already started, clears the PIN, shakes the row and resets the flag.
     */
    private void checkPin() {
        new CouponDetailActivity();
        String transfer_string = getResources().getString(R.string.forgot_pin);
        SpannableString content_transfer = new SpannableString(transfer_string);
        content_transfer.setSpan(new UnderlineSpan(), 0, content_transfer.length(), 0);
        wrong_pin_description.setText(content_transfer);
        String password_txt = password.getText().toString();
        if (password_txt.length() == 6) {
            if (!isShowDialog) {
                if (sp.getString("pincode", "").equals(password_txt)) {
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
     * All six dots are reset by hand because the watcher changes only one dot per text event:
     * clearing from six characters to zero would reset only the first dot.
     */
    public void wrongpinentered() {
        Animation shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
        password_area.startAnimation(shake_animation);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    /**
     * Hides the loading animation, shows the message, then closes the progress dialog after 2000
     * ms if it is still showing. It must run after serverResponseCheckMsg has bound loading_image
     * and msgText.
     */
    private void issueAlert(String message) {
        loading_image.setVisibility(View.GONE);
        msgText.setText(message);
        Handler mHandler = new Handler();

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

    private void initPinView(BottomSheetDialog dialog, Context context) {
        duration_description = dialog.findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);
        password = dialog.findViewById(R.id.password);
        password.setVisibility(View.GONE);
        password_area = dialog.findViewById(R.id.password_area);

        digitone = dialog.findViewById(R.id.digitone);
        digittwo = dialog.findViewById(R.id.digittwo);
        digitthree = dialog.findViewById(R.id.digitthree);
        digitfour = dialog.findViewById(R.id.digitfour);
        digitfive = dialog.findViewById(R.id.digitfive);
        digitsix = dialog.findViewById(R.id.digitsix);
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A length no greater than the previous one means a deletion, so the dot at the
                // new length is outlined: going from 3 to 2 outlines digitthree. A longer text
                // fills the dot for the new length: going from 2 to 3 fills digitthree.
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
                // Reaching six characters plays the shake animation as the entry is completed.
                if (s.length() == 6) {
                    Animation shake_animation = AnimationUtils.loadAnimation(context, R.anim.shake);
                    password_area.startAnimation(shake_animation);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        String circle_icon = context.getResources().getString(R.string.fa_circle);
        // The hidden PIN field's hint is six copies of the fa_circle string.
        password.setHint(circle_icon + circle_icon + circle_icon + circle_icon + circle_icon + circle_icon);
    }


    /**
     * Clears both result flags in config and closes the screen; it runs only after a BUY_COUPON
     * status of 200.
     */
    private void couponSuccess() {
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        editor.putBoolean("coupon_success", false);
        editor.putBoolean("sent_coupon", false);
        editor.apply();
        finish();

    }

    /**
     * Creates a new non-cancelable dialog on every call, full width and content height, with the
     * loading GIF and the given message. It is shown on the UI thread only if it is not already
     * showing and the activity is not finishing. The OK button simply dismisses it.
     */
    public void serverResponseCheckMsg(String message) {
        // show dialog
        serverResponseCheckDialog = new LoadingDialog(this);
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);
        serverResponseCheckDialog.setCancelable(false);
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = serverResponseCheckDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        serverResponseCheckDialog.getWindow().setAttributes(params);

        loading_image = serverResponseCheckDialog.findViewById(R.id.loading_image);
        loading_image.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().load(R.drawable.loadonmemepay).into(loading_image);
        btn_ok = serverResponseCheckDialog.findViewById(R.id.btn_ok);
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                serverResponseCheckDialog.dismiss();
            }
        });
        msgText = serverResponseCheckDialog.findViewById(R.id.success_text);
        msgText.setText(message);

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
     * Clears the stored transaction description, then sends the purchase request for coupon_id.
     */
    private void transfer_coin() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("transaction_description", "");
        editor.apply();
        this.request(BUY_COUPON);
    }

    /**
     * The end date and the current time pass through the same formatter and back, so the zone
     * setting does not change which one is later; the round trip only truncates both to whole
     * seconds. The button is enabled only when the end is strictly later: an end in the same
     * second disables it. A parse failure leaves the view as it was.
     */
    public static void buy_button_calculation(Date end_date, View view) {
        SimpleDateFormat dateFormatISO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatISO.setTimeZone(TimeZone.getTimeZone("UCT"));
        String outputISO = dateFormatISO.format(end_date);
        try {
            Date dateobjISO = dateFormatISO.parse(outputISO);
            String date = dateFormatISO.format(new Date(System.currentTimeMillis()));
            Date currentdate = dateFormatISO.parse(date);
            if (dateobjISO.after(currentdate)) {
                view.setEnabled(true);
                view.setAlpha(1.0f);

            } else {
                view.setEnabled(false);
                view.setAlpha(0.3f);

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Grouped with no decimals: 12500 prints as "12,500". It is a field initializer, so it exists
     * before any result reaches initDataToView.
     */
    private DecimalFormat df = new DecimalFormat("#,###");

    /**
     * Only a failed purchase is reported to the user; other failed requests leave the screen with
     * what it already shows.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == BUY_COUPON) {
            this.issueAlert(getString(R.string.pay_internal_error_msg));
        }
    }

    /**
     * Open dialogs are dismissed so no window stays attached to the destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (serverResponseCheckDialog != null && serverResponseCheckDialog.isShowing()) {
            serverResponseCheckDialog.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (chooseCouponBuyDialog != null && chooseCouponBuyDialog.isShowing()) {
            chooseCouponBuyDialog.dismiss();
        }
    }

    public static int getUse_status() {
        return use_status;
    }

    public static void setUse_status(int use_status) {
        CouponDetailActivity.use_status = use_status;
    }

    public static Integer getIsmerchant() {
        return ismerchant;
    }

    /**
     * Static and shared across instances; showTransaction overwrites it with 0 on every call.
     */
    public static void setIsmerchant(Integer ismerchant) {
        CouponDetailActivity.ismerchant = ismerchant;
    }

    public Long getCategoy_id() {
        return categoy_id;
    }

    public void setCategoy_id(Long categoy_id) {
        this.categoy_id = categoy_id;
    }
}
