/*
 * Exercises comments on a post in three places. It covers the comment screen opened from the cover
 * or from a card of a SLIDE post, the reply screen opened from a comment, and the inline comment
 * box of a SCROLL feed. Each test creates an E channel with a two-card post, signs in, acts
 * through the screens, and reads the stored comments and counts back from the server. Screens are
 * opened with next, which launches whatever the previous screen last started.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.row;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.start;
import static com.evmelix.castkit.PostTestSupport.contentsFragment;
import static com.evmelix.castkit.PostTestSupport.letTimePass;
import static com.evmelix.castkit.PostTestSupport.openContents;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmelix.backend.CastApi;
import com.evmelix.castkit.activity.ContentsActivity;
import com.evmelix.castkit.activity.ContentsCommentActivity;
import com.evmelix.castkit.activity.ContentsReplyCommentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Comments on a post and on its cards, replies to a comment, likes of a reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static int post(String title, String display) throws Exception {
        CastApi api = cast();
        // Each post gets its own channel named after the title and always exactly two TEXT cards;
        // display chooses SLIDE or SCROLL.
        int channel = api.addChannel(null, title + " Channel", "E", null, null);
        return api.addContents(channel, title, display, null,
                CastApi.card("TEXT", null, "First", "Hello"), CastApi.card("TEXT", null, "Second", "World"));
    }

    private static JsonObject get(String imUid, String pathAndQuery) throws Exception {
        return cast().call(imUid, "GET", pathAndQuery, null).getAsJsonObject();
    }

    private static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the most recently started intent from the shadow and launches it; the cast to T is
        // unchecked, so a wrong screen fails at the caller's assignment.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        T next = (T) start(intent);
        return next;
    }

    /** Types into the screen's input and sends it. */
    private static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        screen.findViewById(R.id.tv_comment_submit).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void commentReplyAndLikeTheReply() throws Exception {
        int id = post("Talked about", "SLIDE");
        signIn("commenter");
        ContentsActivity contents = openContents(id);
        // The cover's comment button leads to comments on the post as a whole.
        contentsFragment(contents).getView().findViewById(R.id.cover_comment_view).performClick();

        ContentsCommentActivity comments = next(contents);
        send(comments, "Nice post");
        RecyclerView list = comments.findViewById(R.id.rv_comments);
        idleUntil(() -> row(list, "Nice post") != null);
        // The server lists the post's comments under commentList, and the first one is the comment
        // just sent.
        JsonArray stored = get("commenter", "/comments?contentsId=" + id).getAsJsonArray("commentList");
        assertEquals("Nice post", stored.get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("", ((EditText) comments.findViewById(R.id.et_comment)).getText().toString());

        row(list, "Nice post").findViewById(R.id.tv_comment).performClick();
        ContentsReplyCommentActivity replies = next(comments);
        assertEquals("Nice post", text(replies.findViewById(R.id.comment_item_view), R.id.description));
        send(replies, "Thanks!");
        RecyclerView replyList = replies.findViewById(R.id.rv_comments);
        idleUntil(() -> row(replyList, "Thanks!") != null);
        // The comment's id is what addresses its replies on the server.
        int commentId = stored.get(0).getAsJsonObject().get("commentId").getAsInt();
        JsonObject parent = get("commenter", "/comment/child/get?commentId=" + commentId);
        // After the reply the parent reports one child, and the reply screen's header shows the
        // same count.
        assertEquals(1, parent.get("childCommentCount").getAsInt());
        assertEquals("1", text(replies.findViewById(R.id.comment_item_view), R.id.tv_comment));

        row(replyList, "Thanks!").findViewById(R.id.tv_like).performClick();
        // On every poll the row is found again by its text and its like count is read.
        idleUntil(() -> "1".equals(text(row(replyList, "Thanks!"), R.id.tv_like)));
        JsonObject reply = get("commenter", "/comment/child/get?commentId=" + commentId).getAsJsonArray("childCommentList").get(0).getAsJsonObject();
        assertEquals(1, reply.get("likeCount").getAsInt());

        // back on the comment list, the row counts the reply
        replies.onBackPressed();
        shadowOf(comments).receiveResult(shadowOf(comments).getNextStartedActivityForResult().intent,
                shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        assertEquals("1", text(row(list, "Nice post"), R.id.tv_comment));
        // allCommentCount is 2 because the comment and its reply both count.
        assertEquals(2, get("commenter", "/contents/commonExtraInfo?contentsId=" + id).get("allCommentCount").getAsInt());
    }

    @Test
    public void aCardsCommentsBelongToThatCard() throws Exception {
        int id = post("Card talk", "SLIDE");
        signIn("card-commenter");
        ContentsActivity contents = openContents(id);
        ViewPager pager = contentsFragment(contents).getView().findViewById(R.id.content_viewpager);
        // Pager item 0 is the cover and items 1 and 2 are the cards, so item 2 is the second card.
        pager.setCurrentItem(2);
        // Lets the page change settle so the comment button refers to the new current card.
        letTimePass(500);
        contentsFragment(contents).getView().findViewById(R.id.card_comment_view).performClick();

        ContentsCommentActivity comments = next(contents);
        send(comments, "About the second card");
        idleUntil(() -> row(comments.findViewById(R.id.rv_comments), "About the second card") != null);
        JsonObject counts = get("card-commenter", "/contents/commonExtraInfo?contentsId=" + id);
        // The comment counts only against the second card: the cover stays 0, and
        // cardCommentCountList, indexed from 0 by card, reads 0 then 1.
        assertEquals(0, counts.get("coverCommentCount").getAsInt());
        assertEquals(0, counts.getAsJsonArray("cardCommentCountList").get(0).getAsInt());
        assertEquals(1, counts.getAsJsonArray("cardCommentCountList").get(1).getAsInt());
    }

    @Test
    public void feedCommentShowsUnderThePost() throws Exception {
        int id = post("Feed talk", "SCROLL");
        signIn("feed-commenter");
        View feed = contentsFragment(openContents(id)).getView();

        ((EditText) feed.findViewById(R.id.et_comment)).setText("Right in the feed");
        // The SCROLL feed has its own input and list, so the comment is sent without leaving the
        // post.
        feed.findViewById(R.id.tv_comment_submit).performClick();
        idleUntil(() -> row(feed.findViewById(R.id.rv_comment), "Right in the feed") != null);
        assertEquals(1, get("feed-commenter", "/comments?contentsId=" + id).get("count").getAsInt());
    }
}
