/*
 * Reads the last seven card digits, then chains server requests that load the card's payment
 * history and the package list, and hands the package list and the digits to
 * MnbcPackageListActivity through its static fields. Each request goes through request(), which
 * gives an id to the AsyncTaskManager with this activity as listener; doInBackground builds the
 * PayAction call for that id, and onSuccess reads the result and often fires the next id. Once a
 * plan's payment info arrives, a PIN dialog gates a merchant purchase, after which the card is
 * inserted and a payment-history record is saved, in that order. The steps share state through
 * planModel, mnbcPackageListModel, mnbcPaymentInfoModel, merchantInfo and the card-insert
 * response, so each one relies on fields set by the one before.
 */
package com.evmelix.plusservice.activity.mnbc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.evmelix.base.base.BaseVMActivity;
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

public class MnbcCardIdActivity extends BaseVMActivity implements OnDataListener {

    private Button button;
    private EditText numbers;
    /**
     * Shown while a payment-info request is pending and hidden when its answer or a failure comes
     * back; onFailure checks it for null before hiding it.
     */
    public ImageView loader;

    private MISC.TransactionDialog transactionDialog;
    private MISC.DialogMessageInflater statusDialog;

    private SharedPreferences sharedPreferences;

    private Gson gson;
    private AsyncTaskManager taskManager;

    private PayAction payAction;

    /**
     * Request ids given to request() and switched on in doInBackground and onSuccess; they must
     * stay distinct so each result reaches its own case.
     */
    public final int REQUEST_PAYMENT_INFO = 2;

    private final int REQUEST_PACKAGE = 1;
    private final int REQUEST_BUY_FROM_MERCHANT = 3;
    private final int REQUEST_PAYMENT_HISTORY = 4;
    private final int REQUEST_CARD_INSERT = 5;
    private final int REQUEST_PAYMENT_HISTORY_INSERT = 6;

    private UserLocalInfo userInfo;
    private MNBCPackageListModel mnbcPackageListModel;
    private MNBCPaymentHistoryModel historyModel;
    private MerchantInfo merchantInfo;

    private MNBCCardInsertRequestModel cardInsertModel;

    private MNBCCardInsertResponseModel mnbcCardInsertResponseModel;

    /**
     * Static, so the plan and its quoted payment info outlive this instance; logic() replaces
     * planModel with a fresh one each time the screen is created.
     */
    public static MNBCPlanModel planModel;
    public static MNBCPaymentInfoModel mnbcPaymentInfoModel;

    private MNBCCardListModel.Card chosenCardModel;

    /**
     * NEW_PAYMENT unless a chosen card arrives in the Intent, then CHOSEN_CARD; it picks where the
     * history insert gets its card id and how a 103 card-insert status is handled.
     */
    private MNBCStepsPagerAdapter.STEP_TYPE type;

    /**
     * Driven by the digit watcher in logic(): the two-argument form runs while the field holds
     * fewer than seven digits and disables the button, the three-argument form runs at exactly
     * seven.
     */
    private MembershipCardAddInfoPagerAdapter.StepCompleteListener stepProgressListener = new MembershipCardAddInfoPagerAdapter.StepCompleteListener() {
        @Override
        public void onComplete(int step, boolean status) {
            if (!status) MISC.toggleButton(button, false);
        }

        @Override
        public void onComplete(int step, boolean status, String data) {
            // Full card digits entered: load payment history and enable continuing
            request(REQUEST_PAYMENT_HISTORY);


            // The button is enabled before the history and package answers arrive, so a tap
            // forwards whatever mnbcPackageListModel holds at that moment.
            MISC.toggleButton(button, true);

            initContinueButton(data);
        }
    };

    private void ChosenCardSteps(int step, boolean status, String data) {
        if (step == 2 && status) {
            MISC.toggleButton(button, true);
            initContinueButton(data);
        }else if (step == 3 && status) {
            planModel.month = data;

            MISC.toggleButton(button, true);

            button.setOnClickListener(v -> {
                loader.setVisibility(View.VISIBLE);

                request(REQUEST_PAYMENT_INFO);
            });
        } else {
            MISC.toggleButton(button, false);
        }
    }

    private void NewPaymentSteps(int step, boolean status, String data) {
        if (step == 0 && status) {
            planModel.card_number = data;

            MISC.toggleButton(button, true);
        } else if (step == 1 && status) {
            planModel.phone = data;

            MISC.toggleButton(button, true);
        } else if (step == 2 && status) {
            planModel.package_id = data;

            MISC.toggleButton(button, true);
            button.setOnClickListener(v -> initContinueButton(data));
        } else if (step == 3 && status) {
            planModel.month = data;

            MISC.toggleButton(button, true);

            button.setOnClickListener(v -> {
                loader.setVisibility(View.VISIBLE);

                request(REQUEST_PAYMENT_INFO);
            });
        } else {
            MISC.toggleButton(button, false);
        }
    }


    @Override
    public void initChildView() {
        ButterKnife.bind(this);

        button = findViewById(R.id.mnbcButton);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_mnbc_card_id;
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void logic() {

        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        gson = new Gson();

        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        numbers = findViewById(R.id.mnbcInputText);
        numbers.setHint(R.string.last_seven_digits);
        // The length filter caps input at seven characters, so the watcher's length of seven means
        // the field is full.
        numbers.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

        numbers.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Example: typing the seventh digit of 1234567 sends onComplete(0, true,
                // "1234567") and starts the history request; deleting one digit sends the
                // two-argument form and disables the button. Any edit that leaves seven digits
                // fires the request again.
                if (s.length() == 7) {

                    stepProgressListener.onComplete(0, true, s.toString());
                } else {
                    stepProgressListener.onComplete(0, false);
                }


            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }


        });


        // Its phone goes into the purchase's transaction text, and the object is passed to the PIN
        // dialog.
        this.userInfo = UserInfoManager.getInstance().getUserLocalInfo();

        // A new plan on each creation; the chosen-card branch below prefills its month, phone and
        // card number from the Intent.
        planModel = new MNBCPlanModel();
        type = MNBCStepsPagerAdapter.STEP_TYPE.NEW_PAYMENT;

        if (getIntent().hasExtra("mnbcChosenCard")) {
            // The extra is a JSON string parsed with Gson; the card's id later selects the payment
            // history and serves as card_id in the history insert.
            chosenCardModel = gson.fromJson(getIntent().getExtras().getString("mnbcChosenCard"), MNBCCardListModel.Card.class);
            type = MNBCStepsPagerAdapter.STEP_TYPE.CHOSEN_CARD;

            planModel.month = String.valueOf(chosenCardModel.end_month);
            planModel.phone = chosenCardModel.phone;
            planModel.card_number = chosenCardModel.card_number;


        }


        statusDialog = new MISC.DialogMessageInflater(this);
    }

    /**
     * Replaces any earlier click listener on the button. The Intent carries no extras, so the
     * package list and the typed digits are written to MnbcPackageListActivity's static fields
     * just before it starts; the new instance only supplies its class for the Intent.
     */
    private void initContinueButton(final String planId) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MnbcPackageListActivity mnbcPackageListActivity = new MnbcPackageListActivity();
                MnbcPackageListActivity.setMnbcPackageListModel(mnbcPackageListModel);
                MnbcPackageListActivity.card_number= numbers.getText().toString();

                startActivity(new Intent(MnbcCardIdActivity.this, mnbcPackageListActivity.getClass()));
            }
        });
    }

    /**
     * Every request id fails the same way: hide the loader if present and show a retry dialog;
     * nothing is re-requested automatically.
     */
    @Override
    public void onFailure(int requestId, int statusCode, Object returnObj) {
        if (loader != null) loader.setVisibility(View.GONE);

        statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
    }

    @Override
    public void onSuccess(int requestId, Object returnObj) {
        // Null results are dropped here, including ids for which doInBackground has no case.
        if (returnObj != null) {
            switch (requestId) {
                case REQUEST_PACKAGE:
                    // Kept for the continue button and for the package-name lookup in the purchase
                    // request.
                    mnbcPackageListModel = (MNBCPackageListModel) returnObj;

                    break;
                case REQUEST_PAYMENT_INFO:
                    loader.setVisibility(View.GONE);

                    mnbcPaymentInfoModel = (MNBCPaymentInfoModel) returnObj;

                    // Only status 200 opens the PIN dialog; any other status shows a toast and the
                    // flow stops there.
                    if (mnbcPaymentInfoModel.status == 200) {
                        merchantInfo = new MerchantInfo();

                        // The merchant id is cast to int for MerchantInfo, and the card number
                        // goes into its description; the dialog also gets the user and the total
                        // amount.
                        merchantInfo.setId((int) mnbcPaymentInfoModel.merchant);
                        merchantInfo.setName(mnbcPaymentInfoModel.merchant_name);
                        merchantInfo.setUrl(mnbcPaymentInfoModel.merchant_image);
                        merchantInfo.setDescription(mnbcPaymentInfoModel.card_number);
                        transactionDialog = new MISC.TransactionDialog(this, MISC.TransactionDialog.TYPE.MERCHANT, userInfo, merchantInfo, mnbcPaymentInfoModel.total_amount, new MISC.TransactionDialog.TransactionDialogEventListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onDone(String pincode) {
                                // The entered PIN must equal the pincode stored in the config
                                // preferences; on a mismatch wrongpinentered() runs and no
                                // purchase request is sent.
                                if (sharedPreferences.getString("pincode", "").equals(pincode)) {
                                    // The dialog was built with TYPE.MERCHANT, so that is the case
                                    // reached here.
                                    switch (transactionDialog.type) {
                                        case MERCHANT:
                                            statusDialog.ShowWait(getApplicationContext().getResources().getString(R.string.please_wait), getApplicationContext().getResources().getString(R.string.payment_is_being_charged));

                                            request(REQUEST_BUY_FROM_MERCHANT);
                                            break;
                                    }
                                } else {


                                    transactionDialog.wrongpinentered();

                                }
                            }

                        });

                        transactionDialog.transactionDialog.show();
                    } else {
                        ToastUtils.showLong(getResources().getString(R.string.error_occur));
                    }

                    break;
                case REQUEST_BUY_FROM_MERCHANT:
                    try {
                        // The PIN sheet closes so a paid purchase can't be paid again; the screen
                        // stays open for the follow-up request or error dialog.
                        transactionDialog.transactionDialog.dismiss();

                        // The cast sits inside the try, so an unexpected response type shows the
                        // same retry dialog as a non-200 status.
                        QrBuyResponse buyResponse = (QrBuyResponse) returnObj;

                        if (buyResponse.getStatus() == 200) {
                            // A paid purchase next registers the card; the history record is
                            // written only after that insert answers.
                            request(REQUEST_CARD_INSERT);
                        } else {
                            statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
                        }
                    } catch (Exception e) {
                        statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
                    }
                    break;
                case REQUEST_PAYMENT_HISTORY:




                // Example: if the first history entry has package__id 12 and end_month 3,
                // planModel gets package_id "12" and month "3"; a null or empty list leaves both
                // as they were, from the Intent's card or unset.
                historyModel = (MNBCPaymentHistoryModel) returnObj;

                    if (historyModel.history != null) {
                        if (historyModel.history.size() > 0) {
                            planModel.package_id = String.valueOf(historyModel.history.get(0).package__id);
                            planModel.month = String.valueOf(historyModel.history.get(0).end_month);
                        }
                    }

                    // Packages are fetched only after the history answer, whatever it held, so
                    // these two requests always run in this order.
                    request(REQUEST_PACKAGE);

                    break;
                case REQUEST_CARD_INSERT:
                    mnbcCardInsertResponseModel = (MNBCCardInsertResponseModel) returnObj;
                    // 200 means the card was stored; 103 still leads to the history insert for
                    // NEW_PAYMENT and CHOSEN_CARD but shows an already-exists message for
                    // CARD_ADD; any other status shows an error dialog.
                    if (mnbcCardInsertResponseModel.status == 200) {

                        request(REQUEST_PAYMENT_HISTORY_INSERT);
                    } else if (mnbcCardInsertResponseModel.status == 103) {
                        // type is set in logic() from whether a chosen card was passed.
                        switch (type) {
                            case NEW_PAYMENT:
                            case CHOSEN_CARD:
                                request(REQUEST_PAYMENT_HISTORY_INSERT);
                                break;
                            case CARD_ADD:
                                MISC.InitDialogSingleButtonInfo(this, getResources().getString(R.string.your_card_is_already_exist), "", "", null);
                                break;
                        }
                    } else {
                        switch (type) {
                            case NEW_PAYMENT:
                            case CHOSEN_CARD:
                                statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
                                break;
                            case CARD_ADD:
                                MISC.InitDialogSingleButtonInfo(this, getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), "", null);
                                break;
                        }
                    }

                    break;
                case REQUEST_PAYMENT_HISTORY_INSERT:
                    // The dialog's action is onBackPressed, so confirming success leaves this
                    // screen.
                    statusDialog.ShowPositive(getResources().getString(R.string.successful_with_icon), getResources().getString(R.string.payment_has_been_charged_successfully), this::onBackPressed);

                    break;
            }
        }
    }

    /**
     * Each case reads ACCESS_TOKEN from the config preferences and builds the PayAction call for
     * its id; an id without a case returns null.
     */
    @Override
    public Object doInBackground(int requestId, String id)
            throws HttpException {
        switch (requestId) {
            case REQUEST_PAYMENT_HISTORY:
                if (chosenCardModel != null) {
                    return payAction.MNBCPaymentHistory(sharedPreferences.getString("ACCESS_TOKEN", ""), chosenCardModel.id);
                }

                // With no chosen card the history is requested for id 0.
                return payAction.MNBCPaymentHistory(sharedPreferences.getString("ACCESS_TOKEN", ""), 0L);
            case REQUEST_PACKAGE:
                return payAction.MNBCPackages(sharedPreferences.getString("ACCESS_TOKEN", ""));
            case REQUEST_PAYMENT_INFO:
                return payAction.MNBCPlan(sharedPreferences.getString("ACCESS_TOKEN", ""), planModel);
            case REQUEST_BUY_FROM_MERCHANT:
                String packageName = null;

                // Keeps the name of the last package whose id equals planModel.package_id, which
                // must parse as a long; with no match packageName stays null and the concatenation
                // below writes it as "null".
                for (int i = 0; i < mnbcPackageListModel.packages.size(); i++) {
                    if (mnbcPackageListModel.packages.get(i).getId() == Long.parseLong(planModel.package_id)) {
                        packageName = mnbcPackageListModel.packages.get(i).getName();
                    }
                }

                // Example: card 1234567, user phone 99001122 and package Gold give "1234567,
                // 99001122, Gold". The phone is the user's, not the plan's.
                String messageForTransactionHistory = mnbcPaymentInfoModel.card_number + ", " + userInfo.getPhone() + ", " + packageName;

                // The merchant id and amount come from the quoted payment info, so
                // REQUEST_PAYMENT_INFO must have succeeded before this id runs.
                return payAction.qrBuy(sharedPreferences.getString("ACCESS_TOKEN", ""), String.valueOf(merchantInfo.getId()), mnbcPaymentInfoModel.total_amount, sharedPreferences.getString("USER_ID", ""), messageForTransactionHistory);

            case REQUEST_CARD_INSERT:
                // CARD_ADD sends cardInsertModel as it is; other types build a request from the
                // plan's card number and phone.
                if (type == MNBCStepsPagerAdapter.STEP_TYPE.CARD_ADD) {
                    return payAction.MNBCCardInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), cardInsertModel);
                } else {
                    return payAction.MNBCCardInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), new MNBCCardInsertRequestModel(planModel.card_number, planModel.phone));
                }
            case REQUEST_PAYMENT_HISTORY_INSERT:
                MNBCPaymentHistoryInsertRequestModel mnbcPaymentHistoryInsertRequestModel = new MNBCPaymentHistoryInsertRequestModel();

                // NEW_PAYMENT takes card_id from the card-insert response, so this request must
                // follow REQUEST_CARD_INSERT; CHOSEN_CARD uses the card passed in the Intent;
                // CARD_ADD sets no card_id.
                switch (type) {
                    case NEW_PAYMENT:
                        mnbcPaymentHistoryInsertRequestModel.card_id = String.valueOf(mnbcCardInsertResponseModel.card_id);
                        break;
                    case CHOSEN_CARD:
                        mnbcPaymentHistoryInsertRequestModel.card_id = String.valueOf(chosenCardModel.id);
                        break;
                }

                mnbcPaymentHistoryInsertRequestModel.month = planModel.month;
                mnbcPaymentHistoryInsertRequestModel.phone = planModel.phone;
                mnbcPaymentHistoryInsertRequestModel.package_id = planModel.package_id;


                return payAction.MNBCPaymentHistoryInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), mnbcPaymentHistoryInsertRequestModel);

        }

        return null;
    }

    /**
     * Does nothing until logic() has set taskManager; after that the manager gets the id with this
     * activity as its listener.
     */
    public void request(int requestId) {
        if (taskManager != null)
            taskManager.request(requestId, this);
    }

    @Override
    public Class getDelegateClass() {
        return null;
    }


    @Override
    protected int fragmentId() {
        return 0;
    }

    public interface StepCompleteListener {
        void onComplete(int id, boolean stepStatus);

        void onComplete(int id, boolean stepStatus, String data);
    }

    public enum STEP_TYPE {
        NEW_PAYMENT,
        CARD_ADD,
        CHOSEN_CARD;
    }


}
