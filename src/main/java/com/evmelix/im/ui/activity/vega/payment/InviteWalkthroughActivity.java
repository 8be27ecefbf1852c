/*
 * Runs the friend-invitation walkthrough: four intro pages in a ViewPager with a page indicator,
 * the user's referral list, and a bottom-sheet dialog for inviting a phone number. Requests go
 * through the shared AsyncTaskManager with this activity as the OnDataListener: doInBackground
 * makes the PayAction call for REFERRALLIST, ADDREFERRAL or SENDSMS, and onSuccess or onFailure
 * update the screen. logic creates payaction and mAsyncTaskManager and then asks for the referral
 * list. A successful ADDREFERRAL swaps the dialog to a confirmation layout and then sends SENDSMS
 * for the same phone number.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.AddReferralResponse;
import com.evmelix.im.server.response.memepay.ReferralListResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.HomeAdapter;
import com.evmelix.im.ui.adapter.payment.InviteFriendListAdapter;
import com.evmelix.im.ui.money.InviteIndicatorView;
import com.evmelix.im.utils.payment.PayCommon;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend invitation walkthrough: intro pages, invited friends list and the invite dialog.
 */
public class InviteWalkthroughActivity extends BaseVMActivity implements OnDataListener {
    /**
     * Counts pages from 1; onPageSelected adds 1 to the pager's 0-based index.
     */
    @BindView(R.id.indicatorView)
    InviteIndicatorView indicatorView;

    /**
     * data operation action id list
     */
    private static final int REFERRALLIST = 10;
    /**
     * Request ids handled by doInBackground and onSuccess; SENDSMS is sent only after a successful
     * ADDREFERRAL.
     */
    private static final int ADDREFERRAL = 20;
    private static final int SENDSMS = 30;

    /**
     * request manager, add a collection of single instances of request commands, can process multiple requests in a single
     */
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Created in logic; doInBackground dereferences it, so requests must not run before logic.
     */
    private PayAction payaction;

    /**
     * Back icon drawn with the Font Awesome typeface
     */
    @BindView(R.id.back_icon)
    FontTextView back_icon;

    /**
     * Хэрэглэгч "Найзаа урих" гэсэн дарах товчоор урилгын цонхыг дуудна.
     *
     * @see BottomSheetDialog
     */
    BottomSheetDialog inviteDialog;
    @BindView(R.id.back_button)
    LinearLayout back_button;

    /**
     * Opens the invite dialog.
     */
    @BindView(R.id.btn_start)
    LinearLayout btnStart;

    /**
     * Shown when the user has invited friends; otherwise the placeholder is shown.
     */
    @BindView(R.id.invited_list)
    LinearLayout invited_list;
    @BindView(R.id.invited_list_placeholder)
    LinearLayout invited_list_placeholder;
    @BindView(R.id.invited_step_friendlist)
    RecyclerView invited_step_friendlist;

    /**
     * Taken from the dialog each time bottomDialog runs. It is read during doInBackground, so the
     * text at that moment is what ADDREFERRAL and SENDSMS send.
     */
    EditText invite_phone;

    /**
     * Pager with the four intro pages.
     */
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public void logic() {
        HomeAdapter adapter = new HomeAdapter();
        adapter.setData(createPageList());
        viewPager.setAdapter(adapter);

        // Moves to the second page after 800 ms and back to the first 800 ms later, about 1.6 s in
        // all; each move also updates the indicator through onPageSelected.
        new Handler().postDelayed(() -> {
            viewPager.setCurrentItem(1);
            new Handler().postDelayed(() -> {
                viewPager.setCurrentItem(0);
            }, 800);
        }, 800);

        back_icon.setTypeface(Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf"));
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteWalkthroughActivity.super.onBackPressed();
            }
        });

        payaction = new PayAction(this);
        // Must be set before request is called, because request drops calls while the manager is
        // null.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        request(REFERRALLIST);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // Page index 0 lights indicator page 1, and so on up to 4.
                indicatorView.setCurrentPage(i + 1);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        /**
         * show the invite dialog when the start button is clicked
         */
        RxView.clicks(btnStart).subscribe(o -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inviteDialog.show();
            }
        }));

    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        StatusBarUtil.setColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.white), 1);
        BaseActivity.changeStatusBarTxtColor(this);

        indicatorView.setWith(10);
        indicatorView.setHeight(10);
        // Four indicator pages to match the four layouts from createPageList.
        indicatorView.setPageCount(4, 20);
        indicatorView.setCurrentPage(1);

        inviteDialog = new BottomSheetDialog(this, R.style.BottomDialogStyle);
        // The dialog's input layout and its submit listener are set up only through bottomDialog.
        bottomDialog();
    }

    /**
     * Найзын дугаар оруулаад урьж байна.
     */
    private void bottomDialog() {
        // Resets the dialog to the input layout and takes a new invite_phone; it is called again
        // after the confirmation layout is dismissed.
        inviteDialog.setContentView(R.layout.item_invite_friend);

        inviteDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        LinearLayout invite_submit = (LinearLayout) inviteDialog.findViewById(R.id.btn_invite);
        invite_phone = (EditText) inviteDialog.findViewById(R.id.invite_phone);
        invite_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the length is checked: "9911223" (7 characters) shakes, "99112233" (8) is
                // submitted.
                if (invite_phone.getText().toString().equals("") || invite_phone.getText().toString().length() < 8) {
                    final Animation invite_fail = AnimationUtils.loadAnimation(InviteWalkthroughActivity.this, R.anim.shake_wrong);
                    invite_phone.startAnimation(invite_fail);
                } else {
                    PayCommon.loadingPaymentScreen(InviteWalkthroughActivity.this, getResources().getString(R.string.sending_invitation));
                    request(ADDREFERRAL);
                }

            }
        });
    }

    /**
     * Viewpager -ийн хувьд хэрэглэгдэх дөрвөн layout-ийг авч байна
     */
    @NonNull
    private List<View> createPageList() {
        List<View> pages = new ArrayList<>();
        pages.add(View.inflate(getActivity(), R.layout.include_invite_01, null));
        pages.add(View.inflate(getActivity(), R.layout.include_invite_02, null));
        pages.add(View.inflate(getActivity(), R.layout.include_invite_03, null));
        pages.add(View.inflate(getActivity(), R.layout.include_invite_04, null));
        return pages;
    }

    /**
     * Runs the data operation with the given action id.
     */
    public void request(int actionId) {
        // A request made while the manager is null is dropped without a callback.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(actionId, this);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // A missing ACCESS_TOKEN is sent as the empty string.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        switch (requestCode) {
            case REFERRALLIST:
                return payaction.referralList(sp.getString("ACCESS_TOKEN", ""));
            case ADDREFERRAL:
                return payaction.addReferral(sp.getString("ACCESS_TOKEN", ""), invite_phone.getText().toString());
            case SENDSMS:
                // The reply is discarded and null is returned, so onSuccess does nothing for
                // SENDSMS.
                payaction.sendReferral(sp.getString("ACCESS_TOKEN", ""), invite_phone.getText().toString());
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Null results are ignored, which covers every SENDSMS reply.
        if (result != null) {
            switch (requestCode) {
                case REFERRALLIST:
                    ReferralListResponse response = (ReferralListResponse) result;

                    if (response != null && response.getStatus() == 200) {
                        // A non-empty list hides the placeholder and builds the list with a new
                        // vertical layout manager.
                        if (response.getReferrals().size() > 0) {

                            invited_list_placeholder.setVisibility(View.GONE);
                            invited_list.setVisibility(View.VISIBLE);

                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setSmoothScrollbarEnabled(true);
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            invited_step_friendlist.setLayoutManager(mLayoutManager);

                            InviteFriendListAdapter inviteFriendListAdapter = new InviteFriendListAdapter(this, response.getReferrals(), mLayoutManager);
                            invited_step_friendlist.setAdapter(inviteFriendListAdapter);
                            inviteFriendListAdapter.notifyDataSetChanged();
                        } else {
                            invited_list_placeholder.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any status other than 200 shows the placeholder and hides the list.
                        invited_list_placeholder.setVisibility(View.VISIBLE);
                        invited_list.setVisibility(View.GONE);
                    }
                    break;
                case ADDREFERRAL:
                    AddReferralResponse addreferrals = (AddReferralResponse) result;

                    // On status 200 the dialog switches to the confirmation layout. SENDSMS is
                    // queued while invite_phone still points at the field holding the submitted
                    // number, because bottomDialog replaces it only when the confirmation is
                    // dismissed.
                    if (addreferrals.getStatus() == 200) {
                        PayCommon.processPaymentDone(this, false, getResources().getString(R.string.invitation_has_been_sent));
                        inviteDialog.setContentView(R.layout.item_invited_friend);
                        inviteDialog.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                inviteDialog.dismiss();
                                bottomDialog();
                                // Only the visibility changes; the referral list is not requested
                                // again here.
                                invited_list.setVisibility(View.VISIBLE);
                                invited_list_placeholder.setVisibility(View.GONE);
                            }
                        });
                        request(SENDSMS);
                    } else {
                        // Status 122 and status 120 each show a fixed message; any other status
                        // shows the server's response text.
                        if (addreferrals.getStatus() == 122) {
                            PayCommon.processPaymentDone(this, true, getResources().getString(R.string.unable_to_invite_yourself));
                        } else if (addreferrals.getStatus() == 120) {
                            PayCommon.processPaymentDone(this, true, getResources().getString(R.string.invitation_from_another_person) + "\n" + getResources().getString(R.string.re_invite));
                        } else {
                            PayCommon.processPaymentDone(this, true, addreferrals.getResponse());
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == ADDREFERRAL) {
            // Only ADDREFERRAL failures are shown. A Throwable gives its localized message, any
            // other value its String.valueOf form, so null shows as "null".
            PayCommon.processPaymentDone(this, true, result instanceof Throwable ? ((Throwable) result).getLocalizedMessage() : String.valueOf(result));
        }
    }

    @Override
    public int initLayout() {
        // Layout inflated by BaseVMActivity; it holds the pager, the indicator, the lists and the
        // buttons bound above.
        return R.layout.activity_invite_walkthrough;
    }


}
