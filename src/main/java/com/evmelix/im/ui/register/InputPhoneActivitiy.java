/*
 * Lets the user enter the phone number for the flow named by inflowPath, then asks the server
 * whether that number is still free before moving on to the code step. Typing clears any earlier
 * warning and passes the trimmed number to SignUpViewModel, whose validity stream enables or
 * disables the continue button. The chosen region's dial code lives in the region label's view
 * tag, set from the default region on start or from the region picker's result. On continue,
 * checkPhone compares the server's answer with what the flow needs and either shows a warning or
 * routes to the code screen with number, region and flow.
 */
package com.evmelix.im.ui.register;

import android.content.Intent;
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
import com.evmelix.im.model.Region;
import com.evmelix.im.utils.CommonUtils;

/**
 * The phone number that a code is texted to, for inflowPath register, forgot_password,
 * verification_code_only, change_phone or connect_phone. Registering and binding need a number
 * not yet used; the other paths need a registered one. RegisterPhoneActivity2 checks the code.
 */
@Route(path = "/App/account/InputPhoneActivitiy")
public class InputPhoneActivitiy extends BaseVMActivity {
    /**
     * Request code for the region picker; onActivityResult acts only on results that carry it.
     */
    private static final int REGION = 10;

    /**
     * Filled by ARouter.inject in initChildView, so isBinding and checkPhone depend on that call
     * having run first.
     */
    @Autowired(name = "inflowPath")
    String inflowPath;

    CommonTitleBar titleBar;
    AppCompatTextView tvRegion;
    AppCompatEditText etPhone;
    AppCompatTextView tvWarning;
    Button btnContinue;
    SignUpViewModel viewModel;

    @Override
    public int initLayout() {
        return R.layout.activity_input_phone;
    }

    @Override
    public void initChildView() {
        ARouter.getInstance().inject(this);
        titleBar = findViewById(R.id.title_bar);
        tvRegion = findViewById(R.id.tv_region);
        etPhone = findViewById(R.id.et_phone);
        tvWarning = findViewById(R.id.tv_warning);
        btnContinue = findViewById(R.id.btn_continue);
        initViewModel(viewModel = new SignUpViewModel(getActivity()));
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> finish());
        // Any edit hides a warning left from the last check, because that check no longer matches
        // the text in the field.
        bindUi(RxUtil.textChanges(etPhone), phone -> {
            tvWarning.setVisibility(View.GONE);
            viewModel.setPhone().accept(phone.trim());
        });
        bindUi(viewModel.getDataValid(), RxUtil.enabled(btnContinue));
        bindUi(RxUtil.click(tvRegion), o -> ARouter.getInstance().build("/App/account/RegionActivity")
                .navigation(getActivity(), REGION));
        bindUi(RxUtil.click(btnContinue), o -> checkPhone());
    }

    @Override
    public void logic() {
        boolean binding = isBinding();
        titleBar.getCenterTextView().setText(binding ? R.string.txt_change_phone_number : R.string.input_phone_title);
        Region region = CommonUtils.getDefalutRegion(getActivity());
        setRegion(region.getDialCode(), region.getName());
    }

    private boolean isBinding() {
        return "change_phone".equals(inflowPath) || "connect_phone".equals(inflowPath);
    }

    /**
     * The tag holds the bare dial code that checkPhone sends, while the text is only for display:
     * name "Canada" with code "+1" shows "Canada(+1)" and tags "+1". checkPhone reads the tag with
     * toString(), so a region has to be set before continue is pressed; logic() sets the default
     * one.
     */
    private void setRegion(String dialCode, String name) {
        tvRegion.setTag(dialCode);
        tvRegion.setText(String.format("%s(%s)", name, dialCode));
    }

    private void checkPhone() {
        String phone = etPhone.getText().toString().trim();
        String region = tvRegion.getTag().toString();
        // Register and both binding paths need a number nobody uses yet, while forgot_password and
        // verification_code_only need one that is already registered.
        boolean needsNew = "register".equals(inflowPath) || isBinding();
        hideSoftwareKeyboard(this, etPhone);
        LoadDialog.show(getActivity());
        viewModel.checkPhoneNum(region, phone, available -> {
            LoadDialog.dismiss(getActivity());
            // A mismatch stops here. For example, with forgot_password (needsNew false), a server
            // answer of available true means the number is unknown, so the "not registered" text
            // is shown. With register and available false, the "another number" text is shown.
            if (available != needsNew) {
                tvWarning.setText(needsNew ? R.string.txt_phone_id_another : R.string.input_phone_not_registered);
                tvWarning.setVisibility(View.VISIBLE);
                return;
            }
            // Binding a first phone (connect_phone) and changing it both go through /user/connect/phone.
            ARouter.getInstance().build("/App/account/RegisterPhoneActivitiy2")
                    .withString("phone_num", phone)
                    .withString("phone_region", region)
                    .withString("inflowPath", isBinding() ? "change_phone" : inflowPath)
                    .navigation();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without a result, and in that case the current
        // region stays.
        if (requestCode == REGION && data != null) {
            setRegion(data.getStringExtra("region"), data.getStringExtra("regionname"));
        }
    }
}
