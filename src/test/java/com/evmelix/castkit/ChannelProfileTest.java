/*
 * Drives the channel screens and the CastKit channel calls end to end against the CastApi returned
 * by cast(). Each test seeds channels there, signs in a user, and acts through the UI or a CastKit
 * call. It then waits with idleUntil and checks both what the screen shows and what the server now
 * reports for that user through seenBy. Before every test the computation scheduler is swapped for
 * the TestScheduler, and it is restored after. Because of that, click throttles let a second tap
 * through only when a test advances the clock. Server state is kept per im user id, so each test
 * uses its own ids and names.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.keep;
import static com.evmelix.castkit.CastTestSupport.row;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.start;
import static com.evmelix.castkit.CastTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evmelix.backend.CastApi;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.activity.CastChannelInfoActivity;
import com.evmelix.castkit.activity.ChannelInfoActivity;
import com.evmelix.castkit.model.ChannelExtraInfo;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A channel's page and following it, the older channel page, the channel API that im calls,
 * the business chat entry, and the followed-channel counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelProfileTest {
    /** The clock of the click throttles (RxView.clicks(...).throttleFirst). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Every computation scheduler that RxJava hands out is now the virtual clock, so
        // time-based operators such as the click throttles move only when clock.advanceTimeBy is
        // called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // A null handler restores the default computation scheduler, so the virtual clock does not
        // carry over into later tests.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void channelPageFollowsAndUnfollows() throws Exception {
        CastApi api = cast();
        int category = api.addCategory("B", "Profile Bakeries", null, null);
        // The first argument is the channel's im user id; null here means the page is opened by
        // the numeric id that addChannel returns.
        int channel = api.addChannel(null, "Profile Bakery", "B", category, CastApi.json("company", "Profile Bakery LLC"));
        signIn("profile-user");

        CastKit.getInstance().showChannelInfo(channel);
        ChannelInfoActivity page = startNext();
        TextView follow = page.findViewById(R.id.tv_follow);
        // Waiting for the name means the channel's data has arrived before the category and the
        // follow label are read.
        idleUntil(() -> "Profile Bakery".equals(text(page, R.id.tv_name)));
        assertEquals("Profile Bakeries", text(page, R.id.tv_category));
        assertEquals("Follow(0)", follow.getText().toString());

        // The label carries the follower count, so following turns Follow(0) into Following(1);
        // the server must agree on both the count and this user's followUser flag.
        follow.performClick();
        idleUntil(() -> "Following(1)".equals(follow.getText().toString()));
        assertEquals(1, seenBy("profile-user", channel).get("followerCount").getAsInt());
        assertTrue(seenBy("profile-user", channel).get("followUser").getAsBoolean());

        // Moves the virtual clock two seconds so the throttled follow button accepts the next
        // click; without this the unfollow click would fall inside the throttle window, be
        // dropped, and the label would never return to Follow(0).
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        follow.performClick();
        idleUntil(() -> "Follow(0)".equals(follow.getText().toString()));
        assertEquals(0, seenBy("profile-user", channel).get("followerCount").getAsInt());
    }

    /** im's chat screens open a channel by its IM user id; following it must reach that channel. */
    @Test
    public void channelOpenedByImUserIsFollowed() throws Exception {
        CastApi api = cast();
        int channel = api.addChannel("profile-im-shop", "Profile Chat Shop", "B", null, CastApi.json("company", "Chat Shop LLC"));
        signIn("profile-im-user");

        // The channel is opened by its string im user id instead of its numeric id, yet the follow
        // must still land on the numeric channel that seenBy queries.
        CastKit.getInstance().showChannelInfo("profile-im-shop");
        ChannelInfoActivity page = startNext();
        TextView follow = page.findViewById(R.id.tv_follow);
        idleUntil(() -> "Follow(0)".equals(follow.getText().toString()));
        follow.performClick();
        idleUntil(() -> "Following(1)".equals(follow.getText().toString()));
        assertTrue(seenBy("profile-im-user", channel).get("followUser").getAsBoolean());
    }

    @Test
    public void olderChannelPageShowsPostsAndFollows() throws Exception {
        CastApi api = cast();
        int channel = api.addChannel(null, "Old Page Editor", "E", null, null);
        api.addContents(channel, "Old page post", "SCROLL", null);
        signIn("old-page-user");

        // as CastSearchActivity opens it
        Intent intent = new Intent(BaseApplication.getAppContext(), CastChannelInfoActivity.class).putExtra("userId", channel);
        // start launches the given intent and returns the activity typed as Activity, hence the
        // cast.
        CastChannelInfoActivity page = (CastChannelInfoActivity) start(intent);
        idleUntil(() -> "Old Page Editor".equals(text(page, R.id.tv_name)));
        RecyclerView posts = page.findViewById(R.id.rv_contents);
        // row returns null until a row showing that text exists in the list, so this waits for the
        // posts to load.
        idleUntil(() -> row(posts, "Old page post") != null);
        TextView status = page.findViewById(R.id.btn_status);
        // This older page labels its button without a follower count.
        assertEquals("Follow", status.getText().toString());

        status.performClick();
        idleUntil(() -> "Following".equals(status.getText().toString()));
        assertTrue(seenBy("old-page-user", channel).get("followUser").getAsBoolean());

        // unfollowing asks first
        status.performClick();
        // The confirmation is the most recent dialog; only tapping its positive button sends the
        // unfollow.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_dialog_positive).performClick();
        idleUntil(() -> "Follow".equals(status.getText().toString()));
        assertEquals(0, seenBy("old-page-user", channel).get("followerCount").getAsInt());
    }

    /** As im's BusinessChatInfoActivity uses it. */
    @Test
    public void channelApiReadsFollowsAndUnfollows() throws Exception {
        CastApi api = cast();
        int channel = api.addChannel("api-shop-im", "Api Shop", "B", null, CastApi.json("photo", "api-shop.png"));
        signIn("api-user");

        AtomicReference<Object> info = new AtomicReference<>();
        // keep(info) stores whatever the callback delivers, so the result is polled through info
        // rather than asserted inside the callback; on success it is a User.
        CastKit.getInstance().getChannelInfo("api-shop-im", keep(info));
        idleUntil(() -> info.get() != null);
        User shop = (User) info.get();
        // getUid returns an Integer, so the expected int is boxed to compare equal.
        assertEquals(Integer.valueOf(channel), shop.getUid());
        assertEquals("Api Shop", shop.getName());
        // The photo was stored as a bare file name and comes back as an absolute http URL ending
        // in it; the message argument prints the actual value if the check fails.
        assertTrue(shop.getPhoto(), shop.getPhoto().startsWith("http") && shop.getPhoto().endsWith("/api-shop.png"));

        AtomicReference<Object> followed = new AtomicReference<>();
        // followChannel and unFollowChannel both report success as the Boolean true through the
        // callback.
        CastKit.getInstance().followChannel(shop.getUid(), keep(followed));
        idleUntil(() -> followed.get() != null);
        assertEquals(true, followed.get());
        assertTrue(seenBy("api-user", channel).get("followUser").getAsBoolean());

        AtomicReference<Object> unfollowed = new AtomicReference<>();
        CastKit.getInstance().unFollowChannel(shop.getUid(), keep(unfollowed));
        idleUntil(() -> unfollowed.get() != null);
        assertEquals(true, unfollowed.get());
        assertEquals(0, seenBy("api-user", channel).get("followerCount").getAsInt());
    }

    @Test
    public void channelApiReportsServerErrors() throws Exception {
        // Nothing is seeded here, so neither the im id nor Integer.MAX_VALUE names a channel, and
        // both requests fail on the server.
        signIn("api-error-user");
        AtomicReference<Object> info = new AtomicReference<>();
        CastKit.getInstance().getChannelInfo("api-no-such-channel", keep(info));
        AtomicReference<Object> followed = new AtomicReference<>();
        CastKit.getInstance().followChannel(Integer.MAX_VALUE, keep(followed));
        // The two requests run independently, so the wait covers both before either is asserted.
        idleUntil(() -> info.get() != null && followed.get() != null);
        // Both failures reach their callbacks as the same error string instead of a User or a
        // Boolean.
        assertEquals("error: ", info.get());
        assertEquals("error: ", followed.get());
    }

    /** As im's ConversationActivity calls it when a business chat opens. */
    @Test
    public void businessChatEntryIsRecorded() throws Exception {
        CastApi api = cast();
        api.addChannel("chat-entry-shop", "Chat Entry Shop", "B", null, null);
        signIn("chat-entry-user");

        // The arguments are the shop's im id, the signed-in user's im id and a session token; the
        // call returns nothing, so the test polls the entries the server stored.
        CastKit.getInstance().sendBusinessChatInfo("chat-entry-shop", "chat-entry-user", "chat-entry-session");
        idleUntil(() -> entryOf("chat-entry-user") != null);
        JsonObject entry = entryOf("chat-entry-user");
        assertEquals("chat-entry-shop", entry.get("businessChannelImUid").getAsString());
        assertEquals("chat-entry-session", entry.get("memeSessiontoken").getAsString());
        // uid is the numeric id the server assigned to the im user, not the im string itself.
        assertEquals(api.uidOf("chat-entry-user").intValue(), entry.get("uid").getAsInt());
    }

    /** As im's MyFriendFragment asks for them. */
    @Test
    public void channelCountsAreOfTheFollowedChannels() throws Exception {
        CastApi api = cast();
        int editor = api.addChannel(null, "Counts Editor", "E", null, null);
        int shop = api.addChannel(null, "Counts Shop", "B", null, null);
        int cafe = api.addChannel(null, "Counts Cafe", "B", null, null);
        // A fourth business channel is never followed, so counting over all channels instead of
        // followed ones would give 3 businesses instead of 2.
        api.addChannel(null, "Counts Unfollowed", "B", null, null);
        signIn("counts-user");
        for (int uid : new int[] {editor, shop, cafe}) {
            // Follows are made straight through the API as this user, so only the count request
            // goes through the app's code.
            api.call("counts-user", "POST", "/follow/add?followUid=" + uid, null);
        }

        AtomicReference<ChannelExtraInfo> counts = new AtomicReference<>();
        // Calls the Retrofit service directly: the request runs on the io scheduler and the result
        // is set on the main thread, which idleUntil lets run; on an error the exception is only
        // printed and counts stays null.
        CastRetrofit.getInstance(BaseApplication.getAppContext()).getCastService().getChannelExtraInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(counts::set, Throwable::printStackTrace);
        idleUntil(() -> counts.get() != null);
        // Of the three followed channels one is type E and two are type B, and the counts split
        // the followed channels by that type.
        assertEquals(1, counts.get().editorCount);
        assertEquals(2, counts.get().businessCount);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The channel as the server gives it to this user (followUser, followerCount...). */
    private static JsonObject seenBy(String imUid, int channel) throws Exception {
        // Reads the channel as this user sees it, so followUser belongs to that user while
        // followerCount counts everybody.
        return cast().call(imUid, "GET", "/inquiry/user?inquiryUid=" + channel, null).getAsJsonObject();
    }

    private static JsonObject entryOf(String myImUid) throws Exception {
        // A linear scan where the first entry with a matching myImUid wins; returning null tells
        // idleUntil to keep waiting.
        for (JsonObject entry : cast().chatEntries()) {
            if (myImUid.equals(entry.get("myImUid").getAsString())) {
                return entry;
            }
        }
        return null;
    }
}
