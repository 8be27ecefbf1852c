/*
 * Tests the live card on the main screen's live tab and the quiz info screen it opens. Each test
 * seeds sprints through live(), with start times from soonest(), signs an account in, and opens
 * the tab with liveTab(). The card and the info screen load asynchronously, so checks either wait
 * with idleUntil or rely on liveTab() having loaded the card. The first test also covers the card
 * reloading on resume; the second follows a tap on the card into LiveInfoActivity and an early
 * enter.
 */
package com.evmelix.livekit;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.livekit.LiveTestSupport.CLOUD;
import static com.evmelix.livekit.LiveTestSupport.dialogText;
import static com.evmelix.livekit.LiveTestSupport.liveTab;
import static com.evmelix.livekit.LiveTestSupport.live;
import static com.evmelix.livekit.LiveTestSupport.soonest;
import static com.evmelix.livekit.LiveTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evmelix.backend.LiveApi;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.SignIn;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.livekit.activity.LiveInfoActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live card on the main screen's live tab with the next quiz, and a quiz's info screen opened from it. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeTest {

    @Before
    public void setUp() {
        CLOUD.reset();
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeScreens();
    }

    @Test
    public void cardShowsTheNextQuizAndReloadsWhenTheUserComesBack() throws Exception {
        LiveApi live = live();
        // Offsets below are in milliseconds: 3_600_000 is one hour and 1_800_000 thirty minutes.
        long start = soonest();
        // The later quiz is added first, so the card must pick the quiz that starts soonest rather
        // than the first one added.
        live.addSprint(null, "Card later quiz", start + 3_600_000L, start + 7_200_000L, 500, null,
                LiveApi.question("Q", 1, "A", "B"));
        live.addSprint(null, "Card next quiz", start, start + 1_800_000L, 1234567, null, LiveApi.question("Q", 1, "A", "B"));
        SignIn.account("Card Ann");

        ActivityController<GeneralActivity> main = liveTab();
        TextView point = main.get().findViewById(R.id.tv_point);
        // The prize 1234567 is expected with grouping commas, as 1,234,567.
        assertEquals("1,234,567", point.getText().toString());
        // The expected time is formatted with an English locale, so the check does not depend on
        // the default locale.
        assertEquals(new SimpleDateFormat("MM/dd (EEE) HH:mm", Locale.ENGLISH).format(new Date(start)),
                ((TextView) main.get().findViewById(R.id.tv_live_time)).getText().toString());

        // a sooner quiz is scheduled while the user is away from the main screen
        long sooner = soonest();
        live.addSprint(null, "Card sooner quiz", sooner, sooner + 1_800_000L, 777, null, LiveApi.question("Q", 1, "A", "B"));
        // pause().resume() stands for the user leaving the main screen and coming back; the card
        // then reloads and should show the sooner quiz's prize.
        main.pause().resume();
        // The same TextView read before the pause is polled, so the card is expected to update in
        // place.
        idleUntil(() -> "777".equals(point.getText().toString()));
    }

    @Test
    public void tappingTheCardOpensTheQuizInfoAndEnteringEarlySaysToWait() throws Exception {
        LiveApi live = live();
        long start = soonest();
        // The extra JSON carries the description the info screen shows in tv_desc.
        JsonObject more = new JsonObject();
        more.addProperty("description", "Ten questions about the steppe");
        String sprint = live.addSprint(null, "Info steppe quiz", start, start + 1_800_000L, 2500000, more,
                LiveApi.question("Q1", 1, "A", "B"), LiveApi.question("Q2", 2, "A", "B"), LiveApi.question("Q3", 1, "A", "B"));
        // account returns the user's id, which setHearts and getUser take.
        String bob = SignIn.account("Info Bob");
        live.setHearts(bob, 2);
        // Tapping the card's iv_air view opens the info screen for the quiz the card shows.
        liveTab().get().findViewById(R.id.iv_air).performClick();
        LiveInfoActivity info = startNext();
        // The enter button becomes enabled once the info screen has loaded, so the text checks
        // below run after that.
        idleUntil(() -> info.findViewById(R.id.btn_enter).isEnabled());
        assertEquals("Info steppe quiz", ((CommonTitleBar) info.findViewById(R.id.title_bar)).getCenterTextView().getText().toString());
        assertEquals("Coming soon", text(info, R.id.tv_status));
        assertEquals("Ten questions about the steppe", text(info, R.id.tv_desc));
        // Only the HH:mm ending of the shown time is checked; the message argument prints the
        // actual text on failure.
        assertTrue(text(info, R.id.tv_time), text(info, R.id.tv_time).endsWith(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(start))));
        assertEquals("Prize 2,500,000 P", text(info, R.id.tv_bonus));
        // Three questions were added above, so the count reads 3 questions.
        assertEquals("3 questions", text(info, R.id.tv_questions));
        assertEquals("My hearts: 2", text(info, R.id.tv_hearts));
        assertEquals("My invite code: " + live.getUser(bob).get("inviteCode").getAsString(), text(info, R.id.tv_invite_code));

        // The quiz starts at start, and the screen showed it as coming soon, so entering now is
        // expected to bring up the not-started dialog.
        info.findViewById(R.id.btn_enter).performClick();
        idleUntil(() -> dialogText().contains("The quiz has not started yet"));
        // entered before the first question: a player
        assertEquals(java.util.Collections.singletonList(bob), live.getSurvivors(sprint));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
