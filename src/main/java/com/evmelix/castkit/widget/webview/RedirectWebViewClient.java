/*
 * Intercepts WebView navigation while the inherited redirect flag is set: mailto links open a
 * chooser, other links go to the callback's landing activity, and the WebView is then detached.
 * Page completion is reported in two ways: onPageFinished forwards straight to the callback, while
 * onLoadResource queues delayed checks on a main-thread handler. Those checks call
 * onActualPageFinished only if progress is still 100 after 300 ms. All queued checkers share one
 * list, so a check that reports cancels every pending one.
 */
package com.evmelix.castkit.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class RedirectWebViewClient extends CustomWebViewClient {

    private static Logger logger = LoggerFactory.getLogger(RedirectWebViewClient.class);

    /**
     * Main-looper handler, so delayed progress checks run on the UI thread where WebView calls
     * belong.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient httpClient;

    /**
     * Every checker queued so far; it is created lazily on the first check and never cleared.
     */
    private List<Runnable> actualPageFinishedCheckers;

    private Card card;

    public RedirectWebViewClient(Context context) {
        super(context);
    }

    public RedirectWebViewClient(Context context, Card card) {
        this(context);
        this.card = card;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = activityRef.get();


        // When redirect is false, returning false lets the WebView load the URL itself.
        if(redirect) {
            if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // A null chooser title still lets the user pick a mail app for the mailto URI.
                context.startActivity(Intent.createChooser(i, null));
            } else {
                // Example: sharer.php?u=x becomes sharer.php?m2w&u=x; replace changes every '?' in
                // the URL.
                if (url.startsWith("https://www.facebook.com/sharer/sharer.php")) {
                    // add the m2w flag to the sharer link's query
                    url = url.replace("?", "?m2w&");
                }
                if(customWebViewCallback != null) {
                    customWebViewCallback.startLandingActivity(url);
                }
            }
            if(customWebViewCallback != null) {
                customWebViewCallback.toggleWebViewStatus(true);

                if(redirect) {
                    customWebViewCallback.detachWebView(view);
                }
            }
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }
        return false;


    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(customWebViewCallback != null) {
            customWebViewCallback.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if(customWebViewCallback != null) {
            // onLoadResource fires once per resource, so a single page can queue several checkers.
            if (view.getProgress() == 100) {
                logger.d("onLoadResource() called! progress hit 100!");
                checkProgressDoubletime(view);
            }
        }
    }

    public void checkProgressDoubletime(final WebView view) {
        // re-checks the progress after a short delay before reporting the page as actually finished

        Runnable checker = new Runnable() {
            @Override
            public void run() {
                logger.d("checkProgressDoubletime() called! current progress: %d!", view.getProgress());
                // Progress is re-read after the delay; if a new load has dropped it below 100,
                // nothing is reported.
                if(view.getProgress() == 100) {
                    if(customWebViewCallback != null) {
                        customWebViewCallback.onActualPageFinished();
                    }
                    for(Runnable runnable : actualPageFinishedCheckers) {
                        handler.removeCallbacks(runnable);
                    }
                }
            }
        };
        if(actualPageFinishedCheckers == null) {
            actualPageFinishedCheckers = new ArrayList<>();
        }
        actualPageFinishedCheckers.add(checker);
        handler.postDelayed(checker, 300);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        //sending message to resend the POST data
        resend.sendToTarget();
    }
}
