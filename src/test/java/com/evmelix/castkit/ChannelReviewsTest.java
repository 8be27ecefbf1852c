/*
 * Exercises the review screens of a business channel: the info tab of its page, the full reviews
 * list, the reply screen and the add-review screen. Each screen is reached the way the app reaches
 * it, by a tap that starts the next activity, a CastKit call or an ARouter route. Reviews are
 * seeded with addReview under other users, and then a signed-in reader acts in the UI. The test
 * reads each review back from the server with review or reviews, to check that likes, replies and
 * new reviews were stored and not only drawn. Screens started by a tap are picked up with
 * startNext.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.startNext;
import static com.evmelix.castkit.ReviewTestSupport.page;
import static com.evmelix.castkit.ReviewTestSupport.text;
import static com.evmelix.castkit.ReviewTestSupport.addReview;
import static com.evmelix.castkit.ReviewTestSupport.frames;
import static com.evmelix.castkit.ReviewTestSupport.review;
import static com.evmelix.castkit.ReviewTestSupport.reviews;
import static com.evmelix.castkit.ReviewTestSupport.rowTexts;
import static com.evmelix.castkit.ReviewTestSupport.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.backend.CastApi;
import com.evmelix.castkit.activity.AddReviewsActivitiy;
import com.evmelix.castkit.activity.ChannelInfoActivity;
import com.evmelix.castkit.activity.ReviewsListActivity;
import com.evmelix.castkit.activity.ReviewsReplyActivity;
import com.evmelix.castkit.adapter.ReviewsAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reading a channel's reviews, replying to one and liking them, and writing a review. */
@RunWith(RobolectricTestRunner.class)
public class ChannelReviewsTest {

    @Before
    public void setUp() throws Exception {
    }

    @Test
    public void readTheReviewsAndReplyToOne() throws Exception {
        int channel = cast().addChannel(null, "Review Diner", "B", null, CastApi.json("company", "Review Diner LLC"));
        // addReview returns the new review's id, which is kept so the reply can be checked on the
        // server later.
        int soup = addReview(channel, "diner-critic-1", "Nice soup", 5);
        addReview(channel, "diner-critic-2", "Cold fries", 2);
        signIn("diner-reader");
        Fragment info = infoTab(channel);

        // See more on the info tab opens the full list as a new activity.
        info.getView().findViewById(R.id.tv_see_more).performClick();
        ReviewsListActivity list = startNext();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() >= 2);
        // The list shows the newest review first, so Cold fries, the second one added, heads it;
        // rowTexts reads the given view from the first two rows.
        assertEquals(Arrays.asList("Cold fries", "Nice soup"), rowTexts(rows, 2, R.id.tv_content));
        assertEquals(Arrays.asList("diner-critic-2", "diner-critic-1"), rowTexts(rows, 2, R.id.tv_username));

        // Row 1 is Nice soup, so its comment button opens the reply screen for the soup review.
        rowView(rows, 1, R.id.tv_comment).performClick();
        ReviewsReplyActivity reply = startNext();
        // The reply screen repeats, in its header, the review it answers.
        assertEquals("Nice soup", text(reply.findViewById(android.R.id.content), R.id.tv_content));
        ((EditText) reply.findViewById(R.id.et_comment)).setText("Glad you liked it");
        reply.findViewById(R.id.tv_comment_submit).performClick();

        RecyclerView replies = reply.findViewById(R.id.rv_comments);
        // Both the new reply row and a reply count of 1 must appear; the count is looked up from
        // the window's decor view because tv_comment lives outside rv_comments.
        idleUntil(() -> replies.getAdapter().getItemCount() == 1 && "1".equals(text(reply.getWindow().getDecorView(), R.id.tv_comment)));
        assertEquals(Arrays.asList("Glad you liked it"), rowTexts(replies, 1, R.id.description));
        // The input is emptied after a successful send.
        assertEquals("", ((EditText) reply.findViewById(R.id.et_comment)).getText().toString());
        // Replies are stored as a list inside the parent review, each with its text and the
        // numeric uid of its author.
        JsonArray held = review("diner-reader", soup).getAsJsonArray("bcReviewModelList");
        assertEquals(1, held.size());
        assertEquals("Glad you liked it", held.get(0).getAsJsonObject().get("text").getAsString());
        assertEquals((int) cast().uidOf("diner-reader"), held.get(0).getAsJsonObject().get("createUid").getAsInt());
    }

    @Test
    public void likeAndUnlikeAReviewInTheList() throws Exception {
        int channel = cast().addChannel(null, "Like Bistro", "B", null, null);
        int review = addReview(channel, "bistro-critic", "Lovely terrace", 4);
        signIn("bistro-reader");
        // Opens the list through its route path with the channel id passed as a string extra,
        // skipping the channel page.
        ReviewsListActivity list = CastTestSupport.open("/cast/ReviewsListActivity", "channelId", String.valueOf(channel));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() >= 1);

        // The like count sits in the tv_zan text of row 0 and starts at zero for a fresh review.
        TextView like = rowView(rows, 0, R.id.tv_zan);
        assertEquals("0", like.getText().toString());
        like.performClick();
        // Each tap toggles the like: the first tap likes and shows 1, the second unlikes and shows
        // 0, and the server's isLiked and likeCount follow each step.
        idleUntil(() -> "1".equals(like.getText().toString()));
        JsonObject held = review("bistro-reader", review);
        assertTrue(held.get("isLiked").getAsBoolean());
        assertEquals(1, held.get("likeCount").getAsInt());

        like.performClick();
        idleUntil(() -> "0".equals(like.getText().toString()));
        held = review("bistro-reader", review);
        assertFalse(held.get("isLiked").getAsBoolean());
        assertEquals(0, held.get("likeCount").getAsInt());
    }

    /** On the reply screen the review itself and each reply can be liked; the counts come from the server. */
    @Test
    public void likeTheReviewAndAReplyOnTheReplyScreen() throws Exception {
        int channel = cast().addChannel(null, "Reply Pub", "B", null, null);
        int review = addReview(channel, "pub-critic", "Great ale", 5);
        // Another user likes the review first, so it starts at 1 and the reader's like must make
        // it 2; this shows the count comes from the server and is not simply set to 1.
        cast().call("pub-critic-friend", "POST", "/reviews/addLike?reviewId=" + review, null);
        // The owner's reply Cheers gives the reply screen one row to like.
        cast().call("pub-owner", "POST", "/reviews/reply?parentReviewId=" + review + "&text=Cheers", null);
        // The reply's own review id is read back from the server so its like state can be queried
        // later.
        int replyId = review("pub-owner", review).getAsJsonArray("bcReviewModelList").get(0).getAsJsonObject().get("reviewId").getAsInt();
        signIn("pub-reader");
        ReviewsListActivity list = CastTestSupport.open("/cast/ReviewsListActivity", "channelId", String.valueOf(channel));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() >= 1);
        rowView(rows, 0, R.id.tv_comment).performClick();
        ReviewsReplyActivity reply = startNext();
        RecyclerView replies = reply.findViewById(R.id.rv_comments);
        idleUntil(() -> replies.getAdapter().getItemCount() == 1);

        // tv_zan on this screen is the root review's like count, separate from the tv_like of each
        // reply row.
        TextView rootLike = reply.findViewById(R.id.tv_zan);
        assertEquals("1", rootLike.getText().toString());
        rootLike.performClick();
        idleUntil(() -> "2".equals(rootLike.getText().toString()));
        assertEquals(2, review("pub-reader", review).get("likeCount").getAsInt());
        assertTrue(review("pub-reader", review).get("isLiked").getAsBoolean());

        TextView replyLike = rowView(replies, 0, R.id.tv_like);
        replyLike.performClick();
        // The row is fetched again on every poll instead of reusing replyLike.
        idleUntil(() -> "1".equals(((TextView) rowView(replies, 0, R.id.tv_like)).getText().toString()));
        // isLiked here is the reply's own state, read by its id.
        assertTrue(review("pub-reader", replyId).get("isLiked").getAsBoolean());
    }

    @Test
    public void aChannelWithoutReviewsSaysSo() throws Exception {
        int channel = cast().addChannel(null, "New Noodles", "B", null, CastApi.json("company", "New Noodles LLC"));
        signIn("noodles-reader");
        Fragment info = infoTab(channel);
        RecyclerView shown = info.getView().findViewById(R.id.recyclerView);
        // frames lets layout run so the list's empty view exists before its text is read.
        frames();
        assertEquals("No reviews yet", text(shown, R.id.tv_result));
        // With no reviews the See more link is hidden.
        assertEquals(View.GONE, info.getView().findViewById(R.id.tv_see_more).getVisibility());

        ReviewsListActivity list = CastTestSupport.open("/cast/ReviewsListActivity", "channelId", String.valueOf(channel));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // An empty list still has one adapter item and one child, the empty-state row.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        // The empty row's first child holds the message, which is compared with the string
        // resource instead of a literal.
        TextView empty = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        assertEquals(list.getString(R.string.cast_act_comment_empty), empty.getText().toString());
    }

    @Test
    public void writeAReviewAndSeeItOnTheChannel() throws Exception {
        int channel = cast().addChannel(null, "Review Grill", "B", null, CastApi.json("company", "Review Grill LLC"));
        signIn("grill-writer");
        Fragment info = infoTab(channel);

        info.getView().findViewById(R.id.btn_add_review).performClick();
        AddReviewsActivitiy add = startNext();
        // Four stars are chosen by a simulated touch on the bar.
        tapStar(add.findViewById(R.id.starBar), 4);
        ((EditText) add.findViewById(R.id.et_review)).setText("Juicy burgers");
        // The counter shows the typed characters over the limit: Juicy burgers is 13 characters,
        // hence 13/500.
        assertEquals("13/500", text(add.findViewById(android.R.id.content), R.id.tv_review_count));
        add.findViewById(R.id.tv_submit).performClick();

        // After a successful post the add screen closes itself and returns RESULT_OK with a toast.
        idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Your review was posted", ShadowToast.getTextOfLatestToast());
        // The channel has no other reviews, so the first entry is the one just posted; its score
        // is stored as a float.
        JsonObject held = reviews("grill-writer", channel).get(0).getAsJsonObject();
        assertEquals("Juicy burgers", held.get("text").getAsString());
        assertEquals(4f, held.get("score").getAsFloat(), 0);
        assertEquals((int) cast().uidOf("grill-writer"), held.get("createUid").getAsInt());

        RecyclerView shown = info.getView().findViewById(R.id.recyclerView);
        // The info tab's list fills again after the post, so the wait lasts until its adapter
        // holds data.
        idleUntil(() -> !((ReviewsAdapter) shown.getAdapter()).getData().isEmpty());
        assertEquals(Arrays.asList("Juicy burgers"), rowTexts(shown, 1, R.id.tv_content));
    }

    @Test
    public void aReviewNeedsStarsAndText() throws Exception {
        int channel = cast().addChannel(null, "Picky Deli", "B", null, null);
        signIn("deli-writer");
        AddReviewsActivitiy add = openAddReview(channel);

        ((EditText) add.findViewById(R.id.et_review)).setText("No stars given");
        // With text but no stars, submit is refused with a toast and nothing is stored.
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100); // the button takes one tap a second
        tapStar(add.findViewById(R.id.starBar), 2);
        ((EditText) add.findViewById(R.id.et_review)).setText("  ");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please write your review", ShadowToast.getTextOfLatestToast());

        // After both refusals the screen is still open and the server holds no review from this
        // user.
        assertFalse(add.isFinishing());
        assertEquals(0, reviews("deli-writer", channel).size());
    }

    /** The info tab of a business channel's page, opened as the app does. */
    private static Fragment infoTab(int channel) throws Exception {
        // showChannelInfo with the numeric id starts ChannelInfoActivity, which startNext then
        // launches.
        CastKit.getInstance().showChannelInfo(channel);
        ChannelInfoActivity activity = startNext();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager has an adapter with two pages only once the channel has loaded, so the wait
        // precedes page(pager, 0), the info tab.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        return page(pager, 0);
    }

    private static AddReviewsActivitiy openAddReview(int channel) throws Exception {
        // Opens the add screen by its route, passing the channel id as the int extra uid.
        ARouter.getInstance().build("/cast/add/reviews/AddReviewsActivitiy")
                .withInt("uid", channel).navigation();
        return startNext();
    }

    /** A finger down and up on the middle of the star'th of five stars. */
    private static void tapStar(View bar, int star) {
        // frames runs first so the bar has been laid out and getWidth is not zero.
        frames();
        // x is the centre of the chosen star within the padding; with width 500, no padding and
        // star 4, x = 500 × 3.5 / 5 = 350, the middle of the fourth fifth, which runs from 300 to
        // 400.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp and one point at half the bar's height, so they form
            // a tap and not a drag.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            // recycle returns the event to the MotionEvent pool once it has been dispatched.
            event.recycle();
        }
    }
}
