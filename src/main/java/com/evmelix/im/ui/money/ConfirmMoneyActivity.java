/*
 * Registered under an ARouter path, this activity shows the payment confirmation layout. Once the
 * base class calls initChildView, ButterKnife fills the view fields. initViewListener then makes
 * any title bar action go back, and makes each tap on the confirm button open the password input
 * route.
 */
package com.evmelix.im.ui.money;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatImageView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

@Route(path = "/App/user/chat/ConfirmMoneyActivity")
public class ConfirmMoneyActivity extends BaseVMActivity {
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.iv_head)
    AppCompatImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_amount)
    TextView tvAmount;

    /**
     * Suppresses the lint warning that the Disposable returned by subscribe is ignored.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        // Every title bar callback goes back, whatever its view, action or extra.
        titleBar.setListener((view, action, extra) -> {
            onBackPressed();
        });

        // RxView.clicks emits once per tap, so each tap opens a new password screen.
        RxView.clicks(btnConfirm).subscribe(click -> {
            ARouter.getInstance().build("/App/pay/InputPwdActivity").navigation();
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // ARouter injection copies route parameters into annotated fields of this activity.
        ARouter.getInstance().inject(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_confirm_money;
    }

    @Override
    public void logic() {

    }
}
