package com.evmelix.castkit.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView built on the application context, so a card's page cannot hold its activity after the
 * card is gone; dialogs and full screen go through the activity given to the chrome client. It
 * also tells one listener when a page has finished loading.
 */
public class NonLeakingWebView extends WebView {

    private PageFinishedMpsCallback pageFinishedMpsCallback;

    public NonLeakingWebView(Context context) {
        // Only the application context is passed up, so the WebView holds no activity.
        super(context.getApplicationContext());
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public void setPageFinishedMpsCallback(PageFinishedMpsCallback callback) {
        this.pageFinishedMpsCallback = callback;
    }

    /**
     * Called by CustomWebViewClient when a page of this view has finished loading.
     */
    public void onPageFinished() {
        if (pageFinishedMpsCallback != null) {
            pageFinishedMpsCallback.onPageFinished();
        }
    }

    /**
     * Leaves the parent first, which still holds the view otherwise, and drops the listener.
     */
    @Override
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Dropped so that no page event after destroy reaches the listener's owner.
        pageFinishedMpsCallback = null;
        super.destroy();
    }

    /**
     * There is one listener per view, and setting a new one replaces the old.
     */
    public interface PageFinishedMpsCallback {
        void onPageFinished();
    }
}
