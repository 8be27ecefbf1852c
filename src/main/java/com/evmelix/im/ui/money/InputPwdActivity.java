/*
 * Shows a six-place indicator over a custom numeric keypad for entering a payment password. Each
 * change in the typed length is passed to IndicatorView.setCurrentPage, a completed entry reported
 * through onPwdResult routes to the PayOkActivity path, and the cancel button acts as Back.
 */
package com.evmelix.im.ui.money;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.custom.CustomNumKeyView;
import com.evmelix.im.R;

@Route(path = "/App/pay/InputPwdActivity")
public class InputPwdActivity extends BaseVMActivity {

    @BindView(R.id.btn_cancel)
    AppCompatImageButton btnCancel;
    @BindView(R.id.indicatorView)
    IndicatorView indicatorView;
    @BindView(R.id.customNumKeyView)
    CustomNumKeyView customNumKeyView;
    @BindView(R.id.tv_warning)
    TextView tvWarning;

    @Override
    public void logic() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        // The indicator is sized and reset here, before the keypad callback starts sending lengths
        // to it.
        indicatorView.setPageCount(6, 20);
        indicatorView.setEmputyPoint();
        customNumKeyView.setOnCallBack(new CustomNumKeyView.CallBack() {
            @Override
            public void onPwdResult(String value) {
                LogUtils.d("onPwdResult");
                // Navigation goes by route path, so the target screen must be registered under
                // exactly this string.
                ARouter.getInstance().build("/App/pay/money/PayOkActivity").navigation();
            }

            @Override
            public void onChangeLength(int length) {
                indicatorView.setCurrentPage(length);
            }
        });
        RxView.clicks(btnCancel).subscribe(v -> onBackPressed());
    }

    @Override
    public int initLayout() {
        return R.layout.activity_input_pwd;
    }

    @Override
    public void initChildView() {
        // ButterKnife.bind fills the @BindView fields, and initViewListener dereferences them, so
        // binding must happen before those listeners are set.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
    }
}
