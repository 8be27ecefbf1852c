/*
 * Shows the quiz profile in two passes: first the LiveUserInfo passed in the "userInfo" extra,
 * then a fresh copy from the view model, with both going through showInfo. The name edit and the
 * invite-code entry also send their results back through showInfo, so every refresh of the screen
 * uses that one method. The wallet balance comes from a separate provider registered on LiveKit.
 * Its line stays hidden until that provider answers, and it is never shown when no provider is
 * set.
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
import com.evmelix.livekit.LiveKit;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.LiveUserInfo;
import com.evmelix.livekit.util.CommonUtils;
import com.evmelix.livekit.util.DialogUtils;
import com.evmelix.livekit.widget.HeartGaugeView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The user's quiz profile (userInfo, then reloaded): name (changeable), the points won in quizzes
 * and the wallet they go to, the hearts and the gauge toward the next one, the invite code to
 * share, and a friend's invite code to enter, once, for a heart each.
 */
@Route(path = "/Live/PointInfoActivity")
public class PointInfoActivity extends BaseVMActivity {
    /**
     * Filled from the launch extras by ARouter's inject call. It is then replaced by every
     * LiveUserInfo that showInfo receives, so the edit dialogs always work on the latest copy.
     */
    @Autowired(name = "userInfo")
    LiveUserInfo userInfo;

    private CommonTitleBar titleBar;
    private SimpleDraweeView ivAvatar;
    private TextView tvName;
    private TextView tvChangeName;
    private TextView tvPoint;
    private TextView tvBalance;
    private HeartGaugeView heartGauge;
    private TextView tvHeartNumber;
    private TextView tvHeartPercent;
    private TextView tvInviteCode;
    private TextView tvInvite;
    private TextView tvRecommend;

    private LiveViewModel viewModel;

    @Override
    public int initLayout() {
        return R.layout.lq_ac_point_info;
    }

    @Override
    public void initChildView() {
        // This must run before userInfo is read. Without it the field stays null and the first
        // pass of showInfo is skipped.
        ARouter.getInstance().inject(this);
        titleBar = findViewById(R.id.title_bar);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvChangeName = findViewById(R.id.tv_change_name);
        tvPoint = findViewById(R.id.tv_point);
        tvBalance = findViewById(R.id.tv_balance);
        heartGauge = findViewById(R.id.heart_gauge);
        tvHeartNumber = findViewById(R.id.tv_heart_number);
        tvHeartPercent = findViewById(R.id.tv_heart_percent);
        tvInviteCode = findViewById(R.id.tv_invite_code);
        tvInvite = findViewById(R.id.tv_invite);
        tvRecommend = findViewById(R.id.tv_recommend);
    }

    @Override
    public void initViewListener() {
        // Every title bar action, whatever it is, just goes back.
        titleBar.setListener((v, action, extra) -> onBackPressed());
        tvChangeName.setOnClickListener(v -> {
            // The dialog edits the name in place, so it is only offered once a profile with a name
            // has arrived.
            if (userInfo != null && userInfo.getName() != null) {
                // On success the returned profile is shown again. There is no error callback, so a
                // failed rename leaves the screen as it was.
                DialogUtils.showEditDialog(this, userInfo, name -> viewModel.changeName(name, this::showInfo, null));
            }
        });
        tvInvite.setOnClickListener(v -> DialogUtils.showInviteDialog(this, userInfo));
        // The reward dialog opens only after the server accepts the code and returns the updated
        // profile. A rejected code shows nothing, because the error callback is null.
        tvRecommend.setOnClickListener(v -> DialogUtils.showRecommendDialog(this, code -> viewModel.recommend(code, info -> {
            showInfo(info);
            DialogUtils.showHeartRewardDialog(this);
        }, null)));
    }

    @Override
    public void logic() {
        // The view model has to exist before showInfo or any listener uses it. initViewModel hands
        // it to the base screen.
        viewModel = new LiveViewModel(this);
        initViewModel(viewModel);
        // Showing the passed copy first fills the screen at once. The fresh copy from getUserInfo
        // then overwrites it.
        if (userInfo != null) {
            showInfo(userInfo);
        }
        viewModel.getUserInfo(this::showInfo, null);
        LiveKit.QuizBalanceInfoProvider balanceProvider = LiveKit.getInstance().getQuizBalanceInfoProvider();
        if (balanceProvider != null) {
            // The provider's answer is posted to the main thread, so the balance TextView is only
            // ever touched there.
            balanceProvider.getQuizBalanceInfoProvider(balance -> runOnUiThread(() -> {
                tvBalance.setText(getString(R.string.lq_point_balance, CommonUtils.formatNumber(balance)));
                tvBalance.setVisibility(View.VISIBLE);
            }));
        }
    }

    /**
     * Redraws every field from info, keeps info as the current profile, and ignores results that
     * arrive after the screen has started finishing.
     */
    private void showInfo(LiveUserInfo info) {
        if (isFinishing()) return;
        userInfo = info;
        // An empty avatar leaves whatever image the view already had.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            ivAvatar.setImageURI(info.getAvatar());
        }
        tvName.setText(info.getName());
        tvPoint.setText(getString(R.string.lq_point_points, CommonUtils.formatNumber(info.getPoint())));
        // Null counts are shown as 0. The quantity string picks its plural form from the same
        // number it prints.
        int hearts = info.getHeartNumber() == null ? 0 : info.getHeartNumber();
        // The gauge is a running total: each full hundred has given a heart already.
        int percent = info.getHeartPercent() == null ? 0 : info.getHeartPercent() % 100;
        tvHeartNumber.setText(getResources().getQuantityString(R.plurals.lq_point_hearts, hearts, hearts));
        tvHeartPercent.setText(getString(R.string.lq_point_gauge, percent));
        heartGauge.setProgress(percent);
        tvInviteCode.setText(getString(R.string.lq_point_invite_code, info.getInviteCode()));
        // The code-entry button disappears once the user has entered a code, which limits the
        // reward to one.
        tvRecommend.setVisibility(info.getRecommendCode() == null ? View.VISIBLE : View.GONE);
    }
}
