/*
 * Settings hub screen: it sets the title text, shows the stored user's portrait, and routes taps
 * on five list rows to other screens. Four rows go by ARouter path and one by an explicit Intent.
 * Views are bound in initChildView, which the other hooks depend on. The portrait is set in
 * onResume, so it is applied again each time the screen returns to the foreground.
 */
package com.evmelix.im.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.vega.PayOptionSettings;
import com.evmelix.im.ui.login.UserInfoManager;

/**
 * 新设置
 */
@Route(path = "/App/setting/SettingActivity")
public class SettingActivity extends BaseVMActivity {


    @BindView(R.id.toolbar)
    CommonTitleBar toolbar;
    @BindView(R.id.iv_profile)
    SimpleDraweeView ivProfile;

    @Override
    public void logic() {
        toolbar.getCenterTextView().setText(R.string.setting_title);
    }

    @Override
    public void initViewListener() {
        // Only the left-button action is handled; any other title-bar action does nothing.
        toolbar.setListener((view, action, text) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_setting;
    }


    /**
     * A single handler serves all five rows and dispatches on the clicked view's id; ids outside
     * this list never reach it.
     */
    @OnClick({R.id.lv_account, R.id.lv_memepay, R.id.lv_language, R.id.lv_remind, R.id.lv_version})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lv_account:
                accountSettingClicked();
                break;
            case R.id.lv_memepay:
                // Unlike the other rows, this one opens PayOptionSettings directly by class
                // instead of through a route path.
                startActivity(new Intent(SettingActivity.this, PayOptionSettings.class));
                break;
            case R.id.lv_language:
                ARouter.getInstance().build("/App/Setting/SwitchLanguageActivity").navigation();
                break;
            case R.id.lv_remind:
                ARouter.getInstance().build("/App/Setting/MessageRemindActivity").navigation();
                break;
            case R.id.lv_version:
                // Route strings must match the target's @Route exactly, including case: the
                // version screen uses "/App/settings/..." while the language and remind screens
                // use "/App/Setting/...".
                ARouter.getInstance().build("/App/settings/VersionInfoActivity").navigation();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the update when there is no stored user or the portrait URI is null or empty,
        // leaving whatever image the view already shows.
        if (UserInfoManager.getInstance().getUserLocalInfo() != null
                && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserLocalInfo().getPortraitUri()))
            ivProfile.setImageURI(Uri.parse(UserInfoManager.getInstance().getUserLocalInfo().getPortraitUri()));
    }

    private void accountSettingClicked() {
        // With no stored user info the tap is silently ignored, so the account screen opens only
        // for a stored user.
        if (UserInfoManager.getInstance().getUserLocalInfo() == null) {
            return;
        }
        ARouter.getInstance().build("/App/account/AccountSettingActivity").navigation();
    }
}
