/*
 * A card that shows a card's page in a CustomWebView, with a source label drawn over its top edge.
 * The constructor inflates and sizes the views, then calls the text and event hooks, which are
 * empty here. The page loads only when loadingContentsPicture, or loadingContentPicture(false),
 * runs and the card has a URL. removeSuperfluousContent destroys the web view. Most description
 * methods do nothing.
 */
package com.evmelix.castkit.widget.card;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.webview.CustomWebView;

public class ContentsInteractiveCard extends ContentView{

    private Activity activity;
    private CustomWebView webView;
    private TextView topResourceUrlLink;

    private Contents contents;

    public ContentsInteractiveCard(Activity activity, Contents contents, Card card) {
        super(activity, card);
        this.activity = activity;
        this.card = card;
        this.contents = contents;
        // Must run before initViews, which reads the layout params of webView and
        // topResourceUrlLink and would hit null views otherwise.
        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
    }

    @Override
    protected void findViewById() {
        setBackgroundResource(android.R.color.transparent);
        View root = LayoutInflater.from(activity).inflate(R.layout.cast_contents_interactive_card, this);
        webView = (CustomWebView) root.findViewById(R.id.contents_interactive_card_custom_webview);
        topResourceUrlLink = (TextView) root.findViewById(R.id.top_resource_txt);

        // Goes from translucent black at the top to color 0, which is fully transparent, so the
        // label text has a dark backdrop that fades out below it.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#66000000"), 0});
        // setBackground only exists from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            topResourceUrlLink.setBackgroundDrawable(gradientDrawable);
        } else {
            topResourceUrlLink.setBackground(gradientDrawable);
        }
    }

    @Override
    protected void initViews() {

        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webView.setLayoutParams(rlparams);

        //Top 텍스트 레이아웃 크기 재조정
        RelativeLayout.LayoutParams topResourceTxtParams = (RelativeLayout.LayoutParams) topResourceUrlLink.getLayoutParams();
        topResourceTxtParams.height = Utils.getCalculatePx720(88);
        topResourceUrlLink.setLayoutParams(topResourceTxtParams);
        topResourceUrlLink.setPadding(Utils.getCalculatePx720(30), Utils.getCalculatePx720(24), Utils.getCalculatePx720(30), 0);
        // COMPLEX_UNIT_PX makes the system use the computed size as raw pixels, without scaling it
        // again as sp.
        topResourceUrlLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(20));

    }

    @Override
    public void loadingContentsText() {

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void loadingContentsPicture() {
        // Passing false makes the page load at once.
        loadingContentPicture(false);
    }

    /**
     * WebView를 파괴한다
     */
    @Override
    public void removeSuperfluousContent() {
        webView.destroyView();

        // Here clear only reaches the empty showMaxLineDescription.
        clear();
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {

        String landingUrl = card.getUrl();

        // A null URL loads nothing. The method still reports true.
        if (landingUrl != null) {
            if (!isPreceding) {
                // For a URL such as "page?id=1", the loaded address becomes
                // "page?id=1&deviceType=android".
                displayInteractiveCard(String.format("%s&deviceType=android", landingUrl, card.getCardId()));
            }
        }

        return true;
    }

    /**
     * 인터렉티브 카드를 화면에 표시한다
     *
     * @param landingUrl Landing Url
     */
    private void displayInteractiveCard(String landingUrl) {
        // The landing view is set up before the URL starts loading.
        webView.createLandingView("INTR");
        webView.startLoadingUrl(landingUrl);
    }

    @Override
    public void clear() {
        showMaxLineDescription();
    }

    @Override
    public void hideDescription() {

    }

    @Override
    public void showDescription() {

    }

    @Override
    public void fadeOutDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void fadeInDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void showMaxLineDescription() {

    }

    @Override
    public void showMoreDescription() {

    }

    @Override
    public void showTopResourceLinkUrl() {
        // TextUtils.isEmpty also treats null source text as empty. INVISIBLE hides the label but
        // keeps its space in the layout.
        if (TextUtils.isEmpty(card.getSourceText()) || card.getCardType().equals("LANDING")) {
            topResourceUrlLink.setVisibility(View.INVISIBLE);
        } else {
            // Puts the source text into the CAST_RESOURCE_SRC string resource.
            String result = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC), card.getSourceText());
            topResourceUrlLink.setText(result);
            topResourceUrlLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean getScalePurview() {
        // Always false for this card type.
        return false;
    }
}
