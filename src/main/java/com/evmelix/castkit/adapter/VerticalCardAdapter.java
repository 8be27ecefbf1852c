/*
 * Binds a vertical feed of cards of seven kinds: photo, text, video, YouTube, SNS embed, landing
 * ad and shopping. Each kind has its own layout and its own loading method, chosen by the row's
 * view type. Photo, YouTube and shopping rows size themselves from the screen width and the
 * media's aspect ratio. Video and YouTube rows share positionPlay, the adapter position of the
 * playing row (-1 for none). When another row starts playing, the row at positionPlay is paused
 * before positionPlay moves. Player views are added as observers of the supplied Lifecycle when
 * one is given.
 */
package com.evmelix.castkit.adapter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.LandingADSActivity;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.VerticalCard;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ReferrerBuilder;
import com.evmelix.castkit.widget.card.ShoppingView;
import com.evmelix.castkit.widget.card.VerticalVideoCard;
import com.evmelix.castkit.widget.webview.CustomWebView;
import com.evmelix.castkit.widget.webview.EmbeddingUrlBuilder;
import com.evmelix.castkit.widget.youtubeplayer.AbstractYouTubePlayerListener;
import com.evmelix.castkit.widget.youtubeplayer.YouTubePlayerView;

import java.util.List;

public class VerticalCardAdapter extends BaseMultiItemQuickAdapter<VerticalCard, BaseViewHolder> {
    /**
     * May be null, in which case player views are not added as lifecycle observers.
     */
    private Lifecycle lifecycle;

    public VerticalCardAdapter(Lifecycle lifecycle, List<VerticalCard> data) {
        super(data);
        this.lifecycle = lifecycle;
        // Each VerticalCard type constant maps to one layout, and convert switches on the same
        // constants, so a new type needs an entry here and a case there.
        this.addItemType(VerticalCard.PHOTO, R.layout.cast_item_vertical_card_photo_view);
        this.addItemType(VerticalCard.TEXT, R.layout.cast_item_vertical_card_text_view);
        this.addItemType(VerticalCard.VIDEO, R.layout.cast_item_vertical_card_video_view);
        this.addItemType(VerticalCard.YOUTUBE, R.layout.cast_item_vertical_card_youtube_view);
        this.addItemType(VerticalCard.SNS, R.layout.cast_item_vertical_card_sns_view);
        this.addItemType(VerticalCard.LANDING, R.layout.cast_item_vertical_card_landing_view);
        this.addItemType(VerticalCard.SHOPPING, R.layout.cast_item_vertical_card_shopping_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerticalCard item) {
        // Dispatch uses the holder's view type; a type without a case leaves the row unbound.
        switch (helper.getItemViewType()) {
            case VerticalCard.PHOTO:
                loadingPhotoCard(helper,item.getCard());
                break;
            case VerticalCard.TEXT:
                helper.getLayoutPosition();
                loadingTextCard(helper,item.getCard());
                break;
            case VerticalCard.VIDEO:
                loadingVideoCard(helper,item.getCard());
                break;
            case VerticalCard.YOUTUBE:
                loadingYoutubeCard(helper,item.getCard());
                break;
            case VerticalCard.SNS:
                loadingSnsCard(helper,item.getCard());
                break;
            case VerticalCard.LANDING:
                loadingLandingCard(helper,item.getCard());
                break;
            case VerticalCard.SHOPPING:
                loadingShoppingCard(helper,item.getCard());
                break;
        }
    }

    public int getPositionPlay() {
        return positionPlay;
    }

    /**
     * Setting -1 means no row counts as playing, so the next play start pauses nothing.
     */
    public void setPositionPlay(int positionPlay) {
        this.positionPlay = positionPlay;
    }

    /**
     * Adapter position of the row currently playing, or -1. Written by the play-status listeners
     * and read by pauseLastPlayVideoCard.
     */
    private int positionPlay = -1;

    /**
     * A card counts as GIF if its type equals "GIF" in any case, or if it is a PHOTO whose URL
     * contains ".gif". For example, type "photo" with URL ".../a.gif" gives true. Any other type
     * gives false.
     */
    private boolean isGifContents(Card card) {
        String ct = card.getCardType();
        boolean isGif = false;
        if(ct.equalsIgnoreCase("GIF")){
            isGif = true;
        }else if(ct.equalsIgnoreCase("PHOTO")
                && !TextUtils.isEmpty(card.getUrl())
                && card.getUrl().contains(".gif")){
            isGif = true;
        }

        return isGif;
    }


    private void loadingPhotoCard(BaseViewHolder helper, Card card) {

        if (null != card) {

            final SimpleDraweeView ivPhoto = helper.getView(R.id.iv_photo_thumb);

            //analyze photoResolution
            boolean isGif = isGifContents(card);
            // Dimensions come from the variant that will actually be loaded: the animated WebP for
            // GIFs, the WebP for other photos, or the card's own size when that URL is empty.
            float photoWidth;
            if(isGif) {
                photoWidth = !TextUtils.isEmpty(card.getAnimatedWebpUrl()) ?
                        card.getAnimatedWebpWith() : card.getWidth();
            }else {
                photoWidth = !TextUtils.isEmpty(card.getWebpUrl()) ?
                        card.getWebpWidth() : card.getWidth();
            }

            float photoHeight;
            if(isGif) {
                photoHeight = !TextUtils.isEmpty(card.getAnimatedWebpUrl()) ?
                        card.getAnimatedWebpHeight(): card.getHeight();
            }else {
                photoHeight = !TextUtils.isEmpty(card.getWebpUrl()) ?
                        card.getWebpHeight() : card.getHeight();
            }

            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivPhoto.getLayoutParams();
            // Unknown size falls back to a 4:3 box, so a 1080 px screen gives 1080 * 3 / 4 = 810.
            // Known size keeps the ratio: 800 wide by 600 high on 1080 px gives 1080 * 600 / 800 =
            // 810.
            if(photoHeight == 0 || photoWidth == 0){
                params.height = (int) ((ScreenUtils.getScreenWidth() * (3.0f)) / 4);
            }else{
                params.height = (int) ((ScreenUtils.getScreenWidth() * photoHeight) / photoWidth);
            }

            ivPhoto.setLayoutParams(params);

            String url;

            // Uses the same preference as the dimensions, so the box size and the loaded image
            // match.
            if(isGif){
                url = !TextUtils.isEmpty(card.getAnimatedWebpUrl()) ?
                        card.getAnimatedWebpUrl() : card.getUrl();
            }else {
                url = !TextUtils.isEmpty(card.getWebpUrl()) ?
                        card.getWebpUrl() : card.getUrl();
            }

            if(isGif) {

                // GIFs get a controller with auto-play on, so the animation starts once decoded.
                // Passing the old controller lets Fresco reuse it on a recycled view.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(
                                (ImageBaseService.getInstance().getFullImageUrl(url))))
                        .setProgressiveRenderingEnabled(true)
                        .build();

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(
                                (ImageBaseService.getInstance().getFullImageUrl(url))))
                        .setImageRequest(imageRequest)
                        .setAutoPlayAnimations(true)
                        .setOldController(ivPhoto.getController())
                        .build();

                ivPhoto.setController(controller);

            }else {

                // With no size known in advance, the row starts as 4:3 and is resized when Fresco
                // reports the decoded image, using the real pixel size in the same width-based
                // formula.
                if(photoHeight == 0 || photoWidth == 0) {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(
                                    (ImageBaseService.getInstance().getFullImageUrl(url))))
                            .setProgressiveRenderingEnabled(false)
                            .build();

                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(
                                    (ImageBaseService.getInstance().getFullImageUrl(url))))
                            .setImageRequest(imageRequest)
                            .setOldController(ivPhoto.getController())
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                    super.onFinalImageSet(id, imageInfo, animatable);
                                    // Example: a decoded 400 x 300 image on a 1080 px screen gives
                                    // 1080 * 300 / 400 = 810.
                                    params.height = (int) ((float) (ScreenUtils.getScreenWidth() * (
                                            imageInfo.getHeight())) / imageInfo.getWidth());
                                    ivPhoto.setLayoutParams(params);
                                }
                            })
                            .build();

                    ivPhoto.setController(controller);
                }else {

                    // A known-size static photo goes through getFullImageUrl, as the other
                    // branches do.
                    ivPhoto.setImageURI(ImageBaseService.getInstance().getFullImageUrl(url));
                }
            }
            // The description is only set when present. A recycled row that showed one has it
            // hidden here.
            if (!TextUtils.isEmpty(card.getDescription())) {
                helper.setText(R.id.tv_photo_desc, card.getDescription());
                helper.setVisible(R.id.tv_photo_desc, true);
            } else {
                helper.setGone(R.id.tv_photo_desc, false);
            }

        }

    }

    private void loadingTextCard(BaseViewHolder helper, Card card) {

        if (null != card) {
            // Text cards put the card's description into the title view.
            helper.setText(R.id.tv_text_title, card.getDescription());
        }

    }

    private void loadingYoutubeCard(BaseViewHolder helper, Card card) {
        if(null == card)
            return;
        YouTubePlayerView youTubePlayerView = helper.getView(R.id.youtube_player_view);

        //resize youtube view
        LinearLayout.LayoutParams ytParams = (LinearLayout.LayoutParams) youTubePlayerView.getLayoutParams();

        //youtube video ratio 16：9
        ytParams.height = (int) ((ScreenUtils.getScreenWidth() * (9.0f)) / 16);

        // 16:9 box from the screen width: 1080 px gives 1080 * 9 / 16 = 607.5, truncated to 607.
        youTubePlayerView.setLayoutParams(ytParams);

        if(lifecycle != null) {
            // Added as an observer so the player receives the host's lifecycle events.
            lifecycle.addObserver(youTubePlayerView);
        }

        // Pausing must happen before positionPlay is overwritten, because pauseLastPlayVideoCard
        // finds the old row through it. A play event on the row already recorded does not pause
        // itself, and a pause event resets positionPlay to -1.
        youTubePlayerView.setOnPlayStatusChangedListener(isPlay -> {

            if(helper.getAdapterPosition() != positionPlay && isPlay) pauseLastPlayVideoCard();

            Log.d(TAG, "isPlay video --------> "+isPlay+helper.getAdapterPosition()+" positionPlay: "+positionPlay);

            positionPlay = isPlay ? helper.getAdapterPosition() : -1;

        });

        // Once the player reports ready, the video id that Utils.getYoutobeVid extracts from the
        // card URL is cued at second 0.
        youTubePlayerView.initialize(initializedYouTubePlayer -> {
            initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady() {
                    String videoId = Utils.getYoutobeVid(card.getUrl());
                    initializedYouTubePlayer.cueVideo(videoId, 0);
                }
            });
        }, true);

    }

    /**
     * Uses the same play tracking as YouTube rows, so starting a video here pauses a playing
     * YouTube row, and the other way round. The card content itself is loaded by
     * VerticalVideoCard.
     */
    private void loadingVideoCard(BaseViewHolder helper, Card card) {

        VerticalVideoCard videoCard = helper.getView(R.id.vc_video);

        if(lifecycle != null) {
            lifecycle.addObserver(videoCard);
        }

        videoCard.setOnPlayStatusChangedListener(isPlay -> {

            if(helper.getAdapterPosition() != positionPlay && isPlay) pauseLastPlayVideoCard();

            Log.d(TAG, "isPlay video --------> "+isPlay+helper.getAdapterPosition()+" positionPlay: "+positionPlay);

            positionPlay = isPlay ? helper.getAdapterPosition() : -1;

        });

        videoCard.loadingVideoCard(card);

    }

    /**
     * Title, description, source text and both images are each set only when the card has a
     * non-empty value for them.
     */
    private void loadingLandingCard(BaseViewHolder helper, Card card) {

        //Title
        if (!TextUtils.isEmpty(card.getTitle())) {
            helper.setText(R.id.tv_landing_title, card.getTitle());
        }

        //Desc
        if (!TextUtils.isEmpty(card.getDescription())) {
            helper.setText(R.id.tv_landing_desc, card.getDescription());
        }

        //Resource
        if (!TextUtils.isEmpty(card.getSourceText())) {
            helper.setText(R.id.tv_landing_res, card.getSourceText());
        }

        //picture
        SimpleDraweeView ivPicture = helper.getView(R.id.iv_landing_picture);
        SimpleDraweeView ivPhoto = helper.getView(R.id.iv_landing_photo);

        if (!TextUtils.isEmpty(card.getUrl())) {
            ivPicture.setImageURI(ImageBaseService.getInstance().getFullImageUrl(card.getUrl()));
        }

        //photo
        if (!TextUtils.isEmpty(card.getVideoThumbnailUrl())) {
            ivPhoto.setImageURI(ImageBaseService.getInstance().getFullImageUrl(card.getVideoThumbnailUrl()));
        }

        //sourceUrl
        if (!TextUtils.isEmpty(card.getSourceUrl())) {

            // Only cards with a source URL are clickable. A tap wraps the URL through
            // ReferrerBuilder and opens LandingADSActivity with the app name and the referrer URL.
            // The cast requires the row's context to be an Activity.
            helper.itemView.setOnClickListener(new OnIntervalClickListener() {
                @Override
                public void onIntervalClick(View v) {

                    ReferrerBuilder builder = new ReferrerBuilder();
                    String referrerUrl = builder.makeReferrerLinkUrl(card.getSourceUrl());

                    LandingADSActivity.startActivity(
                            (Activity) helper.itemView.getContext(),
                            helper.itemView.getContext().getString(R.string.app_name),
                            referrerUrl);
                }
            });

        } else {
            // Clearing the listener stops a recycled row from opening the previous card's link.
            helper.itemView.setOnClickListener(null);
        }
    }

    /**
     * Unlike photo rows, the whole item view is resized here, with the same WebP-first ratio and
     * 4:3 fallback.
     */
    private void loadingShoppingCard(BaseViewHolder helper, Card card) {

        ShoppingView shoppingView =  helper.getView(R.id.shopping_view);

        shoppingView.loadingShopping(card);

        //layout
        float photoWidth = !TextUtils.isEmpty(card.getWebpUrl()) ?
                card.getWebpWidth() : card.getWidth();

        float photoHeight = !TextUtils.isEmpty(card.getWebpUrl()) ?
                card.getWebpHeight() : card.getHeight();

        // The cast relies on the item view being a direct child of a RecyclerView.
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

        if (photoHeight == 0 || photoWidth == 0) {
            itemParams.height = (int) ((ScreenUtils.getScreenWidth() * (3.0f)) / 4);
        } else {
            itemParams.height = (int) ((ScreenUtils.getScreenWidth() * photoHeight) / photoWidth);
        }

        helper.itemView.setLayoutParams(itemParams);

    }

    private void loadingSnsCard(BaseViewHolder helper, Card card) {
        CustomWebView cwv = helper.getView(R.id.sns_card_custom_webview);

        String url = card.getUrl();

        // The embed URL is computed from the card and stored on it before the card is handed to
        // the web view. The view is then built and loading starts from the card's plain URL. An
        // empty URL skips the web view entirely.
        if (!TextUtils.isEmpty(url)) {
            card.setEmbedUrl(new EmbeddingUrlBuilder().getEmbeddingUrl(card));

            cwv.setCard(card);

            cwv.createView();

            cwv.startLoadingUrl(url);
        }

        if (!TextUtils.isEmpty(card.getDescription())) {
            helper.setText(R.id.tv_sns_desc, card.getDescription());
            helper.setVisible(R.id.tv_sns_desc, true);
        } else {
            helper.setGone(R.id.tv_sns_desc, false);
        }

    }

    /**
     * Pause play video card
     * **/
    public void pausePlayVideoCard(BaseViewHolder helper) {
        // A null holder means the row is not currently laid out, since
        // findViewHolderForAdapterPosition returns null then; nothing is paused.
        if(helper == null)
            return;

        // YouTube rows are paused with onPause and video rows are stopped with onStop; other view
        // types are ignored.
        if (helper.getItemViewType() == VerticalCard.YOUTUBE) {
            YouTubePlayerView youTubePlayerView = helper.getView(R.id.youtube_player_view);

            if (youTubePlayerView != null) {
                youTubePlayerView.onPause();
            }

        } else if (helper.getItemViewType() == VerticalCard.VIDEO) {
            VerticalVideoCard videoCard = helper.getView(R.id.vc_video);

            if (videoCard != null) {
                videoCard.onStop();
            }

        }
    }

    /**
     * Pause Last Play video card
     *
     * **/
    private void pauseLastPlayVideoCard() {
        // -1 means no row is playing, so there is nothing to pause.
        if(positionPlay == -1) return;
        if(getRecyclerView() != null) {
            // A lookup by adapter position only finds a holder whose row is currently laid out.
            BaseViewHolder helper = (BaseViewHolder) (getRecyclerView()
                    .findViewHolderForAdapterPosition(positionPlay));

            pausePlayVideoCard(helper);
        }

    }
}
