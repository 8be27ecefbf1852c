/*
 * Runs the last step of account creation. The nickname field is checked on every keystroke: check
 * icons and colours show whether it meets the rules, and the continue button is enabled only for 8
 * to 30 characters. On click, the view model registers the trimmed name with the route-supplied
 * verify token and the literal "12345678". On status 200 it logs in by phone with that same
 * literal, stores the user info, opens the local database and connects the IM client. It then
 * routes to the home screen and finishes every activity, so the register and login literals must
 * stay in step.
 */
package com.evmelix.im.ui.register;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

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
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.CommonUtils;
import com.evmelix.imkit.RongIM;
import com.evmelix.util.AppManager;
import com.xw.repo.VectorCompatTextView;

import java.util.regex.Pattern;

/**
 * Callers must build this exact path so that the Autowired fields below are filled from the extras
 * of the same names.
 */
@Route(path = "/App/account/RegisterEndActivitiy")
public class RegisterEndActivity extends BaseVMActivity {

    /**
     * Assigned in initChildView; initViewListener uses it, so that method must run afterwards.
     */
    SignUpViewModel viewModel;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.et_username)
    MaterialEditText etUsername;
    @BindView(R.id.et_pwd)
    MaterialEditText etPwd;
    @BindView(R.id.btn_show)
    Button btnShow;
    @BindView(R.id.tv_lower_limit)
    VectorCompatTextView tvLowerLimit;
    @BindView(R.id.tv_lower_limit2)
    VectorCompatTextView tvLowerLimit2;
    @BindView(R.id.tv_character_limit)
    VectorCompatTextView tvCharacterLimit;

    /**
     * phone and region are read only after a 200 from registration, as the account and country
     * code for the phone login.
     */
    @Autowired(name = "phone_num")
    String phone;

    @Autowired(name = "phone_region")
    String region;

    /**
     * Sent to registerUser; a 404 reply to that request is shown as a failed verification token.
     */
    @Autowired(name = "verify_token")
    String verify_token;

    @Autowired(name = "email")
    String email;

    @Override
    public int initLayout() {
        return R.layout.activity_register_phone3;
    }

    @Override
    @SuppressLint("CheckResult")
    public void initChildView() {
        ButterKnife.bind(this);
        // Inject runs after bind, so the route extras are in place before any listener reads them.
        ARouter.getInstance().inject(this);
        viewModel = new SignUpViewModel(getActivity());
        initViewModel(viewModel);

        titleBar.getCenterTextView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleBar.setListener((view, action, action1) -> finish());
        // Each tap on the eye button toggles whether etPwd shows its text.
        RxUtil.click(btnShow).subscribe(unused -> CommonUtils.setPasswordEye(etPwd, btnShow));

    }

    @Override
    @SuppressLint("CheckResult")
    public void initViewListener() {
        titleBar.getCenterTextView().setText(R.string.txt_create_account);
        titleBar.setListener((v, action, action1) ->
                finish()
        );
        // The 500 ms delay lets layout finish before the scroll to the bottom, so the lower fields
        // and the button come into view.
        etUsername.postDelayed(() -> {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }, 500);
        // The eye button is visible only while the password field has focus, and its colour
        // follows the same state.
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            btnShow.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            btnShow.setTextColor(getColors(hasFocus ? R.color.color_29ACFB : R.color.color_c7c7c7));
        });
        etUsername.requestFocus();
        // The 30-character cap matches the upper bound that setWarnigTip checks before enabling
        // continue.
        etUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // Typed characters are limited to those listed in txt_pwd_digits. Returning
        // TYPE_CLASS_TEXT keeps a text keyboard instead of the numeric one this listener type
        // implies.
        etPwd.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getString(R.string.txt_pwd_digits).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        // Resets both fields to the default face after the input type and key listener have been
        // set.
        etUsername.setTypeface(Typeface.DEFAULT);
        etPwd.setTypeface(Typeface.DEFAULT);

        // Each text change is pushed into the view model as it happens.
        bindUi(RxUtil.textChanges(etUsername), viewModel.setNickName());
        bindUi(RxUtil.textChanges(etPwd), viewModel.setPassword());

        // A separate subscription keeps the cursor at the end of the text and re-runs the tip
        // check on every change, including the empty initial value.
        RxTextView.textChanges(etUsername).subscribe(s -> {
            String name = s.toString();
            etUsername.setSelection(name.length());
            setWarnigTip(name);
        });

        // The loading dialog is dismissed only on the failure paths. On success it stays up
        // through login and navigation.
        RxUtil.click(btnContinue).subscribe(o -> {
                String name = etUsername.getText().toString().trim();
                LoadDialog.show(getActivity());
                viewModel.registerUser(name, "12345678", verify_token, statusCode -> {
                    switch (statusCode) {
                        case 200:
                            loginByPhone(region, phone, "12345678");
                            break;
                        case 404:
                            LoadDialog.dismiss(getActivity());
                            ToastUtils.showShort(R.string.register_verification_token_fail_msg);
                            break;
                        default:
                            LoadDialog.dismiss(getActivity());
                            ToastUtils.showShort(R.string.register_fail_msg);
                            break;
                    }
                });
            }
        );

    }

    /**
     * The view model calls back with the logged-in user. The info is updated before the database
     * opens and the password is saved, and the IM connection is made last.
     */
    private void loginByPhone(String contryCode, String account, String password) {
        viewModel.loginByPhone(account, password, contryCode, userInfo -> {
            UserInfoManager.getInstance().updateUserInfo(userInfo);
            SealUserInfoManager.getInstance().openDB();
            UserInfoManager.getInstance().savePassword(password);
            connectRongIM(userInfo);
        });
    }

    /**
     * For example, "abcdefgh" has 8 characters and none of the listed symbols: the length tip
     * turns blue, the other tip turns red with orange text, and continue is still enabled. For
     * "abc", every tip goes grey and continue is disabled.
     */
    private void setWarnigTip(String name) {
        Drawable redCheck = DrawableHelper.getDrawable(getActivity(), R.drawable.ic_check_red);
        int w = redCheck.getMinimumWidth();
        int h = redCheck.getMinimumHeight();
        redCheck.setBounds(0, 0, w, h);
        Drawable blueCheck = DrawableHelper.getDrawable(getActivity(), R.drawable.ic_check_blue);
        int bw = blueCheck.getMinimumWidth();
        int bh = blueCheck.getMinimumHeight();
        blueCheck.setBounds(0, 0, bw, bh);
        //noinspection deprecation
        Drawable greyCheck = getResources().getDrawable(R.drawable.ic_check_grey);
        greyCheck.setBounds(0, 0, bw, bh);
        if (!TextUtils.isEmpty(name) && name.length() >= 8) {
            tvCharacterLimit.setCompoundDrawables(blueCheck, null, null, null);

            // matches() covers the whole name, so it succeeds when at least one listed symbol or
            // digit appears anywhere in it.
            String pats = ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"1234567890]+.*";
            boolean isContainDigit = Pattern.compile(pats)
                    .matcher(name)
                    .matches();
            tvLowerLimit.setCompoundDrawables(isContainDigit ? blueCheck : redCheck, null, null, null);

            tvLowerLimit.setTextColor(getColors(!isContainDigit ? R.color.color_fb6029 : R.color.color_5A5A5A));
            tvLowerLimit2.setTextColor(getColors(!isContainDigit ? R.color.color_fb6029 : R.color.color_5A5A5A));
            // Enabling depends only on length, not on the pattern result, so a name of 8 letters
            // alone can still continue.
            btnContinue.setEnabled(name.length() >= 8 && name.length() <= 30);
        } else {
            tvLowerLimit.setCompoundDrawables(greyCheck, null, null, null);
            tvLowerLimit.setTextColor(getColors(R.color.color_5A5A5A));
            tvLowerLimit2.setTextColor(getColors(R.color.color_5A5A5A));

            tvCharacterLimit.setCompoundDrawables(greyCheck, null, null, null);
            tvCharacterLimit.setTextColor(getColors(R.color.color_5A5A5A));
            btnContinue.setEnabled(false);
        }
    }

    /**
     * Navigation follows straight after connect starts; it does not wait for the connect callback.
     */
    private void connectRongIM(UserLocalInfo userInfo) {
        RongIM.connect(userInfo.getToken(), SealAppContext.getInstance().getConnectCallback());
        toHomePage();
    }

    private void toHomePage() {
        // Opens home first, then finishes all activities, this one included, so back does not
        // return to registration.
        ARouter.getInstance().build("/App/home/GeneralActivity").navigation();
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void logic() {
    }

}
