/*
 * Shows one card as a zoomable picture, with an optional description, a loading spinner and a
 * source-label strip. The picture comes from the WebP URL when the card has one, otherwise from
 * the plain URL, and ImageBaseService expands it into the full address. The constructor runs
 * lookup, text, events and then the picture request, so the service must be fetched before that
 * last call. Taps, double taps, photo restores and long clicks on certain card types go to the
 * inherited contentListener when one is set, and clear detaches that listener.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.widget.photodraweeview.OnPhotoLoadListener;
import com.evmelix.castkit.widget.photodraweeview.OnViewTapListener;
import com.evmelix.castkit.widget.photodraweeview.PhotoDraweeView;

public class ContentsPhotoCard extends ContentView {

    private TextView descriptionTxt;
    private PhotoDraweeView contentPicture;
    private ProgressBar spinner;
    private TextView topResourceUrlLink;

    private ImageBaseService imageBaseService;

    public ContentsPhotoCard(Context context, Card card, int screenWidth) {
        super(context, card);

        // Assigned before the setup calls below, all of which read card.
        this.card = card;

        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();

        // Must come before loadingContentsPicture, because displayImage calls
        // imageBaseService.getFullImageUrl and would hit a null field otherwise.
        imageBaseService = ImageBaseService.getInstance();

        loadingContentsPicture();
    }

    @Override
    public void findViewById() {
        setBackgroundColor(Color.TRANSPARENT);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.cast_contents_photo_card, this);
        contentPicture = view.findViewById(R.id.content_picture);
        descriptionTxt = view.findViewById(R.id.description_txt);
        spinner = view.findViewById(R.id.loading_spinner);
        topResourceUrlLink = view.findViewById(R.id.top_resource_txt);

        // A translucent black fading to fully transparent, top to bottom, placed behind the source
        // label so its text stays readable over the picture.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#66000000"), 0x00000000});
        topResourceUrlLink.setBackground(drawable);
    }

    @Override
    public void bindEvent() { }

    @Override
    public void loadingContentsText() {
        // With no description, the view keeps whatever visibility the layout gives it.
        if(!TextUtils.isEmpty(card.getDescription())) {
            descriptionTxt.setVisibility(View.VISIBLE);
            descriptionTxt.setText(card.getDescription());
            makeTextViewResizable(descriptionTxt, 6);
        }
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadingContentsPicture() {
        loadingContentPicture(false);
    }

    /**
     * Reports true for this card, while the social and text cards report false.
     */
    @Override
    public boolean getScalePurview() {
        return true;
    }

    @Override
    public void removeSuperfluousContent() {
        clear();
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        // A controller is already attached, so the image has been requested before
        if(contentPicture != null && contentPicture.getController() != null) return false;
        // An empty URL still returns true, but no request is made and the spinner stays hidden. A
        // card with only a WebP URL and an empty plain URL is never displayed, because only getUrl
        // is checked here.
        if(!TextUtils.isEmpty(card.getUrl())) {
            displayImage();
        }

        return true;
    }

    private void displayImage() {
        // The spinner stays visible until the load listener below reports success or failure.
        spinner.setVisibility(View.VISIBLE);

        String imageUrl;
        // For example, a card with both URLs loads the WebP one, and a card with an empty WebP URL
        // falls back to getUrl.
        if (!TextUtils.isEmpty(card.getWebpUrl())) {
            imageUrl = card.getWebpUrl();
        } else {
            imageUrl = card.getUrl();
        }

        logger.d("imageUrl >> %s", imageUrl);
        contentPicture.setPhotoUri(Uri.parse(imageBaseService.getFullImageUrl(imageUrl)));

        contentPicture.setOnPhotoLoadListener(new OnPhotoLoadListener() {
            @Override
            public void onFailure() {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                spinner.setVisibility(View.GONE);
            }
        });

        contentPicture.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if(contentListener != null) {
                    contentListener.onContentClicked(view);
                }
            }

            @Override
            public void onDoubleTap(float scale) {
                if(contentListener != null) {
                    contentListener.onDoubleClicked(scale);
                }
            }

            @Override
            public void onPhotoRestore() {
                if(contentListener != null) {
                    contentListener.onPhotoRestore();
                }
            }
        });

        // Every long click is consumed by returning true, but only PHOTO, GIF, PANORAMA and
        // SHOPPING cards forward it to the listener.
        contentPicture.setOnLongClickListener(view -> {
            if(card.getCardType().equals("PHOTO")
                    || card.getCardType().equals("GIF")
                    || card.getCardType().equals("PANORAMA")
                    || card.getCardType().equals("SHOPPING")) {
                if(contentListener != null) contentListener.onLongClicked(card);
            }
            return true;
        });

    }

    @Override
    public void showMaxLineDescription() {

    }

    @Override
    public void clear() {
        // Blanks the label text and drops the listener, so taps after clearing are no longer
        // forwarded. showMaxLineDescription is empty here.
        topResourceUrlLink.setText("");

        if(card != null) showMaxLineDescription();
        setContentListener(null);
    }

    @Override
    public void showMoreDescription() {

    }

    @Override
    public void showDescription() {
        // The fade runs only when there is text and the view is not yet visible. VISIBLE is set
        // only once the 200 ms animation ends.
        if(!TextUtils.isEmpty(card.getDescription()) && descriptionTxt.getVisibility() != View.VISIBLE) {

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
        // Sets GONE only at the end of the fade, so the view keeps its layout space while the fade
        // plays.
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

    public void restorePhotoSize() {
        // Resets the zoom to 1.0, undoing any pinch or double-tap scaling.
        contentPicture.setScale(1.0f);
    }

    @Override
    public void showTopResourceLinkUrl() {
        // LANDING cards and cards without source text hide the label with INVISIBLE, which keeps
        // its space in the layout, unlike GONE. Otherwise the source text is formatted into the
        // CAST_RESOURCE_SRC string.
        if(!TextUtils.isEmpty(card.getSourceText()) && !card.getCardType().equals("LANDING")) {
            String sourceTitle = card.getSourceText();
            String showText = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC), sourceTitle);
            topResourceUrlLink.setText(showText);
            topResourceUrlLink.setVisibility(VISIBLE);

        } else
            topResourceUrlLink.setVisibility(INVISIBLE);
    }

}
