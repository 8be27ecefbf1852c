/*
 * Manages the overlay controls at the top of a paged content screen, showing, hiding and fading
 * them to match the current page type. After inflation it looks up its child views, sizes them as
 * fractions of the screen width against a 720-pixel reference, and binds click handlers that
 * forward to an OnContentTopListener. Callers pass data through loadingData, set a card with
 * setCurrentCard before switching to a "CARD" page, and switch pages with setCurrentPageType.
 * During a swipe, setViewsAlpha fades the controls using the page positions given to
 * setEachPageIndex. clear detaches the click handlers and the outer listener.
 */
package com.evmelix.castkit.widget.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.LandingADSActivity;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.CastSnackbarManager;
import com.evmelix.castkit.utils.Setting;
import com.evmelix.castkit.utils.TopMarginPropertyIntEvaluator;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.share.ReferrerBuilder;
import com.evmelix.castkit.widget.player.VideoPlayerView;

public class ContentTopView extends RelativeLayout {

    private TextView titleView;
    private ImageView bgmBackground;
    private ImageView bgmIcon;
    private TextView contentsBgmTxt;
    public TextView resourceTxt;
    private RelativeLayout bgmIconWrapper;
    private ImageView cardGradientTop;
    private LinearLayout contentsBgm;
    private ImageView infoIcon;
    private ImageView coverSeries;
    private ImageView btnRefreshView;
    /**
     * Fades bgmIconWrapper to 0; created in hideBgmIcon and cancelled in showBgmView so a late
     * fade cannot undo a restored alpha.
     */
    private ObjectAnimator bgmAnimator;
    /**
     * Fades cardGradientTop to 0; created in hideBgmIcon and cancelled in showBgmView for the same
     * reason as bgmAnimator.
     */
    private ObjectAnimator topGradientAnimator;

    /**
     * Pager positions of the cover page and the action page, set through setEachPageIndex and
     * compared against the scroll position in setViewsAlpha; both stay 0 until that call.
     */
    private int coverViewIndex;
    private int actionViewIndex;

    /**
     * Page index passed to setCurrentPageType; loadingData sets it to -1, so any position from 0
     * up counts as at or after it in the CARD branch of setViewsAlpha.
     */
    private int currentPageIndex;
    /**
     * Holds one of "COVER", "CARD", "ACTION", "ADS" or "RECOMMEND" to choose a branch; any other
     * value changes no view visibility, and a null value throws on equals.
     */
    private String currentPageType = "COVER";

    private Contents contents;
    private Card currentCard;
    /**
     * Read once at construction, so every size below uses the width as it was then; for example,
     * with a width of 1080, screenWidth * 34 / 720.0f gives 51.
     */
    private int screenWidth;
    private OnContentTopListener contentTopListener;

    /**
     * Receives the control clicks; onSeriseClicked and onInfoClicked fire only on the "COVER"
     * page, onBgmClicked fires on any page, and onRefreshClicked comes from the refresh button.
     */
    public interface OnContentTopListener {
        void onBgmClicked();

        void onSeriseClicked();

        void onInfoClicked();

        void onRefreshClicked();
    }

    public ContentTopView(Context context) {
        super(context);

        screenWidth = CastKit.screenWidth;
    }

    public ContentTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenWidth = CastKit.screenWidth;
    }

    /**
     * The child ids must exist in the inflated layout, because initViews and bindEvent use the
     * looked-up views with no null checks; views are sized before their handlers are bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.title);
        btnRefreshView = (ImageView) findViewById(R.id.btn_refresh);
        resourceTxt = (TextView) findViewById(R.id.resource_txt);
        cardGradientTop = (ImageView) findViewById(R.id.card_gradient_top);

        coverSeries = (ImageView) findViewById(R.id.cover_series);
        infoIcon = (ImageView) findViewById(R.id.info_icon);
        contentsBgm = (LinearLayout) findViewById(R.id.contents_bgm);
        bgmIconWrapper = (RelativeLayout) findViewById(R.id.bgm_icon_wrapper);
        bgmIcon = (ImageView) findViewById(R.id.bgm_icon);
        contentsBgmTxt = (TextView) findViewById(R.id.contents_bgm_txt);
        bgmBackground = (ImageView) findViewById(R.id.bgm_background);

        initViews();
        bindEvent();

    }

    /**
     * Scales every control by screenWidth / 720; at a width of 1080 the title text is 51 px, its
     * top margin 52.5 truncates to 52, and the refresh button is 102 px square.
     */
    void initViews() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 34 / 720.0f);
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParam.topMargin = (int) (screenWidth * 35 / 720.0f);
        titleView.setLayoutParams(titleParam);

        RelativeLayout.LayoutParams btnParam = (RelativeLayout.LayoutParams) btnRefreshView.getLayoutParams();
        btnParam.width = (int) (screenWidth * 68 / 720.0f);
        btnParam.height = (int) (screenWidth * 68 / 720.0f);
        btnParam.rightMargin = (int) (screenWidth * 20 / 720.0f);
        btnParam.topMargin = (int) (screenWidth * 20 / 720.0f);
        btnRefreshView.setLayoutParams(btnParam);

        resourceTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 20 / 720f);
        resourceTxt.setTextColor(Color.WHITE);
        // Alpha is set only on Honeycomb and later; on older versions the source label keeps full
        // opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewCompat.setAlpha(resourceTxt, 0.3f);
        }
        RelativeLayout.LayoutParams resourceParams = (RelativeLayout.LayoutParams) resourceTxt.getLayoutParams();
        resourceParams.topMargin = Utils.getCalculatePy1280(32.0f);
        resourceTxt.setLayoutParams(resourceParams);

        RelativeLayout.LayoutParams gradientParams = (RelativeLayout.LayoutParams) cardGradientTop.getLayoutParams();
        gradientParams.height = (int) (screenWidth * 160 / 720.0f);
        cardGradientTop.setLayoutParams(gradientParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewCompat.setAlpha(cardGradientTop, 0.6f);
        }
        RelativeLayout.LayoutParams contentsBgmParam = (RelativeLayout.LayoutParams) contentsBgm
                .getLayoutParams();
        contentsBgmParam.rightMargin = Utils.getCalculatePx720(20);
        contentsBgmParam.topMargin = Utils.getCalculatePy1280(20.0f);
        contentsBgm.setLayoutParams(contentsBgmParam);
        RelativeLayout.LayoutParams bgmBgParam = (RelativeLayout.LayoutParams) bgmBackground.getLayoutParams();
        bgmBgParam.width = Utils.getCalculatePx720(58);
        bgmBgParam.height = Utils.getCalculatePy1280(84);
        bgmBackground.setLayoutParams(bgmBgParam);
        RelativeLayout.LayoutParams bgmIconParam = (RelativeLayout.LayoutParams) bgmIcon.getLayoutParams();
        bgmIconParam.width = Utils.getCalculatePx720(40);
        bgmIconParam.height = Utils.getCalculatePy1280(33);
        bgmIconParam.topMargin = Utils.getCalculatePy1280(12.5f);
        bgmIcon.setLayoutParams(bgmIconParam);

        // Paints a vertical gradient from the parsed dark color at the top to transparent at the
        // bottom, drawn under the view's own 0.6 alpha.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
                int[]{Color.parseColor("#e0000000"), Color.TRANSPARENT});
        cardGradientTop.setBackground(gradient);

        RelativeLayout.LayoutParams infoIconParam = (RelativeLayout.LayoutParams) infoIcon.getLayoutParams();
        infoIconParam.height = (int) (screenWidth * 76 / 720.0f);
        infoIconParam.width = (int) (screenWidth * 76 / 720.0f);
        infoIconParam.leftMargin = (int) (screenWidth * 30 / 720.0f);
        infoIconParam.topMargin = (int) (screenWidth * 10 / 720.0f);
        infoIcon.setLayoutParams(infoIconParam);

        // Caps the BGM label at 474/720 of the screen width; at a width of 720 that is 474 px.
        contentsBgmTxt.setMaxWidth((int) (screenWidth * 474 / 720.0f));
        contentsBgmTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 720.0f);

        RelativeLayout.LayoutParams coverSeriesParam = (RelativeLayout.LayoutParams) coverSeries.getLayoutParams();
        coverSeriesParam.rightMargin = (int) (screenWidth * 30 / 720.0f);
        coverSeriesParam.width = (int) (screenWidth * 140 / 720.0f);
        coverSeriesParam.height = (int) (screenWidth * 50 / 720.0f);
        coverSeries.setLayoutParams(coverSeriesParam);
    }

    /**
     * The contents must be stored before the page switch, because the "COVER" path reads its BGM
     * source, BGM text and parent id.
     */
    public void loadingData(Contents contents, String currentPageType) {

        this.contents = contents;
        setCurrentPageType(currentPageType, -1);
    }

    public void setCurrentCard(Card currentCard) {
        this.currentCard = currentCard;
    }

    /**
     * Each branch sets every control explicitly, so no state from the previous page carries over;
     * the "CARD" branch also needs currentCard to be set first, because it reads the card type and
     * shape.
     */
    public void setCurrentPageType(String currentPageType, int currentPageIndex) {

        this.currentPageType = currentPageType;
        this.currentPageIndex = currentPageIndex;

        if (this.currentPageType.equals("COVER")) {

            // 1-1. 재생정보영역
            showInfoView();

            // 1-2. BGM 라벨
            showBgmText();

            // 1-3. 시리즈 이동 컨트롤
            showSeriesView();

            // 1-4. Bgm 아이콘
            showBgmView();

            // 재생정보 라벨
            hideResource();

            // 새로고침
            hideRefreshButton();

            // 타이틀
            hideTitleView();

        } else if (this.currentPageType.equals("CARD")) {

            // 1-1. 재생정보영역
            hideInfoView();

            // 1-2. BGM 라벨
            hideBgmText();

            // 1-3. 시리즈 이동 컨트롤
            hideSeriesView();

            // 1-4. Bgm 아이콘
            showBgmView();

            // 재생정보 라벨
            showResource(currentCard);

            // 새로고침
            hideRefreshButton();

            // 타이틀
            hideTitleView();

            // 그라디언트 영역
            if (currentCard.getCardType().equals("VIDEO") && currentCard.getShapeType() ==
                    VideoPlayerView.ShapeType.VERTICAL.getValue()) {
                // Runs after showBgmView and showResource have possibly made the gradient visible,
                // so a vertical video card ends with the gradient hidden whatever those calls did.
                cardGradientTop.setVisibility(GONE);
            }

        } else if (this.currentPageType.equals("ACTION") || this.currentPageType.equals("ADS")) {

            // 1-1. 재생정보영역
            hideInfoView();

            // 1-2. BGM 라벨
            hideBgmText();

            // 1-3. 시리즈 이동 컨트롤
            hideSeriesView();

            // 1-4. Bgm 아이콘
            hideBgmIcon();

            // 재생정보 라벨
            hideResource();

            // 새로고침
            hideRefreshButton();

            // 타이틀
            hideTitleView();

        } else if (this.currentPageType.equals("RECOMMEND")) {

            // 1-1. 재생정보영역
            hideInfoView();

            // 1-2. BGM 라벨
            hideBgmText();

            // 1-3. 시리즈 이동 컨트롤
            hideSeriesView();

            // 1-4. Bgm 아이콘
            hideBgmIcon();

            // 재생정보 라벨
            hideResource();

            // 새로고침
            showRefreshButton();

            // 타이틀
            showTitleView();

        }
    }

    /**
     * Acts only when the icon is not already visible, so repeated "COVER" switches do not restart
     * the fade; the end callback clears the animation and sets alpha and visibility again so the
     * final state holds.
     */
    private void showInfoView() {
        if (infoIcon.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                infoIcon.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(infoIcon, 1.0f);
                AnimationUtil.fadeInAnimation(infoIcon, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        infoIcon.clearAnimation();
                        ViewCompat.setAlpha(infoIcon, 1.0f);
                        infoIcon.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                infoIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    private void hideInfoView() {
        if (infoIcon.getVisibility() != View.GONE) {
            infoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the series control only when the contents have a parent id; setSeriseLayout places it
     * first, because its position depends on whether the BGM row is present.
     */
    private void showSeriesView() {
        if (contents.getParentContentsId() != null) {
            setSeriseLayout();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewCompat.setAlpha(coverSeries, 1.0f);
                coverSeries.setVisibility(View.VISIBLE);
                AnimationUtil.fadeInAnimation(coverSeries, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coverSeries.clearAnimation();
                        ViewCompat.setAlpha(coverSeries, 1f);
                        coverSeries.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                coverSeries.setVisibility(View.VISIBLE);
            }
        } else {
            hideSeriesView();
        }
    }

    private void hideSeriesView() {
        coverSeries.setVisibility(View.GONE);
    }

    /**
     * With a BGM source, cancels running fades from hideBgmIcon before resetting alpha to 1 and
     * 0.6 (the values from initViews); without the cancel, a running fade would drive the views
     * back to 0.
     */
    private void showBgmView() {
        if (!TextUtils.isEmpty(contents.getBgmSource())) {

            // reset alpha value of view.
            if (topGradientAnimator != null && topGradientAnimator.isRunning()) {
                topGradientAnimator.cancel();
            }
            if (bgmAnimator != null && bgmAnimator.isRunning()) {
                bgmAnimator.cancel();
            }
            ViewCompat.setAlpha(bgmIconWrapper, 1.0f);
            ViewCompat.setAlpha(cardGradientTop, 0.6f);

            bgmIconWrapper.setVisibility(View.VISIBLE);
            cardGradientTop.setVisibility(View.VISIBLE);

            refreshBgmIcon();
        } else {
            hideBgmIcon();
        }
    }

    /**
     * Sets both views to GONE at once, then starts 200 ms alpha fades to 0 from bgmIconWrapper's
     * current alpha; a new animator is created only when none is running, so repeated hides do not
     * stack.
     */
    private void hideBgmIcon() {
        bgmIconWrapper.setVisibility(View.GONE);
        cardGradientTop.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (topGradientAnimator == null || topGradientAnimator != null && !topGradientAnimator.isRunning()) {
                topGradientAnimator = ObjectAnimator.ofFloat(cardGradientTop, "alpha", bgmIconWrapper.getAlpha(), 0)
                        .setDuration(200);
                topGradientAnimator.start();
            }
        }

        // Reads the contents, so loadingData must have run before any page switch that reaches
        // this method.
        if (!TextUtils.isEmpty(contents.getBgmSource())) {
            if (bgmAnimator == null || bgmAnimator != null && !bgmAnimator.isRunning()) {
                bgmAnimator = ObjectAnimator.ofFloat(bgmIconWrapper, "alpha", bgmIconWrapper.getAlpha(), 0)
                        .setDuration(200);
                bgmAnimator.start();
            }
        }
    }

    /**
     * Picks the icon from the stored BGM setting. When it is on, the icon is a static 40-wide
     * drawable; when it is off, the icon is a 38-wide drawable started as an AnimationDrawable, so
     * that resource must be an animation list or the cast throws.
     */
    public void refreshBgmIcon() {
        if (Setting.getBgm(getContext())) {
            // Changes the layout params in place rather than through setLayoutParams.
            bgmIcon.getLayoutParams().width = Utils.getCalculatePx720(40);
            bgmIcon.getLayoutParams().height = Utils.getCalculatePy1280(33);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgmIcon.getLayoutParams();
            lp.topMargin = Utils.getCalculatePy1280(13);
            bgmIcon.setBackgroundResource(R.drawable.cast_ic_av_sound_on);
        } else {
            bgmIcon.getLayoutParams().width = Utils.getCalculatePx720(38);
            bgmIcon.getLayoutParams().height = Utils.getCalculatePy1280(33);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgmIcon.getLayoutParams();
            lp.topMargin = Utils.getCalculatePy1280(12.5f);
            bgmIcon.setBackgroundResource(R.drawable.cast_ic_av_sound_off_30);
            ((AnimationDrawable) bgmIcon.getBackground()).start();
        }
    }

    /**
     * Resets the top margin to the resting 32 (the end value of raiseUpComponents), then hides the
     * label when the card has no source text or is a "LANDING" card.
     */
    private void showResource(final Card card) {
        RelativeLayout.LayoutParams resourceParams = (RelativeLayout.LayoutParams) resourceTxt
                .getLayoutParams();
        resourceParams.topMargin = Utils.getCalculatePy1280(32.0f);
        resourceTxt.setLayoutParams(resourceParams);
        if (TextUtils.isEmpty(card.getSourceText())) {
            hideResource();
        } else if (card.getCardType().equals("LANDING")) {
            hideResource();
        } else {
            String srcText = String.format(getContext().getResources().getString(R.string
                    .CAST_RESOURCE_SRC), card.getSourceText());
            // Restores the alpha values only when the label was hidden, because hideResource fades
            // it to 0 and a later show would otherwise stay transparent.
            if (resourceTxt.getVisibility() != View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ViewCompat.setAlpha(resourceTxt, 0.3f);
                    ViewCompat.setAlpha(cardGradientTop, 0.6f);
                }
                resourceTxt.setVisibility(View.VISIBLE);
                cardGradientTop.setVisibility(View.VISIBLE);
            }

            if (srcText != null) {
                resourceTxt.setText(srcText);
            }

            // The handler captures this card, so a tap opens the dialog for the card that was
            // current when the label was shown.
            resourceTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResourceSrcDialog(card);
                }
            });
        }
    }

    /**
     * Cancels any property animation still running on the label before starting a new 200 ms fade,
     * and sets it to GONE only when the fade ends; the gradient is hidden at once.
     */
    private void hideResource() {
        if (resourceTxt.getVisibility() != View.GONE) {
            ViewCompat.animate(resourceTxt).cancel();
            ViewCompat.animate(resourceTxt).alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    resourceTxt.setVisibility(GONE);
                }
            });
        }
        if (cardGradientTop.getVisibility() == View.VISIBLE) {
            cardGradientTop.setVisibility(GONE);
        }
    }

    /**
     * Sets the text before showing the label and falls back to hideBgmText when the contents have
     * no BGM text.
     */
    private void showBgmText() {
        if (!TextUtils.isEmpty(contents.getBgmText())) {
            contentsBgmTxt.setText(contents.getBgmText());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewCompat.setAlpha(contentsBgmTxt, 1.0f);
                contentsBgmTxt.setVisibility(View.VISIBLE);
                AnimationUtil.fadeInAnimation(contentsBgmTxt, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        contentsBgmTxt.clearAnimation();
                        ViewCompat.setAlpha(contentsBgmTxt, 1f);
                        contentsBgmTxt.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                contentsBgmTxt.setVisibility(View.VISIBLE);
            }
        } else {
            hideBgmText();
        }
    }

    /**
     * Sets alpha to 0 and GONE before the fade-out starts, and the start callback applies the same
     * state again, so the label disappears at once rather than fading.
     */
    private void hideBgmText() {
        if (contentsBgmTxt.getVisibility() != View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewCompat.setAlpha(contentsBgmTxt, 0f);
                contentsBgmTxt.setVisibility(View.GONE);
                AnimationUtil.fadeOutAnimation(contentsBgmTxt, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        contentsBgmTxt.clearAnimation();
                        ViewCompat.setAlpha(contentsBgmTxt, 0.0f);
                        contentsBgmTxt.setVisibility(View.GONE);
                    }
                });
            } else {
                contentsBgmTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves the button as it is, so on a "RECOMMEND" page the refresh button keeps whatever
     * visibility it already had.
     */
    private void showRefreshButton() {
        // 새로고침 비활성화
    }

    /**
     * Same pattern as hideBgmText: the button becomes GONE at once, and the fade-out's start
     * callback sets that state again.
     */
    private void hideRefreshButton() {
        if (btnRefreshView.getVisibility() != View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewCompat.setAlpha(btnRefreshView, 0f);
                btnRefreshView.setVisibility(View.GONE);
                AnimationUtil.fadeOutAnimation(btnRefreshView, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        btnRefreshView.clearAnimation();
                        ViewCompat.setAlpha(btnRefreshView, 0.0f);
                        btnRefreshView.setVisibility(View.GONE);
                    }
                });
            } else {
                btnRefreshView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like showInfoView, acts only when the title is not visible and sets full alpha again in the
     * end callback.
     */
    private void showTitleView() {
        if (titleView.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewCompat.setAlpha(titleView, 1f);
                titleView.setVisibility(View.VISIBLE);
                AnimationUtil.fadeInAnimation(titleView, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleView.clearAnimation();
                        ViewCompat.setAlpha(titleView, 1f);
                        titleView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideTitleView() {
        if (titleView.getVisibility() != View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewCompat.setAlpha(titleView, 0f);
                titleView.setVisibility(View.GONE);
                AnimationUtil.fadeOutAnimation(titleView, 500, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        titleView.clearAnimation();
                        ViewCompat.setAlpha(titleView, 0f);
                        titleView.setVisibility(View.GONE);
                    }
                });
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the pager position and the fractional offset; offsets of exactly 0 or 1 (a settled
     * page) are ignored, so the alpha values set by the page switch stay in place.
     */
    public void setViewsAlpha(int position, float positionOffset) {
        if (positionOffset < 1.0f && positionOffset > 0) {

            // Cover controls fade so that they are gone halfway through the swipe: before the
            // cover, alpha = 1 - (1 - offset) * 2, so an offset of 0.75 gives 0.5; otherwise alpha
            // = 1 - offset * 2, so 0.25 gives 0.5 and anything from 0.5 up is clamped to 0.
            if (currentPageType.equals("COVER")) {
                float alpha = 1f;

                if (position < coverViewIndex) {
                    alpha = 1f - (1f - positionOffset) * 2f;
                } else {
                    alpha = 1f - positionOffset * 2f;
                }

                if (alpha < 0) {
                    alpha = 0f;
                }

                // 정보 텍스트
                if (infoIcon.getVisibility() == View.VISIBLE) {
                    infoIcon.setAlpha(alpha);
                }

                // 아이콘 이동
                if (coverSeries.getVisibility() == View.VISIBLE) {
                    ViewCompat.setAlpha(coverSeries, alpha);
                }

                // BGM 텍스트
                if (contentsBgmTxt.getVisibility() == View.VISIBLE) {
                    contentsBgmTxt.setAlpha(alpha);
                }

            }

            // For swipes forward from the current card toward later pages or the page before the
            // action page, the source label, gradient and BGM icon fade as 1 - 2 * offset, so an
            // offset of 0.3 gives 0.4.
            if (currentPageType.equals("CARD")) {
                float alpha = 1f;
                if (position != coverViewIndex && position >= currentPageIndex) {

                    if (position == actionViewIndex - 1 || position > currentPageIndex) {
                        alpha = 1f - positionOffset * 2f;
                        if (alpha < 0) {
                            alpha = 0f;
                        }
                        // 출처
                        if (resourceTxt.getVisibility() == View.VISIBLE) {
                            ViewCompat.setAlpha(resourceTxt, alpha);
                        }

                        // 그라디언트 영역
                        if (cardGradientTop.getVisibility() == View.VISIBLE) {
                            ViewCompat.setAlpha(cardGradientTop, alpha);
                        }

                        // BGM 아이콘
                        if (bgmIconWrapper.getVisibility() == View.VISIBLE) {
                            ViewCompat.setAlpha(bgmIconWrapper, alpha);
                        }
                    }
                } else {
                    // Works out to the offset itself, so at the cover or before the current page
                    // the source label and gradient grow from 0 with the drag; an offset of 0.3
                    // gives 0.3.
                    alpha = 1f - (1f - positionOffset);

                    if (alpha < 0) {
                        alpha = 0f;
                    }

                    // 출처
                    if (resourceTxt.getVisibility() == View.VISIBLE) {
                        ViewCompat.setAlpha(resourceTxt, alpha);
                    }

                    // 그라디언트 영역
                    if (cardGradientTop.getVisibility() == View.VISIBLE) {
                        ViewCompat.setAlpha(cardGradientTop, alpha);
                    }
                }
            }

            // Only on the action position: alpha = 1 - (1 - offset) * 2, so an offset of 0.8 gives
            // 0.6 and anything at or below 0.5 gives 0.
            if (currentPageType.equals("RECOMMEND") && position == actionViewIndex) {
                float alpha = 1f;

                alpha = 1f - (1f - positionOffset) * 2f;

                if (alpha < 0) {
                    alpha = 0f;
                }

                // BGM 아이콘
                if (bgmIconWrapper.getVisibility() == View.VISIBLE) {
                    ViewCompat.setAlpha(bgmIconWrapper, alpha);
                }
            }
        }
    }

    /**
     * With a BGM source, the series control sits below the BGM row with a small gap (8 px at a
     * width of 720); otherwise it uses a 34/720 top margin.
     */
    private void setSeriseLayout() {
        RelativeLayout.LayoutParams coverSeriesParam = (RelativeLayout.LayoutParams) coverSeries
                .getLayoutParams();

        if (!TextUtils.isEmpty(contents.getBgmSource())) {
            coverSeriesParam.addRule(RelativeLayout.BELOW, R.id.contents_bgm);
            coverSeriesParam.topMargin = (int) (screenWidth * 8 / 720.0f);
        } else {
            coverSeriesParam.topMargin = (int) (screenWidth * 34 / 720.0f);
        }
        coverSeries.setLayoutParams(coverSeriesParam);
    }

    private boolean isCoverPage() {
        return currentPageType.equals("COVER");
    }

    /**
     * Uses the listener fields that clear later sets to null; the refresh handler is an anonymous
     * class instead.
     */
    private void bindEvent() {
        coverSeries.setOnClickListener(seriesClickListener);
        contentsBgm.setOnClickListener(bgmClickListener);
        infoIcon.setOnClickListener(infoClickListener);
        btnRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentTopListener != null) {
                    contentTopListener.onRefreshClicked();
                }
            }
        });
    }


    /**
     * Forwards only on the "COVER" page, so taps during other pages are ignored.
     */
    private View.OnClickListener seriesClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentTopListener != null) {
                if (currentPageType.equals("COVER")) {
                    contentTopListener.onSeriseClicked();
                }
            }

        }
    };
    /**
     * Returns without showing anything when the card or its URL is null or the URL has fewer than
     * 5 characters.
     */
    private void showResourceSrcDialog(final Card sourceCard) {
        if (sourceCard == null || sourceCard.getSourceUrl() == null || sourceCard.getSourceUrl().length() < 5) {
            return;
        }

        final String finalUrl = sourceCard.getSourceUrl();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.CAST_RESOURCE_SRC_DIALOG_MSG);
        // On OK, builds a referrer link from the URL and opens LandingADSActivity titled with the
        // app name; any exception in that path shows a snackbar instead. The context must be an
        // Activity for the casts.
        builder.setPositiveButton(R.string.CAST_COMMON_OK, (dialog, which) -> {
            try {
                ReferrerBuilder referrerBuilder = new ReferrerBuilder();
                String redirectUrl = referrerBuilder.makeReferrerLinkUrl(finalUrl);
                LandingADSActivity.startActivity((Activity) getContext(), getContext().getApplicationContext().getString(R.string.app_name), redirectUrl);
            } catch (Exception e) {
                CastSnackbarManager.showSnackBar((Activity) getContext(), "Can't open the link.");
            }

        });
        builder.setNegativeButton(R.string.CAST_COMMON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Forwards only on the "COVER" page, like the series handler.
     */
    private OnClickListener infoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentTopListener != null) {
                if (currentPageType.equals("COVER")) {
                    contentTopListener.onInfoClicked();
                }
            }
        }
    };

    /**
     * The outer listener runs first, so refreshBgmIcon inside showBgmView reads the BGM setting
     * after any change the listener made.
     */
    private OnClickListener bgmClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (contentTopListener != null) {
                contentTopListener.onBgmClicked();
            }
            showBgmView();
        }
    };
    /**
     * Over 300 ms, moves the source label's top margin from 52 to 32 and the BGM row's from 40 to
     * 20 (both scaled by Utils), through a TopMarginPropertyIntEvaluator bound to each view; the
     * end values match the margins set in initViews and showResource.
     */
    public void raiseUpComponents() {

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator contentResourceAnimator = ValueAnimator
                .ofObject(new TopMarginPropertyIntEvaluator(resourceTxt),
                        Utils.getCalculatePy1280(52), Utils.getCalculatePy1280(32));
        ValueAnimator contentsBgmTxtAnimator = ValueAnimator
                .ofObject(new TopMarginPropertyIntEvaluator(contentsBgm),
                        Utils.getCalculatePy1280(40), Utils.getCalculatePy1280(20));
        animatorSet.setDuration(300);
        animatorSet.playTogether(contentResourceAnimator, contentsBgmTxtAnimator);
        animatorSet.start();
    }

    /**
     * The reverse of raiseUpComponents: both margins move 20 reference units down, 32 to 52 and 20
     * to 40, over 300 ms.
     */
    public void fallDownComponents() {

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator contentResourceAnimator = ValueAnimator
                .ofObject(new TopMarginPropertyIntEvaluator(resourceTxt), Utils
                                .getCalculatePy1280(32),
                        Utils.getCalculatePy1280(52));
        ValueAnimator contentsBgmTxtAnimator = ValueAnimator
                .ofObject(new TopMarginPropertyIntEvaluator(contentsBgm), Utils
                                .getCalculatePy1280(20),
                        Utils.getCalculatePy1280(40));
        animatorSet.setDuration(300);
        animatorSet.playTogether(contentResourceAnimator, contentsBgmTxtAnimator);
        animatorSet.start();
    }

    /**
     * Drops the animator references and the click handlers; after this, taps on these views do
     * nothing and no outer callbacks fire.
     */
    public void clear() {

        bgmAnimator = null;
        topGradientAnimator = null;

        coverSeries.setOnClickListener(null);
        seriesClickListener = null;

        contentsBgm.setOnClickListener(null);
        bgmClickListener = null;

        infoIcon.setOnClickListener(null);
        infoClickListener = null;

        btnRefreshView.setOnClickListener(null);

        setContentTopListener(null);
    }

    public OnContentTopListener getContentTopListener() {
        return contentTopListener;
    }

    public void setContentTopListener(OnContentTopListener contentTopListener) {
        this.contentTopListener = contentTopListener;
    }

    /**
     * Should be called before swiping starts, because setViewsAlpha compares positions against
     * these values and both stay 0 until this call.
     */
    public void setEachPageIndex(int coverViewIndex, int actionViewIndex) {
        this.coverViewIndex = coverViewIndex;
        this.actionViewIndex = actionViewIndex;
    }

}
