/*
 * Asks the signed-in user to enter the current password again before a password change or a
 * phone-number change. ARouter fills inflowPath. initChildView sets the texts for that flow and
 * wires the continue button. initViewListener wires typing, focus and the show/hide toggle. On
 * continue, checkCurrentPassword compares the typed text with the locally stored password. A
 * mismatch flags an error; a match opens the next screen for the flow and closes this one.
 */
package com.evmelix.im.ui.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.im.R;
import com.evmelix.im.ui.login.UserInfoManager;

/**
 * 更改密码或手机号需要输入当前密码
 * CurrentPassword
 */
@Route(path = "/App/account/CurrentPasswordActivity")
public class CurrentPasswordActivity extends BaseVMActivity {

    /**
     * ARouter injects this in initChildView. "change_password" and "change_phone" choose the texts
     * and the next screen. Any other non-null value keeps the layout's default texts, and a
     * correct password then only closes this screen.
     */
    @Autowired(name = "inflowPath")
    String inflowPath;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    @BindView(R.id.et_pwd)
    MaterialEditText etPwd;

    @BindView(R.id.btn_show)
    Button btnShow;

    @BindView(R.id.tv_error)
    TextView tvError;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_continue)
    Button btnContinue;

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed here, so a field holding only spaces keeps continue
                // disabled. The password check itself uses the untrimmed text.
                btnContinue.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
            }
        });
        // The show/hide button is offered only while the password field has focus.
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                btnShow.setVisibility(View.VISIBLE);
            } else {
                btnShow.setVisibility(View.GONE);
            }
        });

        RxUtil.click(btnShow).subscribe(o -> {
            // This compares the whole input type. The else branch sets exactly this value, while
            // the masked state also carries TYPE_CLASS_TEXT, so the first tap reveals the text and
            // later taps alternate between masked and revealed.
            if (etPwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnShow.setText(R.string.text_show_tag);
            } else {
                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnShow.setText(R.string.text_hide_tag);
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            etPwd.setSelection(etPwd.getText().length());
        });


        // RxTextView also emits the current text when subscribed. Once the field is cleared, the
        // error from a wrong attempt is hidden and the underline returns to its normal color.
        RxTextView.textChanges(etPwd).subscribe(charSequence -> {
            if (TextUtils.isEmpty(charSequence)) {
                tvError.setVisibility(View.INVISIBLE);
                etPwd.setPrimaryColor(ActivityCompat.getColor(CurrentPasswordActivity.this, R.color.color_29ACFB));
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void initChildView() {
        // Views must be bound and inflowPath injected before the switch below reads them. A null
        // inflowPath would make the string switch throw NullPointerException.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        setStatusBarsColor(true, Color.WHITE);
        //更改mobile或password显示不同的描述
        switch (inflowPath) {
            case "change_password":
                tvTips.setText(R.string.password_reset_desc);
                tvTitle.setText(R.string.change_password);
                break;
            case "change_phone":
                tvTips.setText(R.string.password_reset_phone_msg);
                tvTitle.setText(R.string.txt_change_phone_number);
                // Only the phone flow relabels the continue button.
                btnContinue.setText(R.string.vega_btn_confirm);
                break;
        }
        etPwd.setHint(R.string.txt_enter_pwd);
        // The field starts masked. The show button's toggle depends on this type differing from
        // the plain visible-password type.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setTypeface(Typeface.DEFAULT);
        RxUtil.click(btnContinue).subscribe(o -> {
            checkCurrentPassword();
        });

    }

    /**
     * 校验当前密码，正确则按 inflowPath 跳转到修改密码或修改手机号页面
     */
    private void checkCurrentPassword() {
        //检查current pwd
        String current_pwd = etPwd.getText().toString();
        String match_pwd = UserInfoManager.getInstance().getUserLocalInfo().getPassword();
        // An empty stored password makes every attempt fail. Otherwise the typed text must match
        // exactly, including case and any spaces.
        if (TextUtils.isEmpty(match_pwd) || !current_pwd.equals(match_pwd)) {
            tvError.setVisibility(View.VISIBLE);
            etPwd.setPrimaryColor(ActivityCompat.getColor(CurrentPasswordActivity.this, R.color.color_FB6029));
            return;
        }
        switch (inflowPath) {
            case "change_password":
                // The stored password is forwarded as old_password, together with the flow name.
                ARouter.getInstance().build("/App/account/ChangePasswordActivity")
                        .withString("inflowPath", inflowPath)
                        .withString("old_password", match_pwd)
                        .navigation();
                break;
            case "change_phone":
                ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                        .withString("inflowPath", inflowPath)
                        .navigation();
                break;
        }
        // Runs after every successful match, including an unrecognised flow, so going back from
        // the next screen skips this one.
        finish();
    }

    @Override
    public void logic() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_current_password;
    }
}
