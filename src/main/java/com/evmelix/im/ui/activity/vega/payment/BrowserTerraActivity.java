package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;

/**
 * Shows a transaction of the points wallet on the Terra block explorer; the hash is handed over
 * through setTxhash before the screen starts.
 */
public class BrowserTerraActivity extends BaseActivity {

    /** Terra Finder's transaction page; the hash is appended. */
    private static final String TERRA_TX_URL = "https://finder.terra.money/mainnet/tx/";

    /**
     * Static, so it keeps the last hash until replaced. It must be set before the screen starts,
     * or the loaded URL ends in "null".
     */
    public static String txhash;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_terra);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.browser_terra_title);
        WebView webView = (WebView) findViewById(R.id.browser_terra_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(TERRA_TX_URL + getTxhash());
    }

    public static String getTxhash() {
        return txhash;
    }

    public static void setTxhash(String txhash) {
        BrowserTerraActivity.txhash = txhash;
    }
}
