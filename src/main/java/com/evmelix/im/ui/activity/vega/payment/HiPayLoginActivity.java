/*
 * Opens a login page in a WebView and captures the token that shows up in a later resource URL.
 * The page is loaded with Authorization and client_id headers parsed from the JSON stored under
 * "hipayLoginParams" in the "config" preferences, or with fixed headers and a fixed URL when that
 * parse gives null. When onLoadResource sees "token=" followed by "&expireTime=", it swaps the
 * page for a loading GIF, saves the token and starts the HIPAYCARDLIST request. doInBackground
 * fetches the card list with that token, and onSuccess copies the cards into
 * GeneralActivity.cardList when the code is 1, then closes the screen.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.Constant;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.HiPayCardListResponse;
import com.evmelix.im.server.response.memepay.HiPayHeaders;
import com.evmelix.im.server.utils.json.JsonMananger;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.utils.payment.PayCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desciption: класс для получения access_token для hipay
 */
public class HiPayLoginActivity extends BaseActivity {
    /**
     * data operation action id list
     */
    private static final int HIPAYCARDLIST = 130;
    /**
     * Opened in onCreate before the WebViewClient is set, so the editor already exists when
     * onLoadResource writes the token.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Filled only from a card list response whose code is 1.
     */
    private List<HiPayCard> cardlist;
    /**
     * Static, so the value is shared by every instance and outlives the activity; it is only
     * stored and returned here.
     */
    public static GeneralActivity generalActivity;
    private TextView back_icon, web_back, exit;
    /**
     * Written on the UI thread by onLoadResource just before request(HIPAYCARDLIST), and read by
     * doInBackground for that request.
     */
    private String hipayToken;

    public static GeneralActivity getGeneralActivity() {
        return generalActivity;
    }

    public static void setGeneralActivity(GeneralActivity generalActivity) {
        HiPayLoginActivity.generalActivity = generalActivity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_test);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        web_back = findViewById(R.id.web_back);
        exit = findViewById(R.id.exit);
        back_icon = findViewById(R.id.back_icon);
        back_icon.setTypeface(fontAwesomeSolidFont);
        // The base header and its bottom line are hidden, so navigation goes through web_back and
        // exit.
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        changeStatusBar(this, R.color.vega_master_color);
        changeBaseLayout(R.color.vega_master_color, R.color.white, R.drawable.comm_ic_back_white);
        final WebView mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Each navigation is loaded into this same WebView and true is returned, so redirects
            // stay in the view and their resources still reach onLoadResource.
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                mWebView.loadUrl(urlNewString);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource the page loads, so any later URL
                // containing "token=" followed by "&expireTime=" repeats the extraction, the save
                // and the card list request.
                int tokenStart = url.indexOf("token=");
                if (tokenStart != -1 && url.indexOf("&expireTime=", tokenStart) != -1) {
                    ImageView loadingGif = findViewById(R.id.loadingGif);
                    Glide.with(HiPayLoginActivity.this).asGif().load(getResources().getDrawable(R.drawable.loadonmemepay)).into(loadingGif);
                    loadingGif.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    // The token is the text between "token=" and the "&expireTime=" that follows
                    // it.
                    hipayToken = url.substring(tokenStart + 6, url.indexOf("&expireTime=", tokenStart));
                    // For a URL ending "?token=abc&expireTime=60", tokenStart + 6 skips the six
                    // characters of "token=", so "abc" is what gets published here and saved
                    // below.
                    Constant.HIPAYTOKEN = hipayToken;
                    editor.putString("hipaytoken", hipayToken);
                    editor.putBoolean("hiPayTokenError", true);
                    editor.apply();
                    // Issued after hipayToken is set, because doInBackground reads that field to
                    // build the card list call.
                    request(HIPAYCARDLIST);
                }
            }
        });
        PayCommon.firebaseEventLogger(this, "AOS", "aos_hipaylogin");

        Map<String, String> additionalHttpHeaders = new HashMap<>();
        try {
            // A missing "hipayLoginParams" entry is read as the empty string. A null result picks
            // the fixed fallback below. An HttpException from parsing is only printed, and then no
            // page is loaded.
            HiPayHeaders header = JsonMananger.jsonToBean(sp.getString("hipayLoginParams", ""), HiPayHeaders.class);
            if (header != null) {
                additionalHttpHeaders.put("Authorization", header.getAuthorization());
                additionalHttpHeaders.put("client_id", header.getClient_id());
                mWebView.loadUrl(sp.getString("hipayLoginUrl", ""), additionalHttpHeaders);
            } else {
                additionalHttpHeaders.put("Authorization", "Bearer YOUR_HIPAY_TOKEN");
                additionalHttpHeaders.put("client_id", "YOUR_CLIENT_ID");
                mWebView.loadUrl("https://sts.hipay.mn/v1/auth?redirect_uri=https://wallet.example/api/hipay/getToken", additionalHttpHeaders);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the WebView's own history; the activity stays open.
                mWebView.goBack();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen through the superclass back handling, using the slide_in
                // animation for both the entering and the leaving screen.
                HiPayLoginActivity.super.onBackPressed();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_in);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Re-reads the "config" preferences on the request path; a missing ACCESS_TOKEN becomes
        // the empty string.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        switch (requestCode) {
            case HIPAYCARDLIST:
                // Sends the app's ACCESS_TOKEN together with the token captured from the login
                // page.
                return payaction.hiPayCardList(sp.getString("ACCESS_TOKEN", ""), hipayToken);
            default:
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result leaves the activity open with the loading GIF still showing.
        if (result != null) {
            switch (requestCode) {
                case HIPAYCARDLIST:
                    HiPayCardListResponse cardinfo = (HiPayCardListResponse) result;
                    // Only code 1 replaces GeneralActivity.cardList; any other code keeps the old
                    // list, but the screen still closes below.
                    if (cardinfo.getCode() == 1) {
                        cardlist = cardinfo.getCards();
                        GeneralActivity.cardList = cardlist;
                    }
                    break;
                default:
                    break;
            }
            editor.putBoolean("hiPayTokenError", true).apply();
            // Finishes the login screen once a non-null card list response has been handled.
            super.onBackPressed();
        }
    }
}
