/*
 * Drives a MediaPlayer behind VideoView-style calls and renders into a Surface made from this
 * TextureView's SurfaceTexture. setVideoPath and onSurfaceTextureAvailable both call openVideo,
 * which creates the player only once both the path and the surface exist. currentState follows the
 * player, while targetState and seekWhenPrepared hold requests made too early, and the prepared
 * callback replays them. Sizes reported by the player feed onMeasure and applyScale, which either
 * shape the view or set a transform matrix. Destroying the surface releases the surface and the
 * player.
 */
package com.evmelix.castkit.widget.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * VideoView's playback API on a TextureView, so the video can be moved, faded and clipped like
 * any view. The video is fitted by a transform chosen by the ScalableType.
 */
public class CastTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * ERROR, IDLE and PREPARING are the states in which isInPlaybackState is false, so start,
     * pause and seekTo defer their requests and the getters return defaults.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int currentState = STATE_IDLE;
    /** What the caller asked for; start() before prepared plays once the player is ready. */
    private int targetState = STATE_IDLE;
    /**
     * A seek position in milliseconds, stored while the player cannot seek yet; zero means no
     * pending seek.
     */
    private int seekWhenPrepared;

    private ScalableType mScalableType = ScalableType.NONE;
    /**
     * Zero in either dimension means the size is unknown, and then onMeasure and applyScale skip
     * all aspect handling.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public CastTextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Presets the video size so layout can use its aspect ratio before the player reports one.
     */
    public CastTextureVideoView(Context context, int videoWidth, int videoHeight) {
        this(context);
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    public CastTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * requestLayout is needed because NONE changes how onMeasure sizes the view; applyScale runs
     * at once with the current size, and onSizeChanged applies it again after any relayout.
     */
    public void setmScalableType(ScalableType scalableType) {
        this.mScalableType = scalableType;
        requestLayout();
        applyScale();
    }

    /**
     * The video's own size, used for scaling until the player reports the real one.
     */
    public void setVideoDimension(int width, int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
        requestLayout();
        applyScale();
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // A new path drops any seek still pending for the previous video.
        seekWhenPrepared = 0;
        // This does nothing until the surface exists; in that case onSurfaceTextureAvailable opens
        // the player later.
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Before the player is prepared, only targetState is recorded, and preparedListener calls
     * start again once the state is PREPARED. After completion the state still counts as playback,
     * so this restarts the player.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // The player is paused only when it is actually playing, but targetState PAUSED still
        // cancels a start that is waiting for preparation.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Example: seekTo(5000) while PREPARING stores 5000; preparedListener then calls seekTo(5000)
     * again, which now reaches the player and clears the stored value.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * -1 until the video is prepared, as VideoView.
     */
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Unlike release(false), this resets both states, but uri is kept, so a new surface opens the
     * same path again, prepared but not started.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * Needs both the path and the surface; whichever comes second opens the player.
     */
    private void openVideo() {
        if (uri == null || surface == null) return;
        // false keeps targetState, so a start() made before this reopen still takes effect once
        // the new player is prepared.
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            // setDataSource and the later calls can throw; the catch below turns any failure into
            // the error state.
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // The internal error listener is called directly, so the caller's OnErrorListener also
            // hears about setup failures.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The true argument comes only from onSurfaceTextureDestroyed; openVideo passes false.
     */
    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) targetState = STATE_IDLE;
        }
    }

    /**
     * PREPARED is set first so that setVideoDimension, seekTo and start all see a playback state.
     * The caller's listener runs before the pending seek and start.
     */
    private final MediaPlayer.OnPreparedListener preparedListener = mp -> {
        currentState = STATE_PREPARED;
        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            setVideoDimension(mp.getVideoWidth(), mp.getVideoHeight());
        }
        if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
        if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
        if (targetState == STATE_PLAYING) start();
    };

    /**
     * A stream can change size after preparation; zero sizes are ignored so the last known size
     * stays.
     */
    private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = (mp, width, height) -> {
        if (width > 0 && height > 0) setVideoDimension(width, height);
    };

    private final MediaPlayer.OnCompletionListener completionListener = mp -> {
        currentState = STATE_PLAYBACK_COMPLETED;
        targetState = STATE_PLAYBACK_COMPLETED;
        if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
    };

    private final MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        // The caller's result is passed through; returning false, as happens when no listener is
        // set, lets MediaPlayer go on to call the completion listener.
        return onErrorListener != null && onErrorListener.onError(mp, what, extra);
    };

    /**
     * NONE shrinks the view itself to the video's aspect ratio; the other types keep the view's
     * size and scale the picture inside it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the video size only for
        // UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mScalableType == ScalableType.NONE && mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares the two aspect ratios without division. Example: a
            // 1080x1080 view and a 1920x1080 video give 1920*1080 > 1080*1080, so height =
            // 1080*1080/1920 = 607.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale();
    }

    /**
     * The texture is stretched to the view by default; this transform gives the picture its own
     * aspect ratio back. Example: a 1920x1080 video in a 1080x1920 view with CENTER_CROP is drawn
     * 3413 wide, centred.
     */
    private void applyScale() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Matrix matrix = new Matrix();
        // The identity matrix is used for FIT_XY, for NONE (where onMeasure has already matched
        // the view's aspect ratio) and whenever a size is unknown.
        if (viewWidth > 0 && viewHeight > 0 && mVideoWidth > 0 && mVideoHeight > 0
                && mScalableType != ScalableType.FIT_XY && mScalableType != ScalableType.NONE) {
            float fitX = (float) viewWidth / mVideoWidth;
            float fitY = (float) viewHeight / mVideoHeight;
            // FIT_CENTER example: a 1920x1080 video in a 1080x1920 view gives fitX 0.5625 and fitY
            // 1.78, so scale is 0.5625, sx is 1.0 and sy is 0.316, and the picture is drawn
            // 1080x607, centred.
            float scale = mScalableType == ScalableType.FIT_CENTER ? Math.min(fitX, fitY) : Math.max(fitX, fitY);
            // Because the texture is already stretched to the view, each factor is the wanted size
            // divided by the view size.
            float sx = mVideoWidth * scale / viewWidth;
            float sy = mVideoHeight * scale / viewHeight;
            // With the pivot at the top, CENTER_TOP_CROP removes the overflow only from the
            // bottom.
            float pivotY = mScalableType == ScalableType.CENTER_TOP_CROP ? 0 : viewHeight / 2f;
            matrix.setScale(sx, sy, viewWidth / 2f, pivotY);
        }
        setTransform(matrix);
        invalidate();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This may be the second of the two conditions, so openVideo can start preparing here.
        surface = new Surface(surfaceTexture);
        openVideo();
        applyScale();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyScale();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // true clears targetState, so a pending start is not replayed when a later surface reopens
        // the video.
        release(true);
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
