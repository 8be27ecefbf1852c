/*
 * Shows one video card inside a pager of contents, built from a Card model. The constructor
 * inflates the layout, sizes the video container from the card's width and height, fills the
 * description and creates a VideoPlayerView in preceding mode, which only sets the data source. A
 * later loadingContentPicture(false) treats the card as the current page and goes through
 * initVideoPlayer to play. The player reports back through PlayerCallback, and the shared fields
 * mVideoPlayerState, playingTime, isPreceding, isCurrentPage and shouldInvokePrepared decide
 * whether a prepared video plays, stays paused at a saved position or shows its thumbnail. Videos
 * under 5 MiB that are not HLS are downloaded and played from a local file, and larger or HLS
 * videos are streamed; onPagePassed pauses playback and saves the position into the card.
 */
package com.evmelix.castkit.widget.card;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.ContentsActivity;
import com.evmelix.castkit.fragment.HorizontalContentsFragment;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.CastCallBack;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.Setting;
import com.evmelix.castkit.utils.SimplePreferences;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.VideoBaseUrl;
import com.evmelix.castkit.utils.cache.Downloader;
import com.evmelix.castkit.utils.cache.ResourceDownloadAsyncTask;
import com.evmelix.castkit.widget.player.PlayerCallback;
import com.evmelix.castkit.widget.player.VideoPlayerView;

import java.lang.ref.WeakReference;

public class ContentsVideoCard extends ContentView implements PlayerCallback {
    /**
     * Name of the preferences file that holds one warning-accepted flag per card, read and written
     * through SimplePreferences.
     */
    public static final String PREFERENCES_VIDEO_CARD = "PREFERENCES_VIDEO_CARD";
    private final WeakReference<Activity> activityWeakRef;
    private final Logger logger = LoggerFactory.getLogger("video-debug", this.getClass());
    /**
     * Key prefix; the card id is appended so each card keeps its own flag in the
     * PREFERENCES_VIDEO_CARD file.
     */
    private final String PREFERENCES_SHOW_WARNING_POPUP_STATUS = "PREFERENCES_SHOW_WARNING_POPUP_STATUS";
    /**
     * Availability codes returned by checkPlayAvailableStatus and dispatched on by the click
     * listener, loadingContentPicture, onPrepared and checkWifiStatusonVideoPlaying.
     */
    private final int VIDEO_AVAILABLE = 0;
    private final int VIDEO_ONLY_WIFI = 1;
    private final int VIDEO_WARNING_SIZE = 2;
    private final int VIDEO_NOT_NETWORK = 3;
    private final int VIDEO_UNAVAILABLE = 4;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; shouldDownloadResource compares the card's file size
     * against this with a strict less-than.
     */
    private final long MAX_DOWNLOAD_VIDEO_SIZE = 5 * 1024 * 1024;

    private FrameLayout parentLayout;
    private RelativeLayout contentContainer;
    private TextView descriptionTxt;
    private TextView topResourceUrlLink;
    private RelativeLayout rootLayout;
    private VideoPlayerView playerView;
    /**
     * Last known playback state, shared by every playback decision; null means no state yet, and
     * setPlayerByVideoPlayerState treats null like PLAY when playing is requested.
     */
    private HorizontalContentsFragment.VideoPlayerState mVideoPlayerState;
    private Contents contents;
    private int screenWidth;
    /**
     * Set in initViews to the screen height minus 284/720 of the screen width, e.g. 1920 - 1080 *
     * 284 / 720 = 1920 - 426 = 1494.
     */
    private int bottomEdge = 0;
    private int index;
    /**
     * Becomes true on the first rendered frame (onInfo) and false again in clear(); until then,
     * buffering events do not toggle the loading indicators.
     */
    private boolean isShowVideoPrepareProgress;
    private Downloader downloader;
    /**
     * Stops downloadVideo from starting a second download, and keeps loadVideo from pointing the
     * player at the local file while it is true.
     */
    private boolean isDownloading = false;
    /**
     * True while the card is only being prepared, not shown; loadingContentPicture stores its
     * argument here, and onPagePassed sets it to true again.
     */
    private boolean isPreceding = false;
    /**
     * Records that onPrepared arrived while the card was preceding or waiting on the size warning,
     * so initVideoPlayer can replay onPrepared instead of loading again.
     */
    private boolean shouldInvokePrepared;
    /**
     * Set at the end of loadingContentPicture to the inverse of isPreceding; it gates the timeout
     * timer in loadVideo and the thumbnail hiding on buffering end.
     */
    private boolean isCurrentPage;
    /**
     * Keeps checkWifiStatusonVideoPlaying from running its check again until its dialog is
     * answered or the check finds no warning.
     */
    private boolean showWarningPopupWhenVideoPlaying;
    /**
     * Only one warning dialog exists at a time: both warning methods return early while this is
     * non-null, and each button sets it back to null.
     */
    private AlertDialog warningSizeDialog;
    private OnVideoCardListener onVideoCardListener;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private String cardUrl;
    private String cardVideoThumbnailUrl;
    /**
     * Resume position, passed to seekTo and setCurrentProgress; it starts from the card's saved
     * value, and 0 means start from the beginning.
     */
    private int playingTime;
    /**
     * When true, playVideo asks the player to show its full indicator; a looping restart in
     * onCompletion clears it first.
     */
    private boolean isShowFullIndicator;
    private CastCallBack<Boolean> controllerOnOffCallback;
    /**
     * Extra bottom space, non-zero only inside ContentsActivity; initViews applies it to the
     * parent, content and description layouts.
     */
    private int bottomPadding = 0;
    /**
     * Mirrors the player's play and pause into mVideoPlayerState and stores mute choices in
     * Setting, which playVideo reads on every card.
     */
    VideoPlayerView.OnVideoPlayerListener onVideoPlayerListener = new VideoPlayerView.OnVideoPlayerListener() {
        @Override
        public void onPlay() {
            logger.d("OnVideoPlayerListener -> onPlay called!");
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PLAY;
        }

        @Override
        public void onPause() {
            logger.d("OnVideoPlayerListener -> onPause called!");
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PAUSE;
        }

        @Override
        public void onSeekbarClick() {

        }

        @Override
        public void setCurrentProgress(int pos) {

        }

        @Override
        public void onMute() {
            Setting.setVideoMuteStatus(getContext(), true);
        }

        @Override
        public void onUnMute() {
            Setting.setVideoMuteStatus(getContext(), false);
        }

        @Override
        public boolean isAudioPlaying() {
            return false;
        }

        @Override
        public void onOrientationClick() {
            // onVideoCardListener must be set through setOnMovePagingListener before the
            // controller's orientation button is used.
            onVideoCardListener.onFullScreenClicked();
        }
    };
    /**
     * Handles taps on both the thumbnail and the play button, which loadingContentPicture wires to
     * this one listener.
     */
    View.OnClickListener playerButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-enables the controller that the thumbnail branch of setPlayerByVideoPlayerState
            // turned off.
            playerView.setControllerEnabled(true);
            switch (checkPlayAvailableStatus()) {
                case VIDEO_AVAILABLE:
                    if (playerView != null) {
                        playerView.showThumbnail(false);
                    }
                    // PLAY is set before initVideoPlayer so that initVideoPlayer and onPrepared
                    // start playback even when the card does not auto-play.
                    mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PLAY;
                    initVideoPlayer();
                    break;
                case VIDEO_ONLY_WIFI:
                    showVideoOnlyWifiDialog();
                    break;
                case VIDEO_WARNING_SIZE:
                    showWarningDialog();
                    break;
                case VIDEO_NOT_NETWORK:
                    showAlert(activityWeakRef.get().getString(R.string.CAST_COMMON_NETWORK_DISABLED));
                    break;
                case VIDEO_UNAVAILABLE:
                    showAlert(activityWeakRef.get().getString(R.string.CAST_VIDEO_DONT_PLAY_MSG));
                    break;
            }
        }
    };

    /**
     * The card values must be read before initViews, which sizes layouts from cardWidth,
     * cardHeight and bottomPadding, and the player is created last.
     */
    public ContentsVideoCard(Activity activity, Contents contents, Card card, int screenWidth, int index) {
        super(activity, card);
        activityWeakRef = new WeakReference<>(activity);
        this.contents = contents;
        this.card = card;
        this.screenWidth = screenWidth;
        this.index = index;
        if (getContext() instanceof ContentsActivity) {
            bottomPadding = Utils.getCalculatePx720(90);
        }
        // Resumes from the position that an earlier onPagePassed saved into the card.
        playingTime = card.getPlayingTime();

        findViewById();
        initCardValues();
        initViews();
        loadingContentsText();
        bindEvent();
        // true means preceding mode: the player is created and the video source loaded, but
        // playback does not start.
        loadingContentPicture(true);
    }

    /**
     * Copied once; later sizing and URL reads use these fields rather than the card.
     */
    private void initCardValues() {
        cardWidth = card.getWidth();
        cardHeight = card.getHeight();
        cardUrl = card.getUrl();
        cardVideoThumbnailUrl = card.getVideoThumbnailUrl();
    }

    @Override
    protected void findViewById() {
        LayoutInflater inflater = LayoutInflater.from(activityWeakRef.get());
        // Inflating with this as the root attaches the layout's views directly to the card.
        View v = inflater.inflate(R.layout.cast_contents_video_card, this);
        rootLayout = (RelativeLayout) v.findViewById(R.id.contents_video_card_layout);
        parentLayout = (FrameLayout) v.findViewById(R.id.parent_container);
        contentContainer = (RelativeLayout) v.findViewById(R.id.content_container);
        descriptionTxt = (TextView) v.findViewById(R.id.description_txt);
        topResourceUrlLink = (TextView) v.findViewById(R.id.top_resource_txt);
    }

    @Override
    protected void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        // Example: a 1080-wide, 1920-high screen gives 1920 - (int) (1080 * 284 / 720f) = 1920 -
        // 426 = 1494.
        bottomEdge = CastKit.getInstance().screenHeight - (int) (screenWidth * 284 / 720f);

        // Top-to-bottom gradient from the parsed semi-transparent black to fully transparent,
        // drawn behind the link text.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#66000000"), 0x00000000});
        // setBackground only exists from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            topResourceUrlLink.setBackgroundDrawable(gradient);
        } else {
            topResourceUrlLink.setBackground(gradient);
        }

        boolean isVertical = card.getShapeType() == VideoPlayerView.ShapeType.VERTICAL.getValue();
        // -1 is MATCH_PARENT; both values stay that way when the card has no positive width and
        // height.
        int itemParentWidth = -1;
        int itemParentHeight = -1;

        // Keeps the card's aspect ratio at a width of getCalculatePx720(720), multiplying before
        // dividing; with that width at 1080 and a 1280x720 card, height = 720 * 1080 / 1280 = 607
        // after integer division.
        if (cardWidth > 0 && cardHeight > 0) {
            itemParentWidth = Utils.getCalculatePx720(720);
            itemParentHeight = cardHeight * Utils.getCalculatePx720(720) / cardWidth;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
        layoutParams.width = itemParentWidth;

        // Vertical cards fill the height and get a bottom margin only when the scaled video plus
        // the padding is shorter than the screen.
        if (isVertical) {
            layoutParams.height = -1;
            if (itemParentHeight + bottomPadding < CastKit.getInstance().screenHeight) {
                layoutParams.bottomMargin = bottomPadding;
            }
        } else {
            // For a horizontal card, the container is made taller by the padding, and the content
            // then takes the padding back as the content's bottom margin below. This keeps the
            // video itself at its scaled height.
            layoutParams.height = itemParentHeight + bottomPadding;
            // Horizontal cards are centred in the root layout.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        parentLayout.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();

        if (!isVertical) {
            contentLayoutParams.bottomMargin = bottomPadding;
        }
        // Top gravity keeps the video at the top of the padded container, so the added space stays
        // below it.
        contentLayoutParams.gravity = Gravity.TOP;
        contentContainer.setLayoutParams(contentLayoutParams);

        descriptionTxt.setVisibility(View.VISIBLE);
        int padding = Utils.getCalculatePx720(20);
        descriptionTxt.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams linkParams = (RelativeLayout.LayoutParams) topResourceUrlLink.getLayoutParams();
        linkParams.height = Utils.getCalculatePx720(88);
        topResourceUrlLink.setLayoutParams(linkParams);

        topResourceUrlLink.setPadding(Utils.getCalculatePx720(30), Utils.getCalculatePx720(24),
                Utils.getCalculatePx720(30), 0);
        topResourceUrlLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(20));

        RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descriptionTxt.getLayoutParams();
        // Lifts the description above the same bottom padding that the video container uses.
        descLayoutParams.bottomMargin = bottomPadding;
        descriptionTxt.setLayoutParams(descLayoutParams);
    }

    @Override
    public void loadingContentsText() {
        String description = card.getDescription();
        if (!TextUtils.isEmpty(description)) {
            descriptionTxt.setText(card.getDescription());
            // Only runs for a non-empty description.
            makeTextViewResizable(descriptionTxt, 6);
        }
        // The constructor calls this before loadingContentPicture, so on that first call
        // playerView is still null and the time text is skipped.
        if (playerView != null) {
            playerView.setPlayerTimeText(card.getLength());
        }
    }

    @Override
    protected void bindEvent() {
        // Taps outside the player go to the listener, which must be set by then.
        rootLayout.setOnClickListener(view -> onVideoCardListener.onOutsideClicked());
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public void loadingContentsPicture() {
        // false runs the current-page path: the availability check and possibly playback.
        loadingContentPicture(false);
    }


    /**
     * Releases and drops the player only when the container has children, so the next
     * loadingContentPicture builds a new one; it also dismisses a pending warning dialog and
     * resets state through clear().
     */
    @Override
    public void removeSuperfluousContent() {
        if (contentContainer != null && contentContainer.getChildCount() > 0) {
            if (playerView != null) {
                playerView.release();
            }
            playerView = null;
        }
        if (warningSizeDialog != null && warningSizeDialog.isShowing()) {
            warningSizeDialog.dismiss();
            warningSizeDialog = null;
        }
        clear();
    }

    @Override
    public boolean getScalePurview() {
        return false;
    }

    /**
     * Builds the player on first use, then either loads the source (preceding) or runs the
     * availability dispatch (current page); it returns false on every path.
     */
    @Override
    public boolean loadingContentPicture(boolean isPreceding) {
        this.isPreceding = isPreceding;
        // A player is created only when none exists; later calls reuse it and only redo the mode
        // logic below.
        if (playerView == null) {
            playerView = new VideoPlayerView(activityWeakRef.get(), card.getShapeType(), card.isAutoPaging(), cardWidth, cardHeight);
            playerView.setControllerMode(VideoPlayerView.ControllerType.SWITCH);
            playerView.setVolumeUsing(card.isVolumeUsing());
            playerView.setCenterVideo();
            playerView.setOnPlayerClickListener(view -> {
                contentListener.onContentClicked(ContentsVideoCard.this);
            });
            // Only the callback held at creation time is passed, so a setControllerOnOffCallback
            // made afterwards reaches only a player built later.
            playerView.setControllerOnOffCallback(controllerOnOffCallback);
            playerView.setLongClickable(true);

            if (card != null) {
                playerView.setVerticalMode(card.getShapeType() == VideoPlayerView.ShapeType.VERTICAL.getValue(), screenWidth);
            }

            playerView.setThumbnailImage(cardVideoThumbnailUrl);
            playerView.showThumbnail(true);
            playerView.setThumbnailImageClickListener(playerButtonClickListener);
            playerView.setPlayerButtonClickListener(playerButtonClickListener);

            playerView.setLoopCount(card.getRepeatCount());
            // Vertical cards with background music get their controller buttons shifted.
            if (card.getShapeType() == VideoPlayerView.ShapeType.VERTICAL.getValue() && contents.getBgmSource() != null) {
                playerView.shiftControllerButton(card.isVolumeUsing(), true);
            }

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            playerView.setLayoutParams(layoutParams);

            contentContainer.addView(playerView);
            // Puts the player above the container, then brings the description back to the front
            // (descriptionTxt.bringToFront() below) so the text stays on top of the video.
            contentContainer.bringToFront();
            playerView.bringToFront();
            playerView.invalidate();

            // From here on the player's MediaPlayer events arrive in this card's PlayerCallback
            // methods.
            playerView.setPlayerCallback(this);
            playerView.setOnVideoPlayerListener(onVideoPlayerListener);
            descriptionTxt.bringToFront();
            descriptionTxt.invalidate();
        }
        // Current page: act on availability; preceding: only load the data source, so onPrepared
        // will later defer playback.
        if (!isPreceding) {
            int playerStatus = checkPlayAvailableStatus();
            logger.d("isCurrentPage: %s, playerStatus: %d", String.valueOf(!isPreceding), playerStatus);
            switch (playerStatus) {
                case VIDEO_AVAILABLE:
                    initVideoPlayer();
                    break;
                case VIDEO_ONLY_WIFI:
                    // Wi-Fi-only case: show the play button and wait for a tap, which then shows
                    // the Wi-Fi dialog.
                    playerView.showPlayButton(true);
                    break;
                case VIDEO_WARNING_SIZE:
                    showWarningDialog();
                    break;
                case VIDEO_NOT_NETWORK:
                    showAlert(activityWeakRef.get().getString(R.string.CAST_COMMON_NETWORK_DISABLED));
                    break;
                case VIDEO_UNAVAILABLE:
                    break;
            }
        } else {
            loadVideo();
        }
        // Updated after the dispatch, so a loadVideo reached from the switch above still sees the
        // previous value when it decides on the timeout timer.
        isCurrentPage = !isPreceding;
        return false;
    }

    @Override
    public void showMoreDescription() {
    }

    @Override
    public void showTopResourceLinkUrl() {
    }

    @Override
    public void fadeInDescriptionBackground(int position, float offset, int offsetPx) {
    }

    @Override
    public void fadeOutDescriptionBackground(int position, float offset, int offsetPx) {
    }

    @Override
    public void showDescription() {
        // Fades in only for a non-empty description that is not already visible; VISIBLE is set
        // when the animation ends.
        if (!TextUtils.isEmpty(card.getDescription())) {
            if (descriptionTxt.getVisibility() != View.VISIBLE) {
                AnimationUtil.fadeInAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        descriptionTxt.clearAnimation();
                        descriptionTxt.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void hideDescription() {
        // The view becomes GONE only after the 200 ms fade-out ends, so a second call during the
        // fade still sees VISIBLE.
        if (descriptionTxt.getVisibility() == View.VISIBLE) {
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
    public void showMaxLineDescription() {
    }

    @Override
    public void clear() {
        // Resetting this makes buffering before the next first frame skip the loading indicators
        // again.
        isShowVideoPrepareProgress = false;
        if (playerView != null) {
            playerView.stopTimeoutTimer();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * loopCount comes from the player; LOOP_INFINITE or a positive count restarts from 0 through
     * playVideo, e.g. a count of 2 restarts while one of 0 ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp, int loopCount) {
        playingTime = 0;
        if (loopCount == VideoPlayerView.LOOP_INFINITE || loopCount > 0) {
            isShowFullIndicator = false;
            playVideo();
        } else {
            // END makes playVideoIsNotFinished a no-op and forces position 0 in onVideoPlayerPause
            // and getCurrentPlayingTime.
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.END;
            // With no player, a player still playing or no auto-paging, the END state is shown,
            // which lands in the thumbnail branch of setPlayerByVideoPlayerState.
            if (playerView == null || playerView.isPlaying() || !card.isAutoPaging()) {
                setPlayerByVideoPlayerState(false);
            } else {
                // Auto-paging is switched off before onMove so that a later completion of this
                // card does not page again.
                card.setAutoPaging(false);
                onVideoCardListener.onMove();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so it does not go on to call
        // onCompletion.
        logger.d("onError called! %d, %d", what, extra);
        if (playerView != null) {
            playerView.stopTimeoutTimer();
            playerView.showPlayButton(true);
        }
        // 그냥 무시
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_IO) {
            // For this code pair the play button is shown with no alert.
            return true;
        }
        showAlert(activityWeakRef.get().getString(R.string.CAST_VIDEO_DONT_PLAY_MSG));
        return true;
    }

    /**
     * Shows the dialog only while the activity is still referenced and not finishing; any
     * exception from building or showing it is printed and dropped.
     */
    private void showAlert(String msg) {
        try {
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakRef.get());
                builder.setMessage(msg);
                builder.setPositiveButton(activityWeakRef.get().getString(R.string.CAST_COMMON_OK),
                        (dialog, id) -> {
                            if (playerView != null) {
                                playerView.showPlayButton(true);
                            }
                        }
                );
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // from now on buffering is shown with the loading indicator
                isShowVideoPrepareProgress = true;
                break;

            // Buffering before the first rendered frame does not show the loading beat, because
            // initVideoPlayer has already shown it.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isShowVideoPrepareProgress && playerView != null) {
                    playerView.showLoadingBeat();
                }
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Only the current page uncovers the video when buffering ends, so a preceding
                // card keeps its thumbnail.
                if (isCurrentPage) {
                    if (playerView != null) {
                        playerView.showThumbnail(false);
                    }
                    if (isShowVideoPrepareProgress && playerView != null) {
                        playerView.hideLoadingBeat();
                        playerView.showLoadingPop();
                    }
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * With the tutorial flag, the tutorial setup runs first and the default setup right after;
     * without it only the default runs.
     */
    private void videoSoundButtonShowIfNeed(boolean isShowSoundOnTutorial) {
        logger.d("videoSoundButtonShowIfNeed called! isPlaySoundButtonTutorial: %s", String.valueOf(isShowSoundOnTutorial));
        if (isShowSoundOnTutorial) {
            playerView.initVideoSoundButtonForTutorial();
            playerView.initVideoSoundButtonForDefault();
        } else {
            playerView.initVideoSoundButtonForDefault();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The availability check runs twice here, once for the log and once for the decision.
        logger.d("onPrepared called! isCurrentPage: %s, playerStatus: %d", String.valueOf(!isPreceding), checkPlayAvailableStatus());
        int playerStatus = checkPlayAvailableStatus();
        // A preceding card or a pending size warning only records the event; initVideoPlayer
        // replays it later through onPrepared(null), which does not use mp.
        if (isPreceding || playerStatus == VIDEO_WARNING_SIZE) {
            shouldInvokePrepared = true;
        } else if (VIDEO_ONLY_WIFI == playerStatus) {
        } else {
            // Restores the saved position before deciding whether to play, so a paused card also
            // shows the right frame.
            if (playerView != null && playingTime > 0) {
                playerView.seekTo(playingTime);
            }
            boolean isSetPlaying = false;
            if (HorizontalContentsFragment.VideoPlayerState.PLAY.equals(mVideoPlayerState) || card.isAutoPlaying()) {
                isSetPlaying = true;
            }
            // Playback starts only inside ContentsActivity, when not already playing and not
            // ENDed, and with PLAY state or auto-play; otherwise the false flag gives the paused
            // or thumbnail view.
            if (card != null && isSetPlaying && playerView != null && !playerView.isPlaying() && !HorizontalContentsFragment.VideoPlayerState.END.equals(mVideoPlayerState) && getContext() instanceof ContentsActivity) {
                initSoundButton();
                isSetPlaying = true;
                playVideo();
            } else {
                isSetPlaying = false;
            }
            setPlayerByVideoPlayerState(isSetPlaying);
        }
    }

    /**
     * Sound button setup only happens inside ContentsActivity: the tutorial variant when the
     * global mute setting is off, the no-sound variant when the card has no volume.
     */
    private void initSoundButton() {
        logger.d("initSoundButton called! isVolumeUsing: %s", String.valueOf(card.isVolumeUsing()));
        if (card.isVolumeUsing()) {
            if (getContext() instanceof ContentsActivity) {
                videoSoundButtonShowIfNeed(!Setting.getVideoMuteStatus(getContext()));
            }
        } else {
            if (getContext() instanceof ContentsActivity) {
                playerView.initVideoNoSound();
            }
        }
    }

    /**
     * Three outcomes: playing (PLAY or null with isSetPlaying) hides the thumbnail; PAUSE seeks to
     * playingTime and shows that progress; anything else shows the thumbnail and play button with
     * the controller off.
     */
    private void setPlayerByVideoPlayerState(boolean isSetPlaying) {
        if (playerView != null) {
            playerView.hideLoadingBeat();
            if (isSetPlaying && (HorizontalContentsFragment.VideoPlayerState.PLAY.equals(mVideoPlayerState) || mVideoPlayerState == null)) {
                playerView.showThumbnail(false);
                playerView.showLoadingPop();
            } else if (HorizontalContentsFragment.VideoPlayerState.PAUSE.equals(mVideoPlayerState)) {
                playerView.showThumbnail(false);
                playerView.seekTo(playingTime);
                playerView.setCurrentProgress(playingTime);
                playerView.setComplete(false);
            } else {
                playerView.showThumbnail(true);
                playerView.showPlayButton(true);
                playerView.setControllerEnabled(false);
            }
        }
    }

    /**
     * isPreceding is set first so that an onPrepared arriving after this defers playback; the
     * pause then captures the position, which is saved into the card.
     */
    public void onPagePassed() {
        isPreceding = true;
        isCurrentPage = false;
        onVideoPlayerPause();
        card.setPlayingTime(playingTime);

        if (playerView != null) {
            // Below JELLY_BEAN the player is released and dropped, so the next
            // loadingContentPicture builds a new one; on newer APIs it is kept and its loop count
            // reset from the card.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                playerView.release();
                playerView = null;
            } else {
                playerView.setLoopCount(card.getRepeatCount());
            }
        }
        setShowFullIndicator(false);
        showMaxLineDescription();
        // Clearing END lets a return visit play again, since END blocks playback in onPrepared and
        // playVideoIsNotFinished.
        if (HorizontalContentsFragment.VideoPlayerState.END.equals(mVideoPlayerState)) {
            mVideoPlayerState = null;
        }
    }

    public void onVideoPlayerPause() {
        logger.d("onVideoPlayerPause called!");
        if (playerView != null) {
            playerView.stopTimeoutTimer();
            playerView.pause();
            // After END the saved position is 0, so a replay starts from the beginning.
            playingTime = HorizontalContentsFragment.VideoPlayerState.END.equals(mVideoPlayerState) ? 0 : playerView.getCurrentPosition();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Sets the player's source at most once, returning early when there is no player or a source
     * already exists.
     */
    private void loadVideo() {
        logger.d("loadVideo called!");
        if (playerView == null || !TextUtils.isEmpty(playerView.getDataSource())) {
            return;
        }
        String videoUrl = VideoBaseUrl.getVideoUrl(cardUrl);
        // Small non-HLS files are used from the download cache when present; a file that exists
        // while a download is still running is not used.
        if (shouldDownloadResource(videoUrl)) { // small non-HLS videos are cached locally
            if (downloader == null) {
                downloader = new Downloader(getContext());
            }
            if (!downloader.existFile(videoUrl)) {
                downloadVideo();
            } else {
                if (isDownloading) {
                    return;
                }
                playerView.setDataSource(Downloader.getLocalFilePath(activityWeakRef.get(), videoUrl));
            }
        } else {
            playerView.setDataSource(videoUrl);
        }

        // The timeout timer starts only for the current page, including when a download has just
        // been started.
        if (isCurrentPage) {
            playerView.startTimeoutTimer();
        }
    }

    /**
     * Example: a 4 MiB MP4 is downloaded, while a 4 MiB HLS stream and a 6 MiB MP4 are both
     * streamed.
     */
    private boolean shouldDownloadResource(String videoUrl) {
        return card.getFileSize() < MAX_DOWNLOAD_VIDEO_SIZE && VideoBaseUrl.getVideoType(videoUrl) != VideoBaseUrl.VideoType.HLS;
    }

    /**
     * The download runs on the AsyncTask thread pool; the result becomes the source only if the
     * card is not preceding when it finishes, and an empty path sets nothing.
     */
    private void downloadVideo() {
        logger.d("downloadVideo called!");
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        new ResourceDownloadAsyncTask(getContext(), VideoBaseUrl.getVideoUrl(cardUrl), filePath -> {
            logger.d("downloadVideo complete!! %s isCurrentPage: %s", filePath, String.valueOf(!isPreceding));
            if (!TextUtils.isEmpty(filePath)) {
                if (!isPreceding) {
                    // Posted to the main looper so that setDataSource runs on the UI thread
                    // whatever thread the callback runs on.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (playerView != null) {
                            playerView.setDataSource(filePath);
                            isDownloading = false;
                        }
                    });
                }
            }
            // Cleared on every completion, including empty results and results skipped because the
            // card became preceding.
            isDownloading = false;
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Three paths: replay a deferred onPrepared, play from an existing source, or load a source so
     * that onPrepared runs later.
     */
    public void initVideoPlayer() {
        if (playerView == null) {
            return;
        } else {
            logger.d("initVideoPlayer called!");
        }
        if (!isPreceding && shouldInvokePrepared) {
            // Only taken on the current page; the deferred preparation is replayed with a null
            // MediaPlayer.
            onPrepared(null);
        } else {
            playerView.showLoadingBeat();

            if (!TextUtils.isEmpty(playerView.getDataSource())) {
                boolean isAbleToPlay = false;
                if (HorizontalContentsFragment.VideoPlayerState.PLAY.equals(mVideoPlayerState) || (card != null && card.isAutoPlaying())) {
                    isAbleToPlay = true;
                    // The sound button is set here only for manual plays; the auto-play path sets
                    // it in onPrepared.
                    if (!card.isAutoPlaying()) {
                        initSoundButton();
                    }
                    playVideo();
                }
                setPlayerByVideoPlayerState(isAbleToPlay);
            } else {
                loadVideo();
            }
        }
    }

    /**
     * Resumes playback unless the video has reached END.
     */
    public void playVideoIsNotFinished() {
        logger.d("playVideoIsNotFinished called!");
        if (HorizontalContentsFragment.VideoPlayerState.END == mVideoPlayerState) {
            return;
        }
        playVideo();
    }

    /**
     * Seek, audio and indicator setup run even in PAUSE state, and the PAUSE check then returns
     * before play(), so a paused card is set up but stays paused.
     */
    public void playVideo() {
        logger.d("playVideo called!");
        if (playerView != null && !playerView.isPlaying()) {
            if (playingTime > 0) {
                playerView.seekTo(playingTime);
            }
            // Sound is on only when the global mute setting is off and the card uses volume; audio
            // focus is requested before unmuting.
            if (!Setting.getVideoMuteStatus(getContext()) && card.isVolumeUsing()) {
                playerView.requestAudioFocus();
                playerView.unmute();
            } else {
                playerView.mute();
            }
            if (isShowFullIndicator) {
                playerView.showFullIndicator(isShowFullIndicator);
            }
            if (HorizontalContentsFragment.VideoPlayerState.PAUSE == mVideoPlayerState) {
                return;
            }
            playerView.play();
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PLAY;
        }
    }

    /**
     * The OK button only dismisses the dialog and shows the play button; it does not start
     * playback.
     */
    private void showVideoOnlyWifiDialog() {
        if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakRef.get());
            builder.setMessage(R.string.CAST_VIDEO_PLAY_MSG);
            builder.setNegativeButton(R.string.CAST_COMMON_OK, (dialog, which) -> {
                dialog.dismiss();
                playerView.showPlayButton(true);
            });
            builder.show();
        }
    }

    /**
     * Yes stores this card's accepted flag and retries through initVideoPlayer; No leaves the play
     * button showing; both clear warningSizeDialog so a new dialog can open.
     */
    private void showWarningDialog() {
        if (playerView == null || warningSizeDialog != null || activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakRef.get());
        builder.setMessage(R.string.CAST_CONTENT_PLAY_VIDEO_USE_DATA_MSG);
        builder.setPositiveButton(R.string.CAST_COMMON_YES, (dialog, which) -> {
            setShowWarningSizePopupOnCard();
            dialog.dismiss();
            warningSizeDialog = null;
            initVideoPlayer();
        });
        builder.setNegativeButton(R.string.CAST_COMMON_NO, (dialog, which) -> {
            playerView.showPlayButton(true);
            dialog.dismiss();
            warningSizeDialog = null;
        });
        warningSizeDialog = builder.create();
        warningSizeDialog.show();
    }

    /**
     * Same warning, but only while the video is playing; Yes resumes through playVideo, No shows
     * the thumbnail and play button, and both re-arm checkWifiStatusonVideoPlaying.
     */
    private void showWarningDialogWhenVideoPlaying() {
        if (playerView == null || warningSizeDialog != null || !playerView.isPlaying() || activityWeakRef.get() == null || activityWeakRef.get().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakRef.get());
        builder.setMessage(R.string.CAST_CONTENT_PLAY_VIDEO_USE_DATA_MSG);
        builder.setPositiveButton(R.string.CAST_COMMON_YES, (dialog, which) -> {
            playVideo();
            setShowWarningSizePopupOnCard();
            dialog.dismiss();
            showWarningPopupWhenVideoPlaying = false;
            warningSizeDialog = null;
        });
        builder.setNegativeButton(R.string.CAST_COMMON_NO, (dialog, which) -> {
            if (playerView != null) {
                playerView.showThumbnail(true);
                playerView.showPlayButton(true);
            }
            dialog.dismiss();
            showWarningPopupWhenVideoPlaying = false;
            warningSizeDialog = null;
        });
        warningSizeDialog = builder.create();
        warningSizeDialog.show();
    }

    public void setOnMovePagingListener(OnVideoCardListener listener) {
        this.onVideoCardListener = listener;
    }

    public void setControllerOnOffCallback(CastCallBack<Boolean> controllerOnOffCallback) {
        this.controllerOnOffCallback = controllerOnOffCallback;
    }

    /**
     * isControllerOn is read from the VideoPlayerView class, not from this card's player.
     */
    public void recoveryController() {
        if (playerView != null && VideoPlayerView.isControllerOn()) {
            playerView.setControllerOff();
        }
    }


    /**
     * Returns VIDEO_AVAILABLE on every call; every caller switches on this value.
     */
    private int checkPlayAvailableStatus() {
        logger.d("checkPlayAvailableStatus called!");
        return VIDEO_AVAILABLE;
    }

    /**
     * The flag is set before any check; a card already accepted keeps it set, the warning case
     * pauses the player behind the dialog, and any other status clears it so the next call checks
     * again.
     */
    public void checkWifiStatusonVideoPlaying() {
        if (showWarningPopupWhenVideoPlaying) {
            return;
        } else {
            showWarningPopupWhenVideoPlaying = true;
        }
        if (getShowWarningSizePopupOnCard()) {
            return;
        }
        if (checkPlayAvailableStatus() == VIDEO_WARNING_SIZE) {
            showWarningDialogWhenVideoPlaying();
            if (playerView.isPlaying()) {
                playerView.pause();
            }
        } else {
            showWarningPopupWhenVideoPlaying = false;
        }
    }


    private void setShowWarningSizePopupOnCard() {
        // The key is the prefix plus the card id, so the flag is kept per card across card
        // instances.
        new SimplePreferences(activityWeakRef.get(), PREFERENCES_VIDEO_CARD).putBoolean(PREFERENCES_SHOW_WARNING_POPUP_STATUS + card.getCardId(), true, true);
    }

    private boolean getShowWarningSizePopupOnCard() {
        return new SimplePreferences(activityWeakRef.get(), PREFERENCES_VIDEO_CARD).getBoolean(PREFERENCES_SHOW_WARNING_POPUP_STATUS + card.getCardId(), false);
    }

    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    public void setPrePlayerState(HorizontalContentsFragment.VideoPlayerState state) {
        mVideoPlayerState = state;
    }

    public HorizontalContentsFragment.VideoPlayerState getPlayerState() {
        return mVideoPlayerState;
    }

    /**
     * Also updates playingTime: 0 with no player or after END, otherwise the player's current
     * position.
     */
    public int getCurrentPlayingTime() {
        if (playerView == null || HorizontalContentsFragment.VideoPlayerState.END.equals(mVideoPlayerState)) {
            playingTime = 0;
        } else {
            playingTime = playerView.getCurrentPosition();
        }
        return playingTime;
    }

    public void setCurrentPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    public void setShowFullIndicator(boolean isShowFullIndicator) {
        this.isShowFullIndicator = isShowFullIndicator;
    }

    /**
     * onMove comes from onCompletion when auto-paging, onOutsideClicked from root layout taps, and
     * onFullScreenClicked from the controller's orientation button.
     */
    public interface OnVideoCardListener {
        void onMove();

        void onOutsideClicked();

        void onFullScreenClicked();
    }
}
