/*
 * Runs the account and settings flows of a signed-in user. Before each test, Accounts registers a
 * fresh phone account, AppHost with SignIn brings the app to the main screen, and the Me tab is
 * selected. Tests click through the settings hub that openHub opens and take each resulting screen
 * from host.settle. They then check the app's local state (MMKV, the "config" preferences,
 * UserInfoManager, RongIMClient) as well as the server's profile through Accounts.domain(). After
 * each test, the Facebook session is ended and the main looper is drained, so no request from one
 * test lands in the next.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.im.Device.backTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.BottomMenuDialog;
import com.evmelix.commonview.InputCodeView;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.account.AccountSettingActivity;
import com.evmelix.im.ui.account.ConnectFacebookActivity;
import com.evmelix.im.ui.account.CurrentPasswordActivity;
import com.evmelix.im.ui.account.UpdateNameActivity;
import com.evmelix.im.ui.login.LoginViewModel;
import com.evmelix.im.ui.activity.SealWebActivity;
import com.evmelix.im.ui.activity.vega.payment.MemePayPinActivity;
import com.evmelix.im.ui.activity.vega.payment.PersonalRegisterActivity;
import com.evmelix.im.ui.password.ChangePasswordActivity;
import com.evmelix.im.ui.register.InputPhoneActivitiy;
import com.evmelix.im.ui.register.RegisterPhoneActivity2;
import com.evmelix.im.ui.setting.MessageRemindActivity;
import com.evmelix.im.ui.setting.SwitchLanguageActivity;
import com.evmelix.im.ui.setting.VersionInfoActivity;
import com.evmelix.util.LocaleHelper;
import com.zhouyou.http.EasyHttp;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.activity.vega.WelcomeActivity;
import com.evmelix.plusservice.activity.help.HelpActivity;
import com.facebook.FacebookStandIn;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.RongIMClient;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The account and settings jobs, from the signed-in main screen's Me tab and its gear. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** Each test's account has a number of its own, as the server lives for the whole run. */
    private static int phones = 99660000;
    /**
     * The application, whose shadow catches activities started from the application context rather
     * than from a screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Hosts the running app; each host.settle() call is used as the screen the last click led to.
     */
    private AppHost host;
    private UserLocalInfo user;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        // The user comes from the JSON that Accounts.phone returns for region "976" and the next
        // number. Because phones is incremented before use, the first test gets 99660001.
        user = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Account Person", "secret12"), UserLocalInfo.class);
        host = new AppHost(null);
        main = SignIn.start(host, user, "secret12");
        // Selecting the Me tab and settling makes its views, such as tv_name and user_settings,
        // available to every test.
        main.findViewById(R.id.ll_tab_me).performClick();
        host.settle();
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Ends any Facebook session, so the next test starts without one.
        FacebookStandIn.signOut();
        // the Me tab's pay requests answer on the main looper, which the next test class keeps
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartShowsTheLogin() throws Exception {
        Activity hub = openHub();
        View logout = hub.findViewById(R.id.lv_logout);
        // The logout row sits low on the hub; scrolledTo brings it fully into view first, so the
        // tap is one a user could make.
        assertTrue(scrolledTo(logout));
        logout.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming leads to the login screen and finishes the hub. It also clears the IM user
        // id, the locally kept user and the stored password.
        assertTrue(host.settle() instanceof LoginPhoneActivity);
        assertTrue(hub.isFinishing());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertNull(UserInfoManager.getInstance().getUserLocalInfo());
        assertNull(MMKVUtils.getInstance().getString("password", null));
        // the sign-out clears all of MMKV, the first-run flag too: the welcome comes first again
        Activity next = host.launch();
        // A cold launch after logout shows the welcome screen, and its start button leads back to
        // the login.
        assertTrue(String.valueOf(next), next instanceof WelcomeActivity);
        next.findViewById(R.id.btn_start).performClick();
        assertTrue(host.settle() instanceof LoginPhoneActivity);
    }

    @Test
    public void cancellingTheLogoutKeepsThePaySignIn() throws Exception {
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        backTo(main); // the first start made the pay account; this resume signs in to it
        // Waits until the "config" preferences hold ACCESS_TOKEN, which is the pay sign-in this
        // test expects the cancel to leave in place.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        Activity hub = openHub();
        View logout = hub.findViewById(R.id.lv_logout);
        assertTrue(scrolledTo(logout));
        logout.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(config.contains("ACCESS_TOKEN"));
        assertFalse(hub.isFinishing());
    }

    @Test
    public void changingTheNameKeepsItOnTheServerAndShowsItOnTheMeTab() throws Exception {
        // Tapping the name on the Me tab opens the rename screen. It finishes once done is tapped,
        // and the new nickname must be on the server.
        main.findViewById(R.id.tv_name).performClick();
        Activity name = host.settle();
        assertTrue(String.valueOf(name), name instanceof UpdateNameActivity);
        ((EditText) name.findViewById(R.id.et_username)).setText("Renamed Person");
        name.findViewById(R.id.tv_done).performClick();
        idleUntil(() -> name.isFinishing());
        assertEquals("Renamed Person", Accounts.domain().profile(user.getRongUid()).get("nickname").getAsString());
        // Resuming the main screen must refresh tv_name from the change.
        backTo(main);
        assertEquals("Renamed Person", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void changingThePasswordSignsInWithTheNewOneAndTheCurrentOneIsCheckedAfter() throws Exception {
        openHub().findViewById(R.id.lv_security).performClick();
        Activity change = host.settle();
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        // Device.type fills in the new password, which must enable continue before it is tapped.
        Device.type(change, R.id.et_pwd, "Newlock2026");
        assertTrue(change.findViewById(R.id.continueBtn).isEnabled());
        change.findViewById(R.id.continueBtn).performClick();
        // The next screen may be started by the change screen or from the application context, so
        // both shadows are watched.
        idleUntil(() -> shadowOf(change).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null);
        Activity settings = host.settle();
        assertTrue(String.valueOf(settings), settings instanceof AccountSettingActivity);
        // The new password is stored in MMKV. A sign-in with the old one yields false, and a
        // sign-in with the new one yields the user.
        assertEquals("Newlock2026", MMKVUtils.getInstance().getString("password", null));
        assertEquals(false, signsIn(settings, "secret12"));
        assertTrue(signsIn(settings, "Newlock2026") instanceof UserLocalInfo);

        // the next change first asks for the current password, which the app keeps since the change
        settings.findViewById(R.id.btn_change_pwd).performClick();
        Activity current = host.settle();
        assertTrue(String.valueOf(current), current instanceof CurrentPasswordActivity);
        ((EditText) current.findViewById(R.id.et_pwd)).setText("secret12");
        current.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_error).getVisibility());
        Thread.sleep(1100); // the button takes one tap a second
        ((EditText) current.findViewById(R.id.et_pwd)).setText("Newlock2026");
        current.findViewById(R.id.btn_continue).performClick();
        // The right password passes and opens the change screen again.
        assertTrue(host.settle() instanceof ChangePasswordActivity);
    }

    @Test
    public void choosingTheOtherLanguageRestartsTheMainScreenInItAndTheServerHearsIt() throws Exception {
        openHub().findViewById(R.id.lv_language).performClick();
        Activity languages = host.settle();
        assertTrue(String.valueOf(languages), languages instanceof SwitchLanguageActivity);
        // Picks whichever language is not current: "en" when the app is in "mn", otherwise "mn".
        String chosen = "mn".equals(LocaleHelper.getLanguage(languages)) ? "en" : "mn";
        ListView list = languages.findViewById(R.id.lv_language);
        // The row is found by its code's index in the languageCode array, so the list must follow
        // that array's order.
        int row = Arrays.asList(languages.getResources().getStringArray(R.array.languageCode)).indexOf(chosen);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        languages.findViewById(R.id.commonview_right_button).performClick();
        // Confirming restarts the main screen as GeneralActivity in the chosen locale. EasyHttp's
        // common "Language" header becomes the upper-cased code, for example "mn" becomes "MN".
        Activity restarted = host.settle();
        assertTrue(String.valueOf(restarted), restarted instanceof GeneralActivity);
        assertEquals(chosen, restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals(chosen.toUpperCase(), EasyHttp.getInstance().getCommonHeaders().get("Language"));
    }

    @Test
    public void mutingNewMessagesSetsAllDayQuietHoursAndEachSwitchIsKept() throws Exception {
        openHub().findViewById(R.id.lv_sound).performClick();
        Activity remind = host.settle();
        assertTrue(String.valueOf(remind), remind instanceof MessageRemindActivity);
        assertEquals(remind.getString(R.string.remind_new_messages), ((SwitchCompat) remind.findViewById(R.id.switch_message)).getText().toString());
        SharedPreferences config = remind.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Turning new messages off sets all-day quiet hours starting at 00:00:00 for 1439 minutes,
        // that is 24 × 60 − 1. Both flags read false even though the default given to getBoolean
        // is true, so a missing key would fail the check.
        remind.findViewById(R.id.switch_message).performClick();
        remind.findViewById(R.id.switch_sounds).performClick();
        assertEquals("00:00:00", RongCloudStandIn.get().getQuietHoursStart(user.getRongUid()));
        assertEquals(1439, RongCloudStandIn.get().getQuietHoursSpan(user.getRongUid()));
        assertFalse(config.getBoolean("isOpenMessageDisturb", true));
        assertFalse(config.getBoolean("isOpenSoundsDisturb", true));
        // The friend switch was never touched and stays on.
        assertTrue(config.getBoolean("isOpenFriendDisturb", true));

        // Turning messages back on clears the quiet hours and sets the flag to true again.
        remind.findViewById(R.id.switch_message).performClick();
        assertNull(RongCloudStandIn.get().getQuietHoursStart(user.getRongUid()));
        assertTrue(config.getBoolean("isOpenMessageDisturb", false));
        remind.finish();
        // Reopening the screen shows the sounds switch still off, so its state is kept across
        // screens.
        host.follow(new Intent(app, MessageRemindActivity.class));
        assertFalse(((SwitchCompat) host.settle().findViewById(R.id.switch_sounds)).isChecked());
    }

    @Test
    public void facebookConnectsFromTheHubAndTheHubForgetsItOnThePhone() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.lv_fb).performClick();
        Activity connect = host.settle();
        assertTrue(String.valueOf(connect), connect instanceof ConnectFacebookActivity);
        LoginManager.getInstance().logOut(); // a former test's Facebook login stays in this JVM
        // The next Facebook login returns this account.
        FacebookStandIn.signInAs("fb-8001", "Fb Friend", "fb8001@example.com");
        connect.findViewById(R.id.btn_facebook_login).performClick();
        host.settle();
        idleUntil(connect::isFinishing);
        // The connection is saved on the server's profile, and the resumed hub shows the account's
        // email.
        assertEquals("fb-8001", Accounts.domain().profile(user.getRongUid()).get("facebookId").getAsString());
        backTo(hub);
        assertEquals("fb8001@example.com", ((TextView) hub.findViewById(R.id.tv_facebook_account)).getText().toString());

        // the hub's disconnect forgets the Facebook account on this phone only
        hub.findViewById(R.id.lv_fb).performClick();
        // Tapping the row while connected asks in a dialog. Its positive button clears the local
        // facebookId while the server profile keeps it.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        assertNull(UserInfoManager.getInstance().getUserLocalInfo().getFacebookId());
        assertEquals("fb-8001", Accounts.domain().profile(user.getRongUid()).get("facebookId").getAsString());
    }

    @Test
    public void changingThePhoneTextsACodeToTheNewNumberWhichTheAccountThenHolds() throws Exception {
        Activity hub = openHub();
        hub.findViewById(R.id.lv_phone).performClick();
        Activity input = host.settle();
        assertTrue(String.valueOf(input), input instanceof InputPhoneActivitiy);
        // The region code is read from tv_region's tag. The new number comes from the shared
        // counter, so no other account in the run holds it.
        String region = input.findViewById(R.id.tv_region).getTag().toString();
        String number = String.valueOf(++phones);
        Accounts.domain().forgetCodeTimes();
        ((EditText) input.findViewById(R.id.et_phone)).setText(number);
        input.findViewById(R.id.btn_continue).performClick();
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null);
        Activity code = host.settle();
        assertTrue(String.valueOf(code), code instanceof RegisterPhoneActivity2);
        // Waits until the server has recorded a code for this region and number, then enters that
        // code.
        idleUntil(() -> Accounts.domain().sentCode(region, number) != null);
        ((InputCodeView) code.findViewById(R.id.et_code_view)).setInputText(Accounts.domain().sentCode(region, number));
        code.findViewById(R.id.btn_continue).performClick();
        idleUntil(code::isFinishing);
        // The code screen finishes back to settings, the server profile holds the new phone, and
        // the resumed hub shows it.
        assertTrue(host.settle() instanceof AccountSettingActivity);
        assertEquals(number, Accounts.domain().profile(user.getRongUid()).get("phone").getAsString());
        backTo(hub);
        assertEquals(number, ((TextView) hub.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void eachRowOfTheHubOpensItsScreen() throws Exception {
        Activity hub = openHub();
        // Each row pairs a view id on the hub with the screen class its click must open.
        Object[][] rows = {{R.id.tv_name, UpdateNameActivity.class}, {R.id.lv_profile, PersonalRegisterActivity.class},
                {R.id.lv_phone, InputPhoneActivitiy.class}, {R.id.lv_security, ChangePasswordActivity.class},
                {R.id.lv_fb, ConnectFacebookActivity.class}, {R.id.lv_pin, MemePayPinActivity.class},
                {R.id.lv_sound, MessageRemindActivity.class}, {R.id.lv_language, SwitchLanguageActivity.class},
                {R.id.lv_help, HelpActivity.class}, {R.id.lv_service_condition_ico, SealWebActivity.class},
                {R.id.lv_version_ico, VersionInfoActivity.class}};
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            Activity opened = host.settle();
            assertEquals(row[1], opened.getClass());
            if (opened instanceof SealWebActivity) {
                // The terms row opens the web screen with a terms-of-service URL and the row's
                // label as its title.
                assertTrue(opened.getIntent().getStringExtra("url").startsWith("https://www.app-host.example/app/terms_of_service_"));
                assertEquals(opened.getString(R.string.lbl_lv_service_condition_ico), opened.getIntent().getStringExtra("title"));
            }
            // Each opened screen is finished and the hub resumed, so the next click starts from
            // the hub.
            opened.finish();
            backTo(hub);
        }
        // Checked only after every row, the PIN row included, has been opened; the default 0 would
        // show if the key had never been written.
        assertEquals(100, hub.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("pin_code_attempt", 0));
        // The profile picture opens a BottomMenuDialog once the main looper has run.
        hub.findViewById(R.id.iv_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomMenuDialog);
    }

    /** Scrolls the view's screen down to it, as the user would; whether it is then wholly on the screen. */
    private static boolean scrolledTo(View view) {
        // Climbs the parents until it reaches a ScrollView or a parent that is not a View; in the
        // second case no scroll happens.
        View scroll = view;
        while (!(scroll instanceof ScrollView) && scroll.getParent() instanceof View) {
            scroll = (View) scroll.getParent();
        }
        if (scroll instanceof ScrollView) {
            ((ScrollView) scroll).scrollTo(0, view.getBottom());
            shadowOf(Looper.getMainLooper()).idle();
        }
        Rect shown = new Rect();
        // True only when the visible rect's height equals the view's height, so a partly hidden
        // view counts as not shown.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** What a sign-in with the phone number and that password gives: the user, or false. */
    private Object signsIn(Activity screen, String password) throws Exception {
        // Both callbacks write to the same reference, so whichever answers first fills it, and the
        // wait ends once it is non-null.
        AtomicReference<Object> outcome = new AtomicReference<>();
        new LoginViewModel(screen).loginByPhone(user.getPhone(), password, user.getRegion(), outcome::set, outcome::set);
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    private Activity openHub() throws Exception {
        // The gear on the Me tab must open the hub; the failure message names whatever opened
        // instead.
        main.findViewById(R.id.user_settings).performClick();
        Activity hub = host.settle();
        assertTrue(String.valueOf(hub), hub instanceof MyAccountInfoActivity);
        return hub;
    }
}
