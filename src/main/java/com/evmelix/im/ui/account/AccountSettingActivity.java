/*
 * Shows the signed-in user's phone and Facebook link state, and routes to the screens that change
 * them. initChildView binds views, builds the view model and reads the cached user info. onResume
 * re-reads that info through updateUserInfo, which drives logic and updateSocialAccountStatus so
 * the labels reflect changes made on other screens. Clicks arrive in onViewClicked, which
 * navigates by route path, opens a terms or privacy web page in the app's language, or hands the
 * Facebook row to socialAccountClicked. Disconnecting signs out of the Facebook SDK, asks the
 * server through the view model, and on a 200 reply clears the stored id and refreshes.
 */
package com.evmelix.im.ui.account;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.login.LoginManager;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.util.LocaleHelper;
import com.xw.repo.VectorCompatTextView;

@Route(path = "/App/account/AccountSettingActivity")
public class AccountSettingActivity extends BaseVMActivity {

    private static final String TAG = "AccountSettingActivity";
    //Xml parameters
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_phone_status)
    VectorCompatTextView tvPhoneStatus;
    @BindView(R.id.rl_phoneNum)
    RelativeLayout rlPhoneNum;
    @BindView(R.id.tv_facebook)
    TextView tvFacebook;
    @BindView(R.id.tv_facebook_status)
    VectorCompatTextView tvFacebookStatus;
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.tv_facebook_account)
    TextView tvFacebookAccount;
    @BindView(R.id.tv_term_service)
    TextView tvTermService;
    @BindView(R.id.tv_term_privacy)
    TextView tvTermPrivacy;

    /**
     * Created in initChildView; its callback reports the result of the Facebook disconnect
     * request.
     */
    AccountViewModel viewModel;
    /**
     * Snapshot of the cached user info, replaced on each resume, so any field read from it is only
     * as fresh as the last updateUserInfo call.
     */
    private UserLocalInfo userLocalInfo;


    @Override
    public void logic() {
        // With no phone the row shows the connect prompt in grey and a "connect" status; with a
        // phone it shows the bare number in green and "change". updateUserInfo may then overwrite
        // this text with a region prefix.
        tvBindPhone.setText(TextUtils.isEmpty(userLocalInfo.getPhone()) ? getString(R.string.account_connect_phone_title) : userLocalInfo.getPhone());
        tvBindPhone.setTextColor(getColors(TextUtils.isEmpty(userLocalInfo.getPhone()) ? R.color.color_A5A5A5 : R.color.color_68B185));
        tvPhoneStatus.setText(TextUtils.isEmpty(userLocalInfo.getPhone()) ? R.string.txt_connect : R.string.txt_change);
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // initViewModel must follow the construction so the base activity takes over this view
        // model.
        viewModel = new AccountViewModel(getActivity());
        initViewModel(viewModel);

        titleBar.getCenterTextView().setText(R.string.account_setting);
        // Any title bar action simply closes the screen.
        titleBar.setListener((view, action, extra) -> finish());
        //Init userLocalInfo
        userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_account_set;
    }

    @Override
    public void initViewListener() {

    }

    /**
     * One handler serves five views; each debounced click is forwarded here and the switch picks
     * the action by view id.
     */
    @OnClick({R.id.rl_phoneNum, R.id.rl_facebook,
            R.id.btn_change_pwd, R.id.tv_term_service, R.id.tv_term_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_phoneNum:
                // Phone changes reuse the phone-input route, tagged with inflowPath "change_phone"
                // so that screen knows why it was opened.
                ARouter.getInstance().build("/App/account/InputPhoneActivitiy")
                        .withString("inflowPath", "change_phone")
                        .navigation();
                break;
            case R.id.rl_facebook:
                socialAccountClicked();
                break;
            case R.id.btn_change_pwd:
                ARouter.getInstance().build("/App/account/CurrentPasswordActivity")
                        .withString("inflowPath", "change_password")
                        .navigation();
                break;
            case R.id.tv_term_service:
                // Only the "mn" language picks the Mongolian page; every other language falls back
                // to the English one.
                String language = LocaleHelper.getLanguage(this);
                Intent intent = new Intent("com.evmelix.imkit.intent.action.webview");
                // Limiting the implicit action to this app's package keeps the intent from
                // resolving to a web view in another app.
                intent.setPackage(getPackageName());
                intent.putExtra("url",language.equals("mn") ?
                        "https://www.app-site.example/app/terms_of_service_mn.html" :
                        "https://www.app-site.example/app/terms_of_service_en.html");
                // The page title reuses the tapped label's text, so it follows the current locale.
                intent.putExtra("title",tvTermService.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_term_privacy:
                // Same flow as the terms of service, but opening the privacy policy pages.
                String language1 = LocaleHelper.getLanguage(this);
                Intent intent1 = new Intent("com.evmelix.imkit.intent.action.webview");
                intent1.setPackage(getPackageName());
                intent1.putExtra("url",language1.equals("mn") ?
                        "https://www.app-site.example/app/privacy_policy_mn.html" :
                        "https://www.app-site.example/app/privacy_policy_en.html");
                intent1.putExtra("title",tvTermPrivacy.getText().toString());
                startActivity(intent1);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume, not only at creation, picks up phone or Facebook changes
        // made on screens launched from here.
        updateUserInfo();
    }

    private void updateUserInfo() {
        // Skips all view updates while the activity is closing.
        if (!isFinishing()) {
            userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
            if (userLocalInfo != null) {
                logic();
                // Only when both region and phone are non-empty is the prefix added; for example,
                // region 1 and phone 5550100 give "+1 5550100".
                if (!TextUtils.isEmpty(userLocalInfo.getPhone()) && !TextUtils.isEmpty(userLocalInfo.getRegion())) {
                    tvBindPhone.setText(String.format("+%s %s", userLocalInfo.getRegion(), userLocalInfo.getPhone()));
                }
            }
            // Facebook state is refreshed only when cached info exists, since
            // updateSocialAccountStatus reads it without a null check.
            if (userLocalInfo != null) updateSocialAccountStatus();
        }
    }

    private void updateSocialAccountStatus() {
        // An empty Facebook id means unlinked and shows a grey connect prompt. Otherwise the
        // linked account shows in green, using the email when present and the name when the email
        // is empty.
        if (TextUtils.isEmpty(userLocalInfo.getFacebookId())) {
            tvFacebookStatus.setText(R.string.txt_connect);
            tvFacebookAccount.setText(R.string.txt_connect_facebook);
            tvFacebookAccount.setTextColor(ContextCompat.getColor(this, R.color.color_A5A5A5));
        } else {
            tvFacebookStatus.setText(R.string.txt_disconnect);
            tvFacebookAccount.setText(!TextUtils.isEmpty(userLocalInfo.getFacebookEmail()) ? userLocalInfo.getFacebookEmail() : userLocalInfo.getFacebookName());
            tvFacebookAccount.setTextColor(ContextCompat.getColor(this, R.color.color_68B185));
        }
    }

    /**
     * The same empty-id test decides between opening the connect screen and asking the user to
     * confirm a disconnect.
     */
    private void socialAccountClicked() {
        if (TextUtils.isEmpty(userLocalInfo.getFacebookId())) {
            //Connect new facebook account
            ARouter.getInstance().build("/App/account/ConnectFacebookActivity")
                    .withString("inflowPath", "connect_facebook")
                    .withString("title", getString(R.string.account_connect_fb_title))
                    .navigation();
        } else {
            // Cancel only closes the dialog; OK closes it first and then starts the disconnect.
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.account_disconnect_fb_title);
            dialog.setMessage(R.string.account_disconnect_fb_msg);
            dialog.setNegativeButton(R.string.common_cancel, v -> dialog.dismiss());
            dialog.setPositiveButton(R.string.common_ok, v -> {
                dialog.dismiss();
                disConnectSocialAccount();
            });
            dialog.show();
        }
    }

    private void disConnectSocialAccount() {
        // Signs out of the Facebook SDK before the server call, whatever the server later answers.
        LoginManager.getInstance().logOut();
        viewModel.disConnectFacebook(value -> {
            // Any status other than 200 counts as failure and leaves the cached Facebook id
            // untouched.
            if (value != 200) {
                ToastUtils.showShort(R.string.account_facebook_disconnect_fail);
            } else {
                ToastUtils.showShort(R.string.account_facebook_disconnect_success);
                // Clears the cached id, then calls onResume to redraw both rows from it, so the
                // Facebook row flips back to "connect".
                UserInfoManager.getInstance().updateFacebookId(null);
                onResume();
            }
        });
    }
}
