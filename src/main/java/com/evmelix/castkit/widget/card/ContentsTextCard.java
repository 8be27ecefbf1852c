/*
 * Shows a card that is only text: a scrollable description with a source-label strip. The
 * constructor inflates the layout, sets line spacing from the screen width and makes the
 * description visible, then fills in the text. With no picture, the loading methods do nothing and
 * loadingContentPicture always returns true. Show and hide fade the description in and out over
 * 200 ms.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;

public class ContentsTextCard extends ContentView {

    private Context context;
    private TextView descriptionTxt;
    private int screenWidth;
    private TextView topResourceUrlLink;

    public ContentsTextCard(Context context, Card card, int screenWidth) {
        super(context, card);

        this.context = context;
        this.screenWidth = screenWidth;

        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
    }

    @Override
    public void findViewById() {
        setBackgroundColor(Color.TRANSPARENT);

        View view = LayoutInflater.from(context).inflate(R.layout.cast_contents_text_card, this);
        descriptionTxt = view.findViewById(R.id.description_txt);
        topResourceUrlLink = view.findViewById(R.id.top_resource_txt);

        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#66000000"), 0x00000000});
        topResourceUrlLink.setBackground(drawable);
    }

    @Override
    public void bindEvent() { }

    @Override
    public void initViews() {
        // The extra spacing is 19 × screenWidth / 720 pixels, cut to an int, with a multiplier of
        // 1. For example, a width of 1080 gives 28.5, which becomes 28 px.
        descriptionTxt.setLineSpacing((int) (19 * screenWidth / 720f), 1);
        // Lets text longer than the view scroll inside the TextView itself.
        descriptionTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Visible from the start, so showDescription only has an effect after hideDescription has
        // hidden the text.
        descriptionTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadingContentsText() {
        // A trailing newline is appended, so the text always ends with a line break, even when the
        // description is empty.
        descriptionTxt.setText(card.getDescription() + "\n");
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void loadingContentsPicture() { }

    @Override
    public boolean getScalePurview() {
        return false;
    }

    @Override
    public void removeSuperfluousContent() { }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        // Nothing to load, so this reports true straight away.
        return true;
    }

    @Override
    public void showDescription() {
        if(!TextUtils.isEmpty(card.getDescription()) && descriptionTxt.getVisibility() != View.VISIBLE) {
            // Made visible before the fade starts so the animation can be seen. The end listener
            // sets VISIBLE again.
            descriptionTxt.setVisibility(View.VISIBLE);

            AnimationUtil.fadeInAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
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
        // GONE is applied only after the 200 ms fade ends.
        if(descriptionTxt.getVisibility() == View.VISIBLE) {

            AnimationUtil.fadeOutAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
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

}
