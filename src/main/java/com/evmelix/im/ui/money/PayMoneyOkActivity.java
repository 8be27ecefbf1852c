/*
 * Screen opened at its router path that shows activity_pay_money_ok, binds its views, injects
 * router arguments, and goes back when the title bar reports any action.
 */
package com.evmelix.im.ui.money;

import android.annotation.SuppressLint;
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

@Route(path = "/App/pay/money/PayOkActivity")
public class PayMoneyOkActivity extends BaseVMActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_transaction)
    Button btnTransaction;

    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        // The action and extra arguments are ignored, so every title bar event leads to
        // onBackPressed.
        titleBar.setListener((view, action, extra) -> {
            onBackPressed();
        });
        RxView.clicks(btnTransaction).subscribe(v -> {

        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_pay_money_ok;
    }

    @Override
    public void initChildView() {
        // Binding fills titleBar and btnTransaction, which initViewListener dereferences, so this
        // method must have run before that one.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
    }

    @Override
    public void logic() {

    }

}
