/*
 * Sets up the live quiz home once a quiz token is available. logic() reads the current IM user id
 * and asks the LiveKit provider for a token. It then adds the category fragment with both as
 * arguments and connects to the quiz service, whose reply fills userInfo and the toolbar badge.
 * The reply and the menu can come in either order, so setUserInfo and onCreateOptionsMenu each set
 * the badge when the other is already there.
 */
package com.evmelix.livekit.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.livekit.LiveKit;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.fragment.MemeLiveFragment;
import com.evmelix.livekit.model.LiveUserInfo;
import com.evmelix.livekit.util.DialogUtils;
import com.evmelix.livekit.widget.BadgeActionProvider;

import io.rong.imlib.RongIMClient;

/**
 * The live quiz's home: the categories of quizzes (MemeLiveFragment), for the signed-in IM user
 * with the quiz token the app gives. The toolbar shows the hearts in stock (tapped: how to get
 * more) and leads to the notices, FAQ, guide and the user's points.
 */
@Route(path = "/Live/LiveMainActivity")
public class LiveMainActivity extends BaseVMActivity {
    private Toolbar toolbar;
    private BadgeActionProvider heartBadge;

    private LiveViewModel viewModel;
    private LiveUserInfo userInfo;

    @Override
    public int initLayout() {
        return R.layout.lq_ac_live_main;
    }

    @Override
    public void initChildView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lq_live_main_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void logic() {
        viewModel = new LiveViewModel(this);
        initViewModel(viewModel);
        String userId = RongIMClient.getInstance().getCurrentUserId();
        LiveKit.QuizAuthInfoProvider provider = LiveKit.getInstance().getQuizAuthInfoProvider();
        // With no provider registered nothing loads: no fragment, no connection and no user info,
        // so the badge text is never set.
        if (provider == null) return;
        provider.getQuizAuthInfoProvider(token -> {
            if (isFinishing()) return;
            // Adds the fragment only when the container is empty, so a fragment already there,
            // such as one the fragment manager restored, is not added a second time.
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
                Bundle args = new Bundle();
                args.putString("userId", userId);
                args.putString("token", token);
                MemeLiveFragment fragment = new MemeLiveFragment();
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
            }
            // This connection is what first fills userInfo; onResume refreshes it only after that.
            viewModel.liveQuizConnect(userId, token, this::setUserInfo, null);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A quiz played meanwhile changes the hearts.
        if (userInfo != null) {
            viewModel.getUserInfo(this::setUserInfo, null);
        }
    }

    /**
     * Keeps the info even before the badge exists, so onCreateOptionsMenu can apply it later; a
     * null heart count shows as 0.
     */
    private void setUserInfo(LiveUserInfo info) {
        userInfo = info;
        if (heartBadge != null && !isFinishing()) {
            heartBadge.setText(String.valueOf(info.getHeartNumber() == null ? 0 : info.getHeartNumber()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lq_menu_live_main, menu);
        MenuItem heart = menu.findItem(R.id.lq_menu_heart);
        heartBadge = (BadgeActionProvider) MenuItemCompat.getActionProvider(heart);
        // Makes the badge's view now: its text can only be set once it exists.
        heart.getActionView();
        // userInfo is still null if tapped before the connection has replied.
        heartBadge.setOnClickListener(() -> DialogUtils.showHeartDialog(this, userInfo));
        if (userInfo != null) {
            setUserInfo(userInfo);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.lq_menu_notice) {
            ARouter.getInstance().build("/Live/NotificationActivity").navigation(this);
        } else if (id == R.id.lq_menu_faq) {
            ARouter.getInstance().build("/Live/FAQActivity").navigation(this);
        } else if (id == R.id.lq_menu_guide) {
            ARouter.getInstance().build("/Live/GuideActivity").navigation(this);
        } else if (id == R.id.lq_menu_points) {
            // Passes userInfo as it stands, which is null until the connection has replied.
            ARouter.getInstance().build("/Live/PointInfoActivity").withParcelable("userInfo", userInfo).navigation(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
