/*
 * Each test adds a channel and posts through the CastApi from cast(), signs in its own user, opens
 * the post with openContents and drives the fragment's views. It then checks both the screen and,
 * through extraInfo, what the server recorded for that user. Screen changes are waited for with
 * letTimePass or polled with idleUntil before any assertion. Every test creates its own posts, so
 * counts such as views and likes start at zero.
 */
package com.evmelix.castkit;

import static com.evmelix.castkit.CastTestSupport.cast;
import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static com.evmelix.castkit.CastTestSupport.signIn;
import static com.evmelix.castkit.CastTestSupport.start;
import static com.evmelix.castkit.PostTestSupport.contentsFragment;
import static com.evmelix.castkit.PostTestSupport.find;
import static com.evmelix.castkit.PostTestSupport.letTimePass;
import static com.evmelix.castkit.PostTestSupport.openContents;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmelix.backend.CastApi;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.activity.ContentsActivity;
import com.evmelix.castkit.activity.FullScreenVideoActivity;
import com.evmelix.castkit.fragment.HorizontalContentsFragment;
import com.evmelix.castkit.fragment.VerticalContentsFragment;
import com.evmelix.castkit.widget.card.ActionPageView;
import com.evmelix.castkit.widget.card.CoverView;
import com.evmelix.castkit.widget.player.CastVideoView;
import com.evmelix.castkit.widget.player.ScalableType;
import com.evmelix.castkit.widget.player.VideoPlayerView;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opening a post from its link, liking it and following its uploader, its video cards and their full screen. */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    private static int channel(String name) throws Exception {
        // Only the name and "E" are set, the other arguments are null, and the returned id feeds
        // addContents.
        return cast().addChannel(null, name, "E", null, null);
    }

    private static JsonObject extraInfo(String imUid, String kind, int contentsId) throws Exception {
        // kind picks the endpoint: for "common" and id 42 the path is
        // /contents/commonExtraInfo?contentsId=42, called as imUid. The tests read viewCount and
        // likeCount from "common" and liked and followed from "personal".
        return cast().call(imUid, "GET", "/contents/" + kind + "ExtraInfo?contentsId=" + contentsId, null).getAsJsonObject();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void linkOpensTheCardPagerOfAPost() throws Exception {
        int id = cast().addContents(channel("Pager Channel"), "Pager post", "SLIDE", null,
                CastApi.card("TEXT", null, "First", "Hello"), CastApi.card("TEXT", null, "Second", "World"));
        signIn("pager-reader");

        HorizontalContentsFragment fragment = (HorizontalContentsFragment) contentsFragment(openContents(id));
        ViewPager pager = fragment.getView().findViewById(R.id.content_viewpager);
        // cover, two cards, the action page and the recommendations
        assertEquals(5, pager.getAdapter().getCount());
        CoverView cover = pager.findViewWithTag("item0");
        assertEquals("Pager post", text(cover, R.id.title));
        assertEquals("Pager Channel", text(cover, R.id.user_name));

        // Moving from the cover to the first card: after 500 ms the label counts cards only,
        // giving "1 of 2", and the server has recorded one view.
        pager.setCurrentItem(1);
        letTimePass(500);
        assertEquals("1 of 2", text(fragment.getView(), R.id.txt_page));
        assertEquals(1, extraInfo("pager-reader", "common", id).get("viewCount").getAsInt());
    }

    @Test
    public void scrollPostOpensTheVerticalFeed() throws Exception {
        int id = cast().addContents(channel("Feed Channel"), "Feed post", "SCROLL", CastApi.json("description", "All in one column"),
                CastApi.card("TEXT", null, "First", "Hello"), CastApi.card("TEXT", null, "Second", "World"));
        signIn("feed-reader");

        VerticalContentsFragment fragment = (VerticalContentsFragment) contentsFragment(openContents(id));
        View root = fragment.getView();
        assertEquals("Feed post", text(root, R.id.tv_cover_title));
        assertEquals("All in one column", text(root, R.id.tv_cover_desc));
        assertEquals("Feed Channel", text(root, R.id.tv_cover_name));
        RecyclerView cards = root.findViewById(R.id.rv_contents);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData().size());
    }

    @Test
    public void likeCountsOnTheServerAndLightsTheButton() throws Exception {
        int id = cast().addContents(channel("Like Channel"), "Liked post", "SLIDE", null, CastApi.card("TEXT", null, "Only", "card"));
        signIn("like-reader");
        View root = contentsFragment(openContents(id)).getView();

        root.findViewById(R.id.cover_like_view).performClick();
        // Waits for the label before asking the server, because the tap's effect is not in place
        // at once.
        idleUntil(() -> "1".equals(text(root, R.id.txt_cover_like)));
        assertEquals(1, extraInfo("like-reader", "common", id).get("likeCount").getAsInt());
        assertTrue(extraInfo("like-reader", "personal", id).get("liked").getAsBoolean());
        // The lit state is checked through the drawable resource the background was created from.
        assertEquals(R.drawable.cast_k13_cover_like_on,
                shadowOf(root.findViewById(R.id.btn_cover_like).getBackground()).getCreatedFromResId());

        // A second later, a second tap undoes the like and the count returns to 0.
        letTimePass(1000);
        root.findViewById(R.id.cover_like_view).performClick();
        idleUntil(() -> "0".equals(text(root, R.id.txt_cover_like)));
        assertEquals(0, extraInfo("like-reader", "common", id).get("likeCount").getAsInt());
    }

    @Test
    public void followTheUploaderFromTheFeed() throws Exception {
        int id = cast().addContents(channel("Followed Feed"), "Feed to follow", "SCROLL", null, CastApi.card("TEXT", null, "Only", "card"));
        signIn("feed-follower");
        View root = contentsFragment(openContents(id)).getView();

        root.findViewById(R.id.btn_cover_follow).performClick();
        idleUntil(() -> extraInfo("feed-follower", "personal", id).get("followed").getAsBoolean());
        idleUntil(() -> text(root, R.id.btn_cover_follow).equals(root.getContext().getString(R.string.CAST_FOLLOWING)));
        // One follow changes both the cover button and the action-page button to the following
        // text.
        assertEquals(root.getContext().getString(R.string.CAST_FOLLOWING), text(root, R.id.btn_action_follow));
    }

    @Test
    public void followTheUploaderFromTheLastPage() throws Exception {
        int id = cast().addContents(channel("Followed Pager"), "Pager to follow", "SLIDE", null, CastApi.card("TEXT", null, "Only", "card"));
        signIn("pager-follower");
        View root = contentsFragment(openContents(id)).getView();
        ViewPager pager = root.findViewById(R.id.content_viewpager);
        // Pages run cover, cards, action page, recommendations, so count - 2 is the action page:
        // with one card the count is 4 and index 2 is used. Views are found by the tag "item" plus
        // their index.
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        letTimePass(500);
        ActionPageView actionPage = pager.findViewWithTag("item" + pager.getCurrentItem());

        actionPage.findViewById(R.id.action_follow_editor).performClick();
        idleUntil(() -> extraInfo("pager-follower", "personal", id).get("followed").getAsBoolean());
        // On this page the followed state shows in the background drawable, not in text.
        idleUntil(() -> shadowOf(actionPage.findViewById(R.id.action_follow_editor).getBackground()).getCreatedFromResId()
                == R.drawable.cast_btn_following_no_text);

        letTimePass(1000);
        actionPage.findViewById(R.id.action_follow_editor).performClick();
        // A second tap unfollows, and the server reports followed as false again.
        idleUntil(() -> !extraInfo("pager-follower", "personal", id).get("followed").getAsBoolean());
    }

    /** The last page recommends other posts (the channel's own first) six at a time; refresh shows the next six, a tap opens one. */
    @Test
    public void lastPageRecommendsOtherPostsAndOpensThem() throws Exception {
        CastApi api = cast();
        int channel = channel("Recommending Channel");
        int id = api.addContents(channel, "Read first", "SLIDE", null, CastApi.card("TEXT", null, "Only", "card"));
        // Seven more posts in the same channel, besides the one being read, are more than one
        // batch of six.
        for (int i = 1; i <= 7; i++) {
            api.addContents(channel, "More " + i, "SLIDE", null, CastApi.card("TEXT", null, "Only", "card"));
        }
        signIn("recommend-reader");
        ContentsActivity activity = openContents(id);
        View root = contentsFragment(activity).getView();
        ViewPager pager = root.findViewById(R.id.content_viewpager);
        // Steps to the action page, then to the recommendations, waiting 500 ms at each.
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        letTimePass(500);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        letTimePass(500);
        RecyclerView list = pager.findViewWithTag("item" + pager.getCurrentItem()).findViewById(R.id.recommend_list);
        // The first batch starts with the newest post, "More 7", and holds six rows.
        idleUntil(() -> firstTitle(list).equals("More 7"));
        assertEquals(6, list.getAdapter().getItemCount());

        root.findViewById(R.id.recommend_refresh).performClick();
        // After the refresh the first row is "More 1".
        idleUntil(() -> firstTitle(list).equals("More 1"));

        list.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentsActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // id + 1 is "More 1", the post added right after the one being read, so the test counts on
        // ids being handed out in order.
        assertEquals(String.valueOf(id + 1), link.getData().getQueryParameter("contentsId"));
    }

    /** The title on the list's first row once it is laid out ("" before). */
    private static String firstTitle(RecyclerView list) {
        // Each call moves the clock 20 ms, so polling this inside idleUntil also lets layout run.
        letTimePass(20);
        return list.getChildCount() == 0 ? "" : text(list.getChildAt(0), R.id.title);
    }

    /** A video under 5 MiB is fetched into the cache and played from there, its button opens full screen; a bigger one and HLS are streamed. */
    @Test
    public void smallVideosPlayFromTheCacheOthersStream() throws Exception {
        CastApi api = cast();
        byte[] clip = new byte[4096];
        for (int i = 0; i < clip.length; i++) {
            // Each byte is i cast to byte and wraps every 256, so a copied file can be compared
            // with the clip byte for byte.
            clip[i] = (byte) i;
        }
        String small = api.storeFile("small.mp4", clip);
        String big = api.storeFile("big.mp4", clip);
        String live = api.storeFile("live.m3u8", "#EXTM3U\n".getBytes("UTF-8"));
        int id = api.addContents(channel("Video Channel"), "Videos", "SLIDE", null,
                video(small, clip.length), video(big, 6 * 1024 * 1024), video(live, 8));
        signIn("video-watcher");
        ContentsActivity activity = openContents(id);
        ViewPager pager = contentsFragment(activity).getView().findViewById(R.id.content_viewpager);

        pager.setCurrentItem(1);
        letTimePass(500);
        VideoPlayerView smallPlayer = find(pager.findViewWithTag("item1"), VideoPlayerView.class);
        // Waits until the small card's source is a local path instead of an http URL, then
        // compares that file with the clip.
        idleUntil(() -> smallPlayer.getDataSource() != null && !smallPlayer.getDataSource().startsWith("http"));
        File cached = new File(smallPlayer.getDataSource());
        assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
        // its full-screen button opens the full-screen player, as a tap and not a turn of the phone
        smallPlayer.findViewById(R.id.buttonFullScreenWrapper).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getBooleanExtra("isClickEvent", false));

        pager.setCurrentItem(2);
        letTimePass(500);
        // The big card plays straight from its stored URL.
        assertEquals(big, find(pager.findViewWithTag("item2"), VideoPlayerView.class).getDataSource());
        pager.setCurrentItem(3);
        letTimePass(500);
        assertEquals(live, find(pager.findViewWithTag("item3"), VideoPlayerView.class).getDataSource());
        // No cache file exists under the name made by hashing the string of big.hashCode(), so the
        // big video was not fetched into the cache.
        assertFalse(new File(cached.getParent(), String.valueOf(String.valueOf(big.hashCode()).hashCode())).exists());
    }

    /** A cropped video is shifted to centre its overflow, and centred again when the screen turns. */
    @Test
    public void aCroppedVideoIsCentredAgainWhenTheScreenTurns() {
        CastVideoView video = new CastVideoView(RuntimeEnvironment.getApplication(), 1920, 1080);
        video.setScalableType(ScalableType.CENTER_CROP);
        video.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // In a 1080-by-1920 portrait box the crop cuts the video's sides and the view is shifted
        // left; in a 1920-by-1080 box the test expects no shift at all.
        assertTrue(video.getTranslationX() < 0);
        video.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        assertEquals(0f, video.getTranslationX(), 0f);
    }

    private static JsonObject video(String url, long fileSize) {
        JsonObject card = CastApi.card("VIDEO", url, "Clip", "A clip");
        card.addProperty("fileSize", fileSize);
        // Horizontal shape at 1280 by 720; fileSize is the size the card declares, which the cache
        // test above turns on.
        card.addProperty("shapeType", VideoPlayerView.ShapeType.HORIZONTAL.getValue());
        card.addProperty("width", 1280);
        card.addProperty("height", 720);
        return card;
    }

    @Test
    public void linkWithoutAPostClosesAndAMissingPostIsReported() throws Exception {
        signIn("lost-reader");
        Intent noId = new Intent(Intent.ACTION_VIEW, Uri.parse("memechat://com.evmelix.im/contents?contentsId="))
                .setClass(BaseApplication.getAppContext(), ContentsActivity.class);
        // An empty contentsId makes the activity finish at once.
        assertTrue(start(noId).isFinishing());

        // A copy of the same intent keeps the target class and swaps in an id with no post; that
        // activity finishes only after the lookup fails, and shows the no-contents toast.
        ContentsActivity missing = (ContentsActivity) start(new Intent(noId).setData(Uri.parse("memechat://com.evmelix.im/contents?contentsId=999999")));
        idleUntil(missing::isFinishing);
        assertEquals(missing.getString(R.string.CAST_ERROR_NO_AVAILABLE_CONTENTS_MSG), ShadowToast.getTextOfLatestToast());
    }
}
