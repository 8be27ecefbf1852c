package com.evmelix.castkit.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class CustomWebViewClient extends WebViewClient {
    private static Logger logger = LoggerFactory.getLogger(CustomWebViewClient.class);

    private static final String MARKET_URI = "market://details?id=";

    protected CustomWebViewCallback customWebViewCallback;
    /**
     * Held weakly so this client does not keep the context alive; it is read once per navigation.
     */
    protected WeakReference<Context> activityRef;

    protected boolean redirect;

    public CustomWebViewClient(Context activityRef) {
        this.activityRef = new WeakReference<>(activityRef);
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (customWebViewCallback != null) {
                customWebViewCallback.onPageFinished(view, url);
            }

            // Runs after the callback; an exception from either step is caught and printed, not
            // rethrown.
            if (view instanceof NonLeakingWebView) {
                ((NonLeakingWebView) view).onPageFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // If the context has been collected, returning false leaves the URL to the web view.
        final Context context = activityRef.get();

        if (context == null) {
            return false;
        }

        // Android PlayStore
        if (url.startsWith("intent://") || url.startsWith("intent:")) {
            try {
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                restrictToBrowsable(intent);

                if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                    context.startActivity(intent);
                } else {
                    final Intent intentMarket = new Intent(Intent.ACTION_VIEW);
                    intentMarket.setData(Uri.parse(MARKET_URI + intent.getPackage()));
                    context.startActivity(intentMarket);
                }

                return true;
            } catch (Exception e) {
                // On any failure, execution falls through to loading the raw URL in the web view.
                e.printStackTrace();
            }
        } else if (url.startsWith("market://") || url.startsWith("market:")) {
            try {
                final Intent intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    restrictToBrowsable(intent);
                    context.startActivity(intent);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // Returns true even when parsing fails, so market links never load in the web view.
            return true;
        } else if (url.startsWith("whi://")) {
            return false;
        } else if (url.startsWith("pinterest://")) {
            return false;
        }

        // Other URLs, and intent links whose handling threw, are loaded explicitly in the same
        // view before returning false.
        view.loadUrl(url);
        return false;
    }

    /**
     * Narrows a parsed intent before launch: it must accept the BROWSABLE category, and any
     * explicit component, selector and flags taken from the URL are cleared, so only an implicit
     * browsable match is started.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(0);
    }

    public void setCustomWebViewCallback(CustomWebViewCallback customWebViewCallback) {
        this.customWebViewCallback = customWebViewCallback;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends form data when a page reloads after a POST, without asking.
        resend.sendToTarget();
    }
}
