/*
 * Checks that a post can be shared, that a landing card opens its web page, and that channel
 * photos open full screen, all under Robolectric. Each test first builds its data on the server
 * through CastApi, signs in a user and opens the screen. It then clicks real views and checks the
 * clipboard, the latest toast or dialog, the intents that were started and, through polling, the
 * server's share count. A started activity is never launched by the click itself: its intent is
 * read back from the shadow and passed to start, which makes each screen exist only when the test
 * asks for it.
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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.evmelix.backend.CastApi;
import com.evmelix.backend.StandInServer;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.castkit.activity.ChannelInfoActivity;
import com.evmelix.castkit.activity.ContentsActivity;
import com.evmelix.castkit.activity.ImageViewerActivity;
import com.evmelix.castkit.activity.LandingADSActivity;
import com.evmelix.castkit.fragment.ChannelInfoFragment;
import com.evmelix.castkit.model.AppInfo;
import com.evmelix.commonview.CommonTitleBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a post, its landing web page, and images full screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndViewerTest {
    /**
     * Image bytes decoded once, when the class loads; both stored photos use these same bytes, so
     * the viewer test depends only on how many photos there are.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * Makes a channel named after the title plus " Channel", then adds one SLIDE contents item to
     * it with the given cards, and returns the contents id. For example, post("Shared by link",
     * card) gives the channel "Shared by link Channel" and the contents "Shared by link".
     */
    private static int post(String title, JsonObject... cards) throws Exception {
        CastApi api = cast();
        return api.addContents(api.addChannel(null, title + " Channel", "E", null, null), title, "SLIDE", null, cards);
    }

    /**
     * Reads shareCount from the contents' extra info as the given user sees it; the tests poll it
     * with idleUntil so they wait for the count to reach the expected value instead of reading it
     * once.
     */
    private static int shares(String imUid, int contentsId) throws Exception {
        return cast().call(imUid, "GET", "/contents/commonExtraInfo?contentsId=" + contentsId, null)
                .getAsJsonObject().get("shareCount").getAsInt();
    }

    /**
     * The link the app is expected to share, built from the server's root URL, "/web/share/" and
     * the contents id; both sharing tests compare against it.
     */
    private static String shareUrl(int contentsId) throws Exception {
        return StandInServer.get().getRootUrl() + "/web/share/" + contentsId;
    }

    /**
     * The application-wide clipboard, which the share sheet and the landing page's menu both write
     * to.
     */
    private static ClipboardManager clipboard() {
        return (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void copyLinkPutsTheShareUrlOnTheClipboard() throws Exception {
        int id = post("Shared by link", CastApi.card("TEXT", null, "Only", "card"));
        signIn("link-sharer");
        ContentsActivity contents = openContents(id);

        // Tapping the cover's share view opens the share sheet as a dialog, which getLatestDialog
        // returns; its title must be the contents title.
        contentsFragment(contents).getView().findViewById(R.id.cover_share_view).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Shared by link", ((TextView) sheet.findViewById(R.id.txt_title)).getText().toString());
        sheet.findViewById(R.id.btn_share_link).performClick();

        // The copied link is the first item of the primary clip. A toast confirms the copy, and
        // the server then counts exactly one share for this user.
        assertEquals(shareUrl(id), clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(contents.getString(R.string.CAST_SHARE_LINK_COPY), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> shares("link-sharer", id) == 1);
    }

    @Test
    public void shareToAnotherAppSendsTheTitleAndLink() throws Exception {
        // Registers a mail activity that accepts ACTION_SEND with text/plain, so the share sheet's
        // app grid has a known target to pick.
        ComponentName mail = new ComponentName("com.android.email", "com.android.email.Compose");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(BaseApplication.getAppContext().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(BaseApplication.getAppContext().getPackageManager()).addIntentFilterForActivity(mail, send);
        int id = post("Shared by mail", CastApi.card("TEXT", null, "Only", "card"));
        signIn("mail-sharer");
        ContentsActivity contents = openContents(id);

        contentsFragment(contents).getView().findViewById(R.id.cover_share_view).performClick();
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.app_share_gv);
        // Scans grid positions until the mail package turns up; the loop has no bound of its own
        // and relies on the registered activity being listed.
        int position = 0;
        while (!"com.android.email".equals(((AppInfo) apps.getItemAtPosition(position)).getPackageName())) {
            position++;
        }
        // Clicks the row through a freshly built item view, then advances the clock 100 ms so the
        // click's delayed work runs before the started intent is read.
        apps.performItemClick(apps.getAdapter().getView(position, null, apps), position, position);
        letTimePass(100);

        Intent sent = shadowOf(contents).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(mail, sent.getComponent());
        // The shared text is the title, a newline, and then the share link.
        assertEquals("Shared by mail\n" + shareUrl(id), sent.getStringExtra(Intent.EXTRA_TEXT));
        idleUntil(() -> shares("mail-sharer", id) == 1);
    }

    @Test
    public void landingCardOpensItsWebPage() throws Exception {
        // The stored page's URL becomes the card's sourceUrl, which is the address every later
        // check compares against.
        String page = cast().storeFile("landing.html", "<html><body>Sale</body></html>".getBytes("UTF-8"));
        JsonObject landing = CastApi.card("LANDING", null, "Big sale", "Everything half price");
        landing.addProperty("sourceUrl", page);
        int id = post("With a landing page", landing);
        signIn("landing-reader");
        ContentsActivity contents = openContents(id);
        ViewPager pager = contentsFragment(contents).getView().findViewById(R.id.content_viewpager);
        // The landing card is page 1 of the pager. The 500 ms pass lets the pager build the page
        // tagged "item1" before the test looks it up.
        pager.setCurrentItem(1);
        letTimePass(500);

        pager.findViewWithTag("item1").findViewById(R.id.landing_view).performClick();
        Intent opened = shadowOf(contents).getNextStartedActivity();
        assertEquals(LandingADSActivity.class.getName(), opened.getComponent().getClassName());
        // The landing screen is started from the captured intent, and its web view must have
        // loaded exactly the card's sourceUrl.
        LandingADSActivity landingPage = (LandingADSActivity) start(opened);
        WebView web = find(landingPage.findViewById(R.id.activity_landing_custom_webview), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The menu is opened again before each option, because the test reads the latest dialog
        // each time. The first option copies the page URL; the second starts ACTION_VIEW on it.
        landingPage.findViewById(R.id.landing_menu_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.overflow_link_copy_title).performClick();
        assertEquals(page, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        landingPage.findViewById(R.id.landing_menu_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.overflow_open_title).performClick();
        Intent browser = shadowOf(landingPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
    }

    @Test
    public void channelPhotosOpenFullScreen() throws Exception {
        CastApi api = cast();
        String first = api.storeFile("front.png", PNG);
        String second = api.storeFile("inside.png", PNG);
        // The channel's extra JSON carries a company name and the two stored photo URLs under
        // "photos".
        int channel = api.addChannel(null, "Photo Cafe", "B", null,
                CastApi.json("company", "Photo Cafe LLC", "photos", new String[] {first, second}));
        signIn("photo-viewer");
        ChannelInfoActivity profile = (ChannelInfoActivity) start(
                new Intent(BaseApplication.getAppContext(), ChannelInfoActivity.class).putExtra("inquiryUid", channel));
        // The fragment and its view appear after start returns, so the test first waits for both
        // and then waits until exactly two photo rows are laid out.
        idleUntil(() -> info(profile) != null && info(profile).getView() != null);
        RecyclerView photos = info(profile).getView().findViewById(R.id.recyclerViewPhoto);
        idleUntil(() -> photos.getChildCount() == 2);

        // The second photo is the one clicked, yet the viewer's title reads "1/2". Moving the
        // pager to index 1 changes it to "2/2", so the title counts pages from one.
        photos.getChildAt(1).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        ImageViewerActivity viewer = (ImageViewerActivity) start(opened);
        TextView title = ((CommonTitleBar) viewer.findViewById(R.id.title_bar)).getCenterTextView();
        assertEquals("1/2", title.getText().toString());
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
    }

    /**
     * Returns the first ChannelInfoFragment the activity holds, or null while none is attached;
     * callers poll until it is there.
     */
    private static ChannelInfoFragment info(ChannelInfoActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelInfoFragment) {
                return (ChannelInfoFragment) f;
            }
        }
        return null;
    }
}
