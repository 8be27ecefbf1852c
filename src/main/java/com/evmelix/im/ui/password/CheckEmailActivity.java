/*
 * Email entry screen whose title depends on the inflowPath router argument; it closes itself when
 * that argument is neither forgot_password nor register. Typing hides any visible error and
 * enables continue only for non-blank text. Pressing continue checks the address format, and on
 * failure it marks the input and shows the validation message. initChildView binds the views and
 * injects the argument, and the listeners set up in initViewListener depend on those bound views.
 */
package com.evmelix.im.ui.password;

import android.annotation.SuppressLint;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.im.R;
import com.evmelix.im.ui.widget.InputLayout;
import com.evmelix.util.utils.ValidUtils;

@Route(path = "/App/account/CheckEmailActivity")
public class CheckEmailActivity extends BaseVMActivity {

    @Autowired(name = "inflowPath")
    String inflowPath;//entrance forgot_password/register

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.login_email_layout)
    InputLayout emailInput;
    @BindView(R.id.errorContainer)
    View errorContainer;
    @BindView(R.id.errorText)
    TextView errorText;
    @BindView(R.id.continueBtn)
    Button continueBtn;

    @Override
    public void logic() {

    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        emailInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hideError();
                // The text is trimmed first, so input of three spaces gives length 0 and keeps the
                // button disabled.
                continueBtn.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // Calling equals on the constant means a null inflowPath (missing extra) does not throw
        // and falls through to the finish branch.
        if ("forgot_password".equals(inflowPath)) {
            titleText.setText(getString(R.string.forgot_password_title));
        } else if ("register".equals(inflowPath)) {
            titleText.setText(getString(R.string.register_email));
        } else {
            // finish does not return early, so the setup below still runs on a screen that is
            // closing.
            finish();
        }
        emailInput.setHintString(R.string.login_email_hint_msg);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Each continue click runs the format check. The returned subscription is not kept, which
        // is why the method carries the CheckResult suppression.
        RxUtil.click(continueBtn).subscribe(v -> checkEmailAvailable());
    }

    @Override
    public int initLayout() {
        return R.layout.activity_check_email;
    }

    private void hideError() {
        // Only a visible container is changed, so keystrokes made while no error is shown leave
        // the view untouched.
        if (errorContainer.getVisibility() == View.VISIBLE) {
            errorContainer.setVisibility(View.GONE);
        }
    }

    private void showValidError() {
        emailInput.setError(true);
        errorContainer.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.email_valid_msg));
    }

    private void checkEmailAvailable() {
        // Only a malformed address gets a reaction here. The shown message stays until the next
        // edit calls hideError.
        if (!ValidUtils.validEmail(emailInput.getText())) {
            showValidError();
        }
    }
}
