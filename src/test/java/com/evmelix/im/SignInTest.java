/*
 * Robolectric tests of the ways to sign in. Each test opens LoginPhoneActivity through AppHost and
 * reads the region from the region view's tag, then drives the Facebook, phone-and-password,
 * texted-code and password-reset flows. The checks look at the user stored in UserInfoManager, the
 * password stored in MMKV and the IM client's current user id. Accounts, sent codes and session
 * expiry come from Accounts and its domain. The helpers signInByPhone, enterPhone then enterCode,
 * and awaitScreen wait for the next started activity, and profile makes a request the way a screen
 * would.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.InputCodeView;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.account.AccountViewModel;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.InputPasswordActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.login.LoginViewModel;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.password.ChangePasswordActivity;
import com.evmelix.im.ui.register.InputPhoneActivitiy;
import com.evmelix.im.ui.register.RegisterPhoneActivity2;
import com.evmelix.im.ui.register.SignUpViewModel;
import com.evmelix.okhttp.MmChatHttpManager;
import com.facebook.FacebookStandIn;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in from the login screen: Facebook, email, a texted code, a forgotten password, and again silently. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The application, whose started activities awaitScreen watches.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private Activity login;
    private String region;

    @Before
    public void openLogin() throws Exception {
        host = new AppHost(null);
        login = host.follow(new Intent(app, LoginPhoneActivity.class));
        // The region is the login screen's own, so accounts created and codes looked up with it
        // match what the screen sends.
        region = login.findViewById(R.id.tv_region).getTag().toString();
    }

    @Test
    public void facebookLoginConnectsAsTheFacebookAccount() throws Exception {
        FacebookStandIn.signInAs("fb-7001", "Fb Person", "fb7001@example.com");
        login.findViewById(R.id.btn_facebook).performClick();
        assertTrue(awaitScreen() instanceof GeneralActivity);
        UserLocalInfo user = UserInfoManager.getInstance().getUserLocalInfo();
        assertEquals("Fb Person", user.getNickname());
        // Signing in also connects the IM client as the account's Rong uid.
        assertEquals(user.getRongUid(), RongIMClient.getInstance().getCurrentUserId());

        // the account hub's Facebook row shows the Facebook account's email
        Activity main = host.last(GeneralActivity.class);
        main.findViewById(R.id.ll_tab_me).performClick();
        main.findViewById(R.id.user_settings).performClick();
        Activity hub = host.settle();
        assertEquals("fb7001@example.com", ((TextView) hub.findViewById(R.id.tv_facebook_account)).getText().toString());
        // the account has no password: none signs in as it, not even an empty one
        AtomicReference<Object> refused = new AtomicReference<>();
        // Asks the account view model to confirm an empty password for the Facebook account; the
        // callback receives whatever the refusal answers.
        new AccountViewModel(hub).confirmPassword(user.getRongUid(), "", refused::set);
        idleUntil(() -> refused.get() != null);
        // 1000 is the refusal that the test expects for an account without a password.
        assertEquals(1000, refused.get());
    }

    @Test
    public void facebookLoginWithoutAnEmailStillSignsIn() throws Exception {
        // A Facebook account that gives no email.
        FacebookStandIn.signInAs("fb-7002", "Fb Private", null);
        login.findViewById(R.id.btn_facebook).performClick();
        assertTrue(awaitScreen() instanceof GeneralActivity);
        assertEquals("Fb Private", UserInfoManager.getInstance().getUserLocalInfo().getNickname());
    }

    @Test
    public void emailBoundToAnAccountSignsIn() throws Exception {
        String id = Accounts.phone(region, "99330002", "Mail Person", "secret12").get("id").getAsString();
        signInByPhone("99330002", "secret12");
        SignUpViewModel viewModel = new SignUpViewModel(host.settle());
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Binding an email takes three steps in order: send a code, verify it for a token, then
        // bind with that token.
        viewModel.sendEmailCode("mail@example.com", outcome::set);
        idleUntil(() -> outcome.get() != null);
        // The code is read from the domain's record of sent emails, as the user would read it from
        // the mail.
        String code = Accounts.domain().sentEmailCode("mail@example.com");
        // Cleared so that the next wait ends on the verify result and not on the send result.
        outcome.set(null);
        viewModel.verifyEmailCode("mail@example.com", code, outcome::set, outcome::set);
        idleUntil(() -> outcome.get() != null);
        String token = (String) outcome.getAndSet(null);
        viewModel.bindEmail(token, false, outcome::set);
        idleUntil(() -> outcome.get() != null);
        // The bind answers status 200.
        assertEquals(200, outcome.getAndSet(null));

        // The bound email now signs in with the phone account's password, as the same Rong uid.
        viewModel.loginByEmail("mail@example.com", "secret12", outcome::set);
        idleUntil(() -> outcome.get() != null);
        UserLocalInfo user = (UserLocalInfo) outcome.get();
        assertEquals(id, user.getRongUid());
        assertTrue(user.getToken().length() > 0);
    }

    @Test
    public void anExpiredSessionIsRenewedWithTheStoredPassword() throws Exception {
        String id = Accounts.phone(region, "99330003", "Session Person", "secret12").get("id").getAsString();
        signInByPhone("99330003", "secret12");
        // All sessions end on the server, so the profile request below first meets a refused
        // session.
        Accounts.domain().expireSessions();
        // The profile still loads, which means the client signed in again with the stored
        // password.
        assertEquals("Session Person", profile(id).getNickname());
    }

    @Test
    public void aStoredPasswordThatNoLongerWorksEndsTheSession() throws Exception {
        String id = Accounts.phone(region, "99330004", "Stale Person", "secret12").get("id").getAsString();
        signInByPhone("99330004", "secret12");
        // The stored password is changed on the device only, so the renewal after the sessions
        // expire fails.
        UserInfoManager.getInstance().savePassword("changed-elsewhere");
        Accounts.domain().expireSessions();
        assertNull(profile(id));
        // The failed renewal clears the stored user and returns to the login screen.
        idleUntil(() -> UserInfoManager.getInstance().getUserLocalInfo() == null);
        assertTrue(host.settle() instanceof LoginPhoneActivity);
    }

    @Test
    public void aTextedCodeAloneSignsInAnAccountWithTheAppsPassword() throws Exception {
        String id = Accounts.phone(region, "99330005", "Code Person", "12345678").get("id").getAsString();
        Accounts.domain().forgetCodeTimes();
        // The code login link leads to phone entry and then to the code screen.
        login.findViewById(R.id.tv_code_login).performClick();
        enterCode(enterPhone("99330005"), "99330005");
        assertTrue(awaitScreen() instanceof GeneralActivity);
        assertEquals(id, UserInfoManager.getInstance().getId());
        // After signing in by code alone, the account's password is stored, the same as after a
        // password sign in.
        assertEquals("12345678", MMKVUtils.getInstance().getString("password", null));
        idleUntil(() -> id.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheOldOneFails() throws Exception {
        String id = Accounts.phone(region, "99330006", "Forgetful Person", "oldpass1").get("id").getAsString();
        Accounts.domain().forgetCodeTimes();
        ((EditText) login.findViewById(R.id.et_phone)).setText("99330006");
        login.findViewById(R.id.btn_continue).performClick();
        Activity password = host.settle();
        assertTrue(password instanceof InputPasswordActivity);
        ((EditText) password.findViewById(R.id.et_password)).setText("wrong");
        password.findViewById(R.id.btn_login).performClick();
        // A wrong password shows the error text and stays on the password screen.
        idleUntil(() -> password.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        // The forgotten-password link goes through phone entry and code entry, then to changing
        // the password.
        password.findViewById(R.id.tv_forgot).performClick();
        enterCode(enterPhone("99330006"), "99330006");
        Activity change = host.settle();
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        Device.type(change, R.id.et_pwd, "Newlock2026");
        // Typing the new password enables continue.
        assertTrue(change.findViewById(R.id.continueBtn).isEnabled());
        change.findViewById(R.id.continueBtn).performClick();
        assertTrue(awaitScreen() instanceof GeneralActivity);
        assertEquals(id, UserInfoManager.getInstance().getId());
        assertEquals("Newlock2026", MMKVUtils.getInstance().getString("password", null));

        AtomicReference<Object> refused = new AtomicReference<>();
        // Signing in by phone with the old password again; the failure callback receives false.
        new LoginViewModel(host.settle()).loginByPhone("99330006", "oldpass1", region, refused::set, refused::set);
        idleUntil(() -> refused.get() != null);
        assertEquals(false, refused.get());
    }

    /** The phone login's two screens: the phone number, then the password. */
    private void signInByPhone(String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // Continue leads to the password screen for this phone.
        login.findViewById(R.id.btn_continue).performClick();
        Activity screen = host.settle();
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        assertTrue(awaitScreen() instanceof GeneralActivity);
    }

    private Activity enterPhone(String phone) throws Exception {
        Activity input = host.settle();
        assertTrue(String.valueOf(input), input instanceof InputPhoneActivitiy);
        ((EditText) input.findViewById(R.id.et_phone)).setText(phone);
        input.findViewById(R.id.btn_continue).performClick();
        // The next screen may be started from the input activity or from the application, so the
        // wait accepts either.
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null);
        return host.settle();
    }

    private void enterCode(Activity screen, String phone) throws Exception {
        assertTrue(String.valueOf(screen), screen instanceof RegisterPhoneActivity2);
        // Waits until the domain has recorded the code texted to this phone in the login's region.
        idleUntil(() -> Accounts.domain().sentCode(region, phone) != null);
        ((InputCodeView) screen.findViewById(R.id.et_code_view)).setInputText(Accounts.domain().sentCode(region, phone));
        // Entering the code does not close the screen; continue has to be pressed.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_continue).performClick();
    }

    private Activity awaitScreen() throws Exception {
        // Waits until something starts an activity from the application, e.g. the main screen
        // after a sign in.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return host.settle();
    }

    /** The user's profile through the app's HTTP client, as a screen asks for it; null when refused. */
    private static UserLocalInfo profile(String id) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The callback stores either the error or the user, so the wait below ends on either.
        MmChatHttpManager.get("user/" + id).execute(new SimpleCallBack<UserLocalInfo>() {
            @Override
            public void onError(ApiException e) {
                outcome.set(e);
            }

            @Override
            public void onSuccess(UserLocalInfo user) {
                outcome.set(user);
            }
        });
        idleUntil(() -> outcome.get() != null);
        // An error is answered as null, so the tests check whether the request was refused by
        // comparing with null.
        return outcome.get() instanceof UserLocalInfo ? (UserLocalInfo) outcome.get() : null;
    }
}
