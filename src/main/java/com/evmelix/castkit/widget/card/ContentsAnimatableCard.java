/*
 * Shows one card's animated image, loaded through Fresco with autoplay off, together with its
 * description text and a source caption, and forwards long clicks on PHOTO and GIF cards to the
 * content listener. The constructor inflates the views, sizes the container, fills the text, binds
 * events and starts a load with preceding set to true, so the image is fetched but not played.
 * Playback starts later through loadingContentsPicture: at once if the image is already decoded,
 * or from the load callback, which reads the shared preceding field when the final image arrives.
 * clear and removeSuperfluousContent both evict that image from Fresco's memory cache.
 */
package com.evmelix.castkit.widget.card;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;

public class ContentsAnimatableCard extends ContentView {

    private final Logger logger = LoggerFactory.getLogger(ContentsAnimatableCard.class);

    private Activity activity;

    private RelativeLayout contentContainer;

    private SimpleDraweeView contentPicture;
    private TextView descriptionTxt;
    private TextView topResourceUrlLink;

    private ProgressBar spinner;

    private boolean isGifPlaying;

    /**
     * Last isPreceding value passed to loadingContentPictureByFresco; the load callback reads this
     * field rather than its own argument, so a later call with false makes a load still in flight
     * start playing when its final image is set.
     */
    private boolean preceding = true;

    public ContentsAnimatableCard(Activity activity, Card card) {
        super(activity, card);
        this.activity = activity;
        this.card = card;

        // findViewById must run first because every later step dereferences the views it assigns;
        // the final load passes preceding (true), so the card is prepared without playing.
        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
        loadingContentPictureByFresco(preceding);
    }

    @Override
    public void findViewById() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflating with this as the root attaches the layout directly to the card.
        View root = LayoutInflater.from(activity).inflate(R.layout.cast_contents_gif_card, this);

        contentContainer = (RelativeLayout) root.findViewById(R.id.content_container);
        contentPicture = (SimpleDraweeView) root.findViewById(R.id.content_picture);
        descriptionTxt = (TextView) root.findViewById(R.id.description_txt);

        spinner = (ProgressBar) root.findViewById(R.id.loading_spinner);
        spinner.setVisibility(VISIBLE);
        topResourceUrlLink = (TextView) root.findViewById(R.id.top_resource_txt);
        // Gradient runs from the parsed color at the top to 0, fully transparent, at the bottom,
        // behind the caption.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#66000000"), 0});
        topResourceUrlLink.setBackground(gradientDrawable);
    }

    @Override
    public void initViews() {

        RelativeLayout.LayoutParams contentConLayoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        // The container is forced to CastKit's screen width, whatever width the layout declares.
        contentConLayoutParams.width = CastKit.getInstance().screenWidth;
        contentContainer.setLayoutParams(contentConLayoutParams);
    }

    @Override
    public void loadingContentsText() {
        if (!TextUtils.isEmpty(card.getDescription())) {
            descriptionTxt.setVisibility(VISIBLE);
            descriptionTxt.setText(card.getDescription());
            // makeTextViewResizable comes from ContentView and is called with 6.
            makeTextViewResizable(descriptionTxt, 6);
        }
    }

    @Override
    public void bindEvent() {

        if (contentContainer != null) {
            contentContainer.setLongClickable(true);
            contentContainer.setClickable(true);
            contentContainer.setOnLongClickListener(picOnLongClick);
        }
    }

    /**
     * Always returns true, so the long press is consumed even when card is null or of another
     * type; only PHOTO and GIF cards reach contentListener, and only when a listener is set.
     */
    private OnLongClickListener picOnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (card == null)
                return true;

            if (("PHOTO".equals(card.getCardType()) || "GIF".equals(card.getCardType()))
                    && contentListener != null) {
                contentListener.onLongClicked(card);
            }

            return true;
        }
    };

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void loadingContentsPicture() {
        // Example: the constructor loaded with preceding true, so after decoding the animatable
        // exists but is stopped, and this call gets true back and starts it. If the load is still
        // in flight it gets false, but preceding is now false, so onFinalImageSet starts playback
        // instead.
        boolean isDownloadSucceeded;
        isDownloadSucceeded = loadingContentPicture(false);
        // Playback here also requires a non-empty card URL.
        if (!TextUtils.isEmpty(card.getUrl()) && isDownloadSucceeded) {
            playAnimatableResource(false);
        }
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        logger.d("loadingContentPicture with isPreceding called!, isPreceding: %s, id: %d", String.valueOf(isPreceding), card.getCardId());
        return loadingContentPictureByFresco(isPreceding);
    }

    /**
     * Starts the current controller's animation only when isPreceding is false and it is not
     * already running, so repeated calls leave a running animation alone.
     */
    private void playAnimatableResource(boolean isPreceding) {
        logger.d("playAnimatableResource called!, id: %d", card.getCardId());
        if (!isPreceding) {
            if (contentPicture != null) {
                DraweeController controller = contentPicture.getController();
                if (controller != null) {
                    Animatable animatable = controller.getAnimatable();
                    if (animatable != null) {
                        if (!animatable.isRunning()) {
                            animatable.start();
                        }
                    }
                }
                logger.d("animatable.start() executed, id: %d", card.getCardId());
            }
        }
    }

    /**
     * Stops the decoded animation if the controller has one; the image stays loaded, so
     * playAnimatableResource can start it again without a new request.
     */
    public void stopAnimatableResource() {
        logger.d("stopAnimatableResource called! id: %d", card.getCardId());
        if (contentPicture != null) {
            DraweeController controller = contentPicture.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        } else
            showPlaceholder();
    }

    /**
     * Returns true only when an animatable is already loaded and stopped, ready for the caller to
     * start. False means it is running, or a new request was just submitted and completes
     * asynchronously.
     */
    public boolean loadingContentPictureByFresco(final boolean isPreceding) {
        logger.d("loadingContentPictureByFresco called, isPreceding: %s, id: %d", String.valueOf(isPreceding), card.getCardId());
        // Stored before any early return so the callback of a pending load sees the newest value.
        preceding = isPreceding;
        if (contentPicture != null) {
            DraweeController controller = contentPicture.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    logger.d("loadingContentPictureByFresco called, animatiable is not null");
                    // Already decoded, so no new request is made and the spinner is hidden.
                    spinner.setVisibility(GONE);
                    return !animatable.isRunning();
                }
            }
        }
        // This URL must match the one clearCache builds, or eviction misses this image.
        ImageRequest imageRequest = ImageRequest.fromUri(ImageBaseService.getInstance().getFullImageUrl(card.getAnimatableResourceUrl()));

        // Autoplay is off so the animation only starts through playAnimatableResource;
        // setOldController lets Fresco reuse the previous controller where it can.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(false)
                .setImageRequest(imageRequest)
                .setOldController(contentPicture.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                        spinner.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // Deferred with post, so preceding is read when the runnable runs and
                        // playback starts after Fresco's callback has returned.
                        post(() -> {
                            if (!preceding) {
                                logger.d("not preceding!! id: %d", card.getCardId());
                                playAnimatableResource(preceding);
                            }
                            spinner.setVisibility(GONE);
                        });
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // On failure only the spinner is hidden; the caller has already received
                        // false.
                        spinner.setVisibility(GONE);
                    }
                })
                .build();
        contentPicture.setController(draweeController);
        // The image is loading asynchronously, so there is nothing to play yet.
        return false;
    }

    @Override
    public void removeSuperfluousContent() {
        clearCache();
    }

    private void clearCache() {
        Fresco.getImagePipeline().evictFromMemoryCache(
                Uri.parse(ImageBaseService.getInstance().getFullImageUrl(card.getAnimatableResourceUrl())));
    }

    @Override
    public void clear() {
        logger.d("clear called!, id: %d", card.getCardId());
        clearCache();
    }

    @Override
    public void showDescription() {
        // The visibility check keeps a second call from restarting the fade; the view becomes
        // VISIBLE only when the 200 ms fade-in ends.
        if (!TextUtils.isEmpty(card.getDescription()) && descriptionTxt.getVisibility() != VISIBLE) {
            AnimationUtil.fadeInAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    descriptionTxt.clearAnimation();
                    descriptionTxt.setVisibility(VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideDescription() {
        // Fades out over 200 ms, then sets GONE so the text no longer takes layout space.
        if (descriptionTxt.getVisibility() == VISIBLE) {
            AnimationUtil.fadeOutAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    descriptionTxt.clearAnimation();
                    descriptionTxt.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Fades the picture out over 300 ms, then sets it GONE.
     */
    private void hideContentsPicture() {
        if (contentPicture.getVisibility() == VISIBLE) {
            AnimationUtil.fadeOutAnimation(contentPicture, 300, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    contentPicture.clearAnimation();
                    contentPicture.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Restores the picture only when it is GONE; INVISIBLE is left unchanged.
     */
    private void showPlaceholder() {
        if (contentPicture.getVisibility() == View.GONE) {
            contentPicture.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlaceholder() {
        if (contentPicture.getVisibility() == VISIBLE) {
            AnimationUtil.fadeOutAnimation(contentPicture, 300, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    contentPicture.clearAnimation();
                    contentPicture.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void fadeOutDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {
        if (TextUtils.isEmpty(card.getDescription())) return;
    }

    @Override
    public void fadeInDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void showTopResourceLinkUrl() {
        // INVISIBLE rather than GONE keeps the caption's space, both for cards without source text
        // and for LANDING cards.
        if (TextUtils.isEmpty(card.getSourceText()) || card.getCardType().equals("LANDING")) {
            topResourceUrlLink.setVisibility(View.INVISIBLE);
        } else {
            // The source text is inserted into the CAST_RESOURCE_SRC format string.
            String result = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC), card.getSourceText());
            topResourceUrlLink.setText(result);
            topResourceUrlLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMaxLineDescription() {

    }

    @Override
    public void showMoreDescription() {

    }

    @Override
    public boolean getScalePurview() {
        return false;
    }
}
