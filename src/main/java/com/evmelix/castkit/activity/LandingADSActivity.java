/*
 * Shows a web page in a CustomWebView under a top bar with back, history prev/next and an overflow
 * menu. The url and title arrive as Intent extras, usually packed by startActivity. initChildView
 * reads them, finds the views, binds listeners and loads the url only when one was given. The
 * page-finished callback puts the page host in the subtitle and dims or brightens prev/next to
 * match the web view's history. The title callback sets the title text. Lifecycle callbacks are
 * forwarded to the web view, and the inner overflow dialog reads the activity's webView and url
 * fields to reload, copy or open the page.
 */
package com.evmelix.castkit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.utils.CastSnackbarManager;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.webview.CustomWebView;

import java.net.MalformedURLException;
import java.net.URL;

public class LandingADSActivity extends BaseVMActivity {
    /**
     * Key extra for landing url.
     */
    public static final String KEY_EXTRA_URL = "url";

    /**
     * Key extra for activity title.
     */
    public static final String KEY_EXTRA_TITLE = "title";

    /**
     * Landing page title.
     */
    private String title;

    /**
     * Landing home page url.
     */
    private String url;

    private CustomWebView webView;

    private RelativeLayout topBarView;
    private ImageView backIcon;
    private ImageView prevIcon;
    private ImageView nextIcon;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private ImageView menuButton;
    Context context;

    /**
     * Builds an explicit Intent carrying both extras under the keys that injectExtras reads back;
     * a null url travels as is, and loadingContents then loads nothing.
     */
    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, LandingADSActivity.class);
        intent.putExtra(KEY_EXTRA_URL, url);
        intent.putExtra(KEY_EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    public void logic() {

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void initChildView() {
        // Order matters: injectExtras must fill url before loadingContents reads it, and initViews
        // must find the views before bindEvent and loadingContents dereference them.
        context = getApplicationContext();
        injectExtras();
        initViews();
        bindEvent();
        loadingContents();
    }

    @Override
    public int initLayout() {
        return R.layout.cast_activity_landing;
    }

    /**
     * Keys missing from the bundle leave the matching field unchanged, and a null bundle changes
     * neither field, so earlier values survive.
     */
    private void injectExtras() {
        final Bundle extras = getIntent().getExtras();

        if (extras == null) {
            return;
        }

        if (extras.containsKey(KEY_EXTRA_URL)) {
            this.url = extras.getString(KEY_EXTRA_URL);
        }

        if (extras.containsKey(KEY_EXTRA_TITLE)) {
            this.title = extras.getString(KEY_EXTRA_TITLE);
        }
    }

    /**
     * Only the fields are refreshed here; nothing reloads the web view, so a new url is not shown
     * by this call alone.
     */
    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    private void initViews() {
        topBarView = (RelativeLayout) findViewById(R.id.landing_top_bar);
        backIcon = (ImageView) findViewById(R.id.landing_back_icon);
        prevIcon = (ImageView) findViewById(R.id.landing_prev_button);
        nextIcon = (ImageView) findViewById(R.id.landing_next_button);
        titleTextView = (TextView) findViewById(R.id.textview_title);
        subtitleTextView = (TextView) findViewById(R.id.textview_subtitle);
        menuButton = (ImageView) findViewById(R.id.landing_menu_button);

        webView = (CustomWebView) findViewById(R.id.activity_landing_custom_webview);

        // init ui
        prevIcon.setAlpha(0.3f);
        nextIcon.setAlpha(0.3f);

        // COMPLEX_UNIT_PX applies the returned values as raw pixels, with no further density
        // scaling by the TextView.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(28));
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(22));

    }

    /**
     * Bind view events.
     */
    void bindEvent() {
        backIcon.setOnClickListener(v -> {
            destroyView();
        });

        menuButton.setOnClickListener(v -> {
            OverflowDialog dialog = new OverflowDialog(this);
            dialog.show();
        });

        prevIcon.setOnClickListener(v -> {
            if (webView != null) {
                webView.prev();
            }
        });

        nextIcon.setOnClickListener(v -> {
            if (webView != null) {
                webView.next();
            }
        });

        webView.setOnPageLoadFinished(new CustomWebView.OnPageLoadFinished() {
            @Override
            public void onPageLoadFinished(WebView view, String url) {
                if (view != null) {
                    String host = "";
                    try {
                        host = new URL(url).getHost();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    subtitleTextView.setText(host);
                    // Each arrow is at full opacity when the web view can move that way and at 0.3
                    // otherwise, so after going back one page, next brightens.
                    if(nextIcon != null && prevIcon != null) {
                        if (view.canGoForward()) {
                            nextIcon.setAlpha(1f);
                        } else {
                            nextIcon.setAlpha(0.3f);
                        }

                        if (view.canGoBack()) {
                            prevIcon.setAlpha(1f);
                        } else {
                            prevIcon.setAlpha(0.3f);
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
            }
        });
    }

    /**
     * Loading contents.
     */
    private void loadingContents() {

        if (url != null) {
            // Without a url the view is never created or loaded and no finish callback is
            // registered, so the activity shows an empty web view until it is closed by hand.
            webView.createLandingView("LANDING");
            webView.startLoadingUrl(url);
            // When the web view reports it is finished, the activity finishes too.
            webView.setOnFinishView(() -> {
                destroyView();
            });
        }
    }

    @Override
    protected void onResume() {
        // The status flag is false while the activity is in the foreground and true while it is
        // paused; the web view is updated before super runs.
        if (webView != null) {
            webView.toggleWebViewStatus(false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.toggleWebViewStatus(true);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (webView != null) {
            webView.stopLoading();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.destroyView();
        super.onDestroy();
    }

    void destroyView() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the web view exists, its result is returned for every key and super is never
        // called, so back and all other key handling rest on CustomWebView.onKeyDown.
        if (webView != null) {
            return webView.onKeyDown(keyCode);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Being a non-static inner class lets its listeners read the activity's webView and url and
     * call the activity's getSystemService and startActivity. It uses a translucent theme with no
     * title bar.
     */
    public class OverflowDialog extends Dialog {
        LinearLayout parentLayout;
        TextView refreshTitle;
        TextView linkCopyTitle;
        TextView openTitle;

        public OverflowDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // From API 11 on, the window wraps its content; below that it fills the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Anchors the menu to the top-right corner.
            lp.gravity = Gravity.TOP | Gravity.RIGHT;

            // The window attributes are set before the content view is inflated, and the views are
            // then looked up and bound.
            getWindow().setAttributes(lp);
            setContentView(R.layout.cast_widget_landing_overflow);

            initializeView();
            initializeBindEvent();
        }

        void initializeView() {
            parentLayout = (LinearLayout) findViewById(R.id.overflow_layout);
            refreshTitle = (TextView) findViewById(R.id.overflow_refresh_title);
            linkCopyTitle = (TextView) findViewById(R.id.overflow_link_copy_title);
            openTitle = (TextView) findViewById(R.id.overflow_open_title);

        }

        void initializeBindEvent() {
            refreshTitle.setOnClickListener(v -> {
                if (webView != null) {
                    webView.reload();
                }

                dismiss();
            });

            linkCopyTitle.setOnClickListener(v -> {
                // The copied value is the url field taken from the extras.
                final String targetUrl = url;

                // Below API 11 the text-only android.text.ClipboardManager is used; newer systems
                // get a plain-text ClipData labelled "Copied Text".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(targetUrl);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", targetUrl);
                    clipboard.setPrimaryClip(clip);
                }
                CastSnackbarManager.showSnackBar(LandingADSActivity.this, getString(R.string.CAST_SHARE_LINK_COPY));

                dismiss();
            });

            // Any exception from parsing or starting the view Intent, such as no app to handle it,
            // is printed and swallowed, and the dialog stays open.
            openTitle.setOnClickListener(v -> {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A touch whose point falls outside the decor view's hit rectangle dismisses the
            // dialog, yet the event is still passed on to super.
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);

            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
