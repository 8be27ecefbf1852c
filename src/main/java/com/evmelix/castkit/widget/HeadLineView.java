/*
 * Shows one headline item: an image loaded through Fresco with a progress bar and, when the
 * contents carry a headline video URL, a video player created lazily on top of it.
 * setDataSourceVideoPlayerView picks the source: small non-HLS videos are downloaded and played
 * from a local file, others are streamed. Once prepared, the player plays only if this item's
 * index matches the pager index supplied by its listener, and when its loops end it calls the
 * completion listener so the owner can advance. The four listener interfaces are how the owning
 * view plugs in.
 */
package com.evmelix.castkit.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.CastCallBack;
import com.evmelix.castkit.utils.VideoBaseUrl;
import com.evmelix.castkit.utils.cache.Downloader;
import com.evmelix.castkit.utils.cache.ResourceDownloadAsyncTask;
import com.evmelix.castkit.widget.player.PlayerCallbackAdapter;
import com.evmelix.castkit.widget.player.ScalableType;
import com.evmelix.castkit.widget.player.VideoPlayerView;

/**
 * View to show headline information
 */

public class HeadLineView extends RelativeLayout {
    /**
     * Size limit compared with getHeadlineVideoFileSize: below it a non-HLS video is downloaded
     * and played locally, at or above it the URL is streamed.
     */
    private final long MAX_DOWNLOAD_VIDEO_SIZE = 5242880;
    private Context context;
    private SimpleDraweeView headImage;
    private ProgressBar progress;
    private VideoPlayerView videoPlayerView;
    private Contents contents;
    private int index;

    private GetViewPagerIndexListener getViewPagerIndexListener;
    private OnCompletePlayedListener onCompletePlayedListener;
    private OnHeadLineSelectedListener onHeadLineSelectedListener;
    private OnHeadLineClickListener onHeadLineClickListener;

    /**
     * Counts retries after a player error; at most one retry is made before the count is reset,
     * and it is reset only when the selected item prepares.
     */
    private int retryCount = 0;

    /**
     * Inflation and the image request start in the constructor, so contents must be non-null here.
     */
    public HeadLineView(Context context, Contents contents, int index) {
        super(context);
        this.context = context;
        this.contents = contents;
        this.index = index;

        findViewById();
        showData();
    }

    public enum HeadLineType {
        NORMAL,
        VIDEO
    }

    private void findViewById() {
        // Inflates the item layout into this view and keeps its image and progress children.
        View v = LayoutInflater.from(context).inflate(R.layout.cast_headline_item_view, this);
        headImage = (SimpleDraweeView) v.findViewById(R.id.head_image);
        progress = (ProgressBar) v.findViewById(R.id.progress);
    }

    public void showData() {
        // Reuses the previous controller and toggles the progress bar: shown when the request is
        // submitted, hidden on failure or once the final image is set.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(ImageBaseService.getInstance().getFullImageUrl(contents.getHeadlineUrl()))
                .setOldController(headImage.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        if (progress != null) {
                            progress.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (progress != null)
                            progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (progress != null)
                            progress.setVisibility(View.GONE);
                    }
                }).build();
        headImage.setController(draweeController);
    }

    /**
     * Three cases: an existing player just shows its thumbnail; no player but a video URL creates
     * one and loads its source; otherwise the item is reported as NORMAL.
     */
    public void startView(int nextViewPagerIndex) {
        if (videoPlayerView != null) {
            videoPlayerView.showThumbnail(true);
            if (onHeadLineSelectedListener != null) {
                onHeadLineSelectedListener.onHeadLineType(HeadLineType.VIDEO);
            }
        } else if (videoPlayerView == null && contents.getHeadlineVideoUrl() != null) {
            setDataSourceVideoPlayerView();
            if (onHeadLineSelectedListener != null) {
                onHeadLineSelectedListener.onHeadLineType(HeadLineType.VIDEO);
            }
        } else {
            if (onHeadLineSelectedListener != null) {
                onHeadLineSelectedListener.onHeadLineType(HeadLineType.NORMAL);
            }
        }
    }

    /**
     * Only a playing player is released, taken out of the layout and nulled; a paused one is kept.
     */
    public void endView() {
        if (videoPlayerView != null && videoPlayerView.isPlaying()) {
            videoPlayerView.mute();
            videoPlayerView.changeVideoSoundButtonMute();
            videoPlayerView.release();
            removeView(videoPlayerView);
            videoPlayerView = null;
        }
    }

    private void setVideoPlayerView() {
        // The player starts with its thumbnail shown and is added as the last child, drawn over
        // the image; its clicks go to the headline click listener.
        videoPlayerView = new VideoPlayerView(context, VideoPlayerView.ShapeType.HORIZONTAL.getValue(), false);
        videoPlayerView.setOnClickListener(v -> {
            if (onHeadLineClickListener != null) {
                onHeadLineClickListener.onClick();
            }
        });

        videoPlayerView.setScaleType(ScalableType.CENTER_CROP);
        videoPlayerView.invisibleLoadingBeat();
        videoPlayerView.setThumbnailImage(contents.getHeadlineUrl());
        videoPlayerView.showThumbnail(true);
        // Loop count comes from the contents; sound-enabled videos get a sound-only controller
        // with the default sound button, others no controller.
        videoPlayerView.setLoopCount(contents.getHeadlineVideoRepeatCount());

        if (contents.getHeadlineVideoSound()) {
            videoPlayerView.setControllerMode(VideoPlayerView.ControllerType.SOUND_ONLY);
            videoPlayerView.initVideoSoundButtonForDefault();
            videoPlayerView.setVolumeUsing(true);
        } else {
            videoPlayerView.setControllerMode(VideoPlayerView.ControllerType.NONE);
        }

        addView(videoPlayerView);

        videoPlayerView.setPlayerCallback(new PlayerCallbackAdapter() {
            @Override
            public void onCompletion(MediaPlayer mp, int loopCount) {
                // LOOP_INFINITE or any positive loop count restarts playback; any other value
                // calls the completion listener, which the group uses to advance.
                if (loopCount == VideoPlayerView.LOOP_INFINITE) {
                    videoPlayerView.play();
                } else if (loopCount > 0) {
                    videoPlayerView.play();
                } else {
                    if (onCompletePlayedListener != null) {
                        onCompletePlayedListener.onMove();
                    }
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On error the thumbnail is shown again and the source is set once more; a second
                // error before the count is reset leaves only the thumbnail.
                if (videoPlayerView != null) {
                    videoPlayerView.showThumbnail(true);
                }

                if (retryCount < 1) {
                    retryCount++;
                    setDataSourceVideoPlayerView();
                }
                return true;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Plays only when this item is the selected page. Example: with 3 items and the
                // pager at position 4, only index 1 plays; the others stay prepared behind their
                // thumbnails.
                if (getViewPagerIndexListener != null) {
                    int selectedPageIndex = getViewPagerIndexListener.getViewPagerIndex();
                    if (index == selectedPageIndex) {
                        if (videoPlayerView != null) {
                            videoPlayerView.showThumbnail(false);
                            videoPlayerView.play();
                        }

                        retryCount = 0;
                    }
                }
            }
        });
    }

    /**
     * Pauses but keeps the player, unlike endView.
     */
    public void pauseVideoPlayerView() {
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
    }

    /**
     * Creates the player on first use, then chooses a local file or a stream and reports VIDEO;
     * without contents or a video URL it only reports NORMAL.
     */
    public void setDataSourceVideoPlayerView() {
        if (contents != null && contents.getHeadlineVideoUrl() != null) {
            String videoUrl = VideoBaseUrl.getVideoUrl(contents.getHeadlineVideoUrl());

            if (videoPlayerView == null) {
                setVideoPlayerView();
            }

            //비디오 SIZE가 5MB 미만인경우에만 다운로드 하고 그 이상인경우는 스트리밍 한다.
            if (contents.getHeadlineVideoFileSize() < MAX_DOWNLOAD_VIDEO_SIZE && VideoBaseUrl.getVideoType(videoUrl) != VideoBaseUrl.VideoType.HLS) {
                Downloader downloader = new Downloader(getContext().getApplicationContext());
                // A file already cached is played straight from its local path; otherwise the
                // download runs first.
                if (!downloader.existFile(videoUrl)) {
                    downloadVideo(new CastCallBack<String>() {
                        @Override
                        public void callback(final String localPath) {
                            // A null path sets no source, so the player keeps its thumbnail.
                            if (localPath == null) {
                                return;
                            }

                            // The source is set through the main looper so the player is touched
                            // on the main thread whatever thread delivers the callback; the null
                            // check covers a player released by endView in the meantime.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoPlayerView != null) {
                                        videoPlayerView.setDataSource(localPath);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    String localPath = Downloader.getLocalFilePath(context, videoUrl);
                    videoPlayerView.setDataSource(localPath);
                }
            } else {
                // Large or HLS videos are streamed from the resolved URL.
                videoPlayerView.setDataSource(videoUrl);
            }

            // VIDEO is reported as soon as a source is chosen, before any download finishes.
            if (onHeadLineSelectedListener != null) {
                onHeadLineSelectedListener.onHeadLineType(HeadLineType.VIDEO);
            }
        } else {
            if (onHeadLineSelectedListener != null) {
                onHeadLineSelectedListener.onHeadLineType(HeadLineType.NORMAL);
            }
        }
    }

    private void downloadVideo(CastCallBack downloadComplete) {
        // Runs on the AsyncTask thread pool rather than the default serial executor, so downloads
        // from several items need not wait on one another.
        new ResourceDownloadAsyncTask(context, VideoBaseUrl.getVideoUrl(contents.getHeadlineVideoUrl()), downloadComplete).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public Integer getContentId() {
        return contents.getContentsId();
    }

    public void setOnCompletePlayedListener(OnCompletePlayedListener completeListener) {
        onCompletePlayedListener = completeListener;
    }

    public void setOnHeadLineSelectedListener(OnHeadLineSelectedListener selectListener) {
        onHeadLineSelectedListener = selectListener;
    }

    public void setOnHeadLineClickListener(OnHeadLineClickListener clickListener) {
        onHeadLineClickListener = clickListener;
    }

    public void setGetViewPagerIndexListener(GetViewPagerIndexListener indexListener) {
        getViewPagerIndexListener = indexListener;
    }

    /**
     * Fired when a video ends with no loops left.
     */
    public interface OnCompletePlayedListener {
        void onMove();
    }

    /**
     * Reports whether the item is treated as a video or a plain image headline.
     */
    public interface OnHeadLineSelectedListener {
        void onHeadLineType(HeadLineType type);
    }

    public interface OnHeadLineClickListener {
        void onClick();
    }

    /**
     * Supplies the item position currently selected in the pager, for comparison with index.
     */
    public interface GetViewPagerIndexListener {
        int getViewPagerIndex();
    }
}
