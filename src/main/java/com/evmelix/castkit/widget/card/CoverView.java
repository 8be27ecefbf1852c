/*
 * Builds a cover screen for a Contents item: uploader photo, name, badge, title, description, view
 * count and publish time, laid over an optional looping background video. When a cover video URL
 * exists, the player is added before the layout is inflated, so the inflated views draw above it.
 * Small non-HLS videos are downloaded and played from a local file; others are streamed. A
 * 10-second timeout timer, a screen-off receiver and the isVideoError flag share state: the first
 * error stops the timer and unregisters the receiver, and afterwards start only shows the
 * thumbnail. Callers drive playback through start, stop, playVideo, pauseVideo and release.
 */
package com.evmelix.castkit.widget.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.CastCallBack;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.VideoBaseUrl;
import com.evmelix.castkit.utils.cache.Downloader;
import com.evmelix.castkit.utils.cache.ResourceDownloadAsyncTask;
import com.evmelix.castkit.widget.player.PlayerCallbackAdapter;
import com.evmelix.castkit.widget.player.ScalableType;
import com.evmelix.castkit.widget.player.VideoPlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CoverView extends RelativeLayout {

    private Context context;
    public Contents contents;

    private TextView title;
    private TextView description;
    private TextView userName;
    private ImageView vIcon;
    private TextView countViewTextView;
    private ScrollView infoScroll;

    private int screenWidth;
    /**
     * Vertical anchor in pixels for the uploader block; set once in the constructor from the
     * screen height.
     */
    private int topMargin = 0;
    private TextView contentsPublishTxt;

    private VideoPlayerView playerView;
    private ScreenReceiver screenReceiver;
    private ImageView gradientImage;
    private SimpleDraweeView userPhoto;

    private boolean isVideoError = false;
    private Timer timer;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; a headline video below this size is downloaded instead of
     * streamed.
     */
    private final long MAX_DOWNLOAD_VIDEO_SIZE = 1024 * 1024 * 5;

    /**
     * Host callbacks; this class fires onEditorClicked when the uploader photo is tapped.
     */
    public interface OnCoverListener {
        void onShowCard();

        void onEditorClicked();
    }

    private CoverView.OnCoverListener coverListener;

    public CoverView(Context context, Contents contents) {
        super(context);

        this.context = context;
        this.contents = contents;

        this.screenWidth = Utils.getScreenInfo(context)[0];

        // Without a description the anchor sits lower: on a 1920 px screen 0.6 gives 1152, while
        // 0.55 gives 1056, leaving more room for the description text.
        if (TextUtils.isEmpty(contents.getDescription())) {
            topMargin = (int) (CastKit.screenHeight * 0.6);
        } else {
            topMargin = (int) (CastKit.screenHeight * 0.55);
        }

        findViewById();
        initViews();
        loadingData();
    }

    private void findViewById() {
        // The player must be added before inflation so it is the first child and the inflated
        // overlay is drawn on top of it.
        if (contents != null && !TextUtils.isEmpty(contents.getCoverVideoUrl())) {
            initPlayer();
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.cast_cover_view, this);

        gradientImage = rootView.findViewById(R.id.gradient_image);

        // The gradient is only shown when a video player exists.
        if (playerView != null) {
            gradientImage.setVisibility(View.VISIBLE);
        }

        userPhoto = rootView.findViewById(R.id.user_photo);
        userName = rootView.findViewById(R.id.user_name);
        vIcon = rootView.findViewById(R.id.v_icon);
        infoScroll = rootView.findViewById(R.id.info_scrollview);
        title = rootView.findViewById(R.id.title);
        description = rootView.findViewById(R.id.description);

        countViewTextView = rootView.findViewById(R.id.count_cover_view);
        contentsPublishTxt = findViewById(R.id.contents_publish_txt);

        userPhoto.setOnClickListener(editorClickListener);
    }

    private void initViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userPhoto.getLayoutParams();
        int profileSize = Utils.getCalculatePx720(100);
        layoutParams.width = profileSize;
        layoutParams.height = profileSize;
        // Centers the photo on the anchor line; a 150 px photo gets a top margin of topMargin -
        // 75.
        layoutParams.topMargin = topMargin - profileSize / 2;
        layoutParams.leftMargin = Utils.getCalculatePx720(50);
        userPhoto.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) userName.getLayoutParams();
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(30));
        layoutParams.topMargin = topMargin + 13;
        layoutParams.leftMargin = Utils.getCalculatePx720(20);
        userName.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) vIcon.getLayoutParams();
        layoutParams.topMargin = topMargin + 13;
        layoutParams.leftMargin = Utils.getCalculatePx720(10);
        layoutParams.width = Utils.getCalculatePx720(38);
        layoutParams.height = Utils.getCalculatePx720(38);
        vIcon.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) infoScroll.getLayoutParams();
        // Ten 1230ths of the screen height; a 1920 px screen gives about 15 px.
        layoutParams.topMargin = (int) (CastKit.screenHeight * 10 / 1230f);
        layoutParams.leftMargin = Utils.getCalculatePx720(50);
        infoScroll.setLayoutParams(layoutParams);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(36));
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(24));
        ViewCompat.setAlpha(description, 0.7f);

        // Line spacing scales with screen width: 6 px at 720 px wide, 9 px at 1080.
        title.setLineSpacing(6f * screenWidth / 720, 1f);
        description.setLineSpacing(Utils.getCalculatePx720(6), 1f);

        layoutParams = (RelativeLayout.LayoutParams) countViewTextView.getLayoutParams();
        layoutParams.leftMargin = Utils.getCalculatePx720(50);
        layoutParams.topMargin = Utils.getCalculatePx720(22);
        layoutParams.bottomMargin = Utils.getCalculatePx720(120);
        countViewTextView.setLayoutParams(layoutParams);
        countViewTextView.setTextColor(ContextCompat.getColor(getContext().getApplicationContext(), R.color.cast_colorPrimary));
        countViewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(26));

        ViewCompat.setAlpha(contentsPublishTxt, .6f);
        // The cast requires this view's parent in the layout to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contentsPublishTxt.getLayoutParams();
        linearLayoutParams.topMargin = Utils.getCalculatePx720(14);
        linearLayoutParams.bottomMargin = Utils.getCalculatePx720(14);
        contentsPublishTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getCalculatePx720(22));
    }

    private void initPlayer() {
        playerView =
                new VideoPlayerView(context, VideoPlayerView.ShapeType.VERTICAL.getValue(), false);
        playerView.setScaleType(ScalableType.CENTER_CROP);
        playerView.invisibleLoadingBeat();
        playerView.setControllerMode(VideoPlayerView.ControllerType.SOUND_ONLY);
        playerView.setVerticalMode(true, screenWidth);
        playerView.showSoundButton(false);
        playerView.setLoopCount(contents.getCoverVideoRepeatCount());

        addView(playerView);

        // The receiver exists only when a player does; it pauses playback when the screen turns
        // off.
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, intentFilter);

        playerView.setThumbnailImage(
                ImageBaseService.getInstance().getFullImageUrl(contents.getCoverUrl()));
        playerView.showThumbnail(true);

        String videoUrl = VideoBaseUrl.getVideoUrl(contents.getCoverVideoUrl());
        VideoBaseUrl.VideoType videType = VideoBaseUrl.getVideoType(videoUrl);

        // Small non-HLS videos are played from a local copy
        if (contents.getHeadlineVideoFileSize() < MAX_DOWNLOAD_VIDEO_SIZE && !(videType == VideoBaseUrl.VideoType.HLS)) {
            Downloader downloader = new Downloader(getContext());

            // On a cache miss the file is downloaded asynchronously; the callback may arrive off
            // the main thread, so the data source is set from a post to the main looper.
            if (!downloader.existFile(videoUrl))
                downloadVideo(new CastCallBack<String>() {
                    @Override
                    public void callback(String data) {
                        // A null result leaves the player without a data source, in which case the
                        // timeout timer later shows the play button and thumbnail.
                        if (data != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecked because release may have cleared the player while
                                    // the download ran.
                                    if (playerView != null)
                                        playerView.setDataSource(data);
                                }
                            });
                        }
                    }
                });
            else {
                String localFilePath = Downloader.getLocalFilePath(getContext(), videoUrl);
                playerView.setDataSource(localFilePath);
            }
        } else {
            playerView.setDataSource(videoUrl);
        }

        // If playback has not started within 10 seconds, the timer shows the play button and
        // thumbnail.
        startTimeoutTimer();

        playerView.setPlayerCallback(new PlayerCallbackAdapter() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer, int loopCount) {
                // A finite repeat count restarts only while loopCount is above zero; LOOP_INFINITE
                // restarts every time. start also rewinds to 0 and cancels the timer.
                if (contents.getCoverVideoRepeatCount() != VideoPlayerView.LOOP_INFINITE) {
                    if (loopCount > 0) {
                        start();
                    }
                } else {
                    start();
                }
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // getCurrentViewPagerSeq returns 0, so this reduces to a null check on the player.
                if (playerView != null && getCurrentViewPagerSeq() == 0) {
                    playerView.play();
                    playerView.showThumbnail(false);
                    unmute();
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (playerView != null) {
                    // The thumbnail is shown on every error, but the cleanup below runs only for
                    // the first one because isVideoError is then set.
                    playerView.showThumbnail(true);
                }

                if (isVideoError)
                    return true;

                stopTimeoutTimer();

                if (screenReceiver != null) {
                    // The screen-off receiver is no longer needed once playback failed
                    try {
                        context.unregisterReceiver(screenReceiver);
                        screenReceiver = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                isVideoError = true;

                // Both paths return true, reporting the error as handled.
                return true;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        break;
                    // Once buffering ends the first frames are ready, so the thumbnail is hidden
                    // and sound is enabled if the contents ask for it.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (playerView != null) {
                            playerView.showThumbnail(false);
                            if (contents.isCoverVideoSound()) {
                                playerView.unmute();
                                playerView.setEnableSoundButton(false);
                            }
                        }
                        break;
                }

                return false;
            }
        });
    }

    private void loadingData() {
        if (!TextUtils.isEmpty(contents.getUploaderPhoto())) {
            userPhoto.setImageURI(Uri
                    .parse(ImageBaseService.getInstance().getFullUserPhotoUrl(contents.getUploaderPhoto())));
        }

        // The uploader name is limited to 14 by Utils.getLimitText.
        userName.setText(Utils.getLimitText(contents.getUploaderName(), 14));

        title.setText(contents.getTitle());

        if (!TextUtils.isEmpty(contents.getDescription())) {
            description.setText(contents.getDescription().trim());
        } else
            description.setVisibility(GONE);

        //	Loading the badge icon
        if (!TextUtils.isEmpty(contents.getBadgeUrl())) {
            vIcon.setImageURI(Uri
                    .parse(ImageBaseService.getInstance().getFullUserPhotoUrl(contents.getBadgeUrl())));
        } else {
            vIcon.setVisibility(View.GONE);
        }

        Date d = new Date();
        // The update time is converted from UTC to local time, then formatted as year.month.day
        // hour:minute.
        d.setTime(Utils.getTimeMillis(Utils.utc2Local(contents.getUdate())));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String contentsPublishText = sdf.format(d);
        contentsPublishTxt.setText(contentsPublishText);
    }

    public void setViewCount(int viewCount) {
        // Formatted count followed by a space and the localized view message.
        countViewTextView.setText(Utils.formatIntNumber(viewCount, context) + " "
                + context.getString(R.string.CAST_CONTENT_VIEW_MSG));
    }

    public OnCoverListener getCoverListener() {
        return coverListener;
    }

    public void setCoverListener(OnCoverListener coverListener) {
        this.coverListener = coverListener;
    }

    /**
     * Cancels the timer and releases the player; nulling it turns later playback calls into
     * no-ops.
     */
    public void release() {
        stopTimeoutTimer();
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    public void start() {
        stopTimeoutTimer();

        // After an error start never retries playback and only shows the thumbnail.
        if (!isVideoError) {
            if (playerView != null) {
                playerView.seekTo(0);
                playerView.play();
                playerView.showThumbnail(false);
                unmute();
            }
        } else {
            if (playerView != null) {
                playerView.showThumbnail(true);
            }
        }
    }

    private int getCurrentViewPagerSeq() {
        return 0;
    }

    private void unmute() {
        // Unmutes only when the contents want sound; the page check always passes here because the
        // sequence is 0.
        if (contents.isCoverVideoSound() && (this.getCurrentViewPagerSeq() == 0)) {
            playerView.unmute();
            playerView.setEnableSoundButton(false);
        }
    }

    public void stop() {
        if (playerView != null) {
            playerView.pause();
            playerView.showThumbnail(true);

            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // screenReceiver is not nulled here, so a second stop reaches this catch.
            try {
                if (screenReceiver != null)
                    context.unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void startTimeoutTimer() {
        timer = new Timer();
        // One-shot task, fired once after 10000 ms on the Timer's own thread.
        timer.schedule(new TimeoutTimer(), 10000);
    }

    private void stopTimeoutTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void playVideo() {
        if (playerView != null) {
            playerView.play();
        }
    }

    public void pauseVideo() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    private View.OnClickListener editorClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (coverListener != null) {
                coverListener.onEditorClicked();
            }
        }
    };

    /**
     * Runs on the Timer thread, so view changes are posted to the UI thread; the cast requires the
     * context to be an Activity.
     */
    private class TimeoutTimer extends TimerTask {
        @Override
        public void run() {
            if (playerView != null && !playerView.isPlaying()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked because release may null the player between the posting and
                        // the run.
                        if (playerView != null) {
                            playerView.showPlayButton(true);
                            playerView.showThumbnail(true);
                        }
                    }
                });
            }
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (playerView != null)
                    playerView.pause();
            }
        }

    }

    private void downloadVideo(CastCallBack<String> callBack) {
        // Running on THREAD_POOL_EXECUTOR lets the download proceed in parallel with other
        // AsyncTasks instead of queueing serially; the String passed to the callback becomes the
        // player's data source.
        new ResourceDownloadAsyncTask(getContext(), VideoBaseUrl.getVideoUrl(contents.getCoverVideoUrl()), callBack)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
