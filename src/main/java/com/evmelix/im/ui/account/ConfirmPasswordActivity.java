/*
 * Asks the user to re-enter the current password before moving on to the phone-input screen.
 * initChildView binds views, injects the inflowPath route extra, masks the field and ties the
 * continue button to checkCurrentPassword. initViewListener enables continue only for non-blank
 * input and toggles password visibility. The view model checks the password against the stored
 * user id; a 200 reply forwards inflowPath to the next screen and closes this one.
 */
package com.evmelix.im.ui.account;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.login.UserInfoManager;

@Route(path = "/App/account/ConfirmPasswordActivity")
public class ConfirmPasswordActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar toolbar;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.et_pwd)
    MaterialEditText etPwd;
    @BindView(R.id.btn_show)
    Button btnShow;

    /**
     * Set by the ARouter inject call in initChildView and passed on unchanged, so the next screen
     * sees the same flow tag this one received.
     */
    @Autowired(name = "inflowPath")
    String inflowpath;

    AccountViewModel viewModel;

    @Override
    public void logic() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        toolbar.setListener((view, action, extra) -> onBackPressed());
        RxTextView.textChanges(etPwd)
                .subscribe(cs -> {
                    // The text is trimmed before the emptiness test, so whitespace-only input
                    // keeps continue disabled.
                    btnContinue.setEnabled(!TextUtils.isEmpty(cs.toString().trim()));
                });

        etPwd.setOnFocusChangeListener((view, b) -> {
            // The show/hide button appears only while the password field has focus.
            btnShow.setVisibility(b ? View.VISIBLE : View.GONE);
            btnShow.setTextColor(getColors(b ? R.color.color_29ACFB : R.color.color_c7c7c7));
        });

        RxUtil.click(btnShow).subscribe(o -> {
            // Compares the whole input type with the bare visible-password variation, the exact
            // value set in the else branch; any other value, including the initial masked type, is
            // treated as hidden.
            if (etPwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // hide password
                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                btnShow.setText(R.string.text_show_tag);
            } else {
                // show password
                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnShow.setText(R.string.text_hide_tag);
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            etPwd.setSelection(etPwd.getText().length());
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);

        viewModel = new AccountViewModel(this);
        initViewModel(viewModel);

        etPwd.setHint(R.string.login_password_hint_msg);
        // The password variation masks input only when combined with the text class.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Resets the typeface because a password input type switches the field to a monospace
        // font.
        etPwd.setTypeface(Typeface.DEFAULT);
        RxUtil.click(btnContinue).subscribe(o -> {
            checkCurrentPassword();
        });
    }

    private void checkCurrentPassword() {
        // The raw, untrimmed text is sent, even though enabling the button used the trimmed text.
        String password = etPwd.getText().toString();
        viewModel.confirmPassword(UserInfoManager.getInstance().getId(), password, errorCode -> {
            // errorCode is a boxed value compared with equals; 10110 shows the invalid-password
            // toast and every other non-200 code shows the generic login error.
            if (errorCode.equals(200)) {
                //If current password is correct, go to input phone activity
                ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                        .withString("inflowPath", inflowpath)
                        .navigation();
                // Finishing after navigating keeps this screen out of the back stack, so back from
                // the phone screen skips it.
                finish();
            } else {
                if (errorCode.equals(10110))
                    ToastUtils.showShort(R.string.account_confirm_password_invalid_msg);
                else ToastUtils.showShort(R.string.login_error);
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_confirm_password;
    }
}
