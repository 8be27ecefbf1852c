/*
 * Opens a channel's profile through CastKit.showChannelInfo and checks how ChannelInfoActivity
 * sets up its pager. A business channel with company data has two tabs: info, with introduction
 * and reviews, and new posts. A business channel without a company gets the empty info fragment
 * first. An editor channel has a single posts page with the tab strip hidden. Data comes from the
 * test backend seeded per test; page, text, rowTexts and addReview read the pager fragments and
 * rows, and postTitles waits for the posts feed to load before reading titles.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.startNext;
import static com.evmelix.castkit.ReviewTestSupport.addReview;
import static com.evmelix.castkit.ReviewTestSupport.frames;
import static com.evmelix.castkit.ReviewTestSupport.page;
import static com.evmelix.castkit.ReviewTestSupport.rowTexts;
import static com.evmelix.castkit.ReviewTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmelix.backend.CastApi;
import com.evmelix.castkit.activity.ChannelInfoActivity;
import com.evmelix.castkit.adapter.NewPostAdapter;
import com.evmelix.castkit.fragment.ChannelInfoFragment;
import com.evmelix.castkit.fragment.EmputyChannelInfoFragment;
import com.evmelix.castkit.fragment.NewPostFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tabs of a channel's profile page with its info tab (and reviews) and its new-posts tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTabsTest {

    @Before
    public void setUp() throws Exception {
    }

    @Test
    public void businessChannelShowsItsInfoWithReviewsAndItsNewPosts() throws Exception {
        CastApi api = cast();
        int channel = api.addChannel(null, "Tabs Cafe", "B", null,
                CastApi.json("company", "Tabs Cafe LLC", "introduction", "Beans roasted daily"));
        addReview(channel, "tabs-reviewer-1", "Good coffee", 4);
        addReview(channel, "tabs-reviewer-2", "Slow service", 2);
        api.addContents(channel, "Tabs first post", "SCROLL", null);
        api.addContents(channel, "Tabs second post", "SCROLL", null);
        signIn("tabs-user");

        CastKit.getInstance().showChannelInfo(channel);
        ChannelInfoActivity activity = startNext();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The adapter is set only after the channel loads, and its page count tells the channel
        // types apart: 2 for business, 1 for editor.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("Channel info", tabs.getTabAt(0).getText().toString());
        assertEquals("New posts", tabs.getTabAt(1).getText().toString());

        Fragment info = page(pager, 0);
        assertTrue(info instanceof ChannelInfoFragment);
        assertEquals("Beans roasted daily", text(info.getView(), R.id.tv_channel_intro));
        // The count in the reviews header matches the two reviews added above.
        assertEquals("Reviews (2)", text(info.getView(), R.id.tv_user_reviews));
        RecyclerView reviews = info.getView().findViewById(R.id.recyclerView);
        assertEquals(2, reviews.getAdapter().getItemCount());
        // The review added last comes first, so the list is newest first; the same holds for posts
        // below.
        assertEquals(Arrays.asList("Slow service", "Good coffee"), rowTexts(reviews, 2, R.id.tv_content));

        // Selecting the tab moves the pager, so that its second fragment can be read.
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("Tabs second post", "Tabs first post"), postTitles(page(pager, 1)));
    }

    @Test
    public void businessChannelWithoutCompanyShowsTheEmptyInfoTab() throws Exception {
        int channel = cast().addChannel(null, "Nameless Shop", "B", null, null);
        signIn("tabs-empty-user");

        CastKit.getInstance().showChannelInfo(channel);
        ChannelInfoActivity activity = startNext();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        Fragment first = page(pager, 0);
        assertTrue(first instanceof EmputyChannelInfoFragment);
        // The empty fragment uses the channel name in its title even though it sits on the info
        // tab.
        assertEquals("Nameless Shop has not posted anything yet", text(first.getView(), R.id.tv_title));
        assertTrue(page(pager, 1) instanceof NewPostFragment);
    }

    @Test
    public void editorChannelHasOnlyItsPostsAndSaysWhenThereAreNone() throws Exception {
        int channel = cast().addChannel(null, "Quiet Editor", "E", null, null);
        signIn("tabs-editor-user");

        CastKit.getInstance().showChannelInfo(channel);
        ChannelInfoActivity activity = startNext();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.tablayout).getVisibility());
        Fragment posts = page(pager, 0);
        RecyclerView feed = posts.getView().findViewById(R.id.feedView);
        // The single item is the empty-state row, not a post, since this channel has no contents.
        idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1);
        frames();
        assertEquals("Quiet Editor has not posted anything yet", text(feed, R.id.tv_title));
    }

    /** The app's conversation screen opens a channel by its IM user id. */
    @Test
    public void channelOpenedByItsImUserShowsItsPosts() throws Exception {
        CastApi api = cast();
        int channel = api.addChannel("tabs-im-channel", "Chat Bakery", "B", null, CastApi.json("company", "Chat Bakery LLC"));
        api.addContents(channel, "Bakery news", "SCROLL", null);
        signIn("tabs-im-user");

        // Looks up the same channel by the IM id given at addChannel, rather than by its numeric
        // id.
        CastKit.getInstance().showChannelInfo("tabs-im-channel");
        ChannelInfoActivity activity = startNext();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(Arrays.asList("Bakery news"), postTitles(page(pager, 1)));
    }

    /** The titles on the rows of the new-posts tab once its first page is in. */
    private static List<String> postTitles(Fragment posts) throws Exception {
        RecyclerView feed = posts.getView().findViewById(R.id.feedView);
        // Waiting for both the adapter type and non-empty data avoids reading rows before the
        // first page has arrived; with no posts this would keep waiting.
        idleUntil(() -> feed.getAdapter() instanceof NewPostAdapter && !((NewPostAdapter) feed.getAdapter()).getData().isEmpty());
        return rowTexts(feed, ((NewPostAdapter) feed.getAdapter()).getData().size(), R.id.tv_name);
    }
}
