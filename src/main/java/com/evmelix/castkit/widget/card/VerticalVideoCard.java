/*
 * Shows one video from a Card inside the inflated content container, sizing the container from the
 * card's dimensions and building a VideoPlayerView for it. loadingVideoCard must run after
 * onFinishInflate has found the views. It creates the player, registers this card as
 * PlayerCallback along with the inner OnVideoPlayerListener, and then calls initVideoPlayer to set
 * the data source. Media callbacks and listener callbacks record play, pause and end in
 * mVideoPlayerState and playingTime. setPlayerByVideoPlayerState turns that state into thumbnail,
 * loading and play-button display. Once registered with a Lifecycle, the annotated methods pause
 * the player on ON_STOP and release it on ON_DESTROY.
 */
package com.evmelix.castkit.widget.card;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.evmelix.castkit.R;
import com.evmelix.castkit.fragment.HorizontalContentsFragment;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.OnIntervalClickListener;
import com.evmelix.castkit.utils.Setting;
import com.evmelix.castkit.utils.VideoBaseUrl;
import com.evmelix.castkit.widget.player.PlayerCallback;
import com.evmelix.castkit.widget.player.VideoPlayerView;
import com.evmelix.castkit.widget.youtubeplayer.OnPlayStatusChangedListener;

public class VerticalVideoCard extends LinearLayout implements PlayerCallback, LifecycleObserver {
    private static final String TAG = "VerticalVideoCard";
    private Card card;
    private VideoPlayerView playerView;
    private FrameLayout contentContainer;
    private OnPlayStatusChangedListener onPlayStatusChangedListener;
    /**
     * Null until the first play or completion. onPlay and playVideo set PLAY, onPause sets PAUSE
     * and onCompletion sets END. PAUSE stops playVideo from starting playback and makes
     * setPlayerByVideoPlayerState restore the saved position.
     */
    private HorizontalContentsFragment.VideoPlayerState mVideoPlayerState;

    /**
     * Resume position taken from the card. playVideo seeks to it only when it is above zero, and
     * onCompletion resets it to 0 so a replay starts from the beginning.
     */
    private int playingTime;

    /**
     * Stays false until MEDIA_INFO_VIDEO_RENDERING_START arrives in onInfo. Until then, buffering
     * start and end events do not touch the loading indicators.
     */
    private boolean isShowVideoPrepareProgress;
    private AppCompatTextView tvVideoDesc;

    public VerticalVideoCard(Context context) {
        super(context);

    }

    public VerticalVideoCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalVideoCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The two views used by loadingVideoCard and release are looked up only here, so the card
        // has to come from an inflated layout before those methods are called.
        tvVideoDesc = (AppCompatTextView)findViewById(R.id.tv_video_desc);
        contentContainer = findViewById(R.id.content_container);

    }

    public void loadingVideoCard(Card card) {
        this.card = card;
        // These fixed values overwrite the card's own size. They then feed both the container
        // height below and the VideoPlayerView constructor.
        card.setWidth(768);
        card.setHeight(430);

        card.setShapeType(VideoPlayerView.ShapeType.HORIZONTAL.getValue());

        if (!TextUtils.isEmpty(card.getDescription())) {
            tvVideoDesc.setText(card.getDescription());
            tvVideoDesc.setVisibility(VISIBLE);
        }

        // Drops any player view added by an earlier call before a new one is created, so the
        // container holds at most one player.
        contentContainer.removeAllViews();

        playingTime = card.getPlayingTime();

        // Height is screenWidth * height / width, which keeps the card's aspect ratio. With a 1080
        // px screen and 768x430, that is 464400 / 768 = 604.6875, truncated to 604. If either
        // dimension is 0, a 16:9 fallback gives 1080 * 9 / 16 = 607.5, truncated to 607.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        if(card.getWidth() != 0 && card.getHeight() != 0)
            linearLayoutParams.height = (int) ((float)(ScreenUtils.getScreenWidth() * card.getHeight()) / (float) card.getWidth());
        else
            linearLayoutParams.height = (int) ((float)ScreenUtils.getScreenWidth() * 9 / 16f);
        contentContainer.setLayoutParams(linearLayoutParams);

        playerView = new VideoPlayerView(getContext(), card.getShapeType(), card.isAutoPaging(), card.getWidth(), card.getHeight());
        playerView.setControllerMode(VideoPlayerView.ControllerType.SWITCH);
        playerView.setVolumeUsing(card.isVolumeUsing());
        playerView.setCenterVideo();
        playerView.setLongClickable(true);

        if(card != null) {
            // 수직 실시간 영상이 로드 된다면 이 부분도 체크해서 설정해 주어야함.
            playerView.setVerticalMode(card.getShapeType() == VideoPlayerView.ShapeType.VERTICAL.getValue(), ScreenUtils.getScreenWidth());
        }
        playerView.setControllerEnabled(true);

        playerView.setThumbnailImage(card.getVideoThumbnailUrl());
        // 기본적으로 플레이 전에는 Thumbnail을 보여주고 플레이 버튼을 클릭했을때 화면을전환해준다.
        playerView.showThumbnail(true);

        playerView.showFullIndicator(false);
        playerView.setLoopCount(card.getRepeatCount());

        // Tapping the play button enables the controller, starts playback and hides the thumbnail.
        // mVideoPlayerState is then updated through the listener's onPlay, not here.
        playerView.setPlayerButtonClickListener(new OnIntervalClickListener() {
            @Override
            public void onIntervalClick(View v) {
                playerView.setControllerEnabled(true);
                playerView.play();
                playerView.showThumbnail(false);
            }
        });


        if(card.getShapeType() == VideoPlayerView.ShapeType.VERTICAL.getValue()){
            playerView.shiftControllerButton(card.isVolumeUsing(), true);
        }

        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        contentContainer.addView(playerView);
        playerView.invalidate();
        // The callbacks are wired only after the player is in the container. From here on,
        // MediaPlayer events arrive at this class and play, pause and mute events arrive at
        // onVideoPlayerListener.
        playerView.setPlayerCallback(this);
        playerView.setOnVideoPlayerListener(onVideoPlayerListener);

        initVideoPlayer();
    }

    /** 컨트롤러 처리가 아닌 화면에 보여주는 처리만. */
    private void setPlayerByVideoPlayerState(boolean isSetPlaying){
        if(playerView == null)
            return;

        playerView.hideLoadingBeat();

        // 자동재생이면서 이전에 플레이, 그리고 한번도 플레이를 하지 않았다면.
        if(isSetPlaying && (HorizontalContentsFragment.VideoPlayerState.PLAY.equals(mVideoPlayerState) || mVideoPlayerState == null)){
            // 자동 재생인 경우에는 썸네일 이미지를 가려주고 로딩을 보여준다.
            playerView.showThumbnail(false);
            playerView.showLoadingPop();
        } else if(HorizontalContentsFragment.VideoPlayerState.PAUSE.equals(mVideoPlayerState)){
            playerView.showThumbnail(false);
            playerView.seekTo(playingTime);
            playerView.setCurrentProgress(playingTime);
            playerView.setComplete(true);
        } else {
            playerView.showThumbnail(true);
            playerView.showPlayButton(true);
            playerView.setControllerEnabled(true);
        }
    }

    public void playVideo() {
        if(playerView == null)
            return;

        // Acts only when the player is idle, so repeated calls during playback do nothing.
        if (!playerView.isPlaying()) {
            if (playingTime > 0) {
                playerView.seekTo(playingTime);
            }

            // Sound is muted when the saved global mute setting is on or the card disallows
            // volume. Otherwise audio focus is requested before unmuting.
            if (Setting.getVideoMuteStatus(getContext())
                    || !card.isVolumeUsing()) {
                playerView.mute();
            } else {
                playerView.requestAudioFocus();
                playerView.unmute();
            }

            // 사용자가 일시정지한 경우에는 재생하지 않는다.
            if (HorizontalContentsFragment.VideoPlayerState.PAUSE == mVideoPlayerState) {
                return;
            }

            playerView.play();
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PLAY;
        }
    }


    public void initVideoPlayer() {
        if(playerView == null)
            return;

        // This indicator stays up until setPlayerByVideoPlayerState hides it, which happens from
        // onPrepared or onCompletion.
        playerView.showLoadingBeat();

        // The source and sound button are set only while the player has no data source, so calling
        // this again on a loaded player only re-shows the loading beat.
        if (TextUtils.isEmpty(playerView.getDataSource())) {
            loadVideo();
            initSoundButton();
        }
    }


    private void initSoundButton() {
        if(card.isVolumeUsing()){
            playerView.initVideoSoundButtonForDefault();
        } else{
            playerView.initVideoNoSound();
        }
    }


    /**
     * The data source is resolved from the card URL through VideoBaseUrl. The emptiness check
     * keeps an already set source from being replaced.
     */
    private void loadVideo() {
        if(playerView == null)
            return;

        if (TextUtils.isEmpty(playerView.getDataSource())) {
            String url = VideoBaseUrl.getVideoUrl(card.getUrl());
            playerView.setDataSource(url);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release(){
        // The player is nulled after release so that every later method's null guard returns early
        // instead of touching a released player.
        contentContainer.removeAllViews();
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if(playerView != null) {
            playerView.pause();
        }
    }

    /**
     * 재생 완료 처리.
     *
     * @param times -1 또는 양수이면 다시 재생하고, 그 외에는 재생을 종료한다.
     */
    @Override
    public void onCompletion(MediaPlayer mp, int times) {
        // For example, a positive count or LOOP_INFINITE replays from the start through playVideo,
        // which still honours a user PAUSE. Any other count marks the video ended. If the card
        // auto-pages and the player is idle, only the auto-paging flag is cleared. Otherwise the
        // thumbnail and play button come back, because END falls to the last branch of
        // setPlayerByVideoPlayerState.
        playingTime = 0;

        if (times == VideoPlayerView.LOOP_INFINITE
                || times > 0) {
            playVideo();

        } else {// 반복재생이 아닌 1회만 재생했을 때
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.END;

            if (playerView != null && !playerView.isPlaying() && card.isAutoPaging()) {
                card.setAutoPaging(false);
            } else {
                setPlayerByVideoPlayerState(false);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int w, int ex) {
        // The timeout timer is stopped and the play button shown before any alert, so the user can
        // retry whatever the error was.
        if (playerView != null) {
            playerView.stopTimeoutTimer();
            playerView.showPlayButton(true);
        }

        // An unknown error with an IO extra is handled silently. Every other combination shows the
        // "cannot play" alert, and all paths report the error as handled.
        if(w == MediaPlayer.MEDIA_ERROR_UNKNOWN && ex == MediaPlayer.MEDIA_ERROR_IO){
            return true;
        }

        showAlert(getContext().getString(R.string.CAST_VIDEO_DONT_PLAY_MSG));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int w, int ex) {
        switch (w) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isShowVideoPrepareProgress) {
                    if (playerView != null) {
                        playerView.showLoadingBeat();
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // The thumbnail is hidden whenever buffering ends. The loading beat is replaced by
                // the loading pop only after rendering has started.
                if (playerView != null) {
                    playerView.showThumbnail(false);
                }

                if (isShowVideoPrepareProgress) {
                    if (playerView != null) {
                        playerView.hideLoadingBeat();
                        playerView.showLoadingPop();
                    }
                }
                break;

            default:
                break;
        }

        // Only MEDIA_INFO_VIDEO_RENDERING_START changes state: the buffering loading indicators in the
        // switch above stay off until it has been seen once.
        switch (w) {
            case 200:
                break;
            case 100:
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                isShowVideoPrepareProgress = true;
                break;
        }

        // Returning false leaves the info event unconsumed in every case.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Passing false means the loading-pop branch is never taken here. A paused card gets its
        // position restored, and any other state shows the thumbnail and play button.
        setPlayerByVideoPlayerState(false);
    }

    public void setOnPlayStatusChangedListener(OnPlayStatusChangedListener listener) {
        onPlayStatusChangedListener = listener;
    }

    private void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton(
                R.string.CAST_COMMON_OK,
                (dialog, which) -> {
                    // The play button is restored only if the player has not been released while
                    // the dialog was open.
                    if (playerView != null) {
                        playerView.showPlayButton(true);
                    }
                }
        );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Keeps mVideoPlayerState in step with user play and pause actions and reports each change to
     * the optional status listener. Mute choices are stored in Setting, where playVideo reads them
     * for the next playback.
     */
    VideoPlayerView.OnVideoPlayerListener onVideoPlayerListener = new VideoPlayerView.OnVideoPlayerListener() {

        @Override
        public void onOrientationClick() {
        }

        @Override
        public void onSeekbarClick() {
        }

        @Override
        public void onPlay() {
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PLAY;
            playerView.showThumbnail(false);
            if (onPlayStatusChangedListener != null) {
                onPlayStatusChangedListener.playStatusChanged(true);
            }
        }

        @Override
        public void onPause() {
            mVideoPlayerState = HorizontalContentsFragment.VideoPlayerState.PAUSE;
            if (onPlayStatusChangedListener != null) {
                onPlayStatusChangedListener.playStatusChanged(false);
            }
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
        public void setCurrentProgress(int extra) {

        }
    };

}
