/*
 * Links a Facebook account to the signed-in user. initChildView registers a callback with the SDK
 * login manager through a CallbackManager, and onActivityResult feeds login results back into it.
 * A successful login fetches the Facebook profile through the view model and asks the server to
 * connect it. On a 200 reply it stores the Facebook id, syncs friends and closes the screen.
 */
package com.evmelix.im.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.im.model.FbUserInfo;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.utils.DialogUtil;

import java.util.Arrays;

@Route(path = "/App/account/ConnectFacebookActivity")
public class ConnectFacebookActivity extends BaseVMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_facebook_login)
    LoginButton loginButton;

    /**
     * Created in initChildView; onActivityResult passes every result to it, so it must exist
     * before any result arrives.
     */
    private CallbackManager callbackManager;

    AccountViewModel viewModel;

    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Only a success with a non-null result continues; cancel and error leave the screen
            // open with no message.
            if (loginResult != null) getFacebookUserInfo(loginResult);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    @Override
    public void logic() {

        Drawable drawable = getResources().getDrawable(R.drawable.com_facebook_button_icon);
        // Scales the icon to 1.45 times its intrinsic size, truncated by the int cast; for
        // example, a 24-pixel icon gets 34-pixel bounds (24 × 1.45 = 34.8). setCompoundDrawables
        // uses these bounds as given.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 1.45f), (int) (drawable.getIntrinsicHeight() * 1.45f));
        loginButton.setCompoundDrawables(drawable, null, null, null);
        loginButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.fb_margin_override_textpadding));
        loginButton.setPadding(getResources().getDimensionPixelSize(R.dimen.fb_margin_override_lr),
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_top),
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_lr),
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_bottom));
    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @SuppressLint("CheckResult")
    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        viewModel = new AccountViewModel(this);
        initViewModel(viewModel);

        // Requests email and friend-list permissions; the friend list feeds the later sync step.
        loginButton.setReadPermissions(Arrays.asList("email", "user_friends"));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }


    private void getFacebookUserInfo(LoginResult loginResult) {
        // The same access token is captured for both the connect call and the friend sync.
        viewModel.getFacebookAccountInfo(loginResult.getAccessToken(), userInfo -> {
            //Connect the facebook account to the current user
            connectSocialAccount(loginResult.getAccessToken(), userInfo);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go to the callback manager before the base class handles them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void connectSocialAccount(AccessToken token, FbUserInfo userInfo) {
        viewModel.connectFacebook(userInfo, false, errorCode -> {
            if (errorCode != 200) {
                // Only codes 10072 and 10073 show an error dialog; any other failure gives no
                // feedback and keeps the screen open.
                if (errorCode == 10072 || errorCode == 10073) {
                    DialogUtil.showFacebookConnectError(this);
                }
            } else {
                //If success to connect the facebook account
                ToastUtils.showShort(R.string.account_facebook_connect_success);
                //Update facebook id
                UserInfoManager.getInstance().updateFacebookId(userInfo);
                // The screen closes once the friend sync callback fires, whatever value it
                // reports.
                viewModel.syncFacebookFriends(token, userInfo.getId(), value -> {
                    finish();
                });
            }
        });

    }

    @Override
    public int initLayout() {
        return R.layout.activity_connect_facebook;
    }
}
