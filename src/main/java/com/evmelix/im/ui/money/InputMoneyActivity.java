/*
 * Screen for entering an amount before moving on to the confirm step, opened through ARouter with
 * a target id, group member and conversation type as extras. initChildView binds views, injects
 * the extras and creates the MoneyViewModel; initViewListener then feeds the amount field into the
 * view model and uses its validity stream to enable the send button and set the pay icon's
 * visibility.
 */
package com.evmelix.im.ui.money;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.db.GroupMember;
import com.evmelix.im.ui.widget.InputLayout;

import io.rong.imlib.model.Conversation;

@Route(path = "/App/user/chat/InputMoneyActivity")
public class InputMoneyActivity extends BaseVMActivity {
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.iv_head)
    AppCompatImageView ivHead;
    @BindView(R.id.tv_input_money)
    InputLayout tvInputMoney;
    @BindView(R.id.btn_money)
    Button btnMoney;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.iv_pay)
    AppCompatImageView ivPay;
    @BindView(R.id.middle_line)
    View middleLine;
    @BindView(R.id.iv_header)
    SimpleDraweeView ivHeader;
    @BindView(R.id.tv_contact_name)
    AppCompatTextView tvContactName;
    @BindView(R.id.iv_choose)
    AppCompatImageView ivChoose;
    @BindView(R.id.itemView)
    RelativeLayout itemView;
    @Autowired(name = "TargetId")
    String targetId;
    @Autowired(name = "groupmember")
    GroupMember groupMember;
    @Autowired(name = "conversationType")
    Conversation.ConversationType mConversationType;
    /**
     * CheckResult is suppressed because the Disposable returned by the click subscription is
     * discarded.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initViewListener() {
        titleBar.setListener((view, action, extra) -> {
            onBackPressed();
        });

        // Relies on viewModel, created in initChildView, being set before this runs.
        bindUi(RxUtil.textChanges(tvInputMoney.getEditText()), viewModel.setValue());
        bindData(viewModel.getDataValid(), RxUtil.enabled(btnMoney));
        bindData(viewModel.getDataValid(), RxUtil.inVisibility(ivPay));
        RxUtil.click(btnMoney).subscribe(click -> {
            sendMoney();
        });

    }

    /**
     * 点击发钱按钮
     */
    private void sendMoney() {
        // Navigates without extras, so the target id, member and conversation type are not passed
        // along.
        ARouter.getInstance().build("/App/user/chat/ConfirmMoneyActivity").navigation();
    }

    MoneyViewModel viewModel;

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Fills the @Autowired fields from the launching intent's extras.
        ARouter.getInstance().inject(this);
        initViewModel(viewModel = new MoneyViewModel(getActivity()));
        tvInputMoney.setHintString(R.string.txt_value);
        // Limits the keyboard to digits with an optional decimal point.
        tvInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Reads conversationType straight from the intent, replacing the value ARouter injected.
        mConversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");

    }

    @Override
    public int initLayout() {
        return R.layout.activity_input_money;
    }

    @Override
    public void logic() {

    }
}
