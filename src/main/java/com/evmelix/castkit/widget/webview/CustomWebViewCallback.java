/*
 * Declares hooks that a host implements for web view events; the client below calls only
 * onPageFinished, after each page load.
 */
package com.evmelix.castkit.widget.webview;

import android.webkit.WebView;

public interface CustomWebViewCallback {
    void detachWebView(WebView view);

    void startLandingActivity(String url);

    void toggleWebViewStatus(boolean pause);

    void onActualPageFinished();

    void onPageFinished(WebView view, String url);
}
