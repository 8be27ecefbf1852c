/*
 * Shows an SMS code screen that, on start, sends a code to the injected phone and region, then
 * counts down sixty seconds before a resend is allowed, and verifies a four-character code through
 * SignUpViewModel. The inflowPath extra sets the title and decides what happens with the token
 * returned by verification: open the password change screen, open the final registration step, log
 * in and go home, or rebind the account's phone. The view model, timer and bound views are created
 * in initChildView and are shared by the send, verify and resend paths, so that setup must be done
 * before any of those paths run.
 */
package com.evmelix.im.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.InputCodeView;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.imkit.RongIM;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.evmelix.util.AppManager;
import com.evmelix.util.utils.MyCountDownTimer;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

@Route(path = "/App/account/RegisterPhoneActivitiy2")
public class RegisterPhoneActivity2 extends BaseVMActivity {

    /**
     * Created in initChildView; sending, verifying and phone rebinding all go through it.
     */
    SignUpViewModel viewModel;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.et_code_view)
    InputCodeView etCodeView;
    @BindView(R.id.tv_time)
    AppCompatTextView tvTime;
    @BindView(R.id.btn_resend)
    Button btnResend;
    @BindView(R.id.tv_warning)
    AppCompatTextView tvWarning;
    @BindView(R.id.ll_bottom_error)
    LinearLayout llBottomError;

    /**
     * Filled from the phone_num extra and passed unchanged, together with region, to the send,
     * verify and login requests.
     */
    @Autowired(name = "phone_num")
    String phone;

    @Autowired(name = "phone_region")
    String region;

    /**
     * Sixty-second countdown built in initChildView and started only from the success callback of
     * a send, so resend stays disabled while it ticks.
     */
    MyCountDownTimer myCountDownTimer;

    /**
     * Routing key switched on by setTitle and leadToResult; it must be non-null because switching
     * on a null String throws NullPointerException, and a value outside the four handled cases
     * sets no title and does nothing after verification.
     */
    @Autowired(name = "inflowPath")
    String inflowPath;

    @Override
    public int initLayout() {
        return R.layout.activity_register_phone2;
    }

    @Override
    public void logic() {
        sendSms();
    }

    /**
     * Logs the waiting event, hides any earlier code error, shows the loader and requests an SMS;
     * the countdown starts only if the view model reports success.
     */
    private void sendSms() {
        PayCommon.firebaseEventLogger(this, "AOS", "aos_waitAuthCode");
        llBottomError.setVisibility(View.GONE);
        LoadDialog.show(getActivity());
        viewModel.sendSMS(region, phone, unused -> myCountDownTimer.start());
    }

    @Override
    public void initViewListener() {
        titleBar.getCenterTextView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTitle();
        titleBar.setListener((v, action, action1) -> finish());
        etCodeView.setOnInputChangeListener(s -> {
            // Exactly four characters counts as a complete code: for "123" or an empty string the
            // button stays disabled, while "1234" enables it and logs the insert event.
            if (!TextUtils.isEmpty(s) && s.length() == 4) {
                PayCommon.firebaseEventLogger(this, "AOS", "aos_insertAuthCode");
            }
            btnContinue.setEnabled(!TextUtils.isEmpty(s) && s.length() == 4);
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void initChildView() {
        // Views must be bound before the view model, timer and listeners below use them.
        ButterKnife.bind(this);
        viewModel = new SignUpViewModel(getActivity());
        initViewModel(viewModel);
        // Fills phone, region and inflowPath from the intent extras.
        ARouter.getInstance().inject(this);

        // The enabled state of the continue button is also driven by the view model's validity
        // stream, alongside the length check in initViewListener.
        bindData(viewModel.getDataValid(), RxUtil.enabled(btnContinue));

        btnResend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnResend.getPaint().setAntiAlias(true);
        etCodeView.requestInputFocus();
        Drawable drawable = DrawableHelper.getDrawable(getActivity(), R.drawable.ic_errer_red);
        tvWarning.setBackgroundDrawable(drawable);

        // 60000 ms in total with 1000 ms ticks; onTick shows whole seconds left, so 42500 ms
        // remaining displays 42 because integer division truncates.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.setOnCountDownListener(new MyCountDownTimer.OnCountDownListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                tvTime.setText(String.format(getString(R.string.text_sign_head_tips2), millisUntilFinished / 1000));
                // Resend stays disabled and grey on every tick and is enabled again only in
                // onFinish.
                btnResend.setEnabled(false);
                btnResend.setTextColor(getResources().getColor(R.color.color_D8D8D8));
            }

            @Override
            public void onFinish() {
                tvTime.setText(String.format(String.format(getString(R.string.text_sign_head_tips2), 0)));
                btnResend.setEnabled(true);
                btnResend.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            }
        });

        // Continue submits whatever the code view holds at that moment.
        RxUtil.click(btnContinue).subscribe(o -> verifyCode(etCodeView.getInputText()));
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(RegisterPhoneActivity2.this, "AOS", "aos_notRecieveSms");

                sendSms();
            }
        });
    }

    /**
     * The loader is dismissed in both callbacks; on success the token goes on to leadToResult.
     */
    private void verifyCode(String code) {
        PayCommon.firebaseEventLogger(this, "AOS", "press_continue_authpage");
        LoadDialog.show(getActivity());
        viewModel.verifyCode(region, phone, code, token -> {
                    LoadDialog.dismiss(getActivity());
                    leadToResult(token);
                }
                , statusCode -> {
                    LoadDialog.dismiss(getActivity());
                    // Statuses 400 and 1000 are treated as a wrong code, so they reveal the error
                    // row and mark the input; any other status only closes the loader.
                    switch (statusCode) {
                        case 400:
                        case 1000:
                            llBottomError.setVisibility(View.VISIBLE);
                            etCodeView.setError();
                            break;
                    }
                });
    }

    /**
     * 跳转到相应界面
     */
    private void leadToResult(String token) {
        // The forgot_password and register cases pass region, phone and the token to the next
        // screen and then finish this one; forgot_password also forwards its inflowPath.
        switch (inflowPath) {
            case "forgot_password"://忘记密码 跳转到忘记密码界面
                ARouter.getInstance().build("/App/account/ChangePasswordActivity")
                        .withString("phone_region", region)
                        .withString("phone_num", phone)
                        .withString("inflowPath", "forgot_password")
                        .withString("verify_token", token).navigation();
                finish();
                break;
            case "register"://新注册 跳转到注册密码界面
                ARouter.getInstance().build("/App/account/RegisterEndActivitiy")
                        .withString("phone_region", region)
                        .withString("phone_num", phone)
                        .withString("verify_token", token).navigation();
                finish();
                break;
            case "verification_code_only"://仅验证码登录
                // On success the user object gets the phone, region and login type before the
                // stored info is saved and chat is connected; a code 1000 failure goes to an empty
                // handler.
                loginByPhone(phone, "12345678", region, unused -> {
                }, userInfo -> {
                    userInfo.setPhone(phone);
                    userInfo.setRegion(region);
                    userInfo.setLoginType("PHONE");
                    userInfo.setPassword("12345678");
                    UserInfoManager.getInstance().savePassword("12345678");
                    connectRongIM(userInfo);
                });
                break;
            case "change_phone"://换绑手机
                // Rebinding uses the verification token and leaves the screen only when it
                // succeeds.
                bindPhone(token);
                break;
        }
    }

    /**
     * Posts the password, phone and region as JSON to /user/login; on success the parsed user is
     * emitted to onNext, and onError receives false only for API code 1000, so other failures
     * reach neither callback.
     */
    public void loginByPhone(String account, String password, String regin, Consumer<Boolean> onError, Consumer<UserLocalInfo> onNext) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", password);

        map.put("phone", account);
        map.put("region", regin);
        MmChatHttpManager.post("/user/login")
                .upJson(new JSONObject(map).toString())
                .execute(new SimpleApiExceptionCallback<UserLocalInfo>() {

                    @Override
                    public void onError(ApiException e) {
                        if (e.getCode() == 1000) {
                            Observable.just(false)
                                    .subscribe(onError);
                        }
                    }

                    @Override
                    public void onSuccess(UserLocalInfo userInfo) {
                        Observable.just(userInfo)
                                .subscribe(onNext);
                    }
                });
    }

    private void connectRongIM(UserLocalInfo userInfo) {
        // Starts the chat connection with the user's token, then moves to home without waiting for
        // the connect callback.
        RongIM.connect(userInfo.getToken(), SealAppContext.getInstance().getConnectCallback());
        showHomePage(userInfo);
    }

    private void showHomePage(UserLocalInfo userInfo) {
        UserInfoManager.getInstance().updateUserInfo(userInfo);
        SealUserInfoManager.getInstance().openDB();
        // NEW_TASK with CLEAR_TOP opens home, then AppManager finishes the activities it tracks,
        // so the sign-up screens are not left behind it.
        ARouter.getInstance().build("/App/home/GeneralActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        AppManager.getAppManager().finishAllActivity();
    }

    private void bindPhone(String token) {
        LoadDialog.show(getActivity());
        viewModel.bindPhone(token, false, integer -> {
            LoadDialog.dismiss(getActivity());
            // Only status 200 opens account settings, stores the new phone and region and shows
            // the success toast; any other status only closes the loader.
            if (integer == 200) {
                ARouter.getInstance().build("/App/account/AccountSettingActivity").navigation();
                UserInfoManager.getInstance().updatePhone(region, phone);
                ToastUtils.showShort(R.string.txt_change_phone_success);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only once initChildView has run; cancelling it stops ticks from
        // updating the views of a destroyed activity.
        if (myCountDownTimer != null) {
            myCountDownTimer.onFinish();
            myCountDownTimer.cancel();
        }
    }

    private void setTitle() {
        switch (inflowPath) {
            case "forgot_password"://忘记密码
                titleBar.getCenterTextView().setText(getString(R.string.forgot_password_title));
                break;
            // No break here: register falls through and gets the same verify-phone title as
            // verification_code_only.
            case "register"://新注册

            case "verification_code_only"://仅验证码登录
                titleBar.getCenterTextView().setText(R.string.verify_your_phone);
                break;
            case "change_phone":
                titleBar.getCenterTextView().setText(R.string.txt_change_phone_number);
                break;
        }
    }
}
