/*
 * Runs a three-page wizard that registers a membership card for the merchant given in the intent
 * extras. Page 0 takes the card number, page 1 the phone and page 2 a confirmation code. The pager
 * adapter reports each page's input through StepCompleteListener, which stores it in
 * membershipCardInsertData and rebinds the one bottom button to the next action. That button
 * either moves the pager on or starts a request through AsyncTaskManager, which builds the call in
 * doInBackground and hands the result back to onSuccess. The insert response must arrive before
 * verify or resend can run, because both read its membership_id and the page-2 button checks input
 * against its code_gen.
 */
package com.evmelix.plusservice.activity.membershipCard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.model.MembershipCardInsertRequestModel;
import com.evmelix.plusservice.model.MembershipCardInsertResponseModel;
import com.evmelix.plusservice.model.MembershipCardInsertVerifyRequestModel;
import com.evmelix.plusservice.model.MembershipCardInsertVerifyResendResponseModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MembershipCardAddInfoActivity extends AppCompatActivity implements OnDataListener {

    private Gson gson;
    private AsyncTaskManager taskManager;
    private SharedPreferences sharedPreferences;
    private PayAction payAction;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;

    private RelativeLayout headerRoot;
    private LinearLayout headerBackLayout;
    private TextView headerBackIcon, headerTitle;
    private ImageButton headerBtnRight;
    private RatingBar stepProgress;
    private ViewPager viewPager;
    private Button button;
    private TextView numbersOnCard, titleOnCard;
    private ImageView logoOnCard;
    
    private PagerAdapter pagerAdapter;

    /**
     * Request body built up across the pages: merchant_id comes from the intent, card_number from
     * page 0 and phone from page 1, and the insert request sends it as it stands.
     */
    private MembershipCardInsertRequestModel membershipCardInsertData;
    /**
     * Set only when an insert result arrives in onSuccess. Verify, resend and the page-2 button
     * all read it, so none of them may run before the insert returns; resend later overwrites its
     * code_gen.
     */
    private MembershipCardInsertResponseModel membershipCardInsertResponseModel;
    /**
     * Code the user typed on page 2, stored only after it matched code_gen; doInBackground sends
     * it with the verify request.
     */
    private String enteredCode;
    
    /**
     * Request type ids passed to AsyncTaskManager and switched on in both doInBackground and
     * onSuccess, so each value must stay distinct.
     */
    private final int REQUEST_MEMBERSHIP_CARD_INSERT        = 1;
    private final int REQUEST_MEMBERSHIP_CARD_VERIFY        = 2;
    private final int REQUEST_MEMBERSHIP_CARD_VERIFY_RESEND = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_membership_card_add_info);

        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        headerRoot = findViewById(R.id.common_header_layout);
        headerBackLayout = findViewById(R.id.common_header_back_layout);
        headerBackIcon = findViewById(R.id.common_header_back_icon);
        headerBtnRight = findViewById(R.id.common_header_button_right);
        headerTitle = findViewById(R.id.common_header_title);
        stepProgress = findViewById(R.id.membershipCardAddInfoSteps);
        viewPager = findViewById(R.id.membershipCardAddInfoPager);
        button = findViewById(R.id.membershipCardAddInfoButton);

        // card preview
        numbersOnCard = findViewById(R.id.membershipCardNumber);
        logoOnCard = findViewById(R.id.membershipCardMerchantLogo);
        titleOnCard = findViewById(R.id.membershipCardMerchantName);

        // header settings
        headerBackIcon.setTypeface(fontAwesomeSolidFont);
        headerRoot.setBackgroundColor(getResources().getColor(R.color.white));
        headerRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MISC.convertDpToPixels(44, this)));
        headerBackLayout.setOnClickListener(v -> onBackPressed());
        headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        headerTitle.setTextSize(16);
        headerTitle.setText(getResources().getString(R.string.add_card));

        // The button starts disabled and is enabled only when the adapter reports the current page
        // as complete.
        MISC.toggleButton(button, false);

        stepProgress.setRating(1);

        pagerAdapter = new MembershipCardAddInfoPagerAdapter(
                this,
                new MembershipCardAddInfoPagerAdapter.StepCompleteListener() {
                    // This overload is left empty, so only the three-argument form below drives
                    // the button.
                    @Override
                    public void onComplete(int page, boolean isEditTextFilled) {}

                    @Override
                    public void onComplete(int page, boolean isComplete, String message) {
                        // Page 0 complete: message is the card number, which is shown on the card
                        // preview and stored. The button then moves to page 1 with animation.
                        if (page == 0 && isComplete) {
                            numbersOnCard.setText(message);
                            membershipCardInsertData.card_number = message;
                            MISC.toggleButton(button, true);
                            button.setOnClickListener(v -> viewPager.setCurrentItem(1, true));
                        }
                        else if (page == 1 && isComplete) {
                            // Page 1 complete: message is the phone. The button now sends the
                            // insert request instead of paging, because page 2 is shown only after
                            // the server accepts the card in onSuccess.
                            membershipCardInsertData.phone = message;
                            MISC.toggleButton(button, true);
                            button.setOnClickListener(v -> request(REQUEST_MEMBERSHIP_CARD_INSERT));
                        }
                        else if (page == 2 && isComplete) {
                            // Page 2 complete: the typed code is checked on the device against
                            // code_gen from the latest insert or resend response before any verify
                            // request. A mismatch only shows a toast and keeps the user on this
                            // page.
                            MISC.toggleButton(button, true);
                            button.setOnClickListener(v -> {
                                String sentCode = membershipCardInsertResponseModel.response.code_gen;
                                if (sentCode.equals(message)) {
                                    enteredCode = message;
                                    request(REQUEST_MEMBERSHIP_CARD_VERIFY);
                                } else {
                                    ToastUtils.showLong(getResources().getString(R.string.text_wrong_tips));
                                }
                            });
                        }
                        else if (page == 2 && !isComplete && message.equals("Resend")) {
                            // A resend arrives as an incomplete page 2 whose message is "Resend".
                            // The button state is left unchanged in this case.
                            request(REQUEST_MEMBERSHIP_CARD_VERIFY_RESEND);
                        }
                        else {
                            // Any other report, such as a page going incomplete after an edit,
                            // disables the button until that page reports complete again.
                            MISC.toggleButton(button, false);
                        }
                    }
                }
        );

        // While a fake drag is active, ViewPager ignores the user's swipes, so pages change only
        // through the setCurrentItem calls in this class.
        viewPager.beginFakeDrag();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The rating mirrors the step number, so page 0 shows 1 and page 2 shows 3. Every
                // page change also disables the button, which means each page needs a fresh
                // completion report.
                stepProgress.setRating(position + 1);

                    // hide next step button and preparing for next step validation
                    MISC.toggleButton(button, false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // This object is created after the adapter is attached. The adapter callbacks write into
        // it, so they must not fire before this line. getExtras() must be non-null here, and a
        // missing merchant_id reads as 0.
        membershipCardInsertData = new MembershipCardInsertRequestModel();
        membershipCardInsertData.merchant_id = getIntent().getExtras().getLong("merchant_id");

        // load merchant logo url
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.rc_image_placeholder);
        requestOptions.error(R.drawable.rc_image_placeholder);
        // FitCenter runs before CircleCrop, and the placeholder covers both loading and a failed
        // load.
        RequestOptions circleCropOptions = requestOptions.transforms(new FitCenter(), new CircleCrop());
        Glide.with(this).load(getIntent().getExtras().getString("merchant_url")).apply(circleCropOptions).into(logoOnCard);
        titleOnCard.setText(getIntent().getExtras().getString("merchant_name"));
    }

    /**
     * Passes the type to AsyncTaskManager with this activity as listener; the same id comes back
     * in doInBackground and onSuccess. Nothing is sent if the manager is null.
     */
    public void request(int requestType) {
        if (taskManager != null) {
            taskManager.request(requestType, this);
        }
    }

    /**
     * Builds the server call for each request type. The access token is read from the config
     * preferences, with an empty string when it is absent. Unknown types return null, which
     * onSuccess ignores.
     */
    @Override
    public Object doInBackground(int requestType, String requestTime) throws HttpException {
        switch (requestType) {
            case REQUEST_MEMBERSHIP_CARD_INSERT:
                return payAction.MembershipCardInsert(sharedPreferences.getString("ACCESS_TOKEN", ""), membershipCardInsertData);

            case REQUEST_MEMBERSHIP_CARD_VERIFY:
                // membership_id from the insert response ties the entered code to the pending
                // card.
                MembershipCardInsertVerifyRequestModel modelVerify = new MembershipCardInsertVerifyRequestModel(
                        membershipCardInsertResponseModel.response.membership_id,
                        enteredCode
                );

                return payAction.MembershipCardVerify(sharedPreferences.getString("ACCESS_TOKEN", ""), modelVerify);

            case REQUEST_MEMBERSHIP_CARD_VERIFY_RESEND:
                return payAction.MembershipCardVerifyResend(
                        sharedPreferences.getString("ACCESS_TOKEN", ""),
                        membershipCardInsertResponseModel.response.membership_id
                );

            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        if (result != null) {
            switch (requestType) {
                case REQUEST_MEMBERSHIP_CARD_INSERT:
                    // Status 200 means the card was accepted and a code is pending, so the pager
                    // moves to page 2 and the adapter's shared countdown timer starts. Status 201
                    // and every other status end in a dialog whose button leaves the screen.
                    membershipCardInsertResponseModel = (MembershipCardInsertResponseModel) result;
                    if (membershipCardInsertResponseModel.status == 200) {
                        viewPager.setCurrentItem(2, true);
                        MembershipCardAddInfoPagerAdapter.myCountDownTimer.start();
                    }
                    else if (membershipCardInsertResponseModel.status == 201) {
                        // Status 201 means the card already exists.
                        MISC.InitDialogSingleButtonInfo(
                                this,
                                getResources().getString(R.string.membership_card_exists),
                                "", getResources().getString(R.string.fa_times_solid),
                                this::onBackPressed
                        );
                    }
                    else {
                        // Any other status, for example 400, shows the wrong phone or code
                        // message.
                        MISC.InitDialogSingleButtonInfo(
                                this,
                                getResources().getString(R.string.sorry_phone_or_code_is_wrong),
                                "", getResources().getString(R.string.fa_times_solid),
                                this::onBackPressed
                        );
                    }

                    break;

                case REQUEST_MEMBERSHIP_CARD_VERIFY:
                    // The verify result is read through a JSON tree, so any result object with a
                    // top-level status field works. A missing status, or any value other than 200,
                    // shows the wrong-code toast and leaves the dialog out.
                    JsonElement verifyStatus = gson.toJsonTree(result).getAsJsonObject().get("status");
                    if (verifyStatus == null || verifyStatus.getAsInt() != 200) {
                        ToastUtils.showLong(getResources().getString(R.string.text_wrong_tips));
                        break;
                    }
                    // insert success dialog
                    MISC.InitDialogSingleButtonInfo(this,
                            getResources().getString(R.string.your_membershipcard_registered_successfully),
                            "", getResources().getString(R.string.fa_check_solid),
                            () -> {
                                // CLEAR_TOP with NEW_TASK returns to the card list. If an instance
                                // of it is already in the stack, the activities above it are
                                // closed.
                                Intent intent = new Intent(this, MembershipCardListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
                    });

                    break;

                case REQUEST_MEMBERSHIP_CARD_VERIFY_RESEND:
                    MembershipCardInsertVerifyResendResponseModel membershipCardInsertVerifyResendResponseModel = (MembershipCardInsertVerifyResendResponseModel) result;
                    // Only code_gen is replaced, so later page-2 button checks compare against the
                    // newly sent code, while membership_id is kept from the insert.
                    membershipCardInsertResponseModel.response.code_gen = membershipCardInsertVerifyResendResponseModel.response.code_gen;

                    break;

            }

        }
    }

    /**
     * Failures are only logged. The button keeps its state, so the user can tap it again.
     */
    @Override
    public void onFailure(int requestType, int status, Object message) {
        Log.d("Debug", "<MembershipCardAddInfoActivity>:" + requestType + ", " + status + ", " + message);
    }

    /**
     * Back plays the reverse slide animation. The insert dialogs also route here to leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
