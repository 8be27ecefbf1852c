/*
 * Shows the details of a pending friend invitation: a minute-and-second countdown, the referral
 * list and a message that names ref_phone. Its data live in static fields that callers fill
 * through the setters before the screen opens, so every instance reads the same values.
 * initChildView binds the views, starts countDown when milliseconds is set and attaches
 * InviteFriendStepDetailAdapter to the RecyclerView. When the stored time is already zero or less,
 * countDown asks the server through PayAction to remove the referral for that phone.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.ReferralModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.RemoveReferralResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.payment.InviteFriendStepDetailAdapter;

import info.androidhive.fontawesome.FontTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Desciption: Хэрэглэгч найзаас авсан урилгын талаар мэдээлэл харуулна. Найзаа урьсан байна.
 * @see InviteWalkthroughActivity
 */
public class InviteStepsActivity extends BaseVMActivity {
    /**
     * These fields are filled by ButterKnife.bind in initChildView through
     * InviteStepsActivity_ViewBinding and stay null until then.
     */
    @BindView(R.id.clock1)
    FontTextView clock1;
    @BindView(R.id.back_icon)
    FontTextView back_icon;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.invite_steps)
    RecyclerView invite_steps;
    @BindView(R.id.back_button)
    LinearLayout back_button;
    @BindView(R.id.descrption)
    TextView descrption;

    /**
     * data operation action id list
     */
    private static final int REMOVE_REFERRAL = 1;
    /**
     * Static state set by the caller before the activity starts; the values stay in place for
     * later instances until they are overwritten.
     */
    public static List<ReferralModel> referrals;
    /**
     * Remaining time in milliseconds. Null hides the timer and skips the countdown and the removal
     * request.
     */
    public static Long milliseconds;
    public static String ref_phone;

    @Override
    public void logic() {
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, which closes the screen.
                InviteStepsActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void initViewListener() {
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 1);
        BaseActivity.changeStatusBarTxtColor(this);

        /**
         * Font Awesome typeface for the clock icon
         */
        Typeface clockface = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");
        clock1.setTypeface(clockface);

        /**
         * Font Awesome typeface for the back icon
         */
        Typeface typefaceback = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");
        back_icon.setTypeface(typefaceback);
    }

    @Override
    public void initChildView() {
        // Must run before any bound view below is used; until then the view fields are null.
        ButterKnife.bind(this);
        /**
         * Rubik typeface for the timer
         */
        Typeface timerText = Typeface.createFromAsset(activity.getAssets(), "font/Rubik-Regular.ttf");
        timer.setTypeface(timerText);

        if (getMilliseconds() != null) {
            // Passes the static ref_phone, which dataOperation later sends with the removal
            // request.
            countDown(timer, getRef_phone());
        } else {
            timer.setVisibility(View.GONE);
        }

        /**
         *  урилга хүлээж хүлээж байгаа найзын жагсаалт
         */
        InviteFriendStepDetailAdapter inviteFriendStepDetailAdapter = new InviteFriendStepDetailAdapter(this, getReferrals());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        invite_steps.setLayoutManager(mLayoutManager);
        invite_steps.setAdapter(inviteFriendStepDetailAdapter);
        // The adapter reads the static referral list as it stands at this point.
        inviteFriendStepDetailAdapter.notifyDataSetChanged();

        // The phone number is joined between two fixed Mongolian sentences; a null ref_phone
        // appears as the text "null".
        String description = "Хугацаа дуусахаас өмнө найз тань MemeChat -д бүртгүүлээгүй тохиолдолд илгээсэн урилга Тань хүчингүй болж " +
                ref_phone + " дугаар дахин урилга хүлээж авах эрхтэй болно";
        descrption.setText(description);

    }

    /**
     * Needs a non-null milliseconds, because the timer below unboxes it. A value of zero or less
     * sends REMOVE_REFERRAL first, and the timer still starts with that value.
     */
    public void countDown(TextView textView, String ref_phone) {
        if (getMilliseconds() != null) {
            if (getMilliseconds() <= 0) {
                dataOperation(REMOVE_REFERRAL, ref_phone);
            }
        }
        new CountDownTimer(getMilliseconds(), 1000) {

            public void onTick(long millisUntilFinished) {
                // Minutes are not wrapped at 60: 125000 ms gives 2 minutes and 125 - 120 = 5
                // seconds, shown as "02:05", while 3700000 ms shows "61:40".
                textView.setText("" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // Only hides the timer when time runs out; the removal request is sent only from
                // the start of countDown.
                textView.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Sends a one-off request through its own PayAction, using the ACCESS_TOKEN from the "config"
     * preferences. The request is not routed through the activity's listener.
     */
    private void dataOperation(int actionId, String ref_phone) {
        PayAction payaction = new PayAction(activity);
        SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        payaction.request(actionId, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                switch (requestCode) {
                    case REMOVE_REFERRAL:
                        // Uses the ref_phone parameter captured by this anonymous listener, not
                        // the static field.
                        return payaction.removeReferral(sp.getString("ACCESS_TOKEN", ""), ref_phone);
                    default:
                        return null;
                }
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                switch (requestCode) {
                    case REMOVE_REFERRAL:
                        RemoveReferralResponse response = (RemoveReferralResponse) result;
                        break;
                    default:
                        break;
                }
            }

            // Failures of the removal request are dropped without feedback.
            public void onFailure(int requestCode, int state, Object result) {
            }
        });

    }

    /**
     * Static accessors used by callers to hand data to this screen before it starts.
     */
    public static List<ReferralModel> getReferrals() {
        return referrals;
    }

    public static void setReferrals(List<ReferralModel> referrals) {
        InviteStepsActivity.referrals = referrals;
    }

    public static Long getMilliseconds() {
        return milliseconds;
    }

    public static void setMilliseconds(Long milliseconds) {
        InviteStepsActivity.milliseconds = milliseconds;
    }

    public static String getRef_phone() {
        return ref_phone;
    }

    public static void setRef_phone(String ref_phone) {
        InviteStepsActivity.ref_phone = ref_phone;
    }

    @Override
    public int initLayout() {
        // Layout inflated by BaseVMActivity; it must hold every id bound by
        // InviteStepsActivity_ViewBinding.
        return R.layout.activity_invite_steps;
    }

}
