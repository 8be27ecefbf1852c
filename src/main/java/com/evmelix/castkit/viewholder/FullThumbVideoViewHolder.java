/*
 * Binds a Contents item onto a full-width tile that plays a short thumbnail video behind series
 * labels and a title. The constructor creates one VideoPlayerView per holder and inserts it at
 * index 0 of the top view, so it draws beneath the other children. setData reconfigures that same
 * player for each item. Small non-HLS videos are downloaded to a local cache first, and the
 * asynchronous result is checked against boundContents so that a holder rebound in the meantime
 * does not play a stale video. Player callbacks restart playback for looping and show the
 * thumbnail image again when playback ends or fails. Every click target opens the contents detail
 * screen.
 */
package com.evmelix.castkit.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.lang.ref.WeakReference;

public class FullThumbVideoViewHolder extends BaseCastViewHolder {

    /**
     * 5 * 1024 * 1024 = 5,242,880. Only thumbnail videos whose reported size is strictly below
     * this are downloaded before playback.
     */
    private final long MAX_DOWNLOAD_VIDEO_SIZE = 5 * 1024 * 1024;

    private WeakReference<Activity> activityWeakReference;
    private VideoPlayerView playerView;
    private RelativeLayout topView;
    private TextView ordering;
    private TextView seriesShortTitle;
    private TextView title;

    private boolean isEdit;
    /**
     * The most recently bound item. A download callback compares against it by identity and drops
     * its result if the holder now shows different contents.
     */
    private Contents boundContents;

    public FullThumbVideoViewHolder(Activity activity, final View itemView) {
        super(activity,itemView);

        activityWeakReference = new WeakReference<>(activity);

        topView = (RelativeLayout) itemView.findViewById(R.id.top_view);

        ordering = (TextView) itemView.findViewById(R.id.video_full_thumb_ordering);
        seriesShortTitle = (TextView) itemView.findViewById(R.id.video_full_thumb_series_short_title);
        title = (TextView) itemView.findViewById(R.id.title);
        // The ordering label stays on a single centred line with no extra font padding.
        ordering.setSingleLine(true);
        ordering.setIncludeFontPadding(false);
        ordering.setGravity(Gravity.CENTER);

        title.setTextColor(Color.WHITE);
        title.setLineSpacing(Utils.getCalculatePx720(3),1.0f);

        ImageView gradient = (ImageView) itemView.findViewById(R.id.imageview_gradient);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gradient.getLayoutParams();
        gradient.setLayoutParams(layoutParams);

        initPlayer();
    }

    /**
     * The null check makes repeated calls create at most one player. The player is vertical, has
     * no controller and no sound button, and is sized from CastKit's screen width.
     */
    private void initPlayer(){
        if(playerView == null){
            playerView = new VideoPlayerView(activityWeakReference.get(), VideoPlayerView.ShapeType.VERTICAL.getValue(), false);
            playerView.setScaleType(ScalableType.CENTER_CROP);
            playerView.invisibleLoadingBeat();
            playerView.setControllerMode(VideoPlayerView.ControllerType.NONE);
            playerView.setVerticalMode(true, CastKit.getInstance().screenWidth);
            playerView.showSoundButton(false);
            playerView.setOverlap();
            // Index 0 places the player behind the title, labels and gradient already in the top
            // view.
            topView.addView(playerView, 0);
        }
    }

    @Override
    public void setData(Object data, int position) {
        super.setData(data, position);

        if (data != null && data instanceof Contents) {

            final Contents contents = (Contents) data;
            boundContents = contents;
            if (contents != null) {

                // Series labels appear only when the flag is set and the ordering title is
                // non-empty. The title's top margin is then getCalculatePx720(6) pixels; without
                // labels it is 12 dp converted to pixels.
                if (contents.isSeriesOrderingDisplayed() && !TextUtils.isEmpty(contents.getSeriesOrderingTitle())) {
                    ordering.setVisibility(View.VISIBLE);
                    seriesShortTitle.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    layoutParams.topMargin = Utils.getCalculatePx720(6);
                    title.setLayoutParams(layoutParams);

                    ordering.setText(contents.getSeriesOrderingTitle());
                    seriesShortTitle.setText(contents.getSeriesShortTitle());

                } else {
                    ordering.setVisibility(View.GONE);
                    seriesShortTitle.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    layoutParams.topMargin = Utils.convertDIP2PX(activityWeakReference.get(), 12);
                    title.setLayoutParams(layoutParams);
                }

                title.setText(contents.getTitle());

                if(playerView != null){

                    // The loop count comes from the model and is read back in onCompletion to
                    // decide whether to restart.
                    playerView.setLoopCount(contents.getThumbnailVideoRepeatCount());
                    playerView.setThumbnailImage(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()));
                    // The thumbnail image covers the player until onPrepared or the end of
                    // buffering hides it.
                    playerView.showThumbnail(true);
                    playerView.setOverlap();

                    String videoUrl = VideoBaseUrl.getVideoUrl(contents.getThumbnailVideoUrl());
                    VideoBaseUrl.VideoType videoType = VideoBaseUrl.getVideoType(videoUrl);

                    // For example, a non-HLS video of 3,000,000 is downloaded or read from the
                    // cache, while one of 6,000,000, or any HLS stream, plays straight from the
                    // remote URL.
                    if(contents.getThumbnailVideoFileSize() < MAX_DOWNLOAD_VIDEO_SIZE && videoType != VideoBaseUrl.VideoType.HLS){
                        Downloader downloader = new Downloader(activityWeakReference.get().getBaseContext());
                        // A file already cached under this URL is played from its local path at
                        // once, with no download.
                        if(!downloader.existFile(videoUrl)){

                            downloadVideo(contents, new CastCallBack<String>() {
                                @Override
                                public void callback(final String data) {
                                    // A null result gets no data source, so the player keeps
                                    // showing the thumbnail image.
                                    if (data != null) {
                                        // Hand the downloaded file to the player on the main thread
                                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                                        // Posting to the main looper makes setDataSource run on
                                        // the UI thread, whichever thread delivers the callback.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the holder was rebound while downloading,
                                                // boundContents points to another item and the
                                                // finished file is not applied.
                                                if (playerView != null && boundContents == contents) {
                                                    playerView.setDataSource(data);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }else
                            playerView.setDataSource(Downloader.getLocalFilePath(activityWeakReference.get().getBaseContext(), videoUrl));
                    }else
                        playerView.setDataSource(videoUrl);

                    playerView.setPlayerCallback(new PlayerCallbackAdapter() {
                        @Override
                        public void onCompletion(MediaPlayer mp, int loopCount) {
                            // An infinite or positive loop count restarts playback from the
                            // beginning through start(). Any other value leaves the player on the
                            // thumbnail image.
                            if (loopCount == VideoPlayerView.LOOP_INFINITE)                         // Repeat mode forever
                                start();
                            else if (loopCount > 0)                                                 // Repeat mode
                                start();
                            else {                                                                  // no repeat
                                if(playerView != null)
                                playerView.showThumbnail(true);
                            }
                        }

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // A playback error puts the thumbnail image back and reports the error
                            // as handled by returning true.
                            if(playerView != null)
                            playerView.showThumbnail(true);
                            return true;
                        }

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    // Nothing to do when buffering starts.
                                    break;

                                // The end of buffering is handled like onPrepared: the thumbnail
                                // is hidden, and sound is unmuted when the item asks for
                                // cover-video sound.
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    // Buffering done: hide the thumbnail.
                                    if(playerView != null) {
                                        playerView.showThumbnail(false);
                                        if (contents.isCoverVideoSound()) {
                                            playerView.unmute();
                                            playerView.setEnableSoundButton(false);
                                        }
                                    }
                                    break;
                            }

                            // Returning false from onInfo reports that no info event was consumed
                            // here.
                            return false;
                        }

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if(playerView != null) {
                                playerView.play();
                                playerView.showThumbnail(false);
                                if (contents.isCoverVideoSound()) {
                                    playerView.unmute();
                                    playerView.setEnableSoundButton(false);
                                }
                            }
                        }
                    });

                    // Taps on the player and on its thumbnail image open the same detail screen as
                    // a tap on the whole item.
                    playerView.setOnPlayerClickListener(view -> showContentActivity(contents));
                    playerView.setThumbnailImageClickListener(v -> showContentActivity(contents));
                }

                itemView.setOnClickListener(view -> {
                    if (contents != null) {
                        showContentActivity(contents);
                    }
                });
            }
        }
    }

    /**
     * Opens the detail screen by contents id, using the activity held in the weak reference.
     */
    private void showContentActivity(Contents contents) {
        CastKit.getInstance().showContentsDetail(activityWeakReference.get(), contents.getContentsId());
    }

    /**
     * Restarts a finished video from position 0 and hides the thumbnail again. The player null
     * check makes late callbacks harmless.
     */
    private void start() {
        if(playerView != null) {
            playerView.seekTo(0);
            playerView.play();
            playerView.showThumbnail(false);
        }
    }

    /**
     * Builds the same resolved URL as setData, so the cached file matches the key checked with
     * existFile. THREAD_POOL_EXECUTOR lets downloads for several holders run in parallel instead
     * of queuing on AsyncTask's default serial executor.
     */
    private void downloadVideo(Contents contents, CastCallBack callBack) {

        ResourceDownloadAsyncTask task = new ResourceDownloadAsyncTask(
                activityWeakReference.get().getBaseContext(), VideoBaseUrl.getVideoUrl(contents.getThumbnailVideoUrl()), callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

}
