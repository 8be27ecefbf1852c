/*
 * Binds one of three thumbnail layouts onto a single recycled item view. The constructor keeps the
 * activity only through a weak reference and calls init, which looks up every child view once and
 * sizes icons, margins and text through Utils.getCalculatePx720. bind then picks a layout from the
 * view type: 0 shows a blurred cover with a title and uploader photo, 1 shows the thumbnail with a
 * like badge and count, and any other value falls back to a thumbnail chosen by card type. Each
 * show method sets the visibility of every child view, so a holder reused for another view type
 * keeps nothing from its last binding.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.ContentsCommonExtraInfo;
import com.evmelix.castkit.model.ContentsPersonalExtraInfo;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;

import java.lang.ref.WeakReference;

public class CardThumbViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView uploaderPhoto;
    private ImageView topIcon;
    private TextView title;
    private ImageView thumbnailOpacity;
    private SimpleDraweeView thumbnail;
    private TextView thumbText;
    private ImageView typeImage;
    private LinearLayout thumbnailLike;
    private ImageView thumbnailLikeBtn;
    private TextView thumbnailLikeTxt;
    private ImageView bottomIcon;

    /**
     * A weak reference does not keep the activity alive, so get() returns null once the activity
     * has been collected.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Values of viewType that bind maps to the cover and action-page layouts; any other value
     * selects the default layout.
     */
    private final int VIEW_TYPE_COVER = 0;
    private final int VIEW_TYPE_ACTION_PAGE = 1;

    public CardThumbViewHolder(View itemView, Activity activity) {
        super(itemView);
        activityWeakReference = new WeakReference<>(activity);
        init(itemView);
    }

    /**
     * Runs once per holder, from the constructor. Later binds change only content and visibility,
     * so the sizes and margins set here persist through recycling.
     */
    private void init(View itemView) {
        uploaderPhoto = (SimpleDraweeView) itemView.findViewById(R.id.user_photo);
        topIcon = (ImageView) itemView.findViewById(R.id.thumbnail_top);
        title = (TextView) itemView.findViewById(R.id.title);
        thumbnailOpacity = (ImageView) itemView.findViewById(R.id.thumbnail_opacity);
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thum_img);
        thumbText = (TextView) itemView.findViewById(R.id.thum_text);
        typeImage = (ImageView) itemView.findViewById(R.id.thum_type_img);
        thumbnailLike = (LinearLayout) itemView.findViewById(R.id.thumbnail_like_view);
        thumbnailLikeBtn = (ImageView) itemView.findViewById(R.id.thumbnail_like_btn);
        thumbnailLikeTxt = (TextView) itemView.findViewById(R.id.thumbnail_like_txt);
        bottomIcon = (ImageView) itemView.findViewById(R.id.thumbnail_bottom);

        // The cast requires these views to sit directly in a RelativeLayout in the item layout;
        // any other parent type would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topIcon.getLayoutParams();
        layoutParams.width = Utils.getCalculatePx720(28);
        layoutParams.height = Utils.getCalculatePx720(28);
        topIcon.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) uploaderPhoto.getLayoutParams();
        layoutParams.width = Utils.getCalculatePx720(42);
        layoutParams.height = Utils.getCalculatePx720(42);
        layoutParams.topMargin = Utils.getCalculatePx720(74);
        layoutParams.leftMargin = Utils.getCalculatePx720(74);
        uploaderPhoto.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = Utils.getCalculatePx720(10);
        layoutParams.leftMargin = Utils.getCalculatePx720(14);
        layoutParams.rightMargin = Utils.getCalculatePx720(10);
        layoutParams.bottomMargin = Utils.getCalculatePx720(20);
        title.setLayoutParams(layoutParams);
        // COMPLEX_UNIT_PX makes the computed value a raw pixel size, so the text is not scaled
        // again as sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(15));

        // The overlay is drawn at 10% opacity over the cover whenever showCoverThumb makes it
        // visible.
        ViewCompat.setAlpha(thumbnailOpacity, 0.1f);

        int padding = Utils.getCalculatePx720(18);
        thumbText.setPadding(padding, padding, padding, padding);
        thumbText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(22));
        // Long descriptions in the text-card layout are cut at the end with an ellipsis instead of
        // overflowing the padded box.
        thumbText.setEllipsize(TextUtils.TruncateAt.END);

        layoutParams = (RelativeLayout.LayoutParams) typeImage.getLayoutParams();
        layoutParams.width = Utils.getCalculatePx720(60);
        layoutParams.height = Utils.getCalculatePx720(60);
        typeImage.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) bottomIcon.getLayoutParams();
        layoutParams.width = Utils.getCalculatePx720(28);
        layoutParams.height = Utils.getCalculatePx720(28);
        bottomIcon.setLayoutParams(layoutParams);

        // The like button sits in a LinearLayout, so it needs LinearLayout params rather than the
        // RelativeLayout params used above.
        LinearLayout.LayoutParams likeButtonParams = (LinearLayout.LayoutParams) thumbnailLikeBtn.getLayoutParams();
        likeButtonParams.width = Utils.getCalculatePx720(30);
        likeButtonParams.height = Utils.getCalculatePx720(23);
        likeButtonParams.rightMargin = Utils.getCalculatePx720(10);
        thumbnailLikeBtn.setLayoutParams(likeButtonParams);
        thumbnailLikeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(24));
    }

    /**
     * Dispatches on viewType only. The cover path reads contents, the action path reads contents
     * and both extra-info objects, and the default path reads only card, so the unused arguments
     * for a given type are ignored.
     */
    public void bind(Contents contents, Card card, ContentsCommonExtraInfo contentsCommonExtraInfo, ContentsPersonalExtraInfo contentsPersonalExtraInfo, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COVER:
                showCoverThumb(contents);
                break;
            case VIEW_TYPE_ACTION_PAGE:
                showActionThumb(contents, contentsCommonExtraInfo, contentsPersonalExtraInfo);
                break;
            default:
                showDefaultThumb(card);
                break;
        }
    }

    /**
     * Shows uploader photo, top icon, title, opacity overlay and thumbnail. Everything belonging
     * to the other layouts is hidden.
     */
    private void showCoverThumb(Contents contents) {
        uploaderPhoto.setVisibility(View.VISIBLE);
        topIcon.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        thumbnailOpacity.setVisibility(View.VISIBLE);
        thumbnail.setVisibility(View.VISIBLE);
        thumbText.setVisibility(View.INVISIBLE);
        typeImage.setVisibility(View.INVISIBLE);
        thumbnailLike.setVisibility(View.INVISIBLE);
        thumbnailLikeBtn.setVisibility(View.INVISIBLE);
        thumbnailLikeTxt.setVisibility(View.INVISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);

        // An empty cover URL skips the blur call entirely and hides the thumbnail instead of
        // showing a stale recycled image.
        if (!TextUtils.isEmpty(contents.getCoverUrl()))
            Utils.showUrlBlur(thumbnail, ImageBaseService.getInstance().getFullImageUrl(contents.getCoverUrl()), 15, 5);
        else
            thumbnail.setVisibility(View.INVISIBLE);
        title.setText(contents.getTitle());
        // The uploader photo goes through ImageBaseService's user-photo URL builder, not the
        // getFullImageUrl builder used for cover and thumbnail images.
        displayRoundedImage(ImageBaseService.getInstance().getFullUserPhotoUrl(contents.getUploaderPhoto()), uploaderPhoto);
    }

    /**
     * Shows only the thumbnail, the like badge and the bottom icon.
     */
    private void showActionThumb(Contents contents, ContentsCommonExtraInfo contentsCommonExtraInfo, ContentsPersonalExtraInfo contentsPersonalExtraInfo) {
        uploaderPhoto.setVisibility(View.INVISIBLE);
        topIcon.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        thumbnailOpacity.setVisibility(View.INVISIBLE);
        thumbnail.setVisibility(View.VISIBLE);
        thumbText.setVisibility(View.INVISIBLE);
        typeImage.setVisibility(View.INVISIBLE);
        thumbnailLike.setVisibility(View.VISIBLE);
        thumbnailLikeBtn.setVisibility(View.VISIBLE);
        thumbnailLikeTxt.setVisibility(View.VISIBLE);
        bottomIcon.setVisibility(View.VISIBLE);

        displayImage(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()), thumbnail);
        // Missing personal info gives the same appearance as an item that is not liked: the off
        // drawable and the white text colour.
        if (contentsPersonalExtraInfo != null) {
            thumbnailLikeBtn.setBackgroundResource(contentsPersonalExtraInfo.isLiked() ? R.drawable.cast_k13_thumbnail_like_on : R.drawable.cast_k13_thumbnail_like_off);
            if (contentsPersonalExtraInfo.isLiked()) {
                thumbnailLikeTxt.setTextColor(Color.parseColor("#18c3ca"));
            } else {
                thumbnailLikeTxt.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            thumbnailLikeBtn.setBackgroundResource(R.drawable.cast_k13_thumbnail_like_off);
            thumbnailLikeTxt.setTextColor(Color.parseColor("#ffffff"));
        }

        String text;
        // Missing common info shows a zero count. Otherwise the like count is converted to int and
        // formatted by Utils.formatIntNumber, which also receives the activity from the weak
        // reference.
        if (contentsCommonExtraInfo == null)
            text = "0 ";
        else
            text = Utils.formatIntNumber(contentsCommonExtraInfo.getLikeCount().intValue(), activityWeakReference.get());

        thumbnailLikeTxt.setText(text);

    }

    /**
     * Chooses the thumbnail by card type. "TEXT" shows the description as text. YOUTUBE, VIDEO,
     * PANORAMA, INTR and any type starting with "SNS_" show a type icon over the video thumbnail.
     * Every other type shows the image at card.getUrl().
     */
    private void showDefaultThumb(Card card) {
        uploaderPhoto.setVisibility(View.INVISIBLE);
        topIcon.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        thumbnailOpacity.setVisibility(View.INVISIBLE);
        thumbnailLike.setVisibility(View.INVISIBLE);
        thumbnailLikeBtn.setVisibility(View.INVISIBLE);
        thumbnailLikeTxt.setVisibility(View.INVISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);
        // A text card hides the thumbnail view without loading a new image into it.
        if (card.getCardType().equals("TEXT")) {
            thumbnail.setVisibility(View.INVISIBLE);
            thumbText.setVisibility(View.VISIBLE);
            typeImage.setVisibility(View.INVISIBLE);
            thumbText.setText(card.getDescription());
        } else if (card.getCardType().equals("YOUTUBE") || card.getCardType().equals("PANORAMA") ||
                card.getCardType().equals("INTR") || card.getCardType().equals("VIDEO") || card.getCardType().startsWith("SNS_")) {
            thumbText.setVisibility(View.INVISIBLE);
            typeImage.setVisibility(View.VISIBLE);
            // Type icon per media type: "YOUTUBE" and "VIDEO" both get the play button, and any
            // "SNS_" prefix gets the embed icon.
            if (card.getCardType().equals("YOUTUBE") || card.getCardType().equals("VIDEO")) {
                typeImage.setBackgroundResource(R.drawable.cast_btn_play);
            } else if (card.getCardType().equals("PANORAMA")) {
                typeImage.setBackgroundResource(R.drawable.cast_ic_thumb_panorama);
            } else if (card.getCardType().equals("INTR")) {
                typeImage.setBackgroundResource(R.drawable.cast_ic_thumb_interaction);
            } else if (card.getCardType().startsWith("SNS_")) {
                typeImage.setBackgroundResource(R.drawable.cast_ic_thumb_embed);
            }

            // For example, a "VIDEO" card with an empty video thumbnail URL shows only the play
            // icon, and the thumbnail view is hidden.
            if (!TextUtils.isEmpty(card.getVideoThumbnailUrl())) {
                thumbnail.setVisibility(View.VISIBLE);
                displayImage(ImageBaseService.getInstance().getFullImageUrl(card.getVideoThumbnailUrl()), thumbnail);
            } else {
                thumbnail.setVisibility(View.INVISIBLE);
            }
        } else {
            typeImage.setVisibility(View.INVISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            thumbText.setVisibility(View.INVISIBLE);
            displayImage(ImageBaseService.getInstance().getFullImageUrl(card.getUrl()), thumbnail);
        }
    }

    /**
     * Parses the full URL and passes it to the drawee view, which loads and displays the image.
     */
    private void displayImage(String imageUrl, SimpleDraweeView imageView) {
        imageView.setImageURI(Uri.parse(imageUrl));
    }

    /**
     * Loads the image the same way as displayImage: the URL is parsed and set on the drawee view.
     */
    private void displayRoundedImage(String imageUrl, SimpleDraweeView imageView) {
        imageView.setImageURI(Uri.parse(imageUrl));
    }
}
