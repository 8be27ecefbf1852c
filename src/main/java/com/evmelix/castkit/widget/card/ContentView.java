/*
 * Base class for card views that show one Card. The constructor stores the card, reserves bottom
 * padding when the view lives inside ContentsActivity, and logs the card id. Subclasses supply
 * view lookup, setup, event binding, loading, description display and cleanup through the abstract
 * methods. makeTextViewResizable caps a TextView at a given number of lines after layout, and
 * OnContentListener carries user actions back to the host.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.activity.ContentsActivity;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.Utils;

public abstract class ContentView extends RelativeLayout {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected Card card;
    protected int bottomPadding = 0;
    protected OnContentListener contentListener;
    protected boolean spannableClicked;

    protected abstract void findViewById();
    protected abstract void initViews();
    protected abstract void bindEvent();

    public abstract void loadingContentsText();
    public abstract void loadingContentsPicture();
    public abstract boolean loadingContentPicture(boolean isPreceding);
    public abstract boolean getScalePurview();
    public abstract void removeSuperfluousContent();

    public abstract void showTopResourceLinkUrl();
    public abstract void showDescription();

    public abstract void fadeInDescriptionBackground(final int duration, final float preAlpha, final int transDuration);
    public abstract void fadeOutDescriptionBackground(final int preAlpha, final float postAlpha, final int duration);

    public abstract void showMaxLineDescription();
    public abstract void showMoreDescription();
    public abstract void hideDescription();

    public abstract Card getCard();
    public abstract void clear();

    public ContentView(Context context, Card card) {
        super(context);

        if(getContext() instanceof ContentsActivity){
            // The padding is computed only for this host Activity; in any other context it stays
            // 0.
            this.bottomPadding = Utils.getCalculatePx720(90);
        }

        this.card = card;
        logger.c("Created card id: %d", card.getCardId());
    }

    public void makeTextViewResizable(final TextView tv, final int maxLine) {
        // The tag keeps the text from the first call only, so later calls do not overwrite the
        // stored original.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        // Line count is known only after layout, so the sizing runs in a global layout callback
        // that removes itself after the first pass.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineHeight = tv.getLineHeight();
                int lineCount = tv.getLineCount();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                // The height is min(lineCount, maxLine) lines plus a fixed margin. Example:
                // lineHeight 40, lineCount 7 and maxLine 5 give 200 px plus the margin. The cast
                // requires the TextView to sit in a RelativeLayout.
                params.height = lineHeight * (lineCount > maxLine ? maxLine : lineCount) + Utils.getCalculatePx720(40);
                tv.setLayoutParams(params);
                if (lineCount > maxLine) {
                    // Text beyond maxLine stays reachable by scrolling inside the shortened view.
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
                tv.setVisibility(View.VISIBLE);
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setContentListener(OnContentListener listener){
        this.contentListener = listener;
    }

    /**
     * Host callbacks for clicks, long and double clicks, link taps, photo restore and zoom, and
     * resource readiness.
     */
    public interface OnContentListener {
        void onContentClicked(View view);
        void onLongClicked(Card card);
        void onDoubleClicked(float scale);
        void onLinkClicked();
        void onPhotoRestore();
        void onPictureScale(float scale);
        void onResourceReady(Card card);
    }
}
