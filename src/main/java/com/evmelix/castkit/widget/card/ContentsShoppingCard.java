/*
 * Shows a card's picture as a zoomable photo and overlays tappable shopping tags on it, one per
 * card item, each opening a product popup with a buy button. The constructor inflates the layout,
 * sets the description text and starts a Fresco image load. Only when the final image is set does
 * the card attach a PhotoViewAttacher and place tags, because tag positions need both the decoded
 * image size and the laid-out view size. Tag clicks open and close popups through shared state:
 * selectedTagIndex names the open popup, and shoppingPopupSparseArray holds each tag's views and
 * running animators. Photo taps, double taps, scaling and restore close the popup and hide or show
 * every tag, which isShowTag tracks.
 */
package com.evmelix.castkit.widget.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.CardItem;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ReferrerBuilder;
import com.evmelix.castkit.widget.photo.PhotoViewAttacher;

import java.util.List;

/**
 * Uses card, contentListener, bottomPadding, logger and makeTextViewResizable from ContentView,
 * since none of them is declared here.
 */
public class ContentsShoppingCard extends ContentView {

    private Context context;
    private ImageBaseService imageBaseService;
    private ViewGroup root;
    private TextView descriptionTxt;
    private SimpleDraweeView contentPicture;
    private ProgressBar spinner;
    /**
     * Guards against a second image load. The first loadingContentPicture call sets it, and only
     * clear() resets it, and only when the card has a URL.
     */
    private boolean loading;
    private int cardIndex;
    /**
     * Created anew each time a final image is set and null until then, so restorePhotoSize checks
     * it before zooming.
     */
    private PhotoViewAttacher mAttacher;
    private TextView topResourceUrlLink;
    /**
     * Index of the tag whose popup is open, or -1 when none is. The show and hide helpers all act
     * on this index, and the hide helpers reset it.
     */
    private int selectedTagIndex = -1;
    /**
     * Keyed by card item index and filled in order 0..n-1 by setShoppingView, so
     * setVisibilityAllTag can read the entries with get(i).
     */
    private SparseArray<ShoppingPopup> shoppingPopupSparseArray = new SparseArray<>();
    /**
     * Whether tags are shown. It flips only when the last tag's fade finishes, so it lags behind a
     * fade that is still running.
     */
    private boolean isShowTag = true;

    /**
     * Per-tag bundle of the tag icon, its lazily inflated popup and buy button, and the last popup
     * animator and tag fade started. The animators are kept so later calls can cancel them or wait
     * for them.
     */
    private class ShoppingPopup {
        private View tagView;
        private View popupView;
        private View buyIt;
        private Animator popupAnimator;
        private Animation tagAnimation;

        public View getTagView() {
            return tagView;
        }

        public void setTagView(View tagView) {
            this.tagView = tagView;
        }

        public View getPopupView() {
            return popupView;
        }

        public void setPopupView(View popupView) {
            this.popupView = popupView;
        }

        public View getBuyIt() {
            return buyIt;
        }

        public void setBuyIt(View buyIt) {
            this.buyIt = buyIt;
        }

        public Animation getTagAnimation() {
            return tagAnimation;
        }

        public void setTagAnimation(Animation tagAnimation) {
            this.tagAnimation = tagAnimation;

        }

        public Animator getPopupAnimator() {
            return popupAnimator;
        }

        public void setPopupAnimator(Animator popupAnimator) {
            this.popupAnimator = popupAnimator;
        }
    }

    /**
     * Order matters: findViewById inflates the layout that initViews and loadingContentsText use.
     * imageBaseService must be set before loadingContentsPicture, because displayImage resolves
     * the image URL through it.
     */
    public ContentsShoppingCard(Context context, Card card, int cardIndex) {
        super(context, card);
        this.context = context;
        this.cardIndex = cardIndex;
        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
        imageBaseService = ImageBaseService.getInstance();
        loadingContentsPicture();
    }

    @Override
    public void findViewById() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflating with this as the parent attaches the layout to the card, so root is the card
        // itself and tags and popups are added straight onto it.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cast_contents_photo_card, this);
        contentPicture = (SimpleDraweeView) root.findViewById(R.id.content_picture);
        descriptionTxt = (TextView) root.findViewById(R.id.description_txt);
        spinner = (ProgressBar) root.findViewById(R.id.loading_spinner);
        topResourceUrlLink = (TextView) root.findViewById(R.id.top_resource_txt);

        // The gradient behind the source label runs from the parsed color at the top to fully
        // transparent at the bottom.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#66000000"), 0x00000000});
        topResourceUrlLink.setBackground(gd);
    }

    @Override
    public void initViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionTxt.getLayoutParams();
        // Lifts the description above the same bottomPadding that the photo attacher later
        // receives.
        layoutParams.bottomMargin = bottomPadding;
        descriptionTxt.setLayoutParams(layoutParams);
    }

    @Override
    public void bindEvent() {
    }

    /**
     * Forwards the long press only for PHOTO, GIF, PANORAMA and SHOPPING cards, but returns true
     * for every type, so the long press is always consumed.
     */
    private View.OnLongClickListener picOnLongClick = v -> {
        if (
                (card.getCardType().equals("PHOTO") || card.getCardType().equals("GIF") || card.getCardType().equals("PANORAMA") || card.getCardType().equals("SHOPPING"))) {
            if (contentListener != null) {
                contentListener.onLongClicked(card);
            }
        }
        return true;
    };

    /**
     * Called from onFinalImageSet with the decoded image size. The size check makes it a no-op
     * once every item has a tag, so a second final image adds no duplicate tags. A null or empty
     * item list adds nothing.
     */
    private void initShopping(int bitmapWidth, int bitmapHeight) {
        if (card != null) {
            List<CardItem> cardItems = card.getCardItemList();
            if (cardItems != null && cardItems.size() > 0) {
                if (shoppingPopupSparseArray != null && shoppingPopupSparseArray.size() >= cardItems.size()) {
                    return;
                }

                for (int i = 0; i < cardItems.size(); i++) {
                    CardItem cardItem = cardItems.get(i);
                    setShoppingView(cardItem, i, (float) bitmapWidth, (float) bitmapHeight);
                }
            }
        }
    }

    /**
     * Places one tag over the picture at the item's position and wires its click to open or close
     * that item's popup.
     */
    private void setShoppingView(CardItem cardItem, int tagIndex, float bitmapWidth, float bitmapHeight) {
        final ShoppingPopup shoppingPopup = new ShoppingPopup();

        float tagWidth = Utils.getCalculatePx720(64);
        float tagHeight = Utils.getCalculatePx720(64);
        float bitmapZoomWidth;
        float bitmapZoomHeight;
        float diffWidth;
        float diffHeight;
        float containerWidth = contentPicture.getWidth();
        // The usable height excludes a fixed bottom band and the soft button bar height, so
        // positions are fitted into a box smaller than the drawee view.
        float containerHeight = contentPicture.getHeight() - Utils.getCalculatePx720(90) - Utils.getSoftbuttonsbarHeight(context);

        final ImageView tag = new ImageView(context);
        tag.setImageResource(R.drawable.cast_ic_tag);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) tagWidth, (int) tagHeight);
        tag.setLayoutParams(layoutParams);

        // Fits the bitmap inside the box, center-fit style. A bitmap wider than the box fills the
        // width and is centered vertically; otherwise it fills the height and is centered
        // horizontally. Example: box 720x1000 and bitmap 1440x1000 give ratios 0.72 < 1.44, so the
        // fitted size is 720x500 and diffHeight adds (1000-500)/2 = 250 to the small inset.
        float containerRatio = containerWidth / containerHeight;
        float bitmapRatio = bitmapWidth / bitmapHeight;
        if (containerRatio < bitmapRatio) {
            bitmapZoomWidth = containerWidth;
            bitmapZoomHeight = containerWidth / bitmapWidth * bitmapHeight;
            diffWidth = Utils.getCalculatePx720(4);
            diffHeight = Utils.getCalculatePx720(4) + (containerHeight - bitmapZoomHeight) / 2;
        } else {
            bitmapZoomWidth = containerHeight / bitmapHeight * bitmapWidth;
            bitmapZoomHeight = containerHeight;
            diffWidth = Utils.getCalculatePx720(4) + (containerWidth - bitmapZoomWidth) / 2;
            diffHeight = Utils.getCalculatePx720(4);
        }
        // Axis values are percentages of the fitted image, and subtracting half the tag size
        // centers the icon on that point. With the 720x500 example and axisHorizontal 50, x is the
        // inset plus 360 minus half the tag width.
        tag.setX(diffWidth + bitmapZoomWidth * cardItem.getAxisHorizontal() / 100 - tagWidth / 2);
        tag.setY(diffHeight + bitmapZoomHeight * cardItem.getAxisVertical() / 100 - tagHeight / 2);
        root.addView(tag);

        shoppingPopup.setTagView(tag);
        // Registered under tagIndex before any click, so the click handler and the tag visibility
        // loop can find it.
        shoppingPopupSparseArray.append(tagIndex, shoppingPopup);

        tag.setOnClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View view) {
                // Tapping the open tag again closes its popup. Tapping another tag closes the
                // current popup first, so at most one popup is open.
                if (selectedTagIndex == tagIndex) {
                    hidePopup();
                } else {
                    hidePopup();
                    selectedTagIndex = tagIndex;
                    ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(tagIndex);
                    if (shoppingPopup != null) {
                        // The popup is inflated on the first open only; later opens reuse it
                        // through showPopup.
                        if (shoppingPopup.getPopupView() == null) {
                            final View popup = LayoutInflater.from(context).inflate(R.layout.cast_contents_shopping_card_popup, null);
                            popup.setClickable(true);
                            RelativeLayout popupLayout = (RelativeLayout) popup.findViewById(R.id.popup);
                            ImageView brandImage = (ImageView) popup.findViewById(R.id.brandImage);
                            View brandLine = popup.findViewById(R.id.brandLine);
                            TextView brandName = (TextView) popup.findViewById(R.id.brandName);
                            TextView productTitle = (TextView) popup.findViewById(R.id.productTitle);
                            TextView productPrice = (TextView) popup.findViewById(R.id.productPrice);
                            SimpleDraweeView productImage = (SimpleDraweeView) popup.findViewById(R.id.productImage);
                            Button buyIt = (Button) popup.findViewById(R.id.buyIt);

                            // The shop name is shortened with an end ellipsis by
                            // Utils.getElipsize; title, price and image are shown as given.
                            brandName.setText(Utils.getElipsize(cardItem.getShopName(), 10, 8, TextUtils.TruncateAt.END));
                            productTitle.setText(cardItem.getItemName());
                            productPrice.setText(cardItem.getPrice());
                            productImage.setImageURI(Uri.parse(imageBaseService.getFullImageUrl(cardItem.getImageUrl())));
                            // Buy opens the item link, passed through ReferrerBuilder, with an
                            // ACTION_VIEW intent.
                            buyIt.setOnClickListener(v -> {
                                String shoppingBrowserUrl = new ReferrerBuilder().makeReferrerLinkUrl(cardItem.getLink());
                                showBrower(shoppingBrowserUrl);
                            });
                            root.addView(popup);

                            shoppingPopup.setPopupView(popup);
                            shoppingPopup.setBuyIt(buyIt);
                            popup.setVisibility(View.VISIBLE);

                            // Width and height are zero until the popup is laid out, so placement
                            // waits for the next global layout. The listener removes itself so it
                            // runs only once.
                            ViewTreeObserver vto = popup.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    popup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int width = popup.getWidth();
                                    // Centers the popup on the tag, then clamps its left edge
                                    // between the value Utils.getCalculatePx720 gives for 10 and
                                    // the value for 710 minus the popup width.
                                    float left = tag.getX() + tag.getWidth() / 2 - width / 2;
                                    if (left < Utils.getCalculatePx720(10)) {
                                        left = Utils.getCalculatePx720(10);
                                    } else if (left > Utils.getCalculatePx720(710) - width) {
                                        left = Utils.getCalculatePx720(710) - width;
                                    }
                                    popup.setX(left);

                                    // When the tag's Y plus the popup height plus the value for
                                    // 284 reaches CastKit.screenHeight, the popup opens above the
                                    // tag, with Y set to the tag's top minus the popup height. The
                                    // Boolean stored in the tag view's tag records the direction,
                                    // and showPopup and hidePopup read it to pick the matching
                                    // animation.
                                    if (CastKit.screenHeight <= tag.getY() + popup.getHeight() + Utils.getCalculatePx720(284)) {
                                        tag.setTag(true);
                                        popup.setY(tag.getY() + ((tag.getHeight() - tag.getHeight())) - popup.getHeight());
                                        playShowPopupUpperLeftAnimation();
                                    } else {
                                        tag.setTag(false);
                                        popup.setY(tag.getY() + tag.getHeight());
                                        playShowPopupAnimation();
                                    }
                                }
                            });
                        } else {
                            showPopup();
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the view intent from the card's context, with the URL parsed as given.
     */
    private void showBrower(String url) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browseIntent);
    }

    /**
     * Opens the selected popup downward in two steps. First the tag turns a quarter turn in 150
     * ms; when that ends, a 400 ms set wobbles the tag around 90 degrees and fades in the popup
     * and buy button. setDuration on the set gives each child 400 ms, and the buy fade still waits
     * its 350 ms start delay. Each step is stored as the popup animator so a hide can cancel
     * whichever is running.
     */
    private void playShowPopupAnimation() {
        if (selectedTagIndex != -1 && shoppingPopupSparseArray.get(selectedTagIndex) != null) {
            ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(selectedTagIndex);
            View tag = shoppingPopup.getTagView();
            View popup = shoppingPopup.getPopupView();
            View buyIt = shoppingPopup.getBuyIt();
            if (tag != null && popup != null) {
                // The popup is raised first and the tag after it, so the tag icon draws on top of
                // the popup it overlaps.
                setBringToFrontShoppingPopup(popup, tag);
                popup.setVisibility(View.VISIBLE);
                ObjectAnimator step1Rot = ObjectAnimator.ofFloat(tag, "rotation", 0, 90);
                step1Rot.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ObjectAnimator showBuyButton = ObjectAnimator.ofFloat(buyIt, "alpha", 0f, 1f).setDuration(200);
                        showBuyButton.setStartDelay(350);
                        // Re-enabled here because hidePopup disables the button before fading the
                        // popup out.
                        buyIt.setEnabled(true);
                        AnimatorSet step2Set = new AnimatorSet();
                        step2Set.playTogether(
                                ObjectAnimator.ofFloat(tag, "rotation", 75, 95, 85, 90),
                                ObjectAnimator.ofFloat(popup, "alpha", 0f, 1f),
                                showBuyButton
                        );
                        step2Set.setDuration(400).start();
                        shoppingPopup.setPopupAnimator(step2Set);
                    }
                });
                step1Rot.setDuration(150).start();
                shoppingPopup.setPopupAnimator(step1Rot);
            }
        }
    }

    /**
     * Mirror of playShowPopupAnimation for a popup above the tag: the tag turns to -90 degrees,
     * with 200 ms for the first step and 600 ms for the wobble and fades.
     */
    private void playShowPopupUpperLeftAnimation() {
        if (selectedTagIndex != -1 && shoppingPopupSparseArray.get(selectedTagIndex) != null) {
            ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(selectedTagIndex);
            View tag = shoppingPopup.getTagView();
            View popup = shoppingPopup.getPopupView();
            View buyIt = shoppingPopup.getBuyIt();
            if (tag != null && popup != null) {
                setBringToFrontShoppingPopup(popup, tag);
                popup.setVisibility(View.VISIBLE);
                ObjectAnimator step1Rot = ObjectAnimator.ofFloat(tag, "rotation", 0, -90);
                step1Rot.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ObjectAnimator showBuyButton = ObjectAnimator.ofFloat(buyIt, "alpha", 0f, 1f).setDuration(200);
                        showBuyButton.setStartDelay(350);
                        buyIt.setEnabled(true);
                        AnimatorSet step2Set = new AnimatorSet();
                        step2Set.playTogether(
                                ObjectAnimator.ofFloat(tag, "rotation", -80, -95, -85, -90),
                                ObjectAnimator.ofFloat(popup, "alpha", 0f, 1f),
                                showBuyButton
                        );
                        step2Set.setDuration(600).start();
                        shoppingPopup.setPopupAnimator(step2Set);
                    }
                });
                step1Rot.setDuration(200).start();
                shoppingPopup.setPopupAnimator(step1Rot);
            }
        }
    }

    private void setBringToFrontShoppingPopup(View popupView, View tag) {
        if (popupView != null && tag != null) {
            popupView.bringToFront();
            tag.bringToFront();
        }
    }

    /**
     * Reopens an already inflated popup in the direction chosen at its first layout. It expects
     * the tag view's tag to hold that Boolean.
     */
    private void showPopup() {
        if (selectedTagIndex != -1 && shoppingPopupSparseArray.get(selectedTagIndex) != null) {
            ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(selectedTagIndex);
            boolean isUpperLeft = (boolean) shoppingPopup.getTagView().getTag();
            if (isUpperLeft) {
                playShowPopupUpperLeftAnimation();
            } else {
                playShowPopupAnimation();
            }
        }
    }


    /**
     * Disables buy first so it cannot be tapped while the popup fades, then runs the hide
     * animation that matches the popup's direction. Does nothing when no popup is open.
     */
    private void hidePopup() {
        if (selectedTagIndex != -1 && shoppingPopupSparseArray.get(selectedTagIndex) != null) {
            ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(selectedTagIndex);
            shoppingPopup.getBuyIt().setEnabled(false);

            boolean isUpperLeft = (boolean) shoppingPopup.getTagView().getTag();
            if (isUpperLeft) {
                playHidePopupUpperLeftAnimation();
            } else {
                playHidePopupAnimation();
            }
        }
    }

    /**
     * Cancels a show animation that is still running so it cannot fight the hide. It then turns
     * the tag back to 0 from 45 degrees while fading the popup out over 300 ms.
     */
    private void playHidePopupAnimation() {
        if (selectedTagIndex != -1 && shoppingPopupSparseArray.get(selectedTagIndex) != null) {
            ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(selectedTagIndex);
            View tag = shoppingPopup.getTagView();
            View popup = shoppingPopup.getPopupView();
            Animator popupAnimator = shoppingPopup.getPopupAnimator();
            if (popupAnimator != null && popupAnimator.isRunning()) {
                popupAnimator.cancel();
                shoppingPopup.setPopupAnimator(null);
            }
            if (tag != null && popup != null) {
                AnimatorSet hidePopupSet = new AnimatorSet();
                hidePopupSet.playTogether(
                        ObjectAnimator.ofFloat(tag, "rotation", 45, 0).setDuration(300),
                        ObjectAnimator.ofFloat(popup, "alpha", 1f, 0).setDuration(300)
                );
                hidePopupSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Resetting the buy alpha and hiding the popup at the end leaves both
                        // ready for the show animations, which fade them in from 0.
                        shoppingPopup.getBuyIt().setAlpha(0);
                        popup.setVisibility(View.GONE);
                    }
                });
                hidePopupSet.start();
            }
        }
        // Clears the selection even when nothing was shown, so the next tag click counts as a
        // fresh open.
        selectedTagIndex = -1;
    }

    /**
     * Hide for a popup above the tag: the tag returns to 0 from -135 degrees, otherwise the same
     * as playHidePopupAnimation.
     */
    private void playHidePopupUpperLeftAnimation() {
        if (selectedTagIndex != -1 && shoppingPopupSparseArray.get(selectedTagIndex) != null) {
            ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(selectedTagIndex);
            View tag = shoppingPopup.getTagView();
            View popup = shoppingPopup.getPopupView();
            Animator popupAnimator = shoppingPopup.getPopupAnimator();
            if (popupAnimator != null && popupAnimator.isRunning()) {
                popupAnimator.cancel();
                shoppingPopup.setPopupAnimator(null);
            }

            if (tag != null && popup != null) {
                AnimatorSet hidePopupSet = new AnimatorSet();
                hidePopupSet.playTogether(
                        ObjectAnimator.ofFloat(tag, "rotation", -135, 0).setDuration(300),
                        ObjectAnimator.ofFloat(popup, "alpha", 1f, 0).setDuration(300)
                );
                hidePopupSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        shoppingPopup.getBuyIt().setAlpha(0);
                        popup.setVisibility(View.GONE);
                    }
                });
                hidePopupSet.start();
            }
        }
        selectedTagIndex = -1;
    }


    @Override
    public void loadingContentsText() {
        // Panorama cards and empty descriptions leave the text view untouched.
        if (!TextUtils.isEmpty(card.getDescription()) && !card.getCardType().equalsIgnoreCase("PANORAMA")) {
            descriptionTxt.setText(card.getDescription());
            makeTextViewResizable(descriptionTxt, 6);
        }
    }

    @Override
    public Card getCard() {
        return card;
    }


    @Override
    public void showMoreDescription() {

    }

    @Override
    public void showMaxLineDescription() {

    }

    @Override
    public void loadingContentsPicture() {
        loadingContentPicture(false);
    }

    @Override
    public void removeSuperfluousContent() {
        // showMaxLineDescription does nothing in this class; clear() then lets the picture load
        // again.
        showMaxLineDescription();
        clear();
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        // The loading flag makes repeat calls return at once, and the method reports true in every
        // case. An empty URL still sets the flag without loading anything.
        if (loading) {
            return true;
        } else {
            loading = true;
        }

        if (!TextUtils.isEmpty(card.getUrl())) {
            displayImage();
        }
        return true;
    }

    private void displayImage() {
        spinner.setVisibility(VISIBLE);
        String imageUrl;
        // The WebP URL wins when present, and either URL is turned into a full URL by
        // imageBaseService.
        if (!TextUtils.isEmpty(card.getWebpUrl())) {
            imageUrl = card.getWebpUrl();
        } else {
            imageUrl = card.getUrl();
        }
        logger.d("imageUrl >> %s", imageUrl);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageBaseService.getFullImageUrl(imageUrl)))
                .setProgressiveRenderingEnabled(true)
                .build();

        // Animations are not auto-played, and passing the old controller lets Fresco reuse it when
        // the view reloads.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(false)
                .setImageRequest(imageRequest).setOldController(contentPicture.getController());

        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                spinner.setVisibility(VISIBLE);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                spinner.setVisibility(GONE);
                // A fresh PhotoViewAttacher is made for each final image, sharing bottomPadding
                // with the description margin. Its tap, scale and long-press callbacks drive the
                // tag and popup state.
                mAttacher = new PhotoViewAttacher(contentPicture, bottomPadding);
                mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
                mAttacher.setOnPhotoTapListener(new PhotoTapListener());
                mAttacher.setOnLongClickListener(picOnLongClick);

                // Tags are placed only now, when both the decoded image size and the drawee's
                // laid-out size are known.
                initShopping(imageInfo.getWidth(), imageInfo.getHeight());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure only the spinner is hidden; no attacher or tags are set up and the
                // loading flag stays set.
                spinner.setVisibility(View.GONE);
            }
        });
        contentPicture.setController(controllerBuilder.build());
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y, boolean isDouble) {
            // With a popup open, a tap only closes it. Otherwise, once a drawable is present, the
            // tap notifies the listener and toggles all tags.
            if (selectedTagIndex != -1) {
                hidePopup();
            } else {
                try {
                    if (contentPicture != null && contentPicture.getDrawable() != null && contentListener != null) {
                        contentListener.onContentClicked(ContentsShoppingCard.this);
                        // For a double tap, the toggle runs 200 ms later on a Handler bound to the
                        // current thread's looper.
                        if (isDouble) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleVisibilityAllTag();
                                }
                            }, 200);
                        } else {
                            toggleVisibilityAllTag();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onDoubleTap(float scale) {
            // Closes the popup and then notifies the listener; the tags toggle only when a
            // listener is set.
            hidePopup();
            if (contentListener != null) {
                contentListener.onDoubleClicked(scale);
                toggleVisibilityAllTag();
            }

        }

        @Override
        public void onScale(float scale) {
            // Any pinch closes the popup and fades out the tags if they are shown, since they were
            // placed for the unzoomed image.
            hidePopup();
            if (contentListener != null) {
                contentListener.onPictureScale(scale);
                if (isShowTag) {
                    setVisibilityAllTag(View.GONE);
                }
            }
        }

        @Override
        public void onTopMargin(int margin) {
        }

        @Override
        public void onPhotoRestore() {
            // Returning to normal size fades the tags back in if they were hidden.
            if (contentListener != null) {
                contentListener.onPhotoRestore();
                if (!isShowTag) {
                    setVisibilityAllTag(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void clear() {
        // Resets the load guard only for cards with a URL, so loadingContentPicture can start a
        // new request.
        if (card != null && !TextUtils.isEmpty(card.getUrl())) {
            loading = false;
        }
    }

    @Override
    public void fadeInDescriptionBackground(int width, float alpha, int duration) {

    }

    @Override
    public void fadeOutDescriptionBackground(int width, float alpha, int duration) {

    }


    @Override
    public void showDescription() {
        // Fades the description in only when it has text and is not already visible; VISIBLE is
        // set when the fade ends.
        if (!TextUtils.isEmpty(card.getDescription()) && descriptionTxt.getVisibility() != View.VISIBLE) {
            AnimationUtil.fadeInAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    descriptionTxt.setVisibility(VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideDescription() {
        // GONE is set only after the 200 ms fade-out ends.
        if (descriptionTxt.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOutAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    descriptionTxt.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * 원래 사이즈로 돌아오기
     */
    public void restorePhotoSize() {
        // The zoom to 1.0 is skipped before the first image is set, but the tag toggle runs in
        // either case.
        if (mAttacher != null) {
            mAttacher.zoomTo(1.0f, 0.0f, 0.0f);
        }
        toggleVisibilityAllTag();
    }

    @Override
    public void showTopResourceLinkUrl() {

        // Landing cards and cards without source text keep the label INVISIBLE, so it still holds
        // its space in the layout. Other cards show the source text formatted into
        // CAST_RESOURCE_SRC.
        if (TextUtils.isEmpty(card.getSourceText()) || card.getCardType().equals("LANDING")) {
            topResourceUrlLink.setVisibility(INVISIBLE);
        } else {
            String strLink = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC), card.getSourceText());
            topResourceUrlLink.setText(strLink);
            topResourceUrlLink.setVisibility(VISIBLE);
        }
    }

    private void toggleVisibilityAllTag() {
        // The direction comes from isShowTag, which changes only when the last tag's fade ends, so
        // a toggle during a fade chooses from the old state.
        setVisibilityAllTag(isShowTag ? View.GONE : View.VISIBLE);
    }

    /**
     * Fades every tag to the given visibility. If a tag's previous fade is still running, the loop
     * stops there and leaves that tag and all later tags as they are. isShowTag is set by the end
     * callback of the highest index; with three tags, the end of tag 2's fade flips it.
     */
    private void setVisibilityAllTag(final int visibility) {
        if (shoppingPopupSparseArray != null && shoppingPopupSparseArray.size() > 0) {
            for (int i = 0; i < shoppingPopupSparseArray.size(); i++) {
                // Keys run 0..n-1, so get(i) returns the tag placed for item i.
                ShoppingPopup shoppingPopup = shoppingPopupSparseArray.get(i);
                final int index = i;
                final View tagView = shoppingPopup.getTagView();
                Animation tagAnimation = shoppingPopup.getTagAnimation();
                if (tagView != null) {
                    if (tagAnimation != null && tagAnimation.hasStarted() && !tagAnimation.hasEnded()) {
                        return;
                    }
                    Animation animation;
                    if (visibility == View.VISIBLE) {
                        animation = AnimationUtil.fadeInAnimation(tagView, 200, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (index == shoppingPopupSparseArray.size() - 1) {
                                    isShowTag = true;
                                }
                                // The requested visibility is applied once this tag's fade ends.
                                tagView.setVisibility(visibility);

                            }
                        });
                    } else {
                        animation = AnimationUtil.fadeOutAnimation(tagView, 200, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (index == shoppingPopupSparseArray.size() - 1) {
                                    isShowTag = false;
                                }
                                tagView.setVisibility(visibility);
                            }
                        });
                    }
                    shoppingPopup.setTagAnimation(animation);
                }
            }
        }
    }

    /**
     * Resets the card by closing any open popup and fading all tags in.
     */
    public void initComponent() {
        hidePopup();
        setVisibilityAllTag(View.VISIBLE);
    }

    @Override
    public boolean getScalePurview() {
        return true;
    }

}
