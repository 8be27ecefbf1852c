/*
 * Plays one card's video full screen and, on closing, returns the card position, player state,
 * playback time and the list of auto-paged positions through the result intent. Launch extras give
 * the starting card, state and time. initChildView builds the first VideoPlayerView inside a
 * ViewSwitcher, and makeVideoPlayer wires its callbacks. Preparation, completion and user actions
 * update the shared mVideoPlayerState, which playVideo, finishFullscreen and the keep-screen-on
 * flag all read. When an auto-paging card completes, showNext swaps in the next horizontal video
 * card or closes with SHOW_NEXT. While system auto-rotate is on, an orientation listener closes
 * the screen on a portrait reading, and a screen-off receiver pauses playback.
 */
package com.evmelix.castkit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.fragment.HorizontalContentsFragment.VideoPlayerState;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.utils.CastCallBack;
import com.evmelix.castkit.utils.Logger;
import com.evmelix.castkit.utils.LoggerFactory;
import com.evmelix.castkit.utils.MediaPlayerController;
import com.evmelix.castkit.utils.Setting;
import com.evmelix.castkit.utils.VideoBaseUrl;
import com.evmelix.castkit.utils.cache.Downloader;
import com.evmelix.castkit.utils.cache.ResourceDownloadAsyncTask;
import com.evmelix.castkit.widget.player.PlayerCallbackAdapter;
import com.evmelix.castkit.widget.player.ScalableType;
import com.evmelix.castkit.widget.player.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;

public class FullScreenVideoActivity extends BaseVMActivity
{
    /**
     * finishFullscreen stores getValue() rather than the enum, so the caller reads 0 for NONE or 1
     * for SHOW_NEXT under the "action" key.
     */
    public enum ActionType {
        NONE(0),                // 아무 동작을 하지 않음.
        SHOW_NEXT(1);           // 다음 Card로 이동

        int value = 0;
        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final int FULLSCREEN = 1111;
    /**
     * finishFullscreen writes the action value under this same key.
     */
    public static final String ACTION = "action";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes. Cards whose file size is at or above this are streamed
     * from their URL instead of being played from the local download cache.
     */
    private final long MAX_DOWNLOAD_VIDEO_SIZE = 5 * 1024 * 1024;

    /**
     * Normally holds one player view. showNext briefly holds two before it removes the old one at
     * index 0.
     */
    private ViewSwitcher viewSwitcher;

    private Contents contents;
    private Card currentCard;
    /**
     * A 1-based card number as received at launch. initChildView reads index currentPosition-1,
     * and showNext increments it when it moves to another card.
     */
    private int currentPosition;

    private VideoPlayerView currentPlayerView;
    /**
     * Decides what onPrepared does, whether playVideo actually starts playback, and which
     * playingTime finishFullscreen reports. It can be null when the launch extras carry no state,
     * and onPrepared treats null like PLAY.
     */
    private VideoPlayerState mVideoPlayerState;

    /**
     * A separate audio controller keyed by contents id. onResume starts it when the BGM setting is
     * on, and onStop detaches its focus listener.
     */
    private MediaPlayerController mediaPlayerController;

    private OrientationEventListener orientationEventListener;

    /**
     * Registered in initChildView and unregistered in onPause only when the activity is finishing.
     */
    private ScreenReceiver screenReceiver;

    // 해당 fullscreen playing이 끝난 후, activity finish될 때 전달함.
    private ArrayList<Integer> isAutoPagingIndices = new ArrayList<>();

    /**
     * True when full screen was entered by a click; a portrait-range reading then must not close
     * the screen until the device has first been turned to a landscape range.
     */
    private boolean isOrientationClickEvent;

    @Override
    public void initViewListener() {

    }

    /**
     * Reads the launch extras, where "currentPosition" and "playingTime" default to 0. The player
     * view is built only when contents is present, but the screen-off receiver and the audio
     * controller are set up either way.
     */
    @Override
    public void initChildView() {
        Bundle bundle = getIntent().getExtras();
        contents = (Contents)bundle.getSerializable("contents");
        currentPosition = bundle.getInt("currentPosition", 0);
        mVideoPlayerState = (VideoPlayerState) bundle.getSerializable("playerState");

        int playingTime = bundle.getInt("playingTime", 0);
        isOrientationClickEvent = bundle.getBoolean("isClickEvent", false);

        if (contents != null) {
            List<Card> cards = contents.getCardList();
            // Cards are numbered from 1, so position 3 selects cards.get(2). A list shorter than
            // the position leaves currentCard unset.
            if (cards != null && cards.size() >= currentPosition) {
                currentCard = cards.get(currentPosition-1);
            }

            viewSwitcher = findViewById(R.id.viewswitcher);
            // The caller's playingTime is captured by the new player's prepared callback, which
            // seeks to it.
            viewSwitcher.addView(makeVideoPlayer(currentCard, playingTime));
        }


        screenReceiver = new ScreenReceiver();
        // Only ACTION_SCREEN_OFF is filtered, so ScreenReceiver sees nothing else.
        IntentFilter screen_off_filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screen_off_filter);

        initPlayer();
    }

    @Override
    public void logic() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_video_fullscreen;
    }

    /**
     * The listener is created once and kept across restarts. onRestart re-enables it after onPause
     * disables it, and it is dropped in onStop only when finishing.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (orientationEventListener == null) {
            orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // With the auto-rotate setting off (0), readings are ignored, so turning the
                    // device neither closes the screen nor clears the click flag.
                    if(Settings.System.getInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1){ // 0 means device rotation disabled, 1 means device rotation enabled
                        // Monitors orientation values to determine the target rotation value
                        int portraitMin1 = 0;
                        // Angles are in degrees as delivered by OrientationEventListener: 0..359,
                        // or -1 (ORIENTATION_UNKNOWN) when the device lies flat. -1 falls in no
                        // range, so a flat device changes nothing.
                        int portraitMax1 = 20;
                        int portraitMin2 = 340;
                        int portraitMax2 = 360;
                        int landscapeMin = 70;
                        int landscapeMax = 115;
                        int reverseLandscapeMin = 250;
                        int reverseLandscapeMax = 290;

                        // Readings within 0..20 or above 340 degrees close full screen, unless the
                        // screen was opened by a click that has not yet been cleared by a landscape
                        // reading.
                        if ((orientation <= portraitMax1 && orientation >= portraitMin1)
                                || (orientation <= portraitMax2 && orientation > portraitMin2)) {

                            // Example: a click-opened screen reading 10° stays open; after a 90°
                            // reading clears the flag, a later 10° closes it. That path uses the
                            // one-argument finishFullscreen, so the caller receives isClickEvent
                            // false.
                            if (!isOrientationClickEvent) {
                                finishFullscreen(ActionType.NONE.getValue());
                            }
                        } else if ((orientation >= landscapeMin && orientation < landscapeMax) ||
                                (orientation < reverseLandscapeMax && orientation > reverseLandscapeMin)) { // landscape
                            // Landscape covers 70..114 and 251..289 degrees. Readings between
                            // ranges, such as 30° or 200°, change nothing.
                            isOrientationClickEvent = false;
                        }
                    }
                }
            };
            orientationEventListener.enable();
        }
    }

    /**
     * Orientation readings stop on every pause. The try block absorbs the IllegalArgumentException
     * Android throws for a receiver that is not registered, and nulling the field makes a later
     * finishing pause skip it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (orientationEventListener != null)
            orientationEventListener.disable();

        if (isFinishing()) {
            if (screenReceiver != null) {
                try {
                    unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * playVideo(0) applies the mute setting and calls play() without seeking. Any state other than
     * PLAY leaves the player alone here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // BGM 설정이 켜져 있으면 재생 시작.
        if (Setting.getBgm(FullScreenVideoActivity.this)) {
            mediaPlayerController.startPlayer();
        }

        if (VideoPlayerState.PLAY == mVideoPlayerState) {
            playVideo(0);
        }
    }

    /**
     * Turns orientation sensing back on after onPause and fetches the audio controller again for
     * the same contents id.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (orientationEventListener != null)
            orientationEventListener.enable();

        initPlayer();
    }

    /**
     * The audio focus listener is detached on every stop. On finishing, the loop releases each
     * player child and removes index 0 until the re-read child count reaches 0.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mediaPlayerController != null)
            mediaPlayerController.setOnAudioFocusChangeListener(null);

        if (this.isFinishing()) {
            if (orientationEventListener != null) {
                orientationEventListener.disable();
                orientationEventListener = null;
            }

            if (viewSwitcher != null) {
                int cntChild = viewSwitcher.getChildCount();
                while (cntChild > 0) {
                    View childView = viewSwitcher.getChildAt(0);
                    if(childView != null && childView instanceof VideoPlayerView) {
                        ((VideoPlayerView) childView).release();
                    }
                    viewSwitcher.removeViewAt(0);
                    cntChild = viewSwitcher.getChildCount();
                }
                viewSwitcher = null;
            }
        }
    }

    /**
     * Builds a horizontal, centred player for the given card and assigns it to currentPlayerView
     * before returning it. Only an END state shows the thumbnail up front; every other state hides
     * it. The callbacks below read and write mVideoPlayerState at the time they fire, not at build
     * time.
     */
    private VideoPlayerView makeVideoPlayer(final Card currentCard, final int playingTime) {
        currentPlayerView = new VideoPlayerView(FullScreenVideoActivity.this,
                VideoPlayerView.ShapeType.HORIZONTAL.getValue(), true, true);
        currentPlayerView.setControllerMode(VideoPlayerView.ControllerType.SWITCH);
        currentPlayerView.setVolumeUsing(currentCard.isVolumeUsing());
        currentPlayerView.setVerticalMode(false, CastKit.getInstance().screenHeight);
        currentPlayerView.setScaleType(ScalableType.FIT_CENTER);
        currentPlayerView.setCenterVideo();

        if (VideoPlayerState.END.equals(mVideoPlayerState)) {
            currentPlayerView.setThumbnailImage(currentCard.getVideoThumbnailUrl());
        } else {
            currentPlayerView.showThumbnail(false);
        }

        currentPlayerView.setPlayerButtonClickListener(playerButtonClickListener);
        currentPlayerView.setPlayerCallback(new PlayerCallbackAdapter() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                currentPlayerView.hideLoadingBeat();

                // PLAY or no state yet: set PLAY and play from playingTime. PAUSE: seek and show
                // progress without playing. END or anything else: show the thumbnail and play
                // button with the controller disabled.
                if (VideoPlayerState.PLAY.equals(mVideoPlayerState)
                        || mVideoPlayerState == null) {
                    currentPlayerView.showLoadingPop();
                    mVideoPlayerState = VideoPlayerState.PLAY;
                    playVideo(playingTime);
                } else if(VideoPlayerState.PAUSE.equals(mVideoPlayerState)) {
                    currentPlayerView.seekTo(playingTime);
                    currentPlayerView.setCurrentProgress(playingTime);
                    initMuteStatus();
                } else {
                    currentPlayerView.showThumbnail(true);
                    currentPlayerView.showPlayButton(true);
                    currentPlayerView.setControllerEnabled(false);
                    initMuteStatus();
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp, int reason) {
                // Reasons of 0 or below, except -1, count as the end of playback; -1 and positive
                // values replay from the start. Example: reason 0 ends, while reason 1 or -1 calls
                // playVideo(0).
                if (-1 != reason && reason <= 0) {
                    if(currentPlayerView != null) {
                        mVideoPlayerState = VideoPlayerState.END;
                        // Auto-paging happens only when the player has actually stopped. The
                        // position is recorded before showNext so the result lists auto-paged
                        // cards, and the return skips the close below.
                        if (!currentPlayerView.isPlaying()) {
                            if (currentCard != null && currentCard.isAutoPaging()) {
                                isAutoPagingIndices.add(currentPosition);
                                showNext();
                                return;
                            }
                        }
                        // Like every close except the portrait-orientation one, this reports
                        // isClickEvent as true.
                        finishFullscreen(ActionType.NONE.getValue(), true);
                    }
                } else {
                    playVideo(0);
                }
            }
        });
        // onPlay and onPause keep the state and the keep-screen-on flag in step. The mute choice
        // is saved to Setting so initMuteStatus applies it to later cards.
        currentPlayerView.setOnVideoPlayerListener(new VideoPlayerView.OnVideoPlayerListener() {
            @Override
            public void onPlay() {
                mVideoPlayerState = VideoPlayerState.PLAY;
                setWindowFlag(mVideoPlayerState);
            }

            @Override
            public void onPause() {
                mVideoPlayerState = VideoPlayerState.PAUSE;
                setWindowFlag(mVideoPlayerState);
            }

            @Override
            public void onMute() {
                Setting.setVideoMuteStatus(FullScreenVideoActivity.this, true);
            }

            @Override
            public void onUnMute() {
                Setting.setVideoMuteStatus(FullScreenVideoActivity.this, false);
            }

            @Override
            public void onOrientationClick() {
                finishFullscreen(ActionType.NONE.getValue(), true);
            }

            @Override
            public void onSeekbarClick() {
            }

            @Override
            public boolean isAudioPlaying() {
                // Looks up the controller by the current card's contents id, while initPlayer uses
                // the id of contents.
                return MediaPlayerController.getInstance(getApplicationContext(), currentCard.getContentsId()).isPlaying();
            }

            @Override
            public void setCurrentProgress(int currentTime) {

            }
        });

        if (currentCard != null) {
            currentPlayerView.setLoopCount(currentCard.getRepeatCount());
            String videoUrl = VideoBaseUrl.getVideoUrl(currentCard.getUrl());
            // Files of 5 MiB or more, and HLS streams, play straight from the URL. Smaller files
            // play from the local cache and are downloaded first when missing. Example: a 3 MiB
            // MP4 not yet cached is downloaded, and the player is given whatever the callback
            // returns.
            if (currentCard.getFileSize() >= MAX_DOWNLOAD_VIDEO_SIZE || VideoBaseUrl.getVideoType(videoUrl) == VideoBaseUrl.VideoType.HLS ) {
                currentPlayerView.setDataSource(videoUrl);
            } else {
                Downloader downloader = new Downloader(this);
                if (!downloader.existFile(videoUrl)) {
                    downloadVideo((CastCallBack<String>) data -> {
                        if (data != null) {
                            // UI Thread적용
                            Handler handler = new Handler(Looper.getMainLooper());
                            // setDataSource is posted to the main looper, so it runs on the UI
                            // thread whichever thread delivers the result. A null result sets no
                            // source.
                            handler.post(() -> currentPlayerView.setDataSource(data));
                        }
                    });
                } else {
                    String localPath = Downloader.getLocalFilePath(this, videoUrl);
                    currentPlayerView.setDataSource(localPath);
                }
            }
            // onPrepared hides this indicator again.
            currentPlayerView.showLoadingBeat();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentPlayerView.setLayoutParams(params);

        return currentPlayerView;
    }

    /**
     * Closing through finishFullscreen instead of the default back handling puts position, state
     * and time into the result.
     */
    @Override
    public void onBackPressed() {
        finishFullscreen(ActionType.NONE.getValue(), true);
    }

    /**
     * Seeks only for a positive time, then applies the mute setting. play() and keep-screen-on
     * happen only when the state is neither PAUSE nor END, so both null and PLAY play. Example:
     * onResume with PLAY calls playVideo(0), which skips the seek, applies mute and starts
     * playback.
     */
    public void playVideo(int playingTime) {
        logger.d("playVideo called!");

        logger.d("currentPlayerView: " + currentPlayerView);
        if (currentPlayerView != null) {
            if (playingTime > 0) {
                currentPlayerView.seekTo(playingTime);
            }

            initMuteStatus();

            if (VideoPlayerState.PAUSE != mVideoPlayerState &&
                    VideoPlayerState.END != mVideoPlayerState) {
                currentPlayerView.play();
                setWindowFlag(VideoPlayerState.PLAY);
            }
        }
    }

    /**
     * Cards without volume always get the no-sound controls. Otherwise the saved flag chooses
     * between muting, or requesting audio focus before unmuting.
     */
    private void initMuteStatus() {
        if (currentCard.isVolumeUsing()) {
            if (Setting.getVideoMuteStatus(FullScreenVideoActivity.this)) {
                currentPlayerView.mute();
                currentPlayerView.initVideoSoundButtonForDefault();
            } else {
                currentPlayerView.requestAudioFocus();
                currentPlayerView.unmute();
                currentPlayerView.initVideoSoundButtonForDefaultSoundOn();
            }
        } else {
            currentPlayerView.initVideoNoSound();
        }
    }

    /**
     * Moves on only to a VIDEO card of horizontal shape. Any other next card, or no next card,
     * closes with SHOW_NEXT when the current card auto-pages, else with NONE. A null next card
     * does nothing at all.
     */
    private void showNext() {

        if (contents == null)return;
        List<Card> cards = contents.getCardList();
        if (cards == null) return;

        // Under the 1-based numbering used at launch, currentPosition is also the 0-based index
        // of the card after the current one.
        if (cards.size() > currentPosition) {
            Card card = cards.get(currentPosition);
            if (card != null) {
                if ("VIDEO".equals(card.getCardType())
                        && card.getShapeType() == VideoPlayerView.ShapeType.HORIZONTAL.getValue()) {
                    currentPosition++;
                    currentCard = card;
                    // The next card's own autoplay flag decides whether onPrepared plays it or
                    // leaves it paused at time 0.
                    mVideoPlayerState = card.isAutoPlaying() ? VideoPlayerState.PLAY : VideoPlayerState.PAUSE;
                    // The new view is added and shown first; the old one, still at index 0, is
                    // then released and removed, leaving one child.
                    viewSwitcher.addView(makeVideoPlayer(card, 0));
                    viewSwitcher.showNext();
                    View oldView = viewSwitcher.getChildAt(0);
                    if (oldView instanceof VideoPlayerView) {
                        ((VideoPlayerView) oldView).release();
                    }
                    viewSwitcher.removeViewAt(0);
                } else {
                    // 현재 카드가 autoPaging 인 경우 다음으로 이동
                    if (currentCard != null && currentCard.isAutoPaging()) {
                        finishFullscreen(ActionType.SHOW_NEXT.getValue(), true);
                    } else {
                        finishFullscreen(ActionType.NONE.getValue(), true);
                    }
                }
            }
        } else {
            if (currentCard != null && currentCard.isAutoPaging()) {
                finishFullscreen(ActionType.SHOW_NEXT.getValue(), true);
            } else {
                finishFullscreen(ActionType.NONE.getValue(), true);
            }
        }
    }

    /**
     * Called only from the portrait-orientation close, so that close reports isClickEvent false.
     */
    private void finishFullscreen(int actionType) {
        finishFullscreen(actionType, false);
    }

    /**
     * Writes the outcome onto the launching intent and returns it with RESULT_OK. An END state
     * reports time 0, otherwise the player's current position. State, time and auto-paged indices
     * are added only when a player exists, while currentPosition and isClickEvent are always
     * added.
     */
    private void finishFullscreen(int actionType, boolean isOrientationClickEvent) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("action", actionType);
            if (currentPlayerView != null) {
                if (VideoPlayerState.END.equals(mVideoPlayerState)) {
                    intent.putExtra("playingTime", 0);
                } else {
                    intent.putExtra("playingTime", currentPlayerView.getCurrentPosition());
                }
                intent.putExtra("playerState", mVideoPlayerState);
                intent.putIntegerArrayListExtra("isAutoPagingIndices", isAutoPagingIndices);
            }
            intent.putExtra("currentPosition", currentPosition);
            intent.putExtra("isClickEvent", isOrientationClickEvent);
        }
        setResult(RESULT_OK, intent);
        // Cleared before finish(), because setWindowFlag does nothing once isFinishing() is true.
        setWindowFlag(VideoPlayerState.PAUSE);
        finish();
    }

    /**
     * Downloads the current card's URL; both callers set currentCard before building the player.
     * Using the thread pool executor lets the task run in parallel with other AsyncTasks instead
     * of waiting on the serial executor.
     */
    private void downloadVideo(CastCallBack back) {
        ResourceDownloadAsyncTask task = new ResourceDownloadAsyncTask(this,
                VideoBaseUrl.getVideoUrl(currentCard.getUrl()), back);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Forcing PLAY makes playVideo's state check let play() through. It passes 0, so no seek is
     * done.
     */
    View.OnClickListener playerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentPlayerView.showThumbnail(false);
            mVideoPlayerState = VideoPlayerState.PLAY;
            playVideo(0);
        }
    };

    /**
     * Pauses on screen-off only; nothing resumes playback when the screen comes back on.
     */
    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { //스크린이 Off 되면
                if(currentPlayerView != null)
                    currentPlayerView.pause();
            }
        }
    }

    /**
     * PLAY keeps the screen on, and any other state, including null, clears the flag. Once the
     * activity is finishing, nothing changes.
     */
    public void setWindowFlag(VideoPlayerState status) {

        if(!isFinishing()) {
            if (getWindow() != null) {
                if (VideoPlayerState.PLAY.equals(status)) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * When contents is null, the controller lookup receives a null id.
     */
    private void initPlayer() {
        mediaPlayerController = MediaPlayerController.getInstance(getApplicationContext(), contents != null ? contents.getContentsId() : null);
    }
}
