/*
 * Hosts a WebView in a RelativeLayout with a centered animated loading image on top, keeping the
 * WebView invisible until a page-finished signal arrives and then swapping the image for it.
 * Callers build the view first (createView for a card, createLandingView for a card type), then
 * feed it a URL through startLoadingUrl or HTML through loadData, which wraps the markup in a
 * resource template and stores it in a shared per-card cache. Pages that open new windows get
 * child WebViews stacked above the main one. The back key unwinds fullscreen video first, then
 * those children, then page history, and finally reports to the finish listener.
 */
package com.evmelix.castkit.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.LandingADSActivity;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.BackgroundExecutor;
import com.evmelix.castkit.utils.Const;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.cache.SocialHtmlCache;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Stack;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unused")
public class CustomWebView extends RelativeLayout {
    private static Logger logger = LoggerFactory.getLogger(CustomWebView.class);

    /**
     * Child WebViews created by onCreateWindow, newest on top; the back key pops and removes them
     * one at a time before it touches the main view's history.
     */
    private Stack<WebView> webViewStack = new Stack<WebView>();

    /**
     * Reassigned by WebViewBuilder.initClient every time any WebView is built, so after a popup
     * window is created this refers to the popup's chrome client rather than the main view's.
     */
    private ChromeClient chromeClient;
    private Context context;
    /**
     * Null until createView or createLandingView runs, which is why the public methods check it
     * before use.
     */
    private NonLeakingWebView webView;
    private ImageView loadingMetaballImageView;

    private String originalUrl;
    /**
     * Read when a WebView is built, so setCard only affects views built after the call; a null
     * card selects the base web view client.
     */
    private Card card;

    /**
     * Created lazily on the first uncached loadTwitter call and reused by later calls.
     */
    private OkHttpClient httpClient;

    private OnFinishView onFinishView;
    private OnPageLoadFinished onPageLoadFinished;
    private AnimationDrawable loadingMetaballDrawable;

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setCard(final Card card) {
        this.card = card;
    }

    /**
     * The client is chosen from the card type alone with no card, so the redirect client is never
     * used here; initWebView still reads the card field to decide on the page-finished hook.
     */
    public void createLandingView(String cardType) {
        webView = new WebViewBuilder(context).client(cardType).build();
        initWebView();
    }

    public void createView() {
        // center() replaces the builder's full-size layout with wrap-content params centered in
        // this layout; client(card) picks the redirect client for social cards.
        webView = new WebViewBuilder(context).center().client(card).build();
        initWebView();
    }

    /**
     * Must run after webView is assigned. The WebView is attached first and the loading image
     * second, so the image is drawn above it until hideMetaball runs.
     */
    private void initWebView() {
        // hide view
        webView.setVisibility(INVISIBLE);

        webView.getSettings().setSupportMultipleWindows(true);

        // Social cards get no hook here; for them the reveal comes only from the client's
        // onActualPageFinished callback.
        if (card == null || !card.isSocialType()) {
            webView.setPageFinishedMpsCallback(() -> {
                showWebView();
            });
        }

        addView(webView);

        loadingMetaballImageView = new ImageView(context);
        loadingMetaballImageView.setBackgroundResource(R.drawable.cast_metaball_180);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width 180 and height 60 both pass through Utils.getCalculatePx720, so the image keeps
        // its 3:1 shape at every screen size.
        layoutParams.width = Utils.getCalculatePx720(180);
        layoutParams.height = Utils.getCalculatePx720(60);
        layoutParams.addRule(CENTER_IN_PARENT);

        loadingMetaballImageView.setLayoutParams(layoutParams);

        addView(loadingMetaballImageView);

        // The cast holds only while the background resource is an animation-list drawable, and the
        // animation does not run until start is called.
        loadingMetaballDrawable = (AnimationDrawable) loadingMetaballImageView.getBackground();
        loadingMetaballDrawable.start();

        invalidate();
        postInvalidate();
    }

    /**
     * Reached from both the page-finished hook and onActualPageFinished, so it can run more than
     * once; repeating it leaves the same visible state.
     */
    private void showWebView() {
        hideMetaball();

        if (webView != null) {
            webView.setVisibility(VISIBLE);
        }
    }

    private void hideMetaball() {
        loadingMetaballImageView.setVisibility(GONE);
        loadingMetaballDrawable.stop();
    }

    @SuppressWarnings("unused")
    private void loadTwitter() {
        // A cache hit for the card id loads the stored HTML as cached; otherwise the oEmbed JSON
        // is fetched on a background thread and its html field is handed to loadData.
        final SocialHtmlCache cache = SocialHtmlCache.getInstance();

        if (cache.containsKey(card.getCardId())) {
            logger.d("twitter cache hit!");

            loadData(cache.get(card.getCardId()), true);
            return;
        }

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // The status id is everything after the last slash in the card URL; a URL ending
                // in /status/12345 yields 12345.
                final String twitterId = card.getUrl().substring(card.getUrl().lastIndexOf("/") + 1);
                logger.d("request url: %s", String.format("https://api.twitter.com/1/statuses/oembed.json?id=%s", twitterId));

                Request request = new Request.Builder()
                        .url(String.format("https://api.twitter.com/1/statuses/oembed.json?id=%s", twitterId))
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();

                    logger.d("response: %s", response.toString());

                    // On a non-2xx response or an IOException nothing is loaded or cached, so the
                    // loading image keeps showing.
                    if (response.isSuccessful()) {
                        final String body = response.body().string();
                        final Gson gson = new Gson();
                        TwitterResponse twitterResponse = gson.fromJson(body, TwitterResponse.class);

                        logger.d("twitter response: %s", twitterResponse.getHtml());

                        // loadData posts its work to the main looper, so calling it from this
                        // background task keeps all WebView access on the UI thread.
                        loadData(twitterResponse.getHtml(), false);

                        cache.put(card.getCardId(), twitterResponse.getHtml());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private void loadFacebook() {
        final SocialHtmlCache cache = SocialHtmlCache.getInstance();

        if (cache.containsKey(card.getCardId())) {
            logger.d("facebook cache hit!");

            loadData(cache.get(card.getCardId()), true);
            return;
        }

        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // The resource string is a format template whose single placeholder receives the
                // card URL. The result is passed as uncached, so loadData wraps it again in the
                // base template.
                final String urlTemplate = getResources().getString(R.string.facebook_html_template);
                loadData(String.format(urlTemplate, card.getUrl()), false);
            }
        });
    }

    /**
     * Always posts to the main looper because WebView methods must run on the UI thread. Cached
     * markup that already starts with a doctype is loaded as is; anything else is wrapped in the
     * base template, and the wrapped page becomes the card's cache entry, so a later cache hit
     * passes the doctype check.
     */
    public void loadData(final String html, final boolean cached) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String parsedHtml = html;
                    if (cached && isValidHtml()) {
                        parsedHtml = html;
                    } else {
                        final String template = getResources().getString(R.string.base_html_template);
                        parsedHtml = String.format(template, html);
                        SocialHtmlCache.getInstance().put(card.getCardId(), parsedHtml);
                    }

                    // A real base URL is given so relative links and scripts in the markup resolve
                    // against it instead of an opaque data origin.
                    webView.loadDataWithBaseURL(Const.Social.BASE_WEB_URL, parsedHtml, "text/html", "UTF-8", null);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    logger.d("parsed html: %s", parsedHtml);
                }
            }

            private boolean isValidHtml() {
                return html.startsWith("<!DOCTYPE html>");
            }
        });
    }

    /**
     * Stores the URL in originalUrl and loads it; nothing is loaded if no WebView has been built
     * yet.
     */
    public void startLoadingUrl(String url) {
        logger.d("startLoadingUrl called: %s", url);

        originalUrl = url;

        loadUrl(url);
    }

    private void loadUrl(String url) {
        if (webView != null) {
            logger.d("normal webview activated!!");

            // Resumes the view and the JavaScript timers before loading, undoing any earlier
            // pause; resumeTimers applies to every WebView in the process, not only this one.
            webView.onResume();
            webView.resumeTimers();
            webView.loadUrl(url);
            webView.setBackgroundColor(Color.TRANSPARENT);

            logger.d("load url: %s", url);
        }
    }

    /**
     * Acts only when more than one child is attached. It finds the main WebView among the
     * children, leaves fullscreen video, detaches the view and releases its resources. Exceptions
     * from the teardown calls are printed and swallowed.
     */
    public void destroyView() {
        if (getChildCount() > 1) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof NonLeakingWebView) {
                    if (webView != null) {
                        stopVideoThread();

                        removeView(webView);

                        try {
                            webView.destroyDrawingCache();
                            webView.stopLoading();
                            webView.removeAllViews();
                            webView.clearView();
                            webView.clearFormData();
                            webView.clearHistory();
                            webView.clearMatches();
                            webView.freeMemory();
                            webView.clearCache(true);
                            webView.removeAllViews();
                            webView.destroy();

                            webView = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    webView = null;
                }
            }
        }

        // Runs even when no WebView was found, so the loading animation is always stopped once the
        // drawable exists.
        if (loadingMetaballDrawable != null) {
            loadingMetaballImageView.setVisibility(GONE);
            loadingMetaballDrawable.stop();
        }
    }

    /**
     * Returns true when the back key was consumed. The checks run in priority order: fullscreen
     * video, child windows, page history, then the finish listener. Any exception, such as a null
     * chromeClient before a view is built, is printed and gives false.
     */
    public boolean onKeyDown(final int keyCode) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && chromeClient.getCustomView() != null) {
                chromeClient.onHideCustomView();

                return true;
            }

            // BACK key down
            if (keyCode == KeyEvent.KEYCODE_BACK && webViewStack.size() > 0) {
                removeLastChildWebView(null);
                return true;
            }

            // BACK key down
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }

            // BACK key down and nothing left to go back to
            if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBackOrForward(-2)) {
                onFinishView.onFinish();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 웹뷰의 상태를 토글합니다
     *
     * @param pause true 면 onPaused 상태로 전환하고 false 면 그 반대입니다
     */
    public void toggleWebViewStatus(boolean pause) {
        // Looks up onPause or onResume on the WebView class by reflection and invokes it on the
        // main view only. Lookup or invocation failures are printed and ignored.
        try {
            if (webView != null) {
                final Class<?> webViewClass = Class.forName("android.webkit.WebView");

                final Method m;

                if (pause) {
                    m = webViewClass.getMethod("onPause", (Class[]) null);
                } else {
                    m = webViewClass.getMethod("onResume", (Class[]) null);
                }

                m.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves fullscreen video through the current chrome client. destroyView calls this before
     * removing the WebView so the video holder does not stay on the decor view.
     */
    public void stopVideoThread() {
        if (webView != null) {
            try {
                if (chromeClient.getCustomView() != null) {
                    chromeClient.onHideCustomView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the URL under the extra key "url". initClient has already cast the context to
     * Activity, so starting an activity from it needs no extra intent flags.
     */
    private void startLandingActivity(String url) {
        final Intent landingIntent = new Intent(context, LandingADSActivity.class);
        landingIntent.putExtra("url", url);
        context.startActivity(landingIntent);
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void setOnFinishView(OnFinishView onFinishView) {
        this.onFinishView = onFinishView;
    }

    public void setOnPageLoadFinished(OnPageLoadFinished onPageLoadFinished) {
        this.onPageLoadFinished = onPageLoadFinished;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void prev() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void next() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }

        return false;
    }

    public boolean canGoForward() {
        if (webView != null) {
            return webView.canGoForward();
        }

        return false;
    }

    /**
     * Chrome Client
     */
    public class ChromeClient extends WebChromeClient {
        /**
         * mCustomView is non-null exactly while fullscreen content is shown; onShowCustomView and
         * onHideCustomView set and clear it together with the holder and the callback.
         */
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private View mCustomView;
        private FullscreenHolder mFullscreenContainer;
        private int mOriginalOrientation;
        private Activity mActivity;

        /**
         * Constructor
         *
         * @param activity Activity
         */
        public ChromeClient(Activity activity) {
            mActivity = activity;
        }

        /**
         * Handles requests for a new window by building a child WebView, stacking it above the
         * main one and returning it through the WebViewTransport carried in resultMsg. Sending
         * resultMsg is what connects the new view to the page's request, and returning true tells
         * WebView a window was supplied.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, final Message resultMsg) {
            if (view == null || view.getHitTestResult() == null) {
                return false;
            }

            // getExtra is the link URL of the last hit-tested element and can be null, for example
            // when script opens the window.
            final String anchorUrl = view.getHitTestResult().getExtra();

            if (anchorUrl == null && TextUtils.isEmpty(anchorUrl) && card == null) {
                if (card == null || !card.getCardType().equalsIgnoreCase("SNS_PT")) {
                    return false;
                }
            }

            // Built with the activity as context and the redirect flag set; building it also
            // replaces the outer chromeClient with the popup's own client.
            final WebView newView = new WebViewBuilder(mActivity).client(card).redirect().build();
            newView.getSettings().setJavaScriptEnabled(true);
            newView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newView.getSettings().setSupportMultipleWindows(true);

            addView(newView);
            // Pushed so the back key can close it later through removeLastChildWebView(null).
            webViewStack.push(newView);

            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newView);
            resultMsg.sendToTarget();

            newView.setBackgroundColor(Color.TRANSPARENT);

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The closing window is passed in directly, so removeLastChildWebView removes that
            // view without reading the stack.
            removeLastChildWebView(window);
        }

        /**
         * 현재 커스텀 뷰 객체를 반환합니다
         *
         * @return View 객체
         */
        public View getCustomView() {
            return mCustomView;
        }

        /**
         * The dialog cannot be cancelled, so the page's script waits until OK confirms the result;
         * returning true tells WebView the alert is handled here.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.CAST_COMMON_OK, (dialog, which) -> result.confirm());
            builder.show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.CAST_COMMON_OK, (dialog, which) -> result.confirm());
            builder.setNegativeButton(R.string.CAST_COMMON_CANCEL, (dialog, which) -> result.cancel());
            builder.show();

            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view at a time: a second request is declined at once through its
            // own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The requested orientation is saved and written back unchanged after attaching;
            // onHideCustomView restores the same saved value.
            mOriginalOrientation = mActivity.getRequestedOrientation();
            // Attaching to the decor view places the black holder over the whole window, above the
            // app's content.
            FrameLayout decorFrameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mActivity);
            mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
            decorFrameLayout.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
            mCustomView = view;
            mCustomViewCallback = callback;
            mActivity.setRequestedOrientation(mOriginalOrientation);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (onPageLoadFinished != null) {
                onPageLoadFinished.onReceivedTitle(view, title);
            }

            super.onReceivedTitle(view, title);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }

            // Detaches the holder and clears the state first, then reports through the saved
            // callback that the view is gone and restores the orientation.
            FrameLayout decorFrameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
            decorFrameLayout.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            mActivity.setRequestedOrientation(mOriginalOrientation);
        }

        /**
         * Black fullscreen backdrop; touches that reach it are consumed so nothing beneath the
         * video reacts.
         */
        class FullscreenHolder extends FrameLayout {
            public FullscreenHolder(Activity ctx) {
                super(ctx);
                setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));
            }

            @Override
            public boolean onTouchEvent(MotionEvent evt) {
                return true;
            }
        }
    }

    /**
     * Creates a NonLeakingWebView with full-size layout and fixed settings. One of the client
     * methods must be called before build, because build calls setRedirect on the client they
     * create.
     */
    public class WebViewBuilder {
        private NonLeakingWebView webView;
        private CustomWebViewClient webViewClient;
        private boolean redirect;

        @SuppressLint("SetJavaScriptEnabled")
        public WebViewBuilder(Context context) {
            webView = new NonLeakingWebView(context);

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );

            webView.setLayoutParams(layoutParams);
            webView.setBackgroundColor(Color.TRANSPARENT);

            final WebSettings settings = webView.getSettings();
            // JavaScript, DOM storage, multiple windows and automatic window opening are all
            // enabled, which is what routes popups to onCreateWindow; zoom and the wide viewport
            // are disabled.
            settings.setSavePassword(false);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(false);
            settings.setSupportMultipleWindows(true);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);
            // Mixed content mode exists only from API 21; HTTP resources are allowed inside HTTPS
            // pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            settings.setDomStorageEnabled(true);

            settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);
        }

        public WebViewBuilder client(String cardType) {
            initClient(null, cardType);

            return this;
        }

        public WebViewBuilder client(Card card) {

            // A null card gives a null type, which matches none of the type checks in
            // onActualPageFinished.
            final String cardType = (card == null) ? null : card.getCardType();

            initClient(card, cardType);

            return this;
        }

        private void initClient(Card card, String cardType) {
            // Social cards get RedirectWebViewClient; every other case, including a null card,
            // gets the base client.
            if (card != null && card.isSocialType()) {
                webViewClient = new RedirectWebViewClient(context, card);
            } else {
                webViewClient = new CustomWebViewClient(context);
            }

            if (webViewClient != null) {
                // Routes client events back to the outer view, so detaching, landing pages, pause
                // and resume, and page completion are all handled by CustomWebView.
                webViewClient.setCustomWebViewCallback(new CustomWebViewCallback() {
                    @Override
                    public void detachWebView(WebView view) {
                        removeView(view);
                    }

                    @Override
                    public void startLandingActivity(String url) {
                        CustomWebView.this.startLandingActivity(url);
                    }

                    @Override
                    public void toggleWebViewStatus(boolean pause) {
                        CustomWebView.this.toggleWebViewStatus(pause);
                    }

                    @Override
                    public void onActualPageFinished() {
                        logger.d("onActualPageFinished called!");

                        showWebView();

                        // For these two card types a script sets an 8px body margin once the page
                        // has finished; the webView read here is the builder's own view, not the
                        // outer field.
                        if ("SNS_TB".equalsIgnoreCase(cardType)
                                || "SNS_IS".equalsIgnoreCase(cardType)) {
                            if (context == null || webView == null) {
                                return;
                            }

                            try {
                                webView.loadUrl("javascript:(function() {" +
                                        "var body=document.getElementsByTagName('body')[0];" +
                                        "body.style.margin='8px';}())");
                            } catch (NullPointerException e) {
                                // ignored exception
                            }
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (onPageLoadFinished != null) {
                            onPageLoadFinished.onPageLoadFinished(view, url);
                        }
                    }
                });

                webView.setWebViewClient(webViewClient);
            }

            // The cast requires the context to be an Activity; any other context throws
            // ClassCastException here.
            chromeClient = new ChromeClient((Activity) context);

            webView.setWebChromeClient(chromeClient);
        }

        /**
         * Overrides the full-size params set in the constructor with wrap-content params centered
         * in the parent.
         */
        public WebViewBuilder center() {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );

            layoutParams.addRule(CENTER_IN_PARENT);
            webView.setLayoutParams(layoutParams);

            return this;
        }

        public WebViewBuilder redirect() {
            redirect = true;

            return this;
        }

        /**
         * Applies the redirect flag to the client and returns the configured view; the caller
         * attaches it.
         */
        public NonLeakingWebView build() {
            webViewClient.setRedirect(redirect);

            return webView;
        }
    }

    /**
     * With null, the newest child window is popped, which throws EmptyStackException on an empty
     * stack, so onKeyDown checks the size first. With a window, that view is hidden and removed.
     */
    public void removeLastChildWebView(final WebView window) {
        WebView webView;

        if (window == null) {
            webView = webViewStack.pop();
        } else {
            webView = window;
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
            removeView(webView);
        }
    }

    /**
     * Fired by onKeyDown when the back key has nothing left to undo.
     */
    public interface OnFinishView {
        void onFinish();
    }

    /**
     * onReceivedTitle is forwarded from the chrome client and onPageLoadFinished from the web view
     * client's callback.
     */
    public interface OnPageLoadFinished {
        void onReceivedTitle(WebView view, String title);

        void onPageLoadFinished(WebView view, String url);
    }

    /**
     * Gson target for the oEmbed JSON; only the html field is mapped, and Gson ignores the other
     * keys.
     */
    @SuppressWarnings("unused")
    private static class TwitterResponse {
        private String html;

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }
    }
}
