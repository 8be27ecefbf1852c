package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evmelix.backend.PayApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.castkit.activity.ChannelHomeActivity;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.ui.account.AccountSettingActivity;
import com.evmelix.im.ui.account.ConnectFacebookActivity;
import com.evmelix.im.ui.account.UpdateNameActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.MinePromoActivity;
import com.evmelix.im.ui.activity.vega.MyAccountInfoActivity;
import com.evmelix.im.ui.activity.vega.payment.InviteStepsActivity;
import com.evmelix.im.ui.activity.vega.payment.InviteWalkthroughActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.MediaStoreRows;
import com.evmelix.plusservice.activity.assignment.AssignmentActivity;
import com.evmelix.plusservice.activity.membershipCard.MembershipCardListActivity;
import com.evmelix.plusservice.activity.ticket.TicketMineActivity;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;
import com.facebook.FacebookStandIn;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab (profile, avatar, counters, links) and the invite-a-friend bonus from the chats tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Starts a range apart from HomeTest's 97710000, so accounts of the two classes do not share
     * numbers.
     */
    private static int phones = 97720000;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private UserLocalInfo user;
    /**
     * The GeneralActivity from the second open in setup, not the one first launched.
     */
    private Activity main;

    /** Signed in through the start, with a pay account made on an earlier day, so its token is kept. */
    @Before
    public void signedIn() throws Exception {
        user = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Me Person", "secret12"), UserLocalInfo.class);
        SignIn.stored(user, "secret12");
        // The pay account is registered before the app launches, so the start finds it already in
        // place.
        new PayAction(app).memePayRegister(user.getPhone(), "976");
        host = new AppHost(null);
        // The launch must reach the main screen, or setup fails here.
        assertTrue(host.launch() instanceof GeneralActivity);
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The token lands in "config" once the app's pay sign-in has finished.
        idleUntil(() -> config.contains("ACCESS_TOKEN"));
        // the user opens the app again: its screens now ask the pay server with the kept token (the
        // wallet opens the pay details form over the main screen, as this user has given none)
        host.follow(new Intent(app, GeneralActivity.class));
        // last picks the newest GeneralActivity even when a wallet form lies over it.
        main = host.last(GeneralActivity.class);
    }

    @After
    public void letRequestsEnd() throws Exception {
        FacebookStandIn.signOut();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMeTabShowsTheProfileAndCountsAndAPickedPictureBecomesTheAvatar() throws Exception {
        PayApi pay = StandInServer.get().pay();
        // Two coupons, one ticket and, below, three promo codes: the counters should read "2", "1"
        // and "3".
        pay.holdings().giveCoupon(user.getPhone(), item("coupon__title", "Coffee"));
        pay.holdings().giveCoupon(user.getPhone(), item("coupon__title", "Cake"));
        pay.holdings().giveTicket(user.getPhone(), item("ticket__title", "Concert"));
        for (String name : Arrays.asList("SPRING", "SUMMER", "AUTUMN")) {
            pay.holdings().givePromoCode(user.getPhone(), item("name", name));
        }
        main.findViewById(R.id.ll_tab_me).performClick();
        // The pause and resume after the tab tap lets the tab fetch its counters again.
        backTo(main);
        // Waits for all three counters together, since they are loaded from the pay server.
        idleUntil(() -> text(R.id.coupon_count).equals("2") && text(R.id.promo_count).equals("3") && text(R.id.ticket_list_count).equals("1"));
        assertEquals("Me Person", text(R.id.tv_name));
        assertEquals(user.getPhone(), text(R.id.phone));

        // a picture in the gallery, picked through the avatar's menu
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        File picture = new File(app.getFilesDir(), "DCIM/Camera/me.jpg");
        picture.getParentFile().mkdirs();
        // Five known bytes; the uploaded copy read back from the server must have exactly five.
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        main.findViewById(R.id.iv_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The middle item of the avatar menu starts the gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_menu_middle).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The started intent is a chooser; the real pick intent is carried inside it as
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with the picture's URI to main as the answer to the chooser it
        // started.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // portraitUri stays empty on the server until the upload is done.
        idleUntil(() -> !Accounts.domain().profile(user.getRongUid()).get("portraitUri").getAsString().isEmpty());
        String url = Accounts.domain().profile(user.getRongUid()).get("portraitUri").getAsString();
        try (InputStream served = new URL(url).openStream()) {
            byte[] read = new byte[16];
            // One read into a 16-byte buffer must return all 5 bytes and no more.
            assertEquals(bytes.length, served.read(read));
        }
        // The local user info takes the new URL only after the server has it, so this wait comes
        // second.
        idleUntil(() -> url.equals(UserInfoManager.getInstance().getUserLocalInfo().getPortraitUri()));
        // back on the tab, the avatar's view asks for the uploaded picture: looked at as the tab
        // resumes, task by task, since the Glide load it also starts sets a drawable when it ends,
        // which drops the view's controller
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        SimpleDraweeView avatar = main.findViewById(R.id.iv_profile);
        // Runs at most 100 tasks, one at a time, and stops as soon as the controller names the
        // URL; the trailing comma in "uri=<url>," keeps a longer URL from also matching.
        for (int task = 0; task < 100 && !String.valueOf(avatar.getController()).contains("uri=" + url + ","); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(String.valueOf(avatar.getController()), String.valueOf(avatar.getController()).contains("uri=" + url + ","));
        // Drains whatever tasks remain so nothing carries into the teardown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachLinkOfTheMeTabOpensItsScreen() throws Exception {
        // the tabs are told apart by their words; the user taps "Me"
        int[][] tabs = {{R.id.ll_tab_chat, R.string.vega_chat_title}, {R.id.ll_tab_friends, R.string.txt_friend},
                {R.id.ll_tab_pay, R.string.nav_pay}, {R.id.ll_tab_service, R.string.main_tab_services}, {R.id.ll_tab_me, R.string.me}};
        for (int[] tab : tabs) {
            // Each tab view must contain its own label.
            assertNotNull(Device.withText(main.findViewById(tab[0]), main.getString(tab[1])));
        }
        Device.tapAround(Device.withText(main.findViewById(R.id.ll_tab_me), main.getString(R.string.me)));
        host.settle();
        // each row is tapped on its word
        Object[][] links = {{R.id.assignment_list, R.string.rewarded_assignments, AssignmentActivity.class},
                {R.id.coupon_list, R.string.ps_my_coupons, CouponWalletActivity.class},
                {R.id.membership_card_list, R.string.membershipcard, MembershipCardListActivity.class},
                {R.id.ticket_list, R.string.ps_my_tickets, TicketMineActivity.class}, {R.id.promo_list, R.string.me_promo_codes, MinePromoActivity.class},
                {R.id.nearme, R.string.cast_business_channels, ChannelHomeActivity.class},
                {R.id.tv_name, 0, UpdateNameActivity.class}, {R.id.user_settings, 0, MyAccountInfoActivity.class}};
        // Each entry is {row view id, label string id or 0, expected screen class}; 0 means the
        // row itself is tapped, not a label inside it.
        for (Object[] link : links) {
            View row = main.findViewById((Integer) link[0]);
            Device.tapAround((Integer) link[1] == 0 ? row : Device.withText(row, main.getString((Integer) link[1])));
            // settle gives the screen the tap opened, which must be of exactly the expected class.
            Activity opened = host.settle();
            assertEquals(link[2], opened.getClass());
            if (opened instanceof ChannelHomeActivity) {
                // Only the business channels link is also checked for channelType "B".
                assertEquals("B", opened.getIntent().getStringExtra("channelType"));
            }
            // Finishing the screen and resuming main returns it to the top, so the next link's
            // settle reports the next screen.
            opened.finish();
            backTo(main);
        }
    }

    @Test
    public void aFriendInvitedFromTheChatsBannerIsListedTextedAndWithdrawnAfterItsHour() throws Exception {
        PayApi pay = StandInServer.get().pay();
        // A lenient Gson parse accepts the unquoted keys and single quotes; invite_bonus 5000 is
        // what the chats banner shows, formatted as "5,000".
        pay.bankInfo().enterBankInfo(new JsonParser().parse("{bank: [{name: 'Bank', account: '5000123456', receiver: 'Pay', flag: 1}],"
                + " charge_list: ['5000', '10000'], show: 1, pay_status: 1, pay_status_nib: 1, bonus_amount: 10000, percent_bonus: 5,"
                + " invite_bonus: 5000, text: '', text_en: ''}").getAsJsonObject());
        pay.referrals().enterReferralBonuses(new BigDecimal(1000), new BigDecimal(1500), new BigDecimal(1000), new BigDecimal(1500));
        main.findViewById(R.id.ll_tab_chat).performClick();
        idleUntil(() -> ((TextView) main.findViewById(R.id.amount)).getText().toString().equals("5,000"));

        main.findViewById(R.id.invite_friend).performClick();
        Activity invite = host.settle();
        assertTrue(String.valueOf(invite), invite instanceof InviteWalkthroughActivity);
        // The placeholder shows while the user has invited no one yet.
        idleUntil(() -> invite.findViewById(R.id.invited_list_placeholder).getVisibility() == View.VISIBLE);

        // one's own number is refused, a friend's is invited and texted
        String friend = String.valueOf(++phones);
        assertEquals(invite.getString(R.string.unable_to_invite_yourself), inviteAndAnswer(invite, user.getPhone()));
        // Each answer dialog is dismissed, so the next getLatestDialog call finds the new sheet.
        ShadowDialog.getLatestDialog().dismiss();
        // a number that another account invited within the hour is theirs
        String other = String.valueOf(++phones);
        String taken = String.valueOf(++phones);
        // A second pay account that registers, signs in and invites the number taken, claiming it
        // first.
        PayAction otherPhone = new PayAction(app);
        otherPhone.memePayRegister(other, "976");
        otherPhone.addReferral(otherPhone.memePayLogin(other).getAccess_token(), taken);
        // The answer is two strings on two lines, joined by "\n".
        assertEquals(invite.getString(R.string.invitation_from_another_person) + "\n" + invite.getString(R.string.re_invite),
                inviteAndAnswer(invite, taken));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(invite.getString(R.string.invitation_has_been_sent), inviteAndAnswer(invite, friend));
        // another friend, invited by the user's app too, who will not sign up
        String idle = String.valueOf(++phones);
        // Added through the other PayAction object but with the user's token, so the server counts
        // it as the user's invitation.
        otherPhone.addReferral(PayScreens.token(user.getPhone()), idle);
        // Server order follows invitation order: the texted friend first, then the idle one.
        assertEquals(Arrays.asList(friend, idle), pay.referrals().invitedBy(user.getPhone()));
        // The friend's incoming invitations list the user once the text has been sent.
        idleUntil(() -> pay.referrals().invitationsTo(friend).contains(user.getPhone()));

        // the friend signs up, sets up MemePay and tops up, but buys nothing yet
        PayAction friendsPhone = new PayAction(app);
        friendsPhone.memePayRegister(friend, "976");
        friendsPhone.activatePayUser(friendsPhone.memePayLogin(friend).getAccess_token());
        // Credits 5000 to the friend's wallet as the top-up; no purchase is made.
        pay.wallet().credit(friend, new BigDecimal(5000));

        // the list shows the friends, and the friend's row opens the bonus steps, the first three done
        invite.finish();
        // A new list screen is opened so it loads the two invited friends from the start.
        Activity list = host.follow(new Intent(app, InviteWalkthroughActivity.class));
        RecyclerView friends = list.findViewById(R.id.invited_step_friendlist);
        // One row for each invited friend: the texted friend and the idle one.
        idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        // Device.row finds the row that shows the friend's number.
        Device.row(friends, friend).findViewById(R.id.title).performClick();
        Activity steps = host.settle();
        assertTrue(String.valueOf(steps), steps instanceof InviteStepsActivity);
        RecyclerView stepList = steps.findViewById(R.id.invite_steps);
        List<Float> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(Device.row(stepList, i).findViewById(R.id.step).getAlpha());
        }
        // Alpha 1 marks a finished step and 0.3 one still to do: here signing up, setting up
        // MemePay and topping up are done, and buying is not.
        assertEquals(Arrays.asList(1f, 1f, 1f, 0.3f), shown);
        steps.finish();
        list.finish();

        // an hour on, the other friend has not signed up: the list withdraws that invitation
        pay.referrals().ageReferrals(61 * 60_000);
        Activity later = host.follow(new Intent(app, InviteWalkthroughActivity.class));
        RecyclerView expired = later.findViewById(R.id.invited_step_friendlist);
        idleUntil(() -> expired.getAdapter() != null);
        // Measuring the list and laying it out at 1000 by 1000 lets it create and bind its rows;
        // the test then waits for the server's list to drop the idle number.
        expired.measure(0, 0);
        expired.layout(0, 0, 1000, 1000);
        idleUntil(() -> pay.referrals().invitedBy(user.getPhone()).equals(Collections.singletonList(friend)));
    }

    @Test
    public void facebookDisconnectedFromTheAccountSettingsIsForgottenByTheServer() throws Exception {
        main.findViewById(R.id.user_settings).performClick();
        host.settle().findViewById(R.id.lv_fb).performClick();
        Activity connect = host.settle();
        assertTrue(String.valueOf(connect), connect instanceof ConnectFacebookActivity);
        LoginManager.getInstance().logOut();
        FacebookStandIn.signInAs("fb-7721", "Fb Me", "fb7721@example.com");
        connect.findViewById(R.id.btn_facebook_login).performClick();
        host.settle();
        // The connect screen finishes once the link is made, and the server then holds the
        // Facebook id.
        idleUntil(connect::isFinishing);
        assertEquals("fb-7721", Accounts.domain().profile(user.getRongUid()).get("facebookId").getAsString());

        Activity settings = host.follow(new Intent(app, AccountSettingActivity.class));
        settings.findViewById(R.id.rl_facebook).performClick();
        // Confirms the disconnect in the dialog the row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        // After the disconnect the server keeps facebookId as JSON null, not as a missing field.
        idleUntil(() -> Accounts.domain().profile(user.getRongUid()).get("facebookId").isJsonNull());
        idleUntil(() -> UserInfoManager.getInstance().getUserLocalInfo().getFacebookId() == null);
        // The status row goes back to showing the connect label.
        assertEquals(settings.getString(R.string.txt_connect), ((TextView) settings.findViewById(R.id.tv_facebook_status)).getText().toString());
    }

    /** Types the number into the invite sheet and sends it; answers the message the app then shows. */
    private String inviteAndAnswer(Activity invite, String phone) throws Exception {
        // Opens the sheet with the phone field as a dialog, which becomes the latest dialog.
        invite.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.invite_phone)).setText(phone);
        sheet.findViewById(R.id.btn_invite).performClick();
        // After the invite is sent, the latest dialog is the status dialog, which first shows the
        // "sending" text.
        View answer = ShadowDialog.getLatestDialog().findViewById(R.id.transaction_status);
        String sending = invite.getString(R.string.sending_invitation);
        // Waits until the text changes from "sending" to the server's answer.
        idleUntil(() -> !((TextView) answer).getText().toString().equals(sending));
        return ((TextView) answer).getText().toString();
    }

    /**
     * A one-property object, for example item("name", "SPRING") gives {"name":"SPRING"}.
     */
    private static JsonObject item(String name, String value) {
        JsonObject item = new JsonObject();
        item.addProperty(name, value);
        return item;
    }

    private String text(int id) {
        // Reads a main-screen text view as a plain string, for the counter and profile checks.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The user comes back to a screen: it pauses under the one above, then resumes. */
    private void backTo(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // Runs the work posted by the pause and resume, such as the reloads that a resume starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
