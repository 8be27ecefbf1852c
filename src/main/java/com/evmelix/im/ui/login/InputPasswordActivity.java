package com.evmelix.im.ui.login;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.utils.CommonUtils;

import io.reactivex.Observable;

/** Login, second step: the password of the phone number from LoginPhoneActivity. */
@Route(path = "/App/login/InputPasswordActivity")
public class InputPasswordActivity extends BaseVMActivity {

    @Autowired(name = "phone_num")
    String phone;
    @Autowired(name = "phone_region")
    String region;

    CommonTitleBar titleBar;
    AppCompatTextView tvPhone;
    AppCompatEditText etPassword;
    Button btnShow;
    AppCompatTextView tvError;
    Button btnLogin;
    AppCompatTextView tvForgot;
    LoginViewModel viewModel;

    @Override
    public int initLayout() {
        return R.layout.activity_input_password;
    }

    @Override
    public void initChildView() {
        // Injection fills phone and region from the Intent, which logic and login read later.
        ARouter.getInstance().inject(this);
        titleBar = findViewById(R.id.title_bar);
        tvPhone = findViewById(R.id.tv_phone);
        etPassword = findViewById(R.id.et_password);
        btnShow = findViewById(R.id.btn_show);
        tvError = findViewById(R.id.tv_error);
        btnLogin = findViewById(R.id.btn_login);
        tvForgot = findViewById(R.id.tv_forgot);
        initViewModel(viewModel = new LoginViewModel(getActivity()));
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> finish());
        // Each edit hides the previous error and hands the new text to the view model, which
        // decides whether the login button is enabled.
        bindUi(RxUtil.textChanges(etPassword), password -> {
            tvError.setVisibility(View.GONE);
            viewModel.setPassWord().accept(password);
        });
        bindUi(viewModel.getDataValid(), RxUtil.enabled(btnLogin));
        bindUi(RxUtil.click(btnShow), o -> CommonUtils.setPasswordEye(etPassword, btnShow));
        bindUi(RxUtil.click(btnLogin), o -> login(etPassword.getText().toString()));
        bindUi(RxUtil.click(tvForgot), o -> ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                .withString("inflowPath", "forgot_password").navigation());
    }

    @Override
    public void logic() {
        // Shows the number with its dial code, so region "1" and phone "5550100" read "+1
        // 5550100".
        tvPhone.setText(String.format("+%s %s", region, phone));
        // The phone is pushed into the view model once, since it cannot change on this screen.
        bindUi(Observable.just(phone), viewModel.setPhone());
    }

    private void login(String password) {
        // The keyboard is hidden and the loading dialog shown before the request starts.
        hideSoftwareKeyboard(this, etPassword);
        LoadDialog.show(getActivity());
        // On failure tvError becomes visible and stays so until the next edit hides it. On success
        // the login record gets the phone, region, PHONE type and password before the RongCloud
        // connection starts.
        viewModel.loginByPhone(phone, password, region,
                unused -> tvError.setVisibility(View.VISIBLE),
                userInfo -> {
                    userInfo.setPhone(phone);
                    userInfo.setRegion(region);
                    userInfo.setLoginType("PHONE");
                    userInfo.setPassword(password);
                    UserInfoManager.getInstance().savePassword(password);
                    LoginPhoneActivity.connectRongIM(this, viewModel, userInfo);
                });
    }
}
