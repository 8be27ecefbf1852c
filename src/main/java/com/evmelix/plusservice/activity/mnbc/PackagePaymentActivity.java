/*
 * Runs a cable-package payment: the user picks a duration from a grid, the server prices the plan,
 * a PIN-confirmed merchant charge follows, then the card and the payment are recorded. Every
 * server call goes through request(), and its result comes back to onSuccess by request code. Each
 * success there starts the next request, so the steps run in a fixed chain: history, packages,
 * plan, charge, card insert, history insert. Shared state lives in planModel plus the stored
 * responses, which later steps read. The static fields must be filled by other screens before this
 * one opens.
 */
package com.evmelix.plusservice.activity.mnbc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.UserInfoManager;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.adapter.mnbc.MNBCDurationListAdapter;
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

import java.util.List;

/**
 * request() passes this activity to taskManager as the listener, and doInBackground, onSuccess and
 * onFailure each switch on the same request code.
 */
public class PackagePaymentActivity extends BaseVMActivity implements OnDataListener{
    private Button button;
    private AsyncTaskManager taskManager;

    private RecyclerView packageListLayout;
    /**
     * Handed to the adapter once in logic(), so setListPackage must be called before the activity
     * starts; changing it later does not reach the grid.
     */
    public static List<MNBCPackageListModel.Package> listPackage;
    public static MNBCPlanModel planModel;
    /**
     * Read only when a duration is picked, then copied into planModel.package_id, the same as
     * card_number into planModel.card_number.
     */
    public static String selected_package;
    public static String card_number;

    private TextView headerTitle, headerBackIcon;
    private LinearLayout headerBackLayout;
    private ImageButton headerBtnRight;
    private RelativeLayout headerRoot;
    /**
     * Used by the first click handler of the button, so it must be non-null if the user presses
     * the button before picking a duration.
     */
    public static MnbcCardIdActivity mnbcCardIdActivity;


    /**
     * Request codes: each value is distinct so the switches can tell responses apart;
     * REQUEST_PAYMENT_HISTORY is 0x004 even though it is declared after 0x006.
     */
    private final int REQUEST_PACKAGE = 0x001;
    public final int REQUEST_PAYMENT_INFO = 0x002;
    private final int REQUEST_BUY_FROM_MERCHANT = 0x003;
    private final int REQUEST_CARD_INSERT = 0x005;
    private final int REQUEST_PAYMENT_HISTORY_INSERT = 0x006;
    private final int REQUEST_PAYMENT_HISTORY = 0x004;

    /**
     * Responses kept between steps: REQUEST_BUY_FROM_MERCHANT reads the package list, payment info
     * and merchantInfo stored by earlier successes, and REQUEST_PAYMENT_HISTORY_INSERT reads the
     * card insert response.
     */
    private MNBCPackageListModel mnbcPackageListModel;
    private MNBCPaymentInfoModel mnbcPaymentInfoModel;
    private MNBCCardInsertResponseModel mnbcCardInsertResponseModel;
    private MNBCPaymentHistoryModel historyModel;
    private MerchantInfo merchantInfo;
    private MISC.TransactionDialog transactionDialog;
    private SharedPreferences sharedPreferences;
    private UserLocalInfo userInfo;
    private MISC.DialogMessageInflater statusDialog;
    private MNBCCardListModel.Card chosenCardModel;
    private Gson gson;

    @Override
    public void logic() {

        headerRoot = (RelativeLayout) findViewById(R.id.common_header_layout);
        headerBackLayout = (LinearLayout) findViewById(R.id.common_header_back_layout);
        headerBackIcon = (TextView) findViewById(R.id.common_header_back_icon);
        headerBtnRight = findViewById(R.id.common_header_button_right);
        headerTitle = (TextView) findViewById(R.id.common_header_title);
        headerBackIcon.setText(getString(R.string.fa_angle_left_solid));
        headerBackIcon.setTypeface(Typeface.createFromAsset(getAssets(),"fa-solid-900.ttf"));
        headerRoot.setBackgroundColor(getResources().getColor(R.color.white));
        // Fixes the header height at 44dp, converted to pixels for this screen's density.
        headerRoot.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MISC.convertDpToPixels(44, PackagePaymentActivity.this)));
        headerRoot.setVisibility(View.VISIBLE);
        headerBackLayout.setOnClickListener(v -> PackagePaymentActivity.this.onBackPressed());
        headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        headerTitle.setTextSize(16);
        headerTitle.setText(getResources().getString(R.string.cable_payment));

        button = findViewById(R.id.mnbcButton);
        packageListLayout = findViewById(R.id.mnbcListPackagesLayout);
        taskManager = AsyncTaskManager.getInstance(PackagePaymentActivity.this);


        initPackageView();

        // First click handler: it asks the card screen to fetch payment info and closes this one.
        // Picking a duration replaces it through initContinueButton.
        button.setOnClickListener(v -> {
                    mnbcCardIdActivity.loader.setVisibility(View.VISIBLE);
                    mnbcCardIdActivity.request(mnbcCardIdActivity.REQUEST_PAYMENT_INFO);
                    super.onBackPressed();
                }
        );


        sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        userInfo = UserInfoManager.getInstance().getUserLocalInfo();

        // Created after initPackageView, which is still fine because the adapter callback only
        // touches planModel when a duration is picked later.
        planModel = new MNBCPlanModel();

        gson = new Gson();

        // The chosen card arrives as a JSON string extra; without it chosenCardModel stays null
        // and later steps fall back to defaults.
        if(getIntent().hasExtra("mnbcChosenCard") != false){
            chosenCardModel = gson.fromJson(getIntent().getExtras().getString("mnbcChosenCard"), MNBCCardListModel.Card.class);

            planModel.month = String.valueOf(chosenCardModel.end_month);
            planModel.phone = chosenCardModel.phone;
            planModel.card_number = chosenCardModel.card_number;
        }

        statusDialog = new MISC.DialogMessageInflater(PackagePaymentActivity.this);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_package_payment;
    }

    @Override
    public void initChildView() {

    }

    @Override
    public void initViewListener() {

    }



    private void initPackageView() {
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        RecyclerView listPackageItemLayout = findViewById(R.id.mnbcListPackagesLayout);
        listPackageItemLayout.setLayoutManager(layoutManager);
        // The adapter reports the picked duration in months, and the lambda forwards it to
        // stepProgressListener as a string.
        MNBCDurationListAdapter mnbcDurationListAdapter = new MNBCDurationListAdapter(
                this,
                months -> stepProgressListener.onComplete(REQUEST_BUY_FROM_MERCHANT, true, String.valueOf(months)),
                listPackage, selected_package,button
        );
        listPackageItemLayout.setAdapter(mnbcDurationListAdapter);
    }

    /**
     * Shared by the adapter callback: the three-argument form starts the flow for a picked
     * duration, and the two-argument form only disables the button when result is false.
     */
    private final MembershipCardAddInfoPagerAdapter.StepCompleteListener stepProgressListener = new MembershipCardAddInfoPagerAdapter.StepCompleteListener() {
        @Override
        public void onComplete(int step, boolean result, String month) {
            // Queued before planModel is filled. If its response carries history, onSuccess then
            // replaces package_id and month with those of the first entry.
            request(REQUEST_PAYMENT_HISTORY);
            MISC.toggleButton(button, true);
            // From here a button click prices the plan on this screen rather than handing off to
            // mnbcCardIdActivity.
            initContinueButton(month);
            planModel.package_id = selected_package;
            planModel.card_number = card_number;
            // With no chosen card, a fixed default phone number is sent.
            planModel.phone = chosenCardModel != null ? chosenCardModel.phone : "80000000";
            planModel.month = String.valueOf(month);
        }

        @Override
        public void onComplete(int position, boolean result) {
            if (!result) {
                MISC.toggleButton(button, false);
            }
        }
    };

    private void initContinueButton(String month) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(REQUEST_PAYMENT_INFO);
            }
        });
    }

    public static List<MNBCPackageListModel.Package> getListPackage() {
        return listPackage;
    }

    public static void setListPackage(List<MNBCPackageListModel.Package> listPackage) {
        PackagePaymentActivity.listPackage = listPackage;
    }

    @Override
    public Object doInBackground(int requestType, String page) throws HttpException {
        PayAction action = new PayAction(this);
        switch (requestType){

            case REQUEST_PAYMENT_HISTORY:
                // Without a chosen card, history is asked for with card id 0.
                if(chosenCardModel != null) {
                    return action.MNBCPaymentHistory(sharedPreferences.getString("ACCESS_TOKEN", ""), chosenCardModel.id);
                } else {
                    return action.MNBCPaymentHistory(sharedPreferences.getString("ACCESS_TOKEN", ""), 0L);
                }

            case REQUEST_PAYMENT_HISTORY_INSERT:
                MNBCPaymentHistoryInsertRequestModel insertRequestModel = new MNBCPaymentHistoryInsertRequestModel();
                // card_id comes from the REQUEST_CARD_INSERT response, so this code is only valid
                // after that call succeeded.
                insertRequestModel.card_id = String.valueOf(mnbcCardInsertResponseModel.card_id);
                insertRequestModel.month = planModel.month;
                insertRequestModel.phone = planModel.phone;
                insertRequestModel.package_id = planModel.package_id;

                return action.MNBCPaymentHistoryInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), insertRequestModel);

            case REQUEST_BUY_FROM_MERCHANT:
                // Finds the display name of the planned package by id. If ids repeat, the last
                // match wins; if none match, the name stays null and "null" ends up in the
                // description. Long.parseLong throws NumberFormatException when package_id is null
                // or not numeric.
                String packageName = null;
                for(int i = 0; i < mnbcPackageListModel.packages.size(); i++){
                    if(mnbcPackageListModel.packages.get(i).getId() == Long.parseLong(planModel.package_id)){
                        packageName = mnbcPackageListModel.packages.get(i).getName();
                    }
                }
                // Example: card 1234, phone 9911 and package Basic give "1234, 9911, Basic".
                String description = mnbcPaymentInfoModel.card_number + ", " + userInfo.getPhone() + ", " + packageName;
                return action.qrBuy(sharedPreferences.getString("ACCESS_TOKEN", ""), String.valueOf(merchantInfo.getId()), mnbcPaymentInfoModel.total_amount,
                        sharedPreferences.getString("USER_ID", ""),
                        description
                );

            case REQUEST_PAYMENT_INFO:
                return action.MNBCPlan(sharedPreferences.getString("ACCESS_TOKEN", ""), planModel);
            case REQUEST_PACKAGE:
                return action.MNBCPackages(sharedPreferences.getString("ACCESS_TOKEN", ""));
            case REQUEST_CARD_INSERT:
                return action.MNBCCardInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), new MNBCCardInsertRequestModel(planModel.card_number, planModel.phone));
        }
        return null;
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // A null result ends the chain silently, with no dialog.
        if (result == null) return;
        switch (requestType) {
            case REQUEST_PACKAGE:
                mnbcPackageListModel = (MNBCPackageListModel) result;
                break;
            case REQUEST_PAYMENT_INFO:
                mnbcPaymentInfoModel = (MNBCPaymentInfoModel) result;
                // Only status 200 opens the PIN dialog; any other status just shows a toast.
                if(mnbcPaymentInfoModel.status == 200) {

                    merchantInfo = new MerchantInfo();
                    merchantInfo.setId((int)mnbcPaymentInfoModel.merchant);
                    merchantInfo.setName(mnbcPaymentInfoModel.merchant_name);
                    merchantInfo.setUrl(mnbcPaymentInfoModel.merchant_image);
                    merchantInfo.setDescription(mnbcPaymentInfoModel.card_number);

                    transactionDialog = new MISC.TransactionDialog(PackagePaymentActivity.this, MISC.TransactionDialog.TYPE.MERCHANT, userInfo
                            , merchantInfo, mnbcPaymentInfoModel.total_amount, new MISC.TransactionDialog.TransactionDialogEventListener() {
                        @Override
                        public void onDone(String pinCode) {

                            // The PIN entered is checked against the "pincode" value kept in
                            // preferences before any charge is sent.
                            if (sharedPreferences.getString("pincode", "").equals(pinCode)) {
                                switch (transactionDialog.type) {
                                    case MERCHANT:

                                        statusDialog.ShowWait(getApplicationContext().getResources().getString(R.string.please_wait),
                                                getApplicationContext().getResources().getString(R.string.payment_is_being_charged));
                                        request(REQUEST_BUY_FROM_MERCHANT);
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
            case REQUEST_PAYMENT_HISTORY:
                historyModel = (MNBCPaymentHistoryModel) result;
                // Prefills the plan from the most recent entry, taken as index 0, when the card
                // has paid before.
                if(historyModel.history != null && historyModel.history.size() > 0) {
                    planModel.package_id = String.valueOf(historyModel.history.get(0).package__id);
                    planModel.month = String.valueOf(historyModel.history.get(0).end_month);
                }

                // Packages are fetched whether or not history exists, so the package list is
                // loaded before a charge can look up its name.
                request(REQUEST_PACKAGE);
                break;
            case REQUEST_BUY_FROM_MERCHANT:
                QrBuyResponse response;
                // The cast sits inside try so that a result of the wrong type shows the same error
                // dialog as a failed status.
                try{
                    response = (QrBuyResponse) result;
                    if(response.getStatus()==200) {
                        request(REQUEST_CARD_INSERT);
                    } else {
                        statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
                    }
                }
                catch (Exception e){
                    statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
                }
                break;
            case REQUEST_CARD_INSERT:
                mnbcCardInsertResponseModel = (MNBCCardInsertResponseModel) result;
                // Status 103 is treated like 200 here, so the payment history is still written for
                // that status.
                if(mnbcCardInsertResponseModel.status == 200 || mnbcCardInsertResponseModel.status == 103) {
                    request(REQUEST_PAYMENT_HISTORY_INSERT);
                } else {
                    statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
                }
                break;
            case REQUEST_PAYMENT_HISTORY_INSERT:
                // Closing the success dialog leaves the screen through onBackPressed.
                statusDialog.ShowPositive(getResources().getString(R.string.successful_with_icon), getResources().getString(R.string.payment_has_been_charged_successfully), this::onBackPressed);
                break;
        }
    }

    /**
     * Every request code gets the same error dialog, and the chain stops at the failed step.
     */
    @Override
    public void onFailure(int requestType, int error, Object result) {
        statusDialog.ShowNegative(getResources().getString(R.string.error_occur_with_icon), getResources().getString(R.string.try_again), null);
    }

    /**
     * Does nothing when taskManager is null, that is, before logic() has run.
     */
    public void request(int requestType){
        if(taskManager != null) {
            taskManager.request(requestType, this);
        }
    }
}
