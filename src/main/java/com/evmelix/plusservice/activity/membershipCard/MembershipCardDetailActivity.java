/*
 * Shows one saved membership card. The card id from the intent extras drives a single detail
 * request through AsyncTaskManager, and onSuccess fills the header, merchant logo, QR code, card
 * number and merchant info from the first entry of the returned list. Sections with no data are
 * hidden, and the merchant name link opens NearMeDetailActivity for that merchant. Nothing is
 * shown until the request returns, and a failure only writes a log line.
 */
package com.evmelix.plusservice.activity.membershipCard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.activity.nearMe.NearMeDetailActivity;
import com.evmelix.plusservice.model.MembershipCardListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class MembershipCardDetailActivity extends AppCompatActivity implements OnDataListener {

    private Gson gson;
    private AsyncTaskManager taskManager;
    private PayAction payAction;
    private SharedPreferences sharedPreferences;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;

    private RelativeLayout headerRoot;
    private LinearLayout headerBackLayout;
    private TextView headerBackIcon, headerTitle;
    private ImageButton headerBtnRight;
    private TextView membershipCardTitle, membershipCardNumber, membershipCardInstruction, membershipCardDetail;
    private TextView membershipCardAbout, membershipCardPhone;
    private LinearLayout membershipCardAboutLayout, membershipCardInfoLayout;

    private ImageView membershipCardLogo, membershipCardQR;

    /**
     * The only request type; doInBackground and onSuccess both switch on it.
     */
    private final int REQUEST_MEMBERSHIP_CARD_DETAIL = 1;

    /**
     * Read from the intent in onCreate before the request starts; doInBackground sends it with the
     * access token.
     */
    private long membershipCardID;

    /**
     * CheckResult is suppressed because several RequestOptions calls below are made without using
     * their return value.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_membership_card_detail);

        gson = new Gson();
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        headerRoot = findViewById(R.id.common_header_layout);
        headerBackLayout = findViewById(R.id.common_header_back_layout);
        headerBackIcon = findViewById(R.id.common_header_back_icon);
        headerBtnRight = findViewById(R.id.common_header_button_right);
        headerTitle = findViewById(R.id.common_header_title);

        membershipCardLogo = findViewById(R.id.membershipCardMerchantLogo);
        membershipCardQR = findViewById(R.id.membershipCardInfoQR);
        membershipCardTitle = findViewById(R.id.membershipCardMerchantName);
        membershipCardNumber = findViewById(R.id.membershipCardNumber);
        membershipCardInstruction = findViewById(R.id.membershipCardInfoInstructionText);
        membershipCardAbout = findViewById(R.id.membershipCardInfoAboutText);
        membershipCardPhone = findViewById(R.id.membershipCardInfoAboutPhone);
        membershipCardDetail = findViewById(R.id.membershipCardInfoMerchantLink);
        membershipCardAboutLayout = findViewById(R.id.membershipCardInfoAboutRootLayout);
        membershipCardInfoLayout = findViewById(R.id.membershipCardInfoAboutPhoneLayout);

        // header settings
        headerBackIcon.setTypeface(fontAwesomeSolidFont);
        headerRoot.setBackgroundColor(getResources().getColor(R.color.white));
        headerRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MISC.convertDpToPixels(44, this)));
        headerBackLayout.setOnClickListener(v -> onBackPressed());
        headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));
        // The right header button gets an icon but stays hidden on this screen.
        headerBtnRight.setImageResource(R.drawable.ic_card_add);
        headerBtnRight.setVisibility(View.GONE);

        // The title text is left empty here and is set to the merchant name once the detail
        // arrives.
        headerTitle.setTextColor(getResources().getColor(R.color.black));
        headerTitle.setTextSize(16);

        // getExtras() must be non-null here, and a missing membership_card_id reads as 0.
        membershipCardID = getIntent().getExtras().getLong("membership_card_id");
        request(REQUEST_MEMBERSHIP_CARD_DETAIL);
    }

    /**
     * Passes the type to AsyncTaskManager with this activity as listener; nothing is sent if the
     * manager is null.
     */
    private void request(int requestType) {
        if (taskManager != null) {
            taskManager.request(requestType, this);
        }
    }

    /**
     * Fetches the card by id with the stored access token, or with an empty string when none is
     * saved. Unknown types return null, which onSuccess ignores.
     */
    @Override
    public Object doInBackground(int requestType, String requestTime) throws HttpException {
        switch (requestType) {
            case REQUEST_MEMBERSHIP_CARD_DETAIL:
                return payAction.MembershipCardDetail(
                        sharedPreferences.getString("ACCESS_TOKEN", ""),
                        membershipCardID
                );

            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // A null result leaves the screen blank.
        if (result != null) {
            switch (requestType) {
                case REQUEST_MEMBERSHIP_CARD_DETAIL:
                    MembershipCardListModel membershipCardListModel = (MembershipCardListModel) result;
                    // The detail comes back as a list model. Only the first card is used, and an
                    // empty list leaves every field unfilled.
                    if (membershipCardListModel.response.size() > 0) {
                        MembershipCardListModel.MembershipCard responseModel = membershipCardListModel.response.get(0);
                        headerTitle.setText(responseModel.merchant_name);

                        // merchant logo
                        RequestOptions cacheOptions = new RequestOptions();
                        cacheOptions.placeholder(R.drawable.rc_image_placeholder);
                        cacheOptions.error(R.drawable.rc_image_placeholder);
                        cacheOptions.priority(Priority.LOW);
                        cacheOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                        // The options give a placeholder for loading and errors, low priority and
                        // full disk caching, then apply FitCenter followed by CircleCrop.
                        RequestOptions circleCropOptions = cacheOptions.transforms(new FitCenter(), new CircleCrop());

                        Glide.with(this).load(responseModel.merchant_url).apply(
                                circleCropOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                        ).into(membershipCardLogo);

                        // code QR
                        try {
                            // The QR code encodes the card number after MISC.wordEncrypt, not the
                            // raw text. If encoding throws WriterException, the trace is printed
                            // and the QR view stays empty while the other fields still fill in.
                            membershipCardQR.setImageBitmap(
                                    MISC.encodeAsBitmap(MISC.wordEncrypt(responseModel.card_number))
                            );
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        membershipCardTitle.setText(responseModel.merchant_name);
                        membershipCardNumber.setText(responseModel.card_number);
                        membershipCardAbout.setText(responseModel.description);
                        membershipCardPhone.setText(responseModel.merchant_phone);

                        // If phone and description are both empty, the whole about block is
                        // hidden. If only the phone is empty, just the phone row goes; if only the
                        // description is empty, just its text goes. For example, an empty phone
                        // with a description keeps the block and text and drops the phone row.
                        // Both fields must be non-null for isEmpty.
                        if (responseModel.merchant_phone.isEmpty() && responseModel.description.isEmpty()) {
                            membershipCardAboutLayout.setVisibility(View.GONE);
                        } else {
                            if (responseModel.merchant_phone.isEmpty()) {
                                membershipCardInfoLayout.setVisibility(View.GONE);
                            } else {
                                if (responseModel.description.isEmpty()) {
                                    membershipCardAbout.setVisibility(View.GONE);
                                }
                            }
                        }

                        membershipCardDetail.setText(responseModel.merchant_name);
                        // The link passes merchant as merchantID and merchant_parent as
                        // categoryID. Its opening animation mirrors the one used for back.
                        membershipCardDetail.setOnClickListener(v -> {
                            Bundle bundle = new Bundle(2);
                            bundle.putLong("merchantID", responseModel.merchant);
                            bundle.putLong("categoryID", responseModel.merchant_parent);

                            Intent intent = new Intent(this, NearMeDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.base_slide_left_out, R.anim.base_slide_right_in);
                        });
                    }

                    break;
            }

        }
    }

    /**
     * Only the type and status are logged; the message is dropped and the screen stays as it was.
     */
    @Override
    public void onFailure(int requestType, int status, Object message) {
        Log.d("Debug", "" + requestType + ", " + status);
    }

    /**
     * Back plays the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
