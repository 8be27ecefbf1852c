/*
 * Wraps one of two video view types behind a single API: the texture-based CastTextureVideoView on
 * API 19 and later, the surface-based CastVideoView below it. The constructor creates exactly one
 * of them, so the other field stays null for the object's life. Layout, scaling and playing-state
 * calls pick the target with the API-level check, while playback, seek and listener calls forward
 * to whichever field is non-null. Because the API level never changes at runtime, both routes
 * reach the same view. Callers place the result of getView in their layout and drive playback
 * through this object.
 */
package com.evmelix.castkit.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CastVideoProxy {

    /**
     * Used only while the constructor builds the wrapped view.
     */
    private Context context;
    /**
     * Set only below API 19, null otherwise.
     */
    private CastVideoView videoView;
    /**
     * Set only on API 19 and later, null otherwise.
     */
    private CastTextureVideoView textureVideoView;

    /**
     * Width and height go to the wrapped view's constructor as its initial video size.
     */
    public CastVideoProxy(Context context, int type, int width, int height) {
        this.context = context;
        this.initVideoView(type, width, height);
    }

    /**
     * Creates a texture based view on KitKat and later, a surface based view otherwise.
     */
    private void initVideoView(int mType, int imgWidth, int imgHeight) {
        if(isMoreThanKitkat()) {
            textureVideoView = new CastTextureVideoView(this.context, imgWidth, imgHeight);
            textureVideoView.setmScalableType(ScalableType.CENTER_TOP_CROP);
        } else {
            videoView = new CastVideoView(this.context, imgWidth, imgHeight);
            videoView.setScalableType(ScalableType.CENTER_TOP_CROP);
        }
    }

    /**
     * Returns the view the constructor created, which is never null.
     */
    public View getView() {
        if(isMoreThanKitkat()) {
            return textureVideoView;
        } else {
            return videoView;
        }
    }

    /**
     * On the surface path the type is only stored, and it takes effect at the next measure pass.
     */
    public void setmScalableType(ScalableType scaleType) {
        if(isMoreThanKitkat()) {
            textureVideoView.setmScalableType(scaleType);
        } else {
            videoView.setScalableType(scaleType);
        }
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        if(isMoreThanKitkat()) {
            return textureVideoView.getLayoutParams();
        } else {
            return videoView.getLayoutParams();
        }
    }

    public void setLayoutParams(RelativeLayout.LayoutParams frame) {
        if(isMoreThanKitkat()) {
            textureVideoView.setLayoutParams(frame);
        } else {
            videoView.setLayoutParams(frame);
        }
    }

    public boolean isPlaying() {
        if(isMoreThanKitkat()) {
            return textureVideoView.isPlaying();
        } else {
            return videoView.isPlaying();
        }
    }

    /**
     * True on API 19 itself and on every later level.
     */
    private boolean isMoreThanKitkat()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Exactly one field is set, so exactly one of the two forwarding calls runs.
     */
    public void setVideoPath(String mPath) {
        if(textureVideoView != null) textureVideoView.setVideoPath(mPath);
        if(videoView != null) videoView.setVideoPath(mPath);
    }

    public void start() {
        if(textureVideoView != null) textureVideoView.start();
        if(videoView != null) videoView.start();
    }

    public void pause() {
        if(textureVideoView != null) textureVideoView.pause();
        if(videoView != null) videoView.pause();
    }

    public void seekTo(int position) {
        if(textureVideoView != null) textureVideoView.seekTo(position);
        if(videoView != null) videoView.seekTo(position);
    }

    /**
     * Falls back to 0 only when no view exists, which construction never leaves.
     */
    public int getCurrentPosition() {
        if(textureVideoView != null) {
            return textureVideoView.getCurrentPosition();
        }

        if(videoView != null) {
            return videoView.getCurrentPosition();
        }

        return 0;
    }

    public int getDuration() {
        if(textureVideoView != null) {
            return textureVideoView.getDuration();
        }

        if(videoView != null) {
            return videoView.getDuration();
        }

        return 0;
    }

    public void stopPlayback() {
        if(textureVideoView != null) textureVideoView.stopPlayback();
        if(videoView != null) videoView.stopPlayback();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if(textureVideoView != null) textureVideoView.setOnCompletionListener(onCompletionListener);
        if(videoView != null) videoView.setOnCompletionListener(onCompletionListener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if(textureVideoView != null) textureVideoView.setOnErrorListener(onErrorListener);
        if(videoView != null) videoView.setOnErrorListener(onErrorListener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if(textureVideoView != null) textureVideoView.setOnPreparedListener(onPreparedListener);
        if(videoView != null) videoView.setOnPreparedListener(onPreparedListener);
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if(textureVideoView != null) textureVideoView.setOnTouchListener(onTouchListener);
        if(videoView != null) videoView.setOnTouchListener(onTouchListener);
    }

    /**
     * Only the surface-based view supports the transparent overlay, so on API 19 and later this
     * does nothing.
     */
    public void setOverlap() {
        if(!isMoreThanKitkat()) {
            if(videoView != null) videoView.setOverlap();
        }
    }

    /**
     * Feeds the size that CastVideoView measures against on the surface path, but starts no layout
     * pass by itself.
     */
    public void setVideoDimension(int mVideoWidth, int mVideoHeight) {
        if(isMoreThanKitkat()) {
            if(textureVideoView != null) textureVideoView.setVideoDimension(mVideoWidth, mVideoHeight);
        } else {
            if(videoView != null) videoView.setVideoDimension(mVideoWidth, mVideoHeight);
        }
    }

}
