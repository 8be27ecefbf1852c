package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;

/**
 * Golomt bank's e-commerce page for an invoice (adds a card and pays it). The page URL, the
 * invoice and the listener are handed over through the static setters. When the bank returns to
 * the invoice's check URL (".../api/checkpay") the listener gets its errorCode ("000" is paid);
 * leaving with Back reports "back".
 */
public class GolomtCardLoginActivity extends BaseActivity {

    public interface GolomtCardLoginListener {
        void onGolomtCardLogin(String status);
    }

    /**
     * Read in onCreate. The page address is url immediately followed by invoiceID, so url must end
     * with the separator, e.g. ".../payment/mn/" + id.
     */
    public static String url;
    public static String invoiceID;
    public static GolomtCardLoginListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golomt_card_login);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.golomt_card_login_title);
        WebView webView = (WebView) findViewById(R.id.golomt_card_login_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                Uri uri = Uri.parse(newUrl);
                // Only the path is matched, on any host. Returning true keeps the WebView from
                // loading the check URL at all.
                if (uri.getPath() != null && uri.getPath().endsWith("/api/checkpay")) {
                    String code = uri.getQueryParameter("errorCode");
                    // A missing errorCode is reported as "", which is never "000", so the caller
                    // treats it as not paid.
                    finishWith(code != null ? code : "");
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getUrl() + getInvoiceID());
    }

    /**
     * This is the one exit path: the listener runs before finish, so it can start a reload while
     * this page closes.
     */
    private void finishWith(String status) {
        if (listener != null) {
            listener.onGolomtCardLogin(status);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the page rather than stepping back through the WebView history.
        finishWith("back");
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        GolomtCardLoginActivity.url = url;
    }

    public static String getInvoiceID() {
        return invoiceID;
    }

    public static void setInvoiceID(String invoiceID) {
        GolomtCardLoginActivity.invoiceID = invoiceID;
    }

    public static void setListener(GolomtCardLoginListener listener) {
        GolomtCardLoginActivity.listener = listener;
    }
}
