/*
 * Collects the phone number and its dial code, then passes both to the password screen, or logs in
 * through Facebook instead. The dial code lives in tvRegion's tag: logic sets it from the default
 * region and a region picker result can replace it. Facebook results come back through
 * onActivityResult, which forwards them to the callback manager and so to facebookCallback. Both
 * login routes end in connectRongIM, which opens the home screen once RongCloud accepts the token.
 */
package com.evmelix.im.ui.login;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.Region;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.util.AppManager;

import java.util.Arrays;

/**
 * Login, first step: the phone number with its region, then InputPasswordActivity; or Facebook.
 * Links to registering and to logging in with a texted code.
 */
@Route(path = "/App/login/LoginPhoneActivity")
public class LoginPhoneActivity extends BaseVMActivity {
    /**
     * Request code for the region picker, matched again in onActivityResult.
     */
    private static final int REGION = 10;

    AppCompatTextView tvRegion;
    AppCompatEditText etPhone;
    Button btnContinue;
    Button btnFacebook;
    AppCompatTextView tvRegister;
    AppCompatTextView tvCodeLogin;
    LoginViewModel viewModel;
    private CallbackManager callbackManager;

    /**
     * A successful Facebook login turns the access token into account info, then into an app login
     * marked FACEBOOK, and finally into a RongCloud connection.
     */
    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            LoadDialog.show(getActivity());
            viewModel.getFacebookAccountInfo(loginResult.getAccessToken(), fbUserInfo ->
                    viewModel.loginByFaceBook(fbUserInfo, userInfo -> {
                        userInfo.setLoginType("FACEBOOK");
                        connectRongIM(LoginPhoneActivity.this, viewModel, userInfo);
                    }));
        }

        @Override
        public void onCancel() {
            // A cancelled Facebook login only closes the loading dialog; no other state changes.
            LoadDialog.dismiss(getActivity());
        }

        @Override
        public void onError(FacebookException error) {
            ToastUtils.showShort(R.string.login_facebook_error);
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void initChildView() {
        tvRegion = findViewById(R.id.tv_region);
        etPhone = findViewById(R.id.et_phone);
        btnContinue = findViewById(R.id.btn_continue);
        btnFacebook = findViewById(R.id.btn_facebook);
        tvRegister = findViewById(R.id.tv_register);
        tvCodeLogin = findViewById(R.id.tv_code_login);
        initViewModel(viewModel = new LoginViewModel(getActivity()));
        // The callback manager must exist before any Facebook login starts, since onActivityResult
        // hands it the result.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    public void initViewListener() {
        // Continue is enabled only when the trimmed number is not empty, so a field holding only
        // spaces keeps it disabled.
        bindUi(RxUtil.textChanges(etPhone).map(s -> s.trim().length() > 0), RxUtil.enabled(btnContinue));
        bindUi(RxUtil.click(tvRegion), o -> ARouter.getInstance().build("/App/account/RegionActivity")
                .navigation(getActivity(), REGION));
        // The dial code is read from tvRegion's tag, which setRegion must already have filled.
        bindUi(RxUtil.click(btnContinue), o -> ARouter.getInstance().build("/App/login/InputPasswordActivity")
                .withString("phone_num", etPhone.getText().toString().trim())
                .withString("phone_region", tvRegion.getTag().toString())
                .navigation());
        bindUi(RxUtil.click(btnFacebook), o -> LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList("public_profile", "email")));
        bindUi(RxUtil.click(tvRegister), o -> ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                .withString("inflowPath", "register").navigation());
        bindUi(RxUtil.click(tvCodeLogin), o -> ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                .withString("inflowPath", "verification_code_only").navigation());
    }

    @Override
    public void logic() {
        Region region = CommonUtils.getDefalutRegion(getActivity());
        // Falls back to the device's default region until the user picks another one.
        setRegion(region.getDialCode(), region.getName());
    }

    private void setRegion(String dialCode, String name) {
        // The tag keeps the bare dial code for navigation, while the text shows name and code,
        // e.g. "Canada(1)".
        tvRegion.setTag(dialCode);
        tvRegion.setText(String.format("%s(%s)", name, dialCode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results must reach the callback manager before anything else, or
        // facebookCallback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // A closed picker returns no data, so the earlier region stays.
        if (requestCode == REGION && data != null) {
            setRegion(data.getStringExtra("region"), data.getStringExtra("regionname"));
        }
    }

    /** Connects to RongCloud with the login's token; once connected the user is in. */
    static void connectRongIM(BaseVMActivity activity, LoginViewModel viewModel, UserLocalInfo userInfo) {
        // An empty uid means the connection failed: the user gets a toast and stays on the current
        // screen. Otherwise user info is stored and the database opened before the home screen
        // starts in a new, cleared task, and the tracked activities are then finished.
        LoadDialog.show(activity);
        viewModel.RongIMConnect(userInfo.getToken(), uid -> {
            LoadDialog.dismiss(activity);
            if (uid.isEmpty()) {
                ToastUtils.showShort(R.string.login_connect_error);
                return;
            }
            UserInfoManager.getInstance().updateUserInfo(userInfo);
            SealUserInfoManager.getInstance().openDB();
            ARouter.getInstance().build("/App/home/GeneralActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
            AppManager.getAppManager().finishAllActivity();
        });
    }
}
