package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmelix.backend.CastApi;
import com.evmelix.base.application.BaseApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reviews entered and read as other cast users would, and the list moves that the review and paging tests share. */
final class ReviewTestSupport {
    private ReviewTestSupport() {
    }

    /** author (an IM user) reviews the channel; answers the new review's id. */
    static int addReview(int channel, String author, String text, float score) throws Exception {
        // The author may be any user name, since cast().call acts as that user.
        cast().call(author, "POST", "/reviews/add", CastApi.json("uid", channel, "text", text, "score", score));
        // This relies on newest-first order, which puts the author's new review at index 0. An
        // empty list throws here.
        return reviews(author, channel).get(0).getAsJsonObject().get("reviewId").getAsInt();
    }

    /** The channel's reviews as the server holds them for this user, newest first. */
    static JsonArray reviews(String asUser, int channel) throws Exception {
        // The limit of 1000 fetches every review in one call. Past 1000 reviews the comparison
        // would be cut short.
        return cast().call(asUser, "GET", "/reviews/channel?uid=" + channel + "&offset=0&limit=1000", null)
                .getAsJsonObject().getAsJsonArray("reviewList");
    }

    /** One review with all its replies (bcReviewModelList), as the server holds it for this user. */
    static JsonObject review(String asUser, int reviewId) throws Exception {
        // The same single-call limit applies to the replies.
        return cast().call(asUser, "GET", "/reviews?reviewId=" + reviewId + "&offset=0&limit=1000", null).getAsJsonObject();
    }

    /** The reviewIds of a list of reviews the server answered. */
    static List<Integer> reviewIds(JsonArray list) {
        List<Integer> ids = new ArrayList<>();
        list.forEach(e -> ids.add(e.getAsJsonObject().get("reviewId").getAsInt()));
        return ids;
    }

    /** Lets the main looper run its posted work and a few frames (layout passes). */
    static void frames() {
        // Each call moves the looper only 100 ms. Longer delays need letTimePass or repeated
        // calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The fragment on this page of the pager, once laid out. */
    static Fragment page(ViewPager pager, int position) {
        // The frames let the pager attach its pages before the fragment is asked for.
        frames();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The text of the view with this id under root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its last row, as a user's fling does, and lets it lay out. */
    static void scrollToEnd(RecyclerView list) {
        // The last position includes any load-more footer, and scrolling it into view is what asks
        // for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames();
    }

    /** The text of the view with this id in each of the first count rows. */
    static List<String> rowTexts(RecyclerView list, int count, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) rowView(list, i, id)).getText().toString());
        }
        return texts;
    }

    /** The view with this id in the row at this adapter position (scrolled into view first). */
    static <V extends View> V rowView(RecyclerView list, int position, int id) {
        // Scrolling comes first because findViewHolderForAdapterPosition gives null for an unbound
        // row, which would throw below.
        list.scrollToPosition(position);
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
