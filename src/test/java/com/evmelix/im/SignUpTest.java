/*
 * Walks the registration screens against the account server reached through Accounts.domain(),
 * which reports the codes it has texted and can forget when it sent them. Each test uses its own
 * numbers in the 9944000x range and a fresh AppHost. continueWith is the common step: it types a
 * number, taps continue and returns whichever screen is then on top, either the next screen or the
 * same one showing a warning. Several taps come after more than a second of real time has passed.
 */
package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.commonview.InputCodeView;
import com.evmelix.im.ui.widget.InputLayout;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.login.LoginPhoneActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.im.ui.password.CheckEmailActivity;
import com.evmelix.im.ui.register.InputPhoneActivitiy;
import com.evmelix.im.ui.register.RegisterEndActivity;
import com.evmelix.im.ui.register.RegisterPhoneActivity2;

import io.rong.imlib.RongIMClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering: the phone number and its checks, the texted code and its timer, the name; and the email screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made per test with no screenshot folder.
     */
    private AppHost host;

    @Before
    public void host() throws Exception {
        host = new AppHost(null);
    }

    @Test
    public void aNewPhoneRegistersAndSignsIn() throws Exception {
        Activity login = host.follow(new Intent(app, LoginPhoneActivity.class));
        // The dial code the login screen keeps as the tag of its region view; the server's sent
        // codes are looked up by it.
        String region = login.findViewById(R.id.tv_region).getTag().toString();
        login.findViewById(R.id.tv_register).performClick();
        // settle returns the phone input screen the register link opened, and continueWith moves
        // on from there.
        Activity code = continueWith(host.settle(), "99440001");
        assertTrue(String.valueOf(code), code instanceof RegisterPhoneActivity2);
        // The code is sent in the background, so the test waits until the server has recorded it.
        idleUntil(() -> Accounts.domain().sentCode(region, "99440001") != null);
        String sent = Accounts.domain().sentCode(region, "99440001");

        // Picks a code sure to be wrong: 1111 if the sent one is 0000, otherwise 0000.
        enterCode(code, sent.equals("0000") ? "1111" : "0000");
        idleUntil(() -> code.findViewById(R.id.ll_bottom_error).getVisibility() == View.VISIBLE);
        assertTrue(Device.withText(code.findViewById(R.id.ll_bottom_error), code.getString(R.string.text_wrong_tips)) != null);
        // More than a second of real time passes before the right code is tapped in.
        Thread.sleep(1100);
        enterCode(code, sent);
        Activity end = host.settle();
        assertTrue(String.valueOf(end), end instanceof RegisterEndActivity);

        ((EditText) end.findViewById(R.id.et_username)).setText("Newcomer Nine");
        end.findViewById(R.id.btn_continue).performClick();
        // Waits for the main screen's start, which is queued only after the server answers.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(host.settle() instanceof GeneralActivity);
        String id = UserInfoManager.getInstance().getId();
        assertEquals("Newcomer Nine", UserInfoManager.getInstance().getUserName());
        // The IM connection finishes in the background, so its user id is waited for.
        idleUntil(() -> id.equals(RongIMClient.getInstance().getCurrentUserId()));
        // Each user gets a database file named memechat_ followed by the user id.
        assertTrue(app.getDatabasePath("memechat_" + id + ".db").exists());
    }

    @Test
    public void theCodeScreenAllowsAResendAfterSixtySecondsAndTheServerNotBefore() throws Exception {
        Intent intent = new Intent(app, RegisterPhoneActivity2.class).putExtra("phone_num", "99440002")
                .putExtra("phone_region", "976").putExtra("inflowPath", "register");
        Activity first = host.follow(intent);
        idleUntil(() -> Accounts.domain().sentCode("976", "99440002") != null);
        String sent = Accounts.domain().sentCode("976", "99440002");
        View resend = first.findViewById(R.id.btn_resend);
        // The resend button starts disabled once the code has gone out.
        assertFalse(resend.isEnabled());

        // the number entered again at once: the server sends no second code, the first one still holds
        Activity second = host.follow(intent);
        // The stored code is still the first one, so entering it on the second screen moves on.
        assertEquals(sent, Accounts.domain().sentCode("976", "99440002"));
        enterCode(second, sent);
        assertTrue(host.settle() instanceof RegisterEndActivity);

        // idleFor advances the looper's clock: after 30 seconds resend stays off, and 31 more make
        // 61, past sixty, which turns it on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        // Clears the server's record of send times, so the resend is not refused as too soon.
        Accounts.domain().forgetCodeTimes();
        resend.performClick();
        idleUntil(() -> !resend.isEnabled());
        // A code is on record after the resend.
        assertNotEquals(null, Accounts.domain().sentCode("976", "99440002"));
    }

    @Test
    public void thePhoneNumberMustBeNewToRegisterAndKnownToRecover() throws Exception {
        // Makes the number known in region 976 before the screens are opened.
        Accounts.phone("976", "99440003", "Known Person", "secret12");
        Activity register = host.follow(new Intent(app, InputPhoneActivitiy.class).putExtra("inflowPath", "register"));
        // Region 976, so the number is the known account's number.
        chooseRegion(register, "976", "Mongolia");
        // A number already taken keeps the register screen on top, showing the warning.
        assertSame(register, continueWith(register, "99440003"));
        assertEquals(register.getString(R.string.txt_phone_id_another), warning(register));
        // the same number in another region is another number
        chooseRegion(register, "1", "United States");
        assertTrue(continueWith(register, "99440003") instanceof RegisterPhoneActivity2);

        Activity forgot = host.follow(new Intent(app, InputPhoneActivitiy.class).putExtra("inflowPath", "forgot_password"));
        chooseRegion(forgot, "976", "Mongolia");
        // 99440004 has no account in this class, so recovery stays on the same screen.
        assertSame(forgot, continueWith(forgot, "99440004"));
        assertEquals(forgot.getString(R.string.input_phone_not_registered), warning(forgot));
    }

    @Test
    public void theEmailScreenChecksTheAddressFormat() throws Exception {
        Activity email = host.follow(new Intent(app, CheckEmailActivity.class).putExtra("inflowPath", "register"));
        assertEquals(email.getString(R.string.register_email), ((TextView) email.findViewById(R.id.titleText)).getText().toString());
        EditText address = ((InputLayout) email.findViewById(R.id.login_email_layout)).getEditText();
        address.setText("not-an-address");
        email.findViewById(R.id.continueBtn).performClick();
        // An address without the right form shows the error after the tap.
        assertEquals(View.VISIBLE, email.findViewById(R.id.errorContainer).getVisibility());
        assertTrue(Device.withText(email.findViewById(R.id.errorContainer), email.getString(R.string.email_valid_msg)) != null);

        // A well-formed address hides the error as soon as it is typed, before any tap.
        address.setText("someone@example.com");
        assertEquals(View.GONE, email.findViewById(R.id.errorContainer).getVisibility());
        Thread.sleep(1100);
        email.findViewById(R.id.continueBtn).performClick();
        assertEquals(View.GONE, email.findViewById(R.id.errorContainer).getVisibility());
        // The test expects no screen to be started by this tap.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private Activity continueWith(Activity input, String phone) throws Exception {
        ((EditText) input.findViewById(R.id.et_phone)).setText(phone);
        // More than a second of real time between typing and the tap.
        Thread.sleep(1100);
        input.findViewById(R.id.btn_continue).performClick();
        // Either outcome ends the wait; settle then returns what is on top, which is the new
        // screen or the input screen itself.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || input.findViewById(R.id.tv_warning).getVisibility() == View.VISIBLE);
        return host.settle();
    }

    /** RegionActivity's answer, as the system hands it back. */
    private static void chooseRegion(Activity input, String dialCode, String name) {
        input.findViewById(R.id.tv_region).performClick();
        // getNextStartedActivity takes the region screen's intent off the queue, so the peek in
        // continueWith does not mistake it for the next screen.
        Intent asked = shadowOf(input).getNextStartedActivity();
        // Hands back the region as a result carrying the extras region and regionname.
        shadowOf(input).receiveResult(asked, 12, new Intent().putExtra("region", dialCode).putExtra("regionname", name));
    }

    private static String warning(Activity input) {
        return ((TextView) input.findViewById(R.id.tv_warning)).getText().toString();
    }

    private static void enterCode(Activity screen, String code) {
        ((InputCodeView) screen.findViewById(R.id.et_code_view)).setInputText(code);
        screen.findViewById(R.id.btn_continue).performClick();
    }

    /**
     * Checks identity rather than equality, and the message names the screen actually on top.
     */
    private static void assertSame(Activity expected, Activity actual) {
        assertTrue(String.valueOf(actual), expected == actual);
    }
}
