/*
 * Tests the live quiz home's menu screens under Robolectric. Each test seeds content through
 * live(), signs a user in, and opens the home with fromQuizHome, which waits for the home to load
 * and then clicks one menu item. The test then checks the activity that item started. Loads are
 * asynchronous, so every check on loaded content waits with idleUntil first. CLOUD is reset before
 * each test and the screens are closed after it, so no seeded data or open activity carries over
 * into the next test.
 */
package com.evmelix.livekit;

import static com.evmelix.castkit.CastTestSupport.findText;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.row;
import static com.evmelix.livekit.LiveTestSupport.CLOUD;
import static com.evmelix.livekit.LiveTestSupport.live;
import static com.evmelix.livekit.LiveTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.SignIn;
import com.evmelix.livekit.activity.LiveMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quiz home's other screens: FAQ, how to play, notices and my points. */
@RunWith(RobolectricTestRunner.class)
public class LiveArticlesTest {

    @Before
    public void setUp() {
        // Runs before any content is seeded, so each test sees only the FAQs, guides, notices and
        // hearts it adds itself.
        CLOUD.reset();
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeScreens();
    }

    /** The quiz home opened and connected (its heart badge shows), then one of its menu items. */
    private static <T extends Activity> T fromQuizHome(int menuItem) throws Exception {
        // Navigation goes through the ARouter route rather than starting the activity directly,
        // and startNext then picks up the activity that navigation asked to start.
        ARouter.getInstance().build("/Live/LiveMainActivity").navigation();
        LiveMainActivity home = startNext();
        // The menu is clicked only once the badge text is non-empty, which marks the home as
        // loaded; the null check covers polls made before the layout holds the badge.
        idleUntil(() -> {
            TextView badge = home.findViewById(R.id.badgeTxt);
            return badge != null && badge.length() > 0;
        });
        // clickMenuItem returns whether the activity handled the item, so a menu entry that is
        // missing or not handled fails here and not at the startNext that follows.
        assertTrue(shadowOf(home).clickMenuItem(menuItem));
        return startNext();
    }

    @Test
    public void faqAnswersOpenUnderTheirQuestions() throws Exception {
        // Two questions are seeded so the test can also check that opening one answer leaves the
        // other collapsed.
        live().addFaq("FAQ: when is the quiz on?", "Every evening at eight.");
        live().addFaq("FAQ: what is a heart?", "A second chance after a wrong answer.");
        SignIn.as("faq-ann");
        Activity faq = fromQuizHome(R.id.lq_menu_faq);
        assertEquals("FAQ", ((CommonTitleBar) faq.findViewById(R.id.title_bar)).getCenterTextView().getText().toString());
        RecyclerView list = faq.findViewById(R.id.list_view);
        // The list fills asynchronously, so the row is awaited before its views are read.
        idleUntil(() -> row(list, "FAQ: what is a heart?") != null);
        View question = row(list, "FAQ: what is a heart?");
        TextView answer = question.findViewById(R.id.tv_content);
        assertEquals(View.GONE, answer.getVisibility());

        question.performClick();
        // The row is looked up again on each poll instead of reusing question, because the adapter
        // may rebind or replace the row's view after the click.
        idleUntil(() -> row(list, "FAQ: what is a heart?").findViewById(R.id.tv_content).getVisibility() == View.VISIBLE);
        assertNotNull(findText(row(list, "FAQ: what is a heart?"), "A second chance after a wrong answer."));
        // Only the clicked question expands: the other answer stays GONE.
        assertEquals(View.GONE, row(list, "FAQ: when is the quiz on?").findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void theGuideShowsItsPagesInOrderWithTheirPictures() throws Exception {
        live().addGuide("Guide 1: enter before the first question", "Late comers only watch.", "live/guide1.png");
        // The second page has no picture (null), which is what lets the last assertion check that
        // its image view is hidden.
        live().addGuide("Guide 2: answer within ten seconds", "One answer per question.", null);
        SignIn.as("guide-ann");
        Activity guide = fromQuizHome(R.id.lq_menu_guide);
        RecyclerView list = guide.findViewById(R.id.list_view);
        idleUntil(() -> row(list, "Guide 2: answer within ten seconds") != null);
        // Positions are adapter positions, so the order check compares list order. Pages are
        // expected in the order they were added.
        int first = position(list, "Guide 1: enter before the first question");
        int second = position(list, "Guide 2: answer within ten seconds");
        assertTrue(first < second);
        View page = row(list, "Guide 1: enter before the first question");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.VISIBLE, findText(page, "Late comers only watch.").getVisibility());
        assertEquals(View.GONE, row(list, "Guide 2: answer within ten seconds").findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void noticesShowTheNewestFirstWithTheirDate() throws Exception {
        // The older notice is added first; the check below expects the newer one at a lower
        // position, so the list shows them in reverse of insertion.
        live().addNotice("Notice: older", "The quiz moves to nine.");
        live().addNotice("Notice: newer", "Double prize on Friday.");
        SignIn.as("notice-ann");
        Activity notices = fromQuizHome(R.id.lq_menu_notice);
        RecyclerView list = notices.findViewById(R.id.list_view);
        idleUntil(() -> row(list, "Notice: older") != null);
        assertTrue(position(list, "Notice: newer") < position(list, "Notice: older"));
        TextView time = row(list, "Notice: newer").findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // Both notices are created during the test, so their date is expected to read as today;
        // the message argument prints the actual text if it fails.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("Today "));
    }

    @Test
    public void myPointsShowTheNameHeartsGaugeAndInviteCode() throws Exception {
        SignIn.as("points-ann");
        // Hearts are set after sign-in for the same user id the screen shows.
        live().setHearts("points-ann", 3);
        Activity points = fromQuizHome(R.id.lq_menu_points);
        TextView hearts = points.findViewById(R.id.tv_heart_number);
        // The hearts text is awaited; the other fields are read only after it, once the screen has
        // loaded.
        idleUntil(() -> "3 hearts".equals(hearts.getText().toString()));
        assertEquals("Name points-ann", text(points, R.id.tv_name));
        // A new user has won nothing, so points read 0 P and the next-heart gauge 0%.
        assertEquals("0 P won in quizzes", text(points, R.id.tv_point));
        assertEquals("Next heart: 0%", text(points, R.id.tv_heart_percent));
        // The invite code is read back from the backend's user record rather than written as a
        // fixed string.
        assertEquals("My invite code: " + live().getUser("points-ann").get("inviteCode").getAsString(), text(points, R.id.tv_invite_code));
        assertEquals(View.VISIBLE, points.findViewById(R.id.tv_recommend).getVisibility());
    }

    /**
     * Adapter position of the row showing title, used for order checks in the list.
     */
    private static int position(RecyclerView list, String title) {
        return list.getChildAdapterPosition(row(list, title));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
