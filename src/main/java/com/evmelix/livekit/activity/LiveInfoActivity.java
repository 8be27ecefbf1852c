/*
 * Shows one quiz's details and lets the user enter it. Each onResume asks the view model for the
 * quiz and the user, and showInfo fills the views and keeps the reply in info. The heart, invite
 * and enter taps all read info, so they do nothing until a complete reply has arrived. Entering
 * asks the server for the user's status in the quiz and, unless it waits or is over, passes the
 * cached quiz and user, updated with the entry's hearts, to the answer screen by route.
 */
package com.evmelix.livekit.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.ChannelSprintInfo;
import com.evmelix.livekit.model.EnterInfo;
import com.evmelix.livekit.model.LiveUserInfo;
import com.evmelix.livekit.model.SprintInfo;
import com.evmelix.livekit.util.CommonUtils;
import com.evmelix.livekit.util.DialogUtils;

/**
 * One quiz (sprintId): its state, title, text, start, prize and number of questions, with the
 * user's hearts and invite code. Entering joins the quiz on the server and, once it is live, opens
 * the answer screen; before that, or after its end, a dialog says so. Reloaded on each return, as
 * the quiz goes live and the hearts change.
 */
@Route(path = "/Live/LiveInfoActivity")
public class LiveInfoActivity extends BaseVMActivity {
    /**
     * Filled by ARouter in initChildView from the route's extras; the reload in onResume depends
     * on it.
     */
    @Autowired(name = "sprintId")
    String sprintId;

    private CommonTitleBar titleBar;
    private TextView tvStatus;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvTime;
    private TextView tvBonus;
    private TextView tvQuestions;
    private TextView tvHearts;
    private TextView tvInviteCode;
    private TextView tvGuide;
    private TextView btnEnter;

    private LiveViewModel viewModel;
    /**
     * The last reply that had both a quiz and a user; an incomplete reply leaves the previous one
     * in place, so it is null only before the first complete reply.
     */
    private ChannelSprintInfo info;

    @Override
    public int initLayout() {
        return R.layout.lq_ac_live_info;
    }

    @Override
    public void initChildView() {
        ARouter.getInstance().inject(this);
        titleBar = findViewById(R.id.title_bar);
        tvStatus = findViewById(R.id.tv_status);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvTime = findViewById(R.id.tv_time);
        tvBonus = findViewById(R.id.tv_bonus);
        tvQuestions = findViewById(R.id.tv_questions);
        tvHearts = findViewById(R.id.tv_hearts);
        tvInviteCode = findViewById(R.id.tv_invite_code);
        tvGuide = findViewById(R.id.tv_guide);
        btnEnter = findViewById(R.id.btn_enter);
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> onBackPressed());
        tvHearts.setOnClickListener(v -> {
            if (info != null) DialogUtils.showHeartDialog(this, info.getUserInfo());
        });
        tvInviteCode.setOnClickListener(v -> {
            if (info != null) DialogUtils.showInviteDialog(this, info.getUserInfo());
        });
        tvGuide.setOnClickListener(v -> ARouter.getInstance().build("/Live/GuideActivity").navigation(this));
        btnEnter.setOnClickListener(v -> enter());
    }

    @Override
    public void logic() {
        viewModel = new LiveViewModel(this);
        initViewModel(viewModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return so the live state and hearts shown are fresh; it needs the view
        // model made in logic().
        viewModel.getSprintInfo(sprintId, this::showInfo, null);
    }

    private void showInfo(ChannelSprintInfo data) {
        // Partial replies are dropped, which lets every line below read both parts without further
        // null checks.
        if (isFinishing() || data.getSprintInfo() == null || data.getUserInfo() == null) return;
        info = data;
        SprintInfo sprint = data.getSprintInfo();
        LiveUserInfo user = data.getUserInfo();
        titleBar.getCenterTextView().setText(sprint.getTitle());
        tvStatus.setText(sprint.isLive() ? R.string.lq_info_live : R.string.lq_info_coming);
        tvTitle.setText(sprint.getTitle());
        tvDesc.setText(sprint.getDescription());
        tvDesc.setVisibility(TextUtils.isEmpty(sprint.getDescription()) ? View.GONE : View.VISIBLE);
        // A missing start date fills the format with an empty time; missing question and heart
        // counts show as 0.
        tvTime.setText(getString(R.string.lq_info_time,
                sprint.getStartDate() == null ? "" : CommonUtils.getSpecialTime(sprint.getStartDate().getTime())));
        tvBonus.setText(getString(R.string.lq_info_bonus, CommonUtils.formatNumber(sprint.getBonus())));
        tvQuestions.setText(getString(R.string.lq_info_questions, sprint.getQuestionNumber() == null ? 0 : sprint.getQuestionNumber()));
        tvHearts.setText(getString(R.string.lq_info_hearts, user.getHeartNumber() == null ? 0 : user.getHeartNumber()));
        tvInviteCode.setText(getString(R.string.lq_info_invite_code, user.getInviteCode()));
        // Entry is enabled here, once a complete reply is on screen.
        btnEnter.setEnabled(true);
    }

    /**
     * Joins the quiz; the server says whether it waits to start, is on (the user plays or, late,
     * watches) or is over.
     */
    private void enter() {
        if (info == null) return;
        SprintInfo sprint = info.getSprintInfo();
        LiveUserInfo user = info.getUserInfo();
        // The progress dialog is hidden in both the success and the error callback, before the
        // finishing check, so it is dismissed however the request ends.
        showProgressDialog();
        viewModel.enterSprint(sprint.getSprintId(), enterInfo -> {
            hideProgressDialog();
            if (isFinishing()) return;
            // Only these two statuses keep the user on this screen. Any other value, null
            // included, counts as under way: "WAITING".equals(null) and "FINISHED".equals(null)
            // are both false, so a null status reaches openAnswer.
            if ("WAITING".equals(enterInfo.getUserSprintStatus())) {
                DialogUtils.showLiveStatusDialog(this, user.getAvatar(), null);
            } else if ("FINISHED".equals(enterInfo.getUserSprintStatus())) {
                DialogUtils.showUserStatusDialog(this, R.string.lq_info_over_title, R.string.lq_info_over_desc,
                        R.string.lq_ok, user.getAvatar());
            } else {
                openAnswer(sprint, user, enterInfo);
            }
        }, code -> hideProgressDialog());
    }

    private void openAnswer(SprintInfo sprint, LiveUserInfo user, EnterInfo enterInfo) {
        // Changes the cached user inside info, so the entry's heart count and gauge percent reach
        // the answer screen's badge and heart offer; the next onResume replaces them anyway.
        user.setHeartNumber(enterInfo.getHeartNumber());
        user.setHeartPercent(enterInfo.getHeartPercent());
        // Marked live because the server let the user in past the waiting state.
        sprint.setLive(true);
        ARouter.getInstance().build("/Live/LiveAnswerActivity")
                .withParcelable("userInfo", user)
                .withSerializable("sprintInfo", sprint)
                .navigation(this);
    }
}
