/*
 * Checks that the kit's web view action resolves, through the app's manifest, to SealWebActivity,
 * a RongWebviewActivity. The page is loaded inside the base title-bar container, and the bar's
 * back button finishes the screen. Robolectric's shadow WebView records the requested URL without
 * loading it.
 */
package com.evmelix.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.evmelix.im.ui.activity.SealWebActivity;
import com.evmelix.imkit.tools.RongWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kit's title-bar screen, as the web view action opens it in the app. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void webActionShowsThePageUnderTheTitleBarAndBackCloses() {
        Intent intent = new Intent("com.evmelix.imkit.intent.action.webview")
                .setPackage(ImTestSupport.app().getPackageName())
                .putExtra("url", "http://127.0.0.1/help")
                .putExtra("title", "Help");
        // Setting the package limits resolution to this app, so the action must map to
        // SealWebActivity and not to some other handler.
        assertEquals(SealWebActivity.class.getName(),
                ImTestSupport.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        RongWebviewActivity activity = Robolectric.buildActivity(SealWebActivity.class, intent).setup().get();

        ViewFlipper content = activity.findViewById(R.id.rc_base_container);
        WebView page = activity.findViewById(R.id.rc_webview);
        // Walking up the parent chain accepts any depth, so the page only needs to sit somewhere
        // under the flipper.
        assertTrue(isInside(page, content));
        assertEquals("http://127.0.0.1/help", shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.rc_action_bar_back).performClick();
        // Clicking back finishes the activity directly; no web history is consulted first.
        assertTrue(activity.isFinishing());
    }

    private static boolean isInside(android.view.View view, android.view.ViewGroup group) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == group) return true;
        }
        return false;
    }
}
