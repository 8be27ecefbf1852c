/*
 * Takes an SMS verification code and checks it through SignUpViewModel with the phone number and
 * region held in static fields, then routes by inflowPath once a token comes back.
 * "forgot_password" opens the change password screen and "register" opens the register end screen,
 * each given the region, phone and token. "connect_phone" binds the phone and then opens account
 * settings. An empty code only shakes the input, and a 60-second countdown shows the seconds left
 * in tv_time until onDestroy stops it.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatTextView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.register.SignUpViewModel;
import com.evmelix.util.utils.MyCountDownTimer;

public class PhoneVerifyActivity extends BaseVMActivity {

    @BindView(R.id.tv_time)
    AppCompatTextView tv_time;

    @BindView(R.id.verify_code)
    EditText verify_code;

    @BindView(R.id.btn_continue)
    Button btn_continue;
    /**
     * Filled from the intent extra of the same name by the ARouter injector; leadToResult switches
     * on it.
     */
    @Autowired(name = "inflowPath")
    String inflowPath;
    /**
     * Static, so every instance shares one phone and region. setPhone and setRegion must run
     * before a code is verified, because verifyCode reads them through getPhone and getRegion.
     */
    public static String phone;
    public static String region;

    private MyCountDownTimer myCountDownTimer;

    SignUpViewModel viewModel;

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        RxUtil.click(btn_continue).subscribe(o -> verifyCode());

    }

    private void verifyCode() {


        // An empty code shakes the field and sends nothing for verification.
        if (verify_code.getText().toString().equals("")) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_wrong);
            verify_code.startAnimation(shakeAnimation);

            viewModel = new SignUpViewModel(this);
            this.initViewModel(viewModel);
        } else {
            verifyCode(verify_code.getText().toString());
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.onFinish();
            myCountDownTimer.cancel();
        }

    }


    private void sendSms() {

        // Counts down 60000 ms in ticks of 1000 ms.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.setOnCountDownListener(new MyCountDownTimer.OnCountDownListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

                // Integer division shows whole seconds left; for example, 59400 ms shows "59".
                tv_time.setText(String.format("%d", millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
            }
        });

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void logic() {

    }

    private void verifyCode(String code) {
        viewModel = new SignUpViewModel(this);
        this.initViewModel(viewModel);

        // leadToResult receives the token on success, and an error only dismisses the loading
        // dialog.
        viewModel.verifyCode(getRegion(), getPhone(), code, token -> leadToResult(token),
                errorCode -> {
                    LoadDialog.dismiss(getApplicationContext());
                });


    }

    /**
     * 验证验证码后根据InflowPath值进行跳转
     *
     * @param token 验证码进行验证码返回的token
     */
    private void leadToResult(String token) {


        // Any other value leaves the user on this screen.
        switch (inflowPath) {
            case "forgot_password":
                // The region is sent from the region field.
                ARouter.getInstance().build("/App/account/ChangePasswordActivity").withString("phone_region", region)

                        .withString("phone_num", phone)
                        .withString("verify_token", token)
                        .navigation();
                break;
            case "connect_phone":
                bindPhone(token);
                break;
            case "register":
                ARouter.getInstance().build("/App/account/RegisterEndActivitiy").withString("phone_region", region)

                        .withString("phone_num", phone)
                        .withString("verify_token", token)
                        .navigation();
                break;
        }


    }

    /**
     * 进行手机号绑定
     *
     * @param token 验证码token
     */
    private void bindPhone(String token) {
        LoadDialog.show(getActivity());
        viewModel.bindPhone(token, false, status -> {
            LoadDialog.dismiss(getActivity());
            // Only status 200 opens account settings and stores the new region and phone; any
            // other status just closes the loading dialog.
            if (status == 200) {
                ARouter.getInstance().build("/App/account/AccountSettingActivity").navigation();
                UserInfoManager.getInstance().updatePhone(region, phone);
            }
        });

    }

    @Override
    public int initLayout() {
        return R.layout.activity_phone_verify;
    }


    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        PhoneVerifyActivity.phone = phone;
    }

    public static String getRegion() {
        return region;
    }

    public static void setRegion(String region) {
        PhoneVerifyActivity.region = region;
    }
}
