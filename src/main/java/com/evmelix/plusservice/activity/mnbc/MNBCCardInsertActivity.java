/*
 * Runs a step-by-step ViewPager wizard that either pays for a card plan or registers a new card,
 * with the mode picked by the "mnbcType" intent extra. The pages report input through
 * stepProgressListener, and the step handlers store each value in planModel or cardInsertModel and
 * rewire the single bottom button. Server work goes through request(requestCode): doInBackground
 * picks the PayAction call for that code, and onSuccess or onFailure reacts to the result. Each
 * response starts the next request in a fixed chain: history, then packages, then plan info, then
 * a PIN dialog, then the merchant purchase, card insert and history insert. Later requests read
 * fields set by earlier ones, so that order must hold.
 */
package com.evmelix.plusservice.activity.mnbc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.UserInfoManager;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.adapter.mnbc.MNBCStepsPagerAdapter;
import com.evmelix.plusservice.model.MNBCCardInsertRequestModel;
import com.evmelix.plusservice.model.MNBCCardInsertResponseModel;
import com.evmelix.plusservice.model.MNBCCardListModel;
import com.evmelix.plusservice.model.MNBCPackageListModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryInsertRequestModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryModel;
import com.evmelix.plusservice.model.MNBCPaymentInfoModel;
import com.evmelix.plusservice.model.MNBCPlanModel;
import com.evmelix.plusservice.model.MerchantInfo;
import com.evmelix.plusservice.model.QrBuyResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MNBCCardInsertActivity extends AppCompatActivity implements OnDataListener {
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private UserLocalInfo userInfo;
    private MISC.TransactionDialog transactionDialog;
    private MISC.DialogMessageInflater statusDialog;
    private MerchantInfo merchantInfo;
    private MNBCPackageListModel mnbcPackageListModel;
    /**
     * Set only when the intent carries "mnbcChosenCard". The CHOSEN_CARD flow reads its id for the
     * history request and the history insert, so that flow needs the extra.
     */
    private MNBCCardListModel.Card chosenCardModel;
    /**
     * Holds the card-insert response. In NEW_PAYMENT its card_id becomes the card_id of the
     * payment-history insert.
     */
    private MNBCCardInsertResponseModel mnbcCardInsertResponseModel;
    /**
     * Filled by the REQUEST_PAYMENT_HISTORY response. It is read when the CHOSEN_CARD pager is
     * built and when the user picks the previous method.
     */
    private MNBCPaymentHistoryModel historyModel;

    public ImageView loader;
    /**
     * Static and replaced in every onCreate. It gathers card_number, phone, package_id and month
     * across the steps, is sent as the plan request body, and is copied into the history insert.
     */
    public static MNBCPlanModel planModel;

    /**
     * Request codes are passed through AsyncTaskManager and switched on in both doInBackground and
     * onSuccess, so each value must stay distinct.
     */
    public final int REQUEST_PAYMENT_INFO = 2;
    private final int REQUEST_PACKAGE = 1;

    private final int REQUEST_BUY_FROM_MERCHANT = 3;

    private final int REQUEST_PAYMENT_HISTORY = 4;
    private final int REQUEST_CARD_INSERT = 5;
    private final int REQUEST_PAYMENT_HISTORY_INSERT = 6;

    private Button button;

    /**
     * Set from the REQUEST_PAYMENT_INFO response. Its card_number and total_amount are used later
     * by the merchant purchase request.
     */
    public static MNBCPaymentInfoModel mnbcPaymentInfoModel;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    //-------------- HEADER------------------
    private RelativeLayout headerRoot;
    private LinearLayout headerBackLayout;
    private TextView headerBackIcon;
    private ImageButton headerBtnRight;
    private TextView headerTitle;
    //-------------- HEADER END------------------

    private Activity activity;
    private Context context;

    /**
     * The page the button's "next" listener moves to. Handlers assign it before installing a
     * lambda that reads it at click time, so the latest value wins.
     */
    private int currentPageIndex = 0;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private AsyncTaskManager taskManager;
    private PayAction payAction;

    /**
     * Created only in CARD_ADD mode. It collects the card number and phone for the insert request.
     */
    private MNBCCardInsertRequestModel cardInsertModel;

    /**
     * Decides which step handler runs, which requests are chained, and how insert results are
     * reported.
     */
    private MNBCStepsPagerAdapter.STEP_TYPE type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(R.style.MemeChatThemeNoSystemBar);

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_mnbc);
        gson = new Gson();
        {
            //Net: Init
            taskManager = AsyncTaskManager.getInstance(this);
            payAction = new PayAction(this);

            // The "config" preferences supply ACCESS_TOKEN and USER_ID for every request, and the
            // "pincode" that the payment dialog checks.
            sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        {
            // Header
            context = this;
            activity = (Activity) context;
            fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");
            headerRoot = findViewById(R.id.common_header_layout);
            headerBackLayout = findViewById(R.id.common_header_back_layout);
            headerBackIcon = findViewById(R.id.common_header_back_icon);
            headerBtnRight = findViewById(R.id.common_header_button_right);
            headerTitle = findViewById(R.id.common_header_title);
            viewPager = findViewById(R.id.mnbcStepPager);
            button = findViewById(R.id.mnbcButton);
            loader = findViewById(R.id.mnbcLoaderImage);

            headerBackIcon.setTypeface(fontAwesomeSolidFont);

            headerRoot.setBackgroundColor(getResources().getColor(R.color.white));
            // Fixes the header height at 44dp converted to pixels.
            headerRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MISC.convertDpToPixels(44, this)));


            headerBackLayout.setOnClickListener((v) -> {
                onBackPressed();
            });

            headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));
            headerTitle.setTextColor(getResources().getColor(R.color.black));
            headerTitle.setTextSize(16);
            headerTitle.setText(getResources().getString(R.string.cable_payment));
        }
        {
            //Dialog: Init
            statusDialog = new MISC.DialogMessageInflater(this);
        }

        // Only page selection matters here; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page change turns the button off, so each page must report completion
                // again before the user can continue.
                MISC.toggleButton(button, false);

                // Pages 2 and 3 need no typing, so focus and the keyboard are cleared when they
                // are shown.
                if (i == 2 || i == 3)
                    MISC.clearFocusAndKeyboard(activity);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        userInfo = UserInfoManager.getInstance().getUserLocalInfo();
        // A fresh instance clears any plan values left in the static field by an earlier launch.
        planModel = new MNBCPlanModel();

        Glide.with(context).load(this.getResources().getDrawable(R.drawable.ic_loader_gif)).into(loader);
        // The extra is a Card serialized with Gson. Its end_month, phone and card number prefill
        // the plan.
        if (getIntent().hasExtra("mnbcChosenCard")) {
            chosenCardModel = gson.fromJson(getIntent().getExtras().getString("mnbcChosenCard"), MNBCCardListModel.Card.class);
            planModel.month = String.valueOf(chosenCardModel.end_month);
            planModel.phone = chosenCardModel.phone;
            planModel.card_number = chosenCardModel.card_number;
        }

        // The int extra is used as an ordinal of STEP_TYPE, so callers must send values in the
        // enum's declaration order.
        type = MNBCStepsPagerAdapter.STEP_TYPE.values()[getIntent().getExtras().getInt("mnbcType")];

        // NEW_PAYMENT loads packages first. CHOSEN_CARD loads payment history, which then requests
        // packages. CARD_ADD needs no server data, so its pager is built at once and the loader is
        // hidden.
        switch (type) {
            case NEW_PAYMENT:
                request(REQUEST_PACKAGE);
                break;
            case CHOSEN_CARD:
                request(REQUEST_PAYMENT_HISTORY);
                break;
            case CARD_ADD:
                loader.setVisibility(View.GONE);

                cardInsertModel = new MNBCCardInsertRequestModel();

                pagerAdapter = new MNBCStepsPagerAdapter(MNBCCardInsertActivity.this, type, stepProgressListener, planModel.package_id);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentPageIndex);

                break;
        }
    }

    /**
     * Pages call the two-argument form only to report an incomplete step, which turns the button
     * off. The three-argument form carries the entered value and is dispatched by mode.
     */
    private MembershipCardAddInfoPagerAdapter.StepCompleteListener stepProgressListener = new MembershipCardAddInfoPagerAdapter.StepCompleteListener() {
        @Override
        public void onComplete(int step, boolean isComplete) {
            if (!isComplete)
                MISC.toggleButton(button, false);
        }

        @Override
        public void onComplete(int step, boolean isComplete, String data) {
            switch (type) {
                case NEW_PAYMENT:
                    NewPaymentSteps(step, isComplete, data);
                    break;
                case CHOSEN_CARD:
                    // "chosenPrevMethod" reuses the newest history entry (index 0) for card,
                    // phone, package and month. The button then jumps straight to the plan request
                    // and skips the remaining steps.
                    if (data.equals("chosenPrevMethod")) {
                        MNBCPaymentHistoryModel.History tempHistory = historyModel.history.get(0);

                        planModel.month = String.valueOf(tempHistory.end_month);
                        planModel.package_id = String.valueOf(tempHistory.package__id);
                        planModel.phone = tempHistory.phone;
                        planModel.card_number = tempHistory.card__card_number;

                        MISC.toggleButton(button, true);
                        button.setOnClickListener((view) -> {
                            loader.setVisibility(View.VISIBLE);
                            request(REQUEST_PAYMENT_INFO);
                        });
                    } else
                        ChosenCardSteps(step, isComplete, data);
                    break;
                case CARD_ADD:
                    CardAddSteps(step, isComplete, data);
                    break;
            }
        }
    };

    /**
     * Step 0 gives the card number and step 1 the phone. The button moves to page 1 after the
     * first step and sends the card insert after the second.
     */
    private void CardAddSteps(int step, boolean isComplete, String data) {
        planModel.package_id = data;

        if (step == 0 && isComplete) {
            cardInsertModel.card_number = data;

            currentPageIndex = 1;
            MISC.toggleButton(button, true);

            // The lambda reads currentPageIndex when clicked, here 1, so the pager slides to the
            // phone page.
            button.setOnClickListener((View view) -> viewPager.setCurrentItem(currentPageIndex, true));
        } else if (step == 1 && isComplete) {
            cardInsertModel.phone = data;

            MISC.toggleButton(button, true);

            button.setOnClickListener((View view) -> {
                request(REQUEST_CARD_INSERT);
            });

        } else {
            MISC.toggleButton(button, false);
        }
    }

    /**
     * Steps are numbered as in NEW_PAYMENT: step 2 reports the chosen package and step 3 the
     * month. Any other or incomplete report turns the button off.
     */
    private void ChosenCardSteps(int step, boolean isComplete, String data) {
        if (step == 2 && isComplete) {
            MISC.toggleButton(button, true);

            currentPageIndex = 1;
            initContinueButton(data);
        } else if (step == 3 && isComplete) {
            planModel.month = data;
            MISC.toggleButton(button, true);

            button.setOnClickListener((view) -> {
                loader.setVisibility(View.VISIBLE);
                request(REQUEST_PAYMENT_INFO);
            });
        } else
            MISC.toggleButton(button, false);
    }

    /**
     * Steps 0 to 3 fill card_number, phone, package_id and month in turn. For example, once step 1
     * completes, currentPageIndex becomes 2 and a tap slides to the package page. After step 3 a
     * tap shows the loader and requests plan info.
     */
    private void NewPaymentSteps(int step, boolean isComplete, String data) {
        if (step == 0 && isComplete) {
            planModel.card_number = data;

            MISC.toggleButton(button, true);

            currentPageIndex = 1;

            button.setOnClickListener((View view) -> viewPager.setCurrentItem(currentPageIndex, true));
        } else if (step == 1 && isComplete) {
            planModel.phone = data;

            MISC.toggleButton(button, true);

            currentPageIndex = 2;

            button.setOnClickListener((View view) -> viewPager.setCurrentItem(currentPageIndex, true));
        } else if (step == 2 && isComplete) {
            planModel.package_id = data;

            MISC.toggleButton(button, true);

            currentPageIndex = 3;

            initContinueButton(data);
        } else if (step == 3 && isComplete) {
            planModel.month = data;

            MISC.toggleButton(button, true);

            button.setOnClickListener((view) -> {
                loader.setVisibility(View.VISIBLE);
                request(REQUEST_PAYMENT_INFO);
            });
        } else
            MISC.toggleButton(button, false);
    }

    /**
     * The button opens PackagePaymentActivity. The package list and the selected id are handed
     * over through that class's static fields before the start.
     */
    private void initContinueButton(String selectedPackage) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is turned off and the keyboard cleared before leaving this screen.
                MISC.toggleButton(button, false);

                MISC.clearFocusAndKeyboard(activity);
                //To PackagePayment
                new PackagePaymentActivity();
                // mnbcPackageListModel must already be loaded by REQUEST_PACKAGE; both payment
                // flows load it before building their pages.
                PackagePaymentActivity.listPackage = mnbcPackageListModel.packages;
                PackagePaymentActivity.selected_package = selectedPackage;

                startActivity(new Intent(MNBCCardInsertActivity.this, PackagePaymentActivity.class));
            }
        });
    }

    /**
     * Does nothing if taskManager was never set, which can only happen before onCreate.
     */
    public void request(int requestCode) {
        if (taskManager != null)
            taskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String taskName) throws HttpException {
        Object returnData = null;

        switch (requestCode) {
            case REQUEST_PACKAGE:
                returnData = payAction.MNBCPackages(sharedPreferences.getString("ACCESS_TOKEN", ""));
                break;
            case REQUEST_PAYMENT_INFO:
                returnData = payAction.MNBCPlan(sharedPreferences.getString("ACCESS_TOKEN", ""), planModel);
                break;
            case REQUEST_BUY_FROM_MERCHANT:
                // Finds the package name by matching ids against planModel.package_id. If nothing
                // matches, the name stays null and the text ends in "null". Long.parseLong throws
                // if package_id is not numeric.
                String selected_package_name = null;
                for (int i = 0; i < mnbcPackageListModel.packages.size(); i++) {
                    if (mnbcPackageListModel.packages.get(i).getId() == Long.parseLong(planModel.package_id))
                        selected_package_name = mnbcPackageListModel.packages.get(i).getName();
                }
                // Builds "card, phone, package name", for example "123456, 99112233, Basic", sent
                // with the purchase as extra info.
                String mnbcAdditionalInfo =
                        mnbcPaymentInfoModel.card_number + ", " +
                                userInfo.getPhone() + ", " +
                                selected_package_name;

                // Pays the merchant from the plan response the total amount, on behalf of the
                // stored USER_ID.
                returnData = payAction.qrBuy(sharedPreferences.getString("ACCESS_TOKEN", ""),
                        String.valueOf(merchantInfo.getId()),
                        mnbcPaymentInfoModel.total_amount,
                        sharedPreferences.getString("USER_ID", ""),
                        mnbcAdditionalInfo);
                break;
            case REQUEST_PAYMENT_HISTORY:
                returnData = payAction.MNBCPaymentHistory(sharedPreferences.getString("ACCESS_TOKEN", ""), chosenCardModel.id);
                break;
            case REQUEST_CARD_INSERT:
                // CARD_ADD sends the model gathered by its own steps. The payment flows register
                // the card and phone held in planModel.
                if (type == MNBCStepsPagerAdapter.STEP_TYPE.CARD_ADD)
                    returnData = payAction.MNBCCardInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), cardInsertModel);
                else
                    returnData = payAction.MNBCCardInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), new MNBCCardInsertRequestModel(planModel.card_number, planModel.phone));
                break;
            case REQUEST_PAYMENT_HISTORY_INSERT:
                // card_id comes from the insert response for NEW_PAYMENT and from the chosen card
                // for CHOSEN_CARD. CARD_ADD never sends this request.
                MNBCPaymentHistoryInsertRequestModel tempModel = new MNBCPaymentHistoryInsertRequestModel();

                switch (type) {
                    case NEW_PAYMENT:
                        tempModel.card_id = String.valueOf(mnbcCardInsertResponseModel.card_id);
                        break;
                    case CHOSEN_CARD:
                        tempModel.card_id = String.valueOf(chosenCardModel.id);
                        break;
                }

                tempModel.month = planModel.month;
                tempModel.phone = planModel.phone;
                tempModel.package_id = planModel.package_id;

                returnData = payAction.MNBCPaymentHistoryInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), tempModel);
        }


        return returnData;
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (object == null)
            return;

        switch (requestCode) {
            case REQUEST_PACKAGE:
                loader.setVisibility(View.GONE);
                {
                    // In CHOSEN_CARD, historyModel is already set because this request is sent
                    // only after the history response.
                    mnbcPackageListModel = (MNBCPackageListModel) object;

                    switch (type) {
                        case NEW_PAYMENT:
                            pagerAdapter = new MNBCStepsPagerAdapter(MNBCCardInsertActivity.this, type, mnbcPackageListModel.packages, stepProgressListener, planModel.package_id);
                            break;
                        case CHOSEN_CARD:
                            // The pager gets the newest history entry to prefill from, or null
                            // when the card has no history.
                            if (historyModel.history.size() > 0)
                                pagerAdapter = new MNBCStepsPagerAdapter(MNBCCardInsertActivity.this, type, historyModel.history.get(0), mnbcPackageListModel.packages, stepProgressListener, planModel.package_id);
                            else
                                pagerAdapter = new MNBCStepsPagerAdapter(MNBCCardInsertActivity.this, type, null, mnbcPackageListModel.packages, stepProgressListener, planModel.package_id);
                            break;
                    }


                    // The listener returns false, so touches still reach the pager.
                    viewPager.setOnTouchListener((v, event) -> {
                                return false;
                            }
                    );

                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(currentPageIndex);
                }
                break;
            case REQUEST_PAYMENT_INFO:
                loader.setVisibility(View.GONE);

                mnbcPaymentInfoModel = (MNBCPaymentInfoModel) object;

                // Only status 200 goes on to the PIN dialog; any other status shows a generic
                // error toast.
                if (mnbcPaymentInfoModel.status == 200) {
                    merchantInfo = new MerchantInfo();
                    // merchant is narrowed to int for MerchantInfo. The card number is shown as
                    // the dialog's description.
                    merchantInfo.setId((int) mnbcPaymentInfoModel.merchant);
                    merchantInfo.setName(mnbcPaymentInfoModel.merchant_name);
                    merchantInfo.setUrl(mnbcPaymentInfoModel.merchant_image);
                    merchantInfo.setDescription(mnbcPaymentInfoModel.card_number); //title

                    transactionDialog = new MISC.TransactionDialog(this, MISC.TransactionDialog.TYPE.MERCHANT, userInfo, merchantInfo, mnbcPaymentInfoModel.total_amount, new MISC.TransactionDialog.TransactionDialogEventListener() {
                        @Override
                        public void onDone(String pin) {
                            // The PIN entered is compared with the stored "pincode". A match
                            // starts the merchant purchase behind a wait dialog; a mismatch leaves
                            // the dialog open and marks the PIN wrong.
                            if (sharedPreferences.getString("pincode", "").equals(pin)) {
                                switch (transactionDialog.type) {
                                    case MERCHANT:
                                        statusDialog.ShowWait(getApplicationContext().getResources().getString(R.string.please_wait)
                                                , getApplicationContext().getResources().getString(R.string.payment_is_being_charged));
                                        MNBCCardInsertActivity.this.request(REQUEST_BUY_FROM_MERCHANT);
                                        break;
                                }

                            } else {
                                transactionDialog.wrongpinentered();
                            }
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    transactionDialog.transactionDialog.show();

                } else {
                    ToastUtils.showLong(getResources().getString(R.string.error_occur));
                }

                break;

            case REQUEST_BUY_FROM_MERCHANT:
                try {
                    // Any exception here, from closing the dialog or from the cast, is reported
                    // with the same generic error as a non-200 status.
                    transactionDialog.transactionDialog.dismiss();

                    QrBuyResponse response = (QrBuyResponse) object;
                    if (response.getStatus() == 200) {
                        // After a successful purchase the card is registered, and its result leads
                        // on to the history insert.
                        request(REQUEST_CARD_INSERT);
                    } else {
                        statusDialog.ShowNegative(
                                getResources().getString(R.string.error_occur_with_icon),
                                getResources().getString(R.string.try_again),
                                null
                        );
                    }

                } catch (Exception err) {
                    statusDialog.ShowNegative(
                            getResources().getString(R.string.error_occur_with_icon),
                            getResources().getString(R.string.try_again),
                            null
                    );
                }
                break;
            case REQUEST_PAYMENT_HISTORY:
                historyModel = (MNBCPaymentHistoryModel) object;

                // The newest entry prefills package and month, so the pages open on the last plan.
                // An empty history leaves planModel as onCreate set it.
                if (historyModel.history.size() > 0) {
                    planModel.package_id = String.valueOf(historyModel.history.get(0).package__id);
                    planModel.month = String.valueOf(historyModel.history.get(0).end_month);
                }

                request(REQUEST_PACKAGE);
                break;

            case REQUEST_CARD_INSERT:
                mnbcCardInsertResponseModel = (MNBCCardInsertResponseModel) object;

                // Both 200 and 103 continue to the history insert in the payment flows. In
                // CARD_ADD, 200 confirms the card and closes on tap, and 103 shows that the card
                // already exists.
                if (mnbcCardInsertResponseModel.status == 200) {
                    switch (type) {
                        case NEW_PAYMENT:
                        case CHOSEN_CARD:
                            request(REQUEST_PAYMENT_HISTORY_INSERT);
                            break;
                        case CARD_ADD:
                            MISC.InitDialogSingleButtonInfo(activity,
                                    getResources().getString(R.string.your_card_is_registered_successfully),
                                    "",
                                    "",
                                    () -> {
                                        onBackPressed();
                                    });
                            break;
                    }
                } else if (mnbcCardInsertResponseModel.status == 103) {
                    switch (type) {
                        case NEW_PAYMENT:
                        case CHOSEN_CARD:
                            request(REQUEST_PAYMENT_HISTORY_INSERT);
                            break;
                        case CARD_ADD:
                            MISC.InitDialogSingleButtonInfo(activity,
                                    getResources().getString(R.string.your_card_is_already_exist),
                                    "",
                                    "",
                                    null);
                            break;
                    }
                } else {
                    // Any other status shows a failure dialog; CARD_ADD uses a single-button info
                    // dialog instead.
                    switch (type) {
                        case NEW_PAYMENT:
                        case CHOSEN_CARD:
                            statusDialog.ShowNegative(
                                    getResources().getString(R.string.error_occur_with_icon),
                                    getResources().getString(R.string.try_again),
                                    null
                            );
                            break;
                        case CARD_ADD:
                            MISC.InitDialogSingleButtonInfo(activity,
                                    getResources().getString(R.string.error_occur_with_icon),
                                    getResources().getString(R.string.try_again),
                                    "",
                                    null);
                            break;
                    }
                }


                break;
            case REQUEST_PAYMENT_HISTORY_INSERT:
                // Ends the payment chain; confirming the success dialog closes the screen through
                // onBackPressed.
                statusDialog.ShowPositive(
                        getResources().getString(R.string.successful_with_icon),
                        getResources().getString(R.string.payment_has_been_charged_successfully),
                        () -> onBackPressed()
                );

                break;

        }
    }

    @Override
    public void onFailure(int requestCode, int failedCode, Object object) {
        // Every failure, whatever the request, is logged with its request and failure codes, hides
        // the loader and shows the same retry dialog.
        Log.d("Debug", "<ERROR>:" + requestCode + ", " + failedCode);
        loader.setVisibility(View.GONE);
        statusDialog.ShowNegative(
                getResources().getString(R.string.error_occur_with_icon),
                getResources().getString(R.string.try_again),
                null
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Used by the header back button and the dialog callbacks, so every exit plays the same
        // slide animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
