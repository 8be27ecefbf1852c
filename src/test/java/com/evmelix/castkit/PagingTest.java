/*
 * Seeds a channel with reviews, posts or replies through the cast test API, signs a user in, opens
 * the screen under test and pages through its list. scrollThroughItems waits for each expected
 * size in turn, scrolling to the end between sizes, and the ids it returns are compared with the
 * order the server itself reports.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.startNext;
import static com.evmelix.castkit.ReviewTestSupport.page;
import static com.evmelix.castkit.ReviewTestSupport.addReview;
import static com.evmelix.castkit.ReviewTestSupport.frames;
import static com.evmelix.castkit.ReviewTestSupport.reviewIds;
import static com.evmelix.castkit.ReviewTestSupport.review;
import static com.evmelix.castkit.ReviewTestSupport.reviews;
import static com.evmelix.castkit.ReviewTestSupport.rowView;
import static com.evmelix.castkit.ReviewTestSupport.scrollToEnd;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmelix.backend.CastApi;
import com.evmelix.castkit.activity.ChannelInfoActivity;
import com.evmelix.castkit.activity.ReviewsListActivity;
import com.evmelix.castkit.activity.ReviewsReplyActivity;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Review;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paged lists of the channel page (BRVAH load-more with CustomLoadMoreView, pages of 20):
 * scrolling to the end asks for the next page at the number of items already shown, so every item
 * shows once and in the server's order; a short (or empty) page ends the paging.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    /**
     * Empty; each test creates its own channel and user names, so nothing carries over between
     * tests.
     */
    @Before
    public void setUp() throws Exception {
    }

    @Test
    public void reviewsListLoadsEveryPageOnceAndStopsAtAnEmptyPage() throws Exception {
        int channel = cast().addChannel(null, "Paged Diner", "B", null, null);
        // Forty reviews fill exactly two pages, so a third request is needed to learn the list has
        // ended.
        for (int i = 1; i <= 40; i++) {
            // The last argument cycles 2, 3, 4, 5, 1 (i=4 gives 1+4=5, i=5 gives 1+0=1).
            addReview(channel, "paged-critic-" + i, "Visit " + i, 1 + i % 5);
        }
        signIn("paged-reader");
        ReviewsListActivity list = CastTestSupport.open("/cast/ReviewsListActivity", "channelId", String.valueOf(channel));
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        // Expects 20 after opening, 40 after the first scroll, and still 40 after the next: the
        // third page is empty.
        List<Integer> shown = scrollThrough(rows, 20, 40, 40);
        assertEquals(reviewIds(reviews("paged-reader", channel)), shown);
    }

    @Test
    public void newPostsLoadEveryPageOnceAndStopAtAShortPage() throws Exception {
        CastApi api = cast();
        int channel = api.addChannel(null, "Paged Editor", "E", null, null);
        List<Integer> posts = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            // Each new id goes to the front, so posts ends newest first, the order the feed must
            // show.
            posts.add(0, api.addContents(channel, "Story " + i, "SCROLL", null));
        }
        signIn("paged-viewer");
        CastKit.getInstance().showChannelInfo(channel);
        ChannelInfoActivity activity = startNext();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager is filled after loading; the feed list lives in the fragment of its only page.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        RecyclerView feed = page(pager, 0).getView().findViewById(R.id.feedView);

        List<Integer> shown = new ArrayList<>();
        // Pages of 20, 20 and then 5; the short third page ends paging at 45.
        for (Object c : scrollThroughItems(feed, 20, 40, 45)) {
            shown.add(((Contents) c).getContentsId());
        }
        assertEquals(posts, shown);
    }

    @Test
    public void repliesLoadEveryPageOnce() throws Exception {
        int channel = cast().addChannel(null, "Paged Pub", "B", null, null);
        int review = addReview(channel, "paged-pub-critic", "Busy on Fridays", 3);
        for (int i = 1; i <= 45; i++) {
            // Forty-five replies from the owner to one review; "+" encodes the space in the text
            // query value.
            cast().call("paged-pub-owner", "POST", "/reviews/reply?parentReviewId=" + review + "&text=Thanks+" + i, null);
        }
        signIn("paged-pub-reader");
        ReviewsListActivity list = CastTestSupport.open("/cast/ReviewsListActivity", "channelId", String.valueOf(channel));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() >= 1);
        // Tapping the first row's comment view starts the reply screen, which startNext then
        // builds.
        rowView(rows, 0, R.id.tv_comment).performClick();
        ReviewsReplyActivity reply = startNext();

        List<Integer> shown = scrollThrough(reply.findViewById(R.id.rv_comments), 20, 40, 45);
        // The expected order is the reply list nested in the server's review response.
        assertEquals(reviewIds(review("paged-pub-reader", review).getAsJsonArray("bcReviewModelList")), shown);
    }

    /** The review ids of a review list shown after scrolling it to the end once per expected size. */
    private static List<Integer> scrollThrough(RecyclerView list, int... sizes) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Object r : scrollThroughItems(list, sizes)) {
            ids.add(((Review) r).getReviewId());
        }
        return ids;
    }

    /**
     * Waits for each size in turn (scrolling to the end between them), then scrolls to the end
     * once more: the list must stay at the last size with no load-more row left.
     */
    private static List<?> scrollThroughItems(RecyclerView list, int... sizes) throws Exception {
        // getData holds loaded items only, while getItemCount also counts a load-more footer; the
        // last check compares the two.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < sizes.length; i++) {
            int size = sizes[i];
            // The first size is the initial load, which needs no scroll.
            if (i > 0) {
                scrollToEnd(list);
            }
            // A timeout is caught so the assertEquals below reports the size actually reached
            // instead of a bare "timed out".
            try {
                idleUntil(() -> adapter.getData().size() >= size);
            } catch (AssertionError timedOut) {
                // the size it stopped at is told below
            }
            frames();
            assertEquals(size, adapter.getData().size());
        }
        scrollToEnd(list);
        // Leaves time for any request started by the final scroll to return, so an unwanted extra
        // page would show in the size check.
        Thread.sleep(300);
        frames();
        assertEquals(sizes[sizes.length - 1], adapter.getData().size());
        assertEquals("no load-more row at the end", adapter.getData().size(), adapter.getItemCount());
        return adapter.getData();
    }
}
