/*
 * Binds a Contents item to a card whose top area plays a short preview video over a thumbnail
 * image, with the same ordering and title layout as the image cards. The constructor styles the
 * text and adds one VideoPlayerView under the top view's existing children. setData points that
 * player at the thumbnail and at either a locally cached copy or the remote URL. Small non-HLS
 * videos are downloaded on a background executor and handed to the player on the main thread, but
 * only if the holder is still bound to the same item. Player callbacks hide the thumbnail once
 * playback or buffering is ready and show it again on completion or error.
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

public class ThumbVideoViewHolder extends BaseCastViewHolder {

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; only videos reported smaller than this are cached
     * locally.
     */
    private final long MAX_DOWNLOAD_VIDEO_SIZE = 5 * 1024 * 1024;

    private WeakReference<Activity> activityWeakReference;
    private RelativeLayout topView;
    private VideoPlayerView playerView;
    private boolean isEdit;
    private TextView ordering;
    private TextView seriesShortTitle;
    private TextView title;
    /**
     * The item from the latest bind. The download callback compares against it so a recycled
     * holder does not play a video meant for an earlier item.
     */
    private Contents boundContents;

    public ThumbVideoViewHolder(Activity context, View itemView) {
        super(context, itemView);

        activityWeakReference = new WeakReference<Activity>(context);
        topView = (RelativeLayout) itemView.findViewById(R.id.top_view);

        ordering = (TextView) itemView.findViewById(R.id.video_default_thumb_ordering);
        seriesShortTitle = (TextView) itemView.findViewById(R.id.video_default_thumb_series_short_title);
        title = (TextView) itemView.findViewById(R.id.title);

        this.ordering.setSingleLine(true);
        this.ordering.setIncludeFontPadding(false);
        this.ordering.setGravity(Gravity.CENTER);
        this.title.setTextColor(Color.BLACK);
        title.setLineSpacing(Utils.getCalculatePx720(4), 1);

        initPlayer();
    }

    /**
     * The null check means the player is built once per holder. Index 0 places it beneath the top
     * view's existing children. It has no controller, a hidden sound button and a hidden loading
     * indicator, so it behaves as a bare preview.
     */
    private void initPlayer() {
        if (playerView == null) {
            playerView = new VideoPlayerView(activityWeakReference.get(), VideoPlayerView.ShapeType.VERTICAL.getValue(), false);
            playerView.setScaleType(ScalableType.CENTER_CROP);
            playerView.invisibleLoadingBeat();
            playerView.setControllerMode(VideoPlayerView.ControllerType.NONE);
            playerView.showSoundButton(false);
            playerView.setOverlap();
            topView.addView(playerView, 0);
        }
    }

    @Override
    public void setData(Object data, int position) {
        super.setData(data, position);
        // Set before the type check, so a non-Contents bind clears it and any pending download for
        // an older item is then ignored.
        boundContents = data instanceof Contents ? (Contents) data : null;
        if (data == null || !(data instanceof Contents)) return;

        final Contents contents = (Contents) data;

        if (contents == null) return;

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

        // Each bind shows the thumbnail again; it is hidden only once the player reports prepared
        // or buffering end.
        if (playerView != null) {
            playerView.setLoopCount(contents.getThumbnailVideoRepeatCount());
            playerView.setThumbnailImage(ImageBaseService.getInstance().getFullImageUrl(contents.getThumbnailUrl()));
            playerView.showThumbnail(true);
            playerView.setOverlap();

            // The video type is judged from the resolved URL rather than the raw thumbnail video
            // path.
            String url = VideoBaseUrl.getVideoUrl(contents.getThumbnailVideoUrl());
            VideoBaseUrl.VideoType videoType = VideoBaseUrl.getVideoType(url);

            // Small non-HLS videos are cached locally before playback
            if (contents.getThumbnailVideoFileSize() < MAX_DOWNLOAD_VIDEO_SIZE && videoType != VideoBaseUrl.VideoType.HLS) {
                // The size test is strict, and a reported size of 0 also passes. existFile on the
                // resolved URL decides between starting a download and using the stored file.
                Downloader downloader = new Downloader(activityWeakReference.get().getBaseContext());
                if (!downloader.existFile(url)) {
                    // The player is touched only from a Runnable posted to the main looper,
                    // whatever thread delivers the callback. A null path leaves the player without
                    // a source.
                    downloadVideo(contents, new CastCallBack<String>() {
                        @Override
                        public void callback(String path) {
                            if (path != null) {
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is a reference comparison. If the holder was
                                        // rebound during the download, the file stays cached but
                                        // is not played here.
                                        if (playerView != null && boundContents == contents) {
                                            playerView.setDataSource(path);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // An already cached file plays from its local path at once, without a
                    // download.
                    String path = Downloader.getLocalFilePath(activityWeakReference.get().getBaseContext(), url);
                    playerView.setDataSource(path);
                }
            } else {
                // HLS streams, and files of 5 MB or more, play straight from the URL.
                playerView.setDataSource(url);
            }

            // A new adapter replaces the old one on every bind, capturing this bind's contents for
            // the sound flag.
            playerView.setPlayerCallback(new PlayerCallbackAdapter() {
                @Override
                public void onCompletion(MediaPlayer player, int repeatCount) {
                    // Infinite or positive repeat counts restart from the beginning; any other
                    // value ends looping and shows the thumbnail again.
                    if (repeatCount == VideoPlayerView.LOOP_INFINITE) {
                        start();
                    } else if (repeatCount > 0) {
                        start();
                    } else {
                        if (playerView != null) {
                            playerView.showThumbnail(true);
                        }
                    }
                }

                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // On any playback error, the thumbnail covers the player again.
                    if (playerView != null) {
                        playerView.showThumbnail(true);
                    }
                    return true;
                }

                @Override
                public boolean onInfo(MediaPlayer player, int what, int extra) {
                    // Buffering start is ignored. Buffering end hides the thumbnail and, for items
                    // with cover sound, unmutes and disables the sound button, just as onPrepared
                    // does.
                    if(what==MediaPlayer.MEDIA_INFO_BUFFERING_START) {

                    } else if(what==MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (playerView != null) {
                            playerView.showThumbnail(false);
                            if (contents.isCoverVideoSound()) {
                                playerView.unmute();
                                playerView.setEnableSoundButton(false);
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void onPrepared(MediaPlayer player) {
                    // Playback starts as soon as the source is prepared, with no user action.
                    if (playerView != null) {
                        playerView.play();
                        playerView.showThumbnail(false);
                        if (contents.isCoverVideoSound()) {
                            playerView.unmute();
                            playerView.setEnableSoundButton(false);
                        }
                    }
                }
            });

            // Taps on the player, on its thumbnail and on the item itself all open the same detail
            // screen.
            playerView.setOnPlayerClickListener(v -> showContentActivity(contents));
            playerView.setThumbnailImageClickListener(v -> showContentActivity(contents));
        }
        itemView.setOnClickListener(v -> {
            if (contents != null) {
                showContentActivity(contents);
            }
        });
    }

    private void showContentActivity(Contents contents) {
        CastKit.getInstance().showContentsDetail(activityWeakReference.get(), contents.getContentsId());
    }

    /**
     * Rewinds to position 0 for the next loop and hides the thumbnail in case it was showing.
     */
    private void start() {
        if (playerView != null) {
            playerView.seekTo(0);
            playerView.play();
            playerView.showThumbnail(false);
        }
    }

    /**
     * Resolves the video URL again from contents. THREAD_POOL_EXECUTOR lets downloads for several
     * items run in parallel instead of queuing on AsyncTask's serial executor.
     */
    private void downloadVideo(Contents contents, CastCallBack listener) {
        ResourceDownloadAsyncTask task = new ResourceDownloadAsyncTask(activityWeakReference.get().getBaseContext(), VideoBaseUrl.getVideoUrl(contents.getThumbnailVideoUrl()), listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
