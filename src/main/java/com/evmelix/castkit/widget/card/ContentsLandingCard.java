/*
 * Builds a fixed-size landing card showing a main picture, a small photo, a title, a three-line
 * description and a source caption, and opens LandingADSActivity with a referrer link when the
 * card or its description is tapped. The constructor runs findViewById, initViews,
 * loadingContentsText, bindEvent and loadingContentsPicture in that order, since each later step
 * uses the views found first. All sizes and margins come from Utils.getCalculatePx720 applied to
 * fixed values. The description-animation, scrolling and cache hooks of ContentView are left empty
 * here.
 */
package com.evmelix.castkit.widget.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.LandingADSActivity;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ReferrerBuilder;
import com.evmelix.castkit.widget.RoundRelativeLayout;

public class ContentsLandingCard extends ContentView {

    private Context context;

    private RoundRelativeLayout landingView;

    private SimpleDraweeView contentPicture;
    private TextView descriptionTxt, resourceTxt, titleTxt;
    private SimpleDraweeView landingPhoto;

    private int screenWidth;
    private Integer index;

    /**
     * context must be an Activity, because the click handler casts it to one when starting
     * LandingADSActivity.
     */
    public ContentsLandingCard(Context context, Card card, int screenWidth, Integer index) {
        super(context, card);
        this.context = context;
        this.card = card;
        this.screenWidth = screenWidth;
        this.index = index;

        findViewById();
        initViews();
        loadingContentsText();
        bindEvent();
        loadingContentsPicture();
    }

    @Override
    public void findViewById() {
        setBackgroundColor(Color.TRANSPARENT);
        View root = LayoutInflater.from(context).inflate(R.layout.cast_contents_landing_card, this);

        landingView = (RoundRelativeLayout) root.findViewById(R.id.landing_view);
        contentPicture = (SimpleDraweeView) root.findViewById(R.id.content_picture);
        descriptionTxt = (TextView) root.findViewById(R.id.description_txt);
        resourceTxt = (TextView) root.findViewById(R.id.resource_txt);
        titleTxt = (TextView) root.findViewById(R.id.title_txt);
        landingNext = (ImageView) root.findViewById(R.id.landing_next);
        landingPhoto = (SimpleDraweeView) root.findViewById(R.id.landing_photo);
        landingOver = (ImageView) root.findViewById(R.id.landing_over);
    }

    /**
     * clickedView holds the most recently tapped view so ClickableHandler can enable it again.
     */
    private ImageView landingNext, landingOver;
    View clickedView;

    @Override
    public void initViews() {
        RelativeLayout.LayoutParams landingViewLayoutParams = (RelativeLayout.LayoutParams) landingView.getLayoutParams();
        int landingViewHeight = Utils.getCalculatePx720(730);
        landingViewLayoutParams.width = Utils.getCalculatePx720(640);
        landingViewLayoutParams.height = landingViewHeight;
        // Centres the card vertically in the screen height less bottomPadding; for example a 1920
        // px screen, 120 px padding and a 1000 px card give a top margin of (1920 - 120 - 1000) /
        // 2 = 400 px.
        landingViewLayoutParams.topMargin = (CastKit.getInstance().screenHeight - bottomPadding - landingViewHeight) / 2; // Top 부터 얼마나 떨어져 있냐 역시 card 설정대비
        landingViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); //정 가운대로 중앙정렬
        landingView.setLayoutParams(landingViewLayoutParams);

        //contents picture
        RelativeLayout.LayoutParams contentPicParams = (RelativeLayout.LayoutParams) contentPicture.getLayoutParams();
        contentPicParams.width = Utils.getCalculatePx720(640);
        contentPicParams.height = Utils.getCalculatePx720(500);
        contentPicture.setLayoutParams(contentPicParams);

        //landing_over

        RelativeLayout.LayoutParams landingOverParams = (RelativeLayout.LayoutParams) landingOver.getLayoutParams();
        landingOverParams.height = Utils.getCalculatePx720(142);
        landingOver.setLayoutParams(landingOverParams);
        ViewCompat.setAlpha(landingOver, 0.6f);

        //landing_photo
        RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) landingPhoto.getLayoutParams();
        photoParams.width = Utils.getCalculatePx720(75);
        photoParams.height = Utils.getCalculatePx720(75);
        photoParams.topMargin = Utils.getCalculatePx720(15);
        photoParams.leftMargin = Utils.getCalculatePx720(15);
        photoParams.rightMargin = Utils.getCalculatePx720(27);
        landingPhoto.setLayoutParams(photoParams);

        //landing_next
        RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) landingNext.getLayoutParams();
        nextParams.width = Utils.getCalculatePx720(76);
        nextParams.height = Utils.getCalculatePx720(76);
        landingNext.setLayoutParams(nextParams);

        // titleTxt
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleTxt.getLayoutParams();
        titleParams.topMargin = Utils.getCalculatePx720(15);
        titleParams.bottomMargin = Utils.getCalculatePx720(20);
        titleParams.rightMargin = Utils.getCalculatePx720(30);
        titleTxt.setLayoutParams(titleParams);

        titleTxt.setTextColor(Color.WHITE);
        // Text sizes are set in raw pixels (COMPLEX_UNIT_PX), so they follow the same computed
        // scale as the layout rather than the user's font-size setting.
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(30));

        // ScrollingMovementMethod lets text beyond the fixed lines scroll inside the view, while
        // setLines and setMaxLines at 3 keep its height constant even for short text.
        descriptionTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Adds 10 px between lines, with the multiplier left at 1.
        descriptionTxt.setLineSpacing(10, 1f);
        descriptionTxt.setTextColor(Color.WHITE);
        descriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(26));
        descriptionTxt.setLines(3);
        descriptionTxt.setMaxLines(3);
        descriptionTxt.setGravity(Gravity.TOP);

        resourceTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(22));
        resourceTxt.setTextColor(Color.parseColor("#c8c8c8"));

        RelativeLayout.LayoutParams resourceParams = (RelativeLayout.LayoutParams) resourceTxt.getLayoutParams();
        resourceParams.bottomMargin = Utils.getCalculatePx720(10);
        resourceTxt.setLayoutParams(resourceParams);
    }

    @Override
    public void loadingContentsText() {
        // A missing title or description is made INVISIBLE rather than GONE, so the card's layout
        // does not shift.
        if (!TextUtils.isEmpty(card.getTitle()))
            titleTxt.setText(card.getTitle());
        else
            titleTxt.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(card.getDescription()))
            descriptionTxt.setText(card.getDescription());
        else
            descriptionTxt.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(card.getSourceText())) {
            resourceTxt.setText(card.getSourceText());
            resourceTxt.setVisibility(View.VISIBLE);
        } else
            resourceTxt.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindEvent() {
        OnClickListener srcLinkClickListener = v -> {
            // The tapped view is disabled for 1000 ms until ClickableHandler re-enables it, so
            // quick repeated taps do not open the activity twice.
            v.setEnabled(false);
            clickedView = v;
            // new Handler() binds to the looper of the thread running the click listener, which is
            // the UI thread.
            new Handler().postDelayed(new ClickableHandler(), 1000);

            ReferrerBuilder referrerBuilder = new ReferrerBuilder();
            // The source URL is wrapped by ReferrerBuilder before LandingADSActivity is started
            // with it and the app name.
            String referrerLink = referrerBuilder.makeReferrerLinkUrl(card.getSourceUrl());

            LandingADSActivity.startActivity((Activity) context, context.getString(R.string.app_name), referrerLink);
        };

        if (landingView != null)
            landingView.setOnClickListener(srcLinkClickListener);
        if (descriptionTxt != null)
            descriptionTxt.setOnClickListener(srcLinkClickListener);
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void loadingContentsPicture() {
        // Always loads with false, and the returned value is ignored.
        loadingContentPicture(false);
    }

    class ClickableHandler implements Runnable {
        @Override
        public void run() {
            clickedView.setEnabled(true);
        }
    }

    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        // Each image is requested only when its URL is non-empty; the main picture uses
        // getFullImageUrl, while the small photo uses getFullUserPhotoUrl on the video thumbnail
        // URL.
        if (!TextUtils.isEmpty(card.getUrl())) {
            String photoUrl = ImageBaseService.getInstance().getFullImageUrl(card.getUrl());
            displayImage(photoUrl, contentPicture);
        }

        if (!TextUtils.isEmpty(card.getVideoThumbnailUrl())) {
            String photoUrl = ImageBaseService.getInstance().getFullUserPhotoUrl(card.getVideoThumbnailUrl());
            displayImage(photoUrl, landingPhoto);
        }

        // Returns true even when neither URL is present, because the loads are not tracked.
        return true;
    }

    private void displayImage(String imageUrl, SimpleDraweeView view) {
        // setImageURI hands the URI to Fresco, which loads and displays it asynchronously.
        Uri imageUri = Uri.parse(imageUrl);
        view.setImageURI(imageUri);
    }

    /**
     * Landing cards do no cache eviction or cleanup; this and the description hooks below are
     * empty.
     */
    @Override
    public void removeSuperfluousContent() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void showDescription() {

    }

    @Override
    public void hideDescription() {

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

    }

    /**
     * Answers false, like the animated card.
     */
    @Override
    public boolean getScalePurview() {
        return false;
    }
}
