/*
 * Nickname editing screen: it fills the input with the stored nickname, keeps a character counter,
 * the done button and a clear icon in step with the text, and submits changes through
 * AccountViewModel. On success the new name is saved into the shared UserLocalInfo and returned to
 * the caller as the "title" extra with RESULT_OK. logic writes into views bound in initChildView,
 * so it depends on binding having run first.
 */
package com.evmelix.im.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.login.UserInfoManager;

import java.util.concurrent.TimeUnit;

@Route(path = "/App/account/UpdateNameActivity")
public class UpdateNameActivity extends BaseVMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_username)
    AppCompatEditText etUsername;
    @BindView(R.id.iv_delete)
    AppCompatImageView ivDelete;
    @BindView(R.id.tv_limit)
    AppCompatTextView tvLimit;
    @BindView(R.id.tv_done)
    AppCompatImageButton btnDone;

    private UserLocalInfo userLocalInfo;
    AccountViewModel viewModel;

    @Override
    public void initViewListener() {


    }

    @Override
    public void logic() {
        // With no stored info the field stays empty and userLocalInfo stays null.
        userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
        if (userLocalInfo != null) {
            etUsername.setText(userLocalInfo.getNickname());
            // Puts the cursor after the last character, e.g. "Ann" gives index 3.
            etUsername.setSelection(userLocalInfo.getNickname().length());
            setInputLimit(userLocalInfo.getNickname());
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        setStatusBarsColor(true, Color.WHITE);
        viewModel = new AccountViewModel(getActivity());
        initViewModel(viewModel);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Every text change is trimmed first, so whitespace-only input like "   " counts as empty:
        // done is disabled with the inactive icon and the clear icon is hidden.
        bindUi(RxUtil.textChanges(etUsername), s -> {
            // Counts trimmed characters, so " Bob " shows "3/30".
            setInputLimit(s.trim());
            if (TextUtils.isEmpty(s.trim())) {
                btnDone.setImageResource(R.drawable.ic_confirm_check_inactive);
                ivDelete.setVisibility(View.GONE);
                btnDone.setEnabled(false);
            } else {
                btnDone.setEnabled(true);
                btnDone.setImageResource(R.drawable.ic_confirm_check);
                ivDelete.setVisibility(View.VISIBLE);
            }
        });

        RxUtil.click(ivDelete).subscribe(o -> {
            clearUserName();
        });

        // throttleFirst drops taps within one second of an accepted one, so a double tap sends one
        // request.
        RxView.clicks(btnDone).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            changeUserName();
        });


    }

    private void clearUserName() {
        etUsername.setText("");
    }


    private void changeUserName() {
        // Compares the untrimmed text; an unchanged name closes the screen without a request or a
        // result.
        if (userLocalInfo.getNickname().equals(etUsername.getText().toString())) {
            finish();
        }else{
            // The callback's boolean picks the toast; only true updates local data and returns.
            viewModel.changeNickName(etUsername.getText().toString(), result -> {
                ToastUtils.showShort(result ? R.string.account_nickname_success_msg : R.string.account_nickname_fail_msg);
                if (result) {

                    // Updates the local copy before handing it to UserInfoManager so the shared
                    // info holds the new name.
                    userLocalInfo.setNickname(etUsername.getText().toString());
                    setCurrentUserInfo();
                    Intent intent = new Intent();
                    intent.putExtra("title", etUsername.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

    }

    private void setCurrentUserInfo() {
        UserInfoManager.getInstance().updateUserInfo(userLocalInfo);
    }

    private void setInputLimit(String s) {
        int len = s.length();
        // The 30 appears only in the label; this method neither trims nor caps the text.
        tvLimit.setText(String.format("%d/30", len));
    }

    @Override
    public int initLayout() {
        return R.layout.activity_update_name;
    }
}
