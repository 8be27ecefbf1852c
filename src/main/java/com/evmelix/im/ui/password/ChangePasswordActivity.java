/*
 * Lets the user enter a new password, checks it on every keystroke, and submits it along one of
 * two server paths chosen by the routed inflowPath extra. initChildView binds the views, injects
 * the routed extras and sets the title texts. initViewListener limits what can be typed and feeds
 * each change to setWarnigTip, which alone enables the continue button. For change_password,
 * changePassword is called and the account settings screen follows. For every other value,
 * resetPassword is sent with verificationToken, then the new password is used for a phone login
 * that connects RongIM and clears the task for the home screen.
 */
package com.evmelix.im.ui.password;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.register.SignUpViewModel;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.imkit.RongIM;
import com.evmelix.util.AppManager;

import java.util.regex.Pattern;

@Route(path = "/App/account/ChangePasswordActivity")
public class ChangePasswordActivity extends BaseVMActivity {

    //entrance change_password/connect_phone/forgot_password
    @Autowired(name = "inflowPath")
    String inflowPath;

    /**
     * Falls back to the token held by UserInfoManager in logic when the route did not supply one.
     */
    @Autowired(name = "verify_token")
    String verificationToken;

    @Autowired(name = "old_password")
    String oldPassword;

    @Autowired(name = "connect_account")
    String connectAccount;

    /**
     * Phone and region are used only for the phone login that follows a successful reset.
     */
    @Autowired(name = "phone_num")
    String phone;

    @Autowired(name = "phone_region")
    String region;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_show)
    Button btnShow;
    @BindView(R.id.et_pwd)
    MaterialEditText etPwd;
    @BindView(R.id.tv_connect_account)
    TextView tvConnectAccount;
    @BindView(R.id.tv_character_limit)
    TextView tvCharacterLimit;
    @BindView(R.id.tv_lower_limit)
    TextView tvLowerLimit;
    @BindView(R.id.tv_lower_limit2)
    TextView tvLowerLimit2;
    @BindView(R.id.continueBtn)
    Button continueBtn;

    SignUpViewModel viewModel;

    @Override
    public void logic() {
        if (verificationToken == null) {
            verificationToken = UserInfoManager.getInstance().getToken();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        etPwd.setShowClearButton(false);
        // Only characters from the txt_pwd_digits string resource are accepted, while reporting
        // TYPE_CLASS_TEXT keeps a text keyboard rather than a number pad.
        etPwd.setKeyListener(new NumberKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return getString(R.string.txt_pwd_digits).toCharArray();
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }
        });
        // Input is capped at 16 characters, the same upper bound setWarnigTip checks.
        etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        etPwd.setOnFocusChangeListener((view, hasFocus) -> {
            // The show/hide button is visible only while the field has focus.
            btnShow.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });
        // textChanges also emits the current text on subscribe, so the tips and the continue
        // button start in their empty-input state.
        RxTextView.textChanges(etPwd).subscribe(charSequence -> setWarnigTip(charSequence.toString()));
    }

    /**
     * 设置输入密码的时候的提示
     */
    private void setWarnigTip(String pwd) {
        // Drawables are loaded and bounded again on every call because setCompoundDrawables needs
        // explicit bounds; the grey one reuses the blue one's size.
        Drawable redCheck = DrawableHelper.getDrawable(getActivity(), R.drawable.ic_check_red);
        int w = redCheck.getMinimumWidth();
        int h = redCheck.getMinimumHeight();
        redCheck.setBounds(0, 0, w, h);

        Drawable blueCheck = DrawableHelper.getDrawable(getActivity(), R.drawable.ic_check_blue);
        blueCheck.setBounds(0, 0, blueCheck.getMinimumWidth(), blueCheck.getMinimumHeight());

        Drawable greyCheck = getResources().getDrawable(R.drawable.ic_check_grey);
        greyCheck.setBounds(0, 0, blueCheck.getMinimumWidth(), blueCheck.getMinimumHeight());

        // Below 8 characters all tips turn grey and continue is disabled, while the field's
        // primary color is left as last set.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {//empty data or less than 8
            tvLowerLimit.setCompoundDrawables(greyCheck, null, null, null);
            tvLowerLimit.setTextColor(getColors(R.color.color_5A5A5A));
            tvLowerLimit2.setTextColor(getColors(R.color.color_5A5A5A));
            tvCharacterLimit.setCompoundDrawables(greyCheck, null, null, null);
            tvCharacterLimit.setTextColor(getColors(R.color.color_5A5A5A));
            continueBtn.setEnabled(false);
            return;
        }
        tvCharacterLimit.setCompoundDrawables(blueCheck, null, null, null);
        // Matches when the text holds at least one digit or listed symbol anywhere. For example,
        // abcdefgh fails and shows red, while abcdefg1 passes.
        boolean isOk = Pattern.compile(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"1234567890]+.*").matcher(pwd).matches();
        tvLowerLimit.setCompoundDrawables(isOk ? blueCheck : redCheck, null, null, null);//色值变化
        int color = isOk ? R.color.color_5A5A5A : R.color.color_fb6029;
        tvLowerLimit.setTextColor(getColors(color));//色值变化
        tvLowerLimit2.setTextColor(getColors(isOk ? R.color.color_5A5A5A : R.color.color_fb6029));//色值变化
        etPwd.setPrimaryColor(ActivityCompat.getColor(this, isOk ? R.color.color_29ACFB : R.color.color_fb6029));
        // Enabled only for 8 to 16 characters that pass the pattern.
        continueBtn.setEnabled(pwd.length() <= 16 && isOk);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Injection must come before the inflowPath checks below, since they read the @Autowired
        // fields. An unknown or null path leaves the layout's own texts.
        ARouter.getInstance().inject(this);
        setStatusBarsColor(true, -1);
        viewModel = new SignUpViewModel(getActivity());
        initViewModel(viewModel);
        if ("change_password".equals(inflowPath)) {
            tvTitle.setText(R.string.change_password);
            tvDesc.setText(R.string.enter_old_password);
        } else if ("connect_phone".equals(inflowPath)) {
            tvTitle.setText(R.string.account_connect_phone_title);
            tvDesc.setText(R.string.account_connect_password_msg);
            if (!TextUtils.isEmpty(connectAccount)) {
                tvConnectAccount.setText(connectAccount);
                tvConnectAccount.setVisibility(View.VISIBLE);
            }
        } else if ("forgot_password".equals(inflowPath)) {
            tvTitle.setText(R.string.change_password);
            tvDesc.setText(R.string.enter_old_password);
        }
        etPwd.setTypeface(Typeface.DEFAULT);
        RxUtil.click(btnShow).subscribe(v -> CommonUtils.setPasswordEye(etPwd, btnShow));
        RxUtil.click(continueBtn).subscribe(v -> resetPassword());
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Both branches show the loading dialog and read the password from the field again inside
        // the callback. The callback treats 200 as success and any other code as failure.
        if ("change_password".equals(inflowPath)) {
            LoadDialog.show(getActivity());
            viewModel.changePassword(etPwd.getText().toString(), integer -> {
                LoadDialog.dismiss(getActivity());
                if (integer != 200) {
                    ToastUtils.showShort(R.string.account_password_fail_msg);
                } else {
                    ToastUtils.showShort(R.string.account_password_success_msg);
                    UserInfoManager.getInstance().updatePassword(etPwd.getText().toString());
                    UserInfoManager.getInstance().savePassword(etPwd.getText().toString());
                    // The screen is finished before the settings page opens, so it is not left
                    // behind that page.
                    finish();
                    showAccountSettingPage();
                }
            });
            return;
        }
        LoadDialog.show(getActivity());
        viewModel.resetPassword(etPwd.getText().toString(), verificationToken, integer -> {
            if (integer != 200) {
                LoadDialog.dismiss(getActivity());
                ToastUtils.showShort(R.string.account_password_fail_msg);
            } else {
                // On success the dialog is not dismissed here; the flow continues into
                // loginByPhone, and showHomePage later finishes all activities.
                ToastUtils.showShort(R.string.account_password_success_msg);
                UserInfoManager.getInstance().savePassword(etPwd.getText().toString());
                loginByPhone(etPwd.getText().toString());
            }
        });
    }

    private void loginByPhone(String password) {
        // The returned user info is completed with the routed phone and region, the PHONE login
        // type and the new password before it is stored.
        viewModel.loginByPhone(phone, password, region, userLocalInfo -> {
            userLocalInfo.setPhone(phone);
            userLocalInfo.setRegion(region);
            userLocalInfo.setLoginType("PHONE");
            userLocalInfo.setPassword(password);
            connectRongIM(userLocalInfo);
        });
    }

    /**
     * connect is started without waiting for its result, which goes to SealAppContext's callback,
     * and the home page opens at once.
     */
    private void connectRongIM(UserLocalInfo userLocalInfo) {
        //与融云服务器建立 Token 连接
        RongIM.connect(userLocalInfo.getToken(), SealAppContext.getInstance().getConnectCallback());
        showHomePage(userLocalInfo);
    }

    private void showHomePage(UserLocalInfo userLocalInfo) {
        // User info is stored and the database opened before navigating. finishAllActivity runs
        // after navigation starts, so earlier screens are cleared from the task.
        UserInfoManager.getInstance().updateUserInfo(userLocalInfo);
        SealUserInfoManager.getInstance().openDB();
        ARouter.getInstance().build("/App/home/GeneralActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * 设置页面
     */
    private void showAccountSettingPage() {
        ARouter.getInstance().build("/App/account/AccountSettingActivity").navigation();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_change_password;
    }
}
