/*
 * Builds the title view in code and adds it to the base activity's titleContainer, then sets up
 * the WebView before loading the url. The WebViewClient decides where each link goes and shows the
 * progress bar from page start to page finish. The WebChromeClient feeds load progress and the
 * page title. mFixedTitle, set once from the intent, keeps page titles from replacing a title that
 * was given. Back steps through the page history first, and onDestroy stops and destroys the
 * WebView.
 */
package com.evmelix.imkit.tools;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongBaseActivity;

/**
 * A web page in the app (action com.evmelix.imkit.intent.action.webview): the extra "url" (or
 * the intent's data), titled by the extra "title" or else by the page. Web links stay in the
 * page; other schemes (tel:, mailto:, market:…) go to the app that handles them.
 */
public class RongWebviewActivity extends RongBaseActivity {
    private WebView mWebView;
    private ProgressBar mProgress;
    private TextView mTitle;
    /**
     * True when the intent supplied a non-empty title; page titles are then ignored.
     */
    private boolean mFixedTitle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_ac_webview);
        mWebView = findViewById(R.id.rc_webview);
        mProgress = findViewById(R.id.rc_web_progressbar);
        mTitle = new TextView(this);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Zero width with weight 1 gives the title the rest of the row, so a long title ends in an
        // ellipsis.
        titleContainer.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        String title = getIntent().getStringExtra("title");
        mFixedTitle = !TextUtils.isEmpty(title);
        if (mFixedTitle) mTitle.setText(title);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                try {
                    // Every other scheme goes to the system; for example, tel:123 opens a dialer
                    // if one is installed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app takes this link; the page stays as it is.
                }
                // Returns true even when no app took the link, so the WebView never tries to load
                // a non-web scheme itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!mFixedTitle) mTitle.setText(pageTitle);
            }
        });

        String url = getIntent().getStringExtra("url");
        // The extra wins; the intent's data is used only when the extra is empty.
        if (TextUtils.isEmpty(url) && getIntent().getData() != null) url = getIntent().getData().toString();
        // With neither, nothing is loaded and only the title bar shows.
        if (!TextUtils.isEmpty(url)) mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only from the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stopped and destroyed before super.onDestroy; the WebView cannot be used after
            // destroy.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
