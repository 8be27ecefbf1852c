/*
 * Shows a social post by building an embedding URL from the card and loading it into a
 * CustomWebView, with a description and a source-label strip above it. The constructor runs
 * lookup, sizing, text, events and then the load. The loaded flag stops repeated calls from
 * rebuilding the web view. It is set once a load starts and cleared by removeSuperfluousContent,
 * which also destroys the web view. onResumeCard and changeVideoStatus pass the play state on to
 * the web view.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.webview.CustomWebView;
import com.evmelix.castkit.widget.webview.EmbeddingUrlBuilder;

public class ContentsSocialEmbeddedCard extends ContentView {

    private static Logger logger = LoggerFactory.getLogger(ContentsSocialEmbeddedCard.class);
    private static final String TAG = "SocialEmbedded";

    private Context context;
    /**
     * This class declares its own card field, which hides the one in ContentView. Every method
     * here reads this field.
     */
    private Card card;
    private TextView descriptionTxt;
    private TextView topResourceUrlLink;
    private Contents contents;
    private CustomWebView webView;
    /**
     * True from the start of a load until removeSuperfluousContent, and keeps
     * loadingContentPicture from starting a second load.
     */
    private boolean loaded;

    public ContentsSocialEmbeddedCard(Context context, Contents contents, Card card) {
        super(context, card);

        this.context = context;
        this.card = card;
        this.contents = contents;

        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
        loadingContentsPicture();
    }

    @Override
    protected void findViewById() {
        setBackgroundResource(android.R.color.transparent);

        View view = LayoutInflater.from(context).inflate(R.layout.cast_contents_socialembedded_card, this);
        webView = view.findViewById(R.id.contents_socialembedded_card_custom_webview);
        descriptionTxt = view.findViewById(R.id.description_txt);
        topResourceUrlLink = view.findViewById(R.id.top_resource_txt);

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#66000000"), 0x00000000});
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            topResourceUrlLink.setBackgroundDrawable(drawable);
        } else {
            topResourceUrlLink.setBackground(drawable);
        }
    }

    @Override
    protected void bindEvent() { }

    @Override
    protected void initViews() {
        // The cast requires the web view's parent to be a RelativeLayout. All sizes here are run
        // through Utils.getCalculatePx720 before use.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        lp.topMargin = Utils.getCalculatePx720(106);
        // The inherited bottomPadding is added on top of the converted 130, so the web view's
        // bottom margin grows with that padding.
        lp.bottomMargin = bottomPadding + Utils.getCalculatePx720(130);
        webView.setLayoutParams(lp);
        logger.d("top margin: %d, bottom margin: %d", lp.topMargin, lp.bottomMargin);

        int descriptionPadding = Utils.getCalculatePx720(20);

        descriptionTxt.setPadding(descriptionPadding, descriptionPadding, descriptionPadding, descriptionPadding);

        RelativeLayout.LayoutParams topResourceUrlLinkLp = (RelativeLayout.LayoutParams) topResourceUrlLink.getLayoutParams();
        topResourceUrlLinkLp.height = Utils.getCalculatePx720(88);
        topResourceUrlLink.setLayoutParams(topResourceUrlLinkLp);
        topResourceUrlLink.setPadding(Utils.getCalculatePx720(30), Utils.getCalculatePx720(24), Utils.getCalculatePx720(30), 0);
        // The size is given in raw pixels, so the text scales with the same conversion as the
        // margins instead of following the user's font scale.
        topResourceUrlLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(20));

        RelativeLayout.LayoutParams textViewLp = (RelativeLayout.LayoutParams) descriptionTxt.getLayoutParams();
        // The description sits bottomPadding above the bottom edge, the same offset that is added
        // to the web view's bottom margin.
        textViewLp.bottomMargin = bottomPadding;
        descriptionTxt.setLayoutParams(textViewLp);
    }

    @Override
    public void loadingContentsText() {
        // Unlike the photo card, this does not set visibility. The description stays as the layout
        // defines it until showDescription runs.
        if(!TextUtils.isEmpty(card.getDescription())) {
            descriptionTxt.setText(card.getDescription());
            makeTextViewResizable(descriptionTxt, 6);
        }
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void loadingContentsPicture() {
        loadingContentPicture(false);
    }

    @Override
    public boolean getScalePurview() {
        return false;
    }

    @Override
    public void removeSuperfluousContent() {
        // The flag is cleared before the web view is destroyed, so a later load starts again even
        // if destroyView throws. The exception is caught and printed so that clear still runs.
        loaded = false;
        logger.d("removed: %s", card.getUrl());
        if(webView != null) {
            try {
                webView.destroyView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        clear();
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        // This method returns true on every path, including when a load was already made.
        if(loaded) {
            logger.d("already loaded: %s", card.getUrl());
            return true;
        }
        if(!TextUtils.isEmpty(card.getUrl())) {
            EmbeddingUrlBuilder builder = new EmbeddingUrlBuilder();
            // The built URL is written back onto the card with setEmbedUrl before the web view
            // loads it.
            String embeddingUrl = builder.getEmbeddingUrl(card);
            card.setEmbedUrl(embeddingUrl);
            displayWebViewCard(embeddingUrl);
            // The flag is set only when the URL is non-empty, so a card with an empty URL tries
            // again on every call.
            loaded = true;

            logger.d("loading... %s", card.getUrl());
        }

        return true;
    }

    private void displayWebViewCard(String embeddingUrl) {
        // The view is created on each load, which pairs with destroyView in
        // removeSuperfluousContent.
        webView.setCard(card);
        webView.createView();
        webView.startLoadingUrl(embeddingUrl);
    }

    @Override
    public void showDescription() {
        // Fades in only when there is text and the view is not yet visible. VISIBLE is set once
        // the 200 ms fade ends.
        if(!TextUtils.isEmpty(card.getDescription()) && descriptionTxt.getVisibility() != View.VISIBLE) {

            AnimationUtil.fadeInAnimation(descriptionTxt, 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) { }
                @Override
                public void onAnimationRepeat(Animation arg0) { }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    descriptionTxt.clearAnimation();
                    descriptionTxt.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    public void fadeInDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void hideDescription() {
        // GONE is applied only after the fade finishes.
        if(descriptionTxt.getVisibility() == View.VISIBLE) {

            AnimationUtil.fadeOutAnimation(descriptionTxt, 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) { }
                @Override
                public void onAnimationRepeat(Animation arg0) { }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    descriptionTxt.clearAnimation();
                    descriptionTxt.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public void fadeOutDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void showMaxLineDescription() {

    }

    @Override
    public void showMoreDescription() {

    }

    @Override
    public void clear() {
        // Only calls showMaxLineDescription, which is empty here. Unlike the photo card, it keeps
        // the listener and the label text.
        showMaxLineDescription();
    }

    @Override
    public void showTopResourceLinkUrl() {
        // LANDING cards and cards without source text get an INVISIBLE label, which keeps its
        // space. Otherwise the label shows the CAST_RESOURCE_SRC string with the source text
        // filled in.
        if(!TextUtils.isEmpty(card.getSourceText()) && !card.getCardType().equals("LANDING")) {
            String sourceTitle = card.getSourceText();
            String showText = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC), sourceTitle);
            topResourceUrlLink.setText(showText);
            topResourceUrlLink.setVisibility(VISIBLE);

        } else
            topResourceUrlLink.setVisibility(INVISIBLE);
    }

    public void onResumeCard() {
        if(webView != null) {
            // Passes false, like changeVideoStatus(false) but without stopping the video thread.
            webView.toggleWebViewStatus(false);
        }
    }

    public void changeVideoStatus(boolean playing) {
        if(webView != null) {
            // The video thread is stopped first, then the web view is switched to the requested
            // state.
            webView.stopVideoThread();
            webView.toggleWebViewStatus(playing);
        }
    }

}
