/*
 * Displays one photo card with a description and a source line over the image. The constructor
 * runs a fixed sequence: inflate the views, size them, fill the description, then get the image
 * service, then load the picture. displayImage calls that service, so it has to be obtained first.
 * The image is loaded with Fresco, using the WebP URL when one is set. Once the final image
 * arrives, a PhotoViewAttacher is attached and forwards taps, double taps, scaling, restore and
 * long clicks to contentListener. clear() cleans up the attacher and detaches the listener, after
 * which those gestures no longer reach any listener.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.photo.PhotoViewAttacher;

public class tempContentsPhotoCard extends ContentView {
    private TextView descriptionTxt;
    private TextView topResourceUrlLink;
    private SimpleDraweeView contentPicture;
    private ProgressBar spinner;
    /**
     * Null until Fresco delivers the final image and again after clear. restorePhotoSize does
     * nothing while it is null.
     */
    private PhotoViewAttacher mAttacher;
    private ImageBaseService imageBaseService;
    private int screenWidth;

    public tempContentsPhotoCard(Context context, Card card, int screenWidth) {
        super(context, card);

        this.card = card;
        this.screenWidth = screenWidth;

        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
        // Must be set before loadingContentsPicture, because displayImage calls getFullImageUrl on
        // it.
        imageBaseService = ImageBaseService.getInstance();
        loadingContentsPicture();
    }

    @Override
    public void findViewById() {
        setBackgroundColor(Color.TRANSPARENT);
        // Inflating with this card as the root attaches the layout's views to it and returns the
        // card itself. That is why the lookups below find views inside this card.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cast_contents_photo_card, this);
        contentPicture = (SimpleDraweeView) rootView.findViewById(R.id.content_picture);

        descriptionTxt = (TextView) rootView.findViewById(R.id.description_txt);
        spinner = (ProgressBar) rootView.findViewById(R.id.loading_spinner);
        topResourceUrlLink = (TextView) rootView.findViewById(R.id.top_resource_txt);
        // The gradient goes from translucent black at the top to transparent, behind the source
        // text at the top of the image.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.parseColor("#66000000"), Color.TRANSPARENT});

        topResourceUrlLink.setBackground(gd);
    }

    @Override
    public void initViews() {
        // Padding, bar height and text size all come from getCalculatePx720, and the text size is
        // applied in raw pixels.
        int padding = Utils.getCalculatePx720(20);
        descriptionTxt.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topResourceUrlLink.getLayoutParams();
        params.height = Utils.getCalculatePx720(88);
        topResourceUrlLink.setLayoutParams(params);

        topResourceUrlLink.setPadding(
                Utils.getCalculatePx720(30),
                Utils.getCalculatePx720(24),
                Utils.getCalculatePx720(30),
                0
        );
        topResourceUrlLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(20));

        params = (RelativeLayout.LayoutParams) descriptionTxt.getLayoutParams();
        // The description sits above the inherited bottomPadding, the same offset later handed to
        // PhotoViewAttacher.
        params.bottomMargin = bottomPadding;
        descriptionTxt.setLayoutParams(params);
    }

    @Override
    public void loadingContentsText() {
        // An empty description leaves the text view untouched.
        if(!TextUtils.isEmpty(card.getDescription())){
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
    public void removeSuperfluousContent() {
        clear();
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        // Once a controller is set, later calls return false without reloading, and clear does not
        // remove the controller. It returns true even when the URL is empty and nothing was
        // requested. isPreceding is not read.
        if (contentPicture != null && contentPicture.getController() != null)
            return false;

        if (!TextUtils.isEmpty(card.getUrl())) {
            displayImage();
        }

        return true;
    }

    private void displayImage(){
        // The spinner is shown here and again on submit. It is hidden only on the final image or
        // on failure, not while progressive scans arrive.
        spinner.setVisibility(View.VISIBLE);

        String imageUrl = "";
        // A non-empty WebP URL takes priority over the plain URL. Either one is expanded through
        // getFullImageUrl before being parsed as a Uri.
        if(!TextUtils.isEmpty(card.getWebpUrl()))
            imageUrl = card.getWebpUrl();
        else
            imageUrl = card.getUrl();

        logger.d("imageUrl >> %s", imageUrl);

        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageBaseService.getFullImageUrl(imageUrl)))
                        .setProgressiveRenderingEnabled(true)
                        .build();

        // Animations do not start automatically. Passing the old controller lets Fresco reuse it
        // when a controller already exists.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(false)
                .setImageRequest(request)
                .setOldController(contentPicture.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);

                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        spinner.setVisibility(View.GONE);

                        // The attacher is created only after the real image is set. Until then,
                        // zoom, tap and long-click handling are not active.
                        mAttacher = new PhotoViewAttacher(contentPicture, bottomPadding);
                        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
                        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
                        mAttacher.setOnLongClickListener(picOnLongClick);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);

                        spinner.setVisibility(View.GONE);
                    }
                })
                .build();

        contentPicture.setController(controller);
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y, boolean isBottomOnImage) {
            // Each gesture is forwarded only while a listener is set. After clear has nulled the
            // listener, taps are ignored.
            if (contentListener != null)
                contentListener.onContentClicked(tempContentsPhotoCard.this);
        }

        @Override
        public void onDoubleTap(float scale) {
            if (contentListener != null)
                contentListener.onDoubleClicked(scale);
        }

        @Override
        public void onScale(float scale) {
            if (contentListener != null)
                contentListener.onPictureScale(scale);
        }

        @Override
        public void onPhotoRestore() {
            if (contentListener != null)
                contentListener.onPhotoRestore();
        }

        @Override
        public void onTopMargin(int top) {

        }
    }

    @Override
    public void clear() {
        topResourceUrlLink.setText("");

        // Resetting the description view is skipped when no card is set. The attacher is cleaned
        // up and dropped so a later final image can attach a new one.
        if(card != null) {
            showMaxLineDescription();
        }

        if (mAttacher != null) {
            mAttacher.cleanup();
            mAttacher = null;
        }

        setContentListener(null);
    }

    @Override
    public void showDescription() {
        // Skipped when there is no description or it is already visible. The view becomes VISIBLE
        // only when the 200 ms fade-in ends.
        if(TextUtils.isEmpty(card.getDescription()) || descriptionTxt.getVisibility() == VISIBLE)
            return;

        AnimationUtil.fadeInAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {

            public void onAnimationEnd(Animation animation) {
                descriptionTxt.clearAnimation();
                descriptionTxt.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void hideDescription() {
        // Acts only on a visible description. The view turns GONE when the 200 ms fade-out ends,
        // so a second call during the fade starts another fade.
        if(descriptionTxt.getVisibility() != VISIBLE)
            return;

        AnimationUtil.fadeOutAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
            public void onAnimationEnd(Animation animation) {
                descriptionTxt.clearAnimation();
                descriptionTxt.setVisibility(GONE);
            }
        });
    }

    @Override
    public boolean getScalePurview(){
        return true;
    }

    @Override
    public void showMaxLineDescription() {
    }

    @Override
    public void showMoreDescription() {

    }

    @Override
    public void fadeInDescriptionBackground(int descriptionHeight, float alpha, int duration){
        if(TextUtils.isEmpty(card.getDescription()))
            return;

    }

    @Override
    public void fadeOutDescriptionBackground(int descriptionHeight, float alpha, int duration){
    }

    public void restorePhotoSize(){
        if (mAttacher != null) {
            // Asks the attacher to return to scale 1. Before the image loads, or after clear,
            // there is nothing to restore.
            mAttacher.zoomTo(1, 0, 0);
        }
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void showTopResourceLinkUrl() {
        // 랜딩 카드는 출처를 표시하지 않는다.
        if(TextUtils.isEmpty(card.getSourceText()) || card.getCardType().equals("LANDING")) {
            topResourceUrlLink.setVisibility(INVISIBLE);
        } else {
            String srcText = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC), card.getSourceText());

            topResourceUrlLink.setText(srcText);
            topResourceUrlLink.setVisibility(VISIBLE);
        }
    }

    private OnLongClickListener picOnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only PHOTO, GIF, PANORAMA and SHOPPING cards notify the listener. The press is
            // reported as consumed for every card type.
            if ((card.getCardType().equals("PHOTO")
                    || card.getCardType().equals("GIF") || card.getCardType().equals("PANORAMA")
                    || card.getCardType().equals("SHOPPING"))
                    && contentListener != null)
                contentListener.onLongClicked(card);
            return true;
        }
    };
}
