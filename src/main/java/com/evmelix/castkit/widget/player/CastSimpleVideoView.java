/*
 * A FrameLayout that inflates a video player layout, looks up its controls and sends playback to a
 * CastVideoProxy that loadingVideoCard creates lazily inside flVideo. The play/pause button
 * toggles the proxy and the isPlaying flag, and that flag also decides whether the controls hide
 * themselves. When fading is enabled and the UI is shown, a panel tap fades the controls in or
 * out. Controls shown during playback are faded out 3000 ms later through a main-thread handler.
 * Lifecycle callbacks pause the proxy on stop and discard it and its view on destroy.
 */
package com.evmelix.castkit.widget.player;

import android.animation.Animator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.utils.NetworkReceiver;

public class CastSimpleVideoView extends FrameLayout implements NetworkReceiver.NetworkListener, LifecycleObserver,
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  private View panel, controlsRoot;
  private LinearLayout extraViewsContainer;

  private SeekBar seekBar;
  private TextView videoCurrentTime, videoDuration;
  private ProgressBar progressBar;
  private ImageView playPauseButton;
  private SimpleDraweeView ivVideoThumbnail;
  private FrameLayout flVideo;
  /**
   * Null until loadingVideoCard builds it, and null again after release.
   */
  private CastVideoProxy videoProxy;

  /**
   * Records the last action taken by the button rather than the player's real state; it picks the
   * icon and whether showing the controls starts the auto-hide timer.
   */
  private boolean isPlaying = false;
  /**
   * Set by fadeControls from its target alpha before the animation runs.
   */
  private boolean isVisible = true;

  /**
   * While false, fadeControls does nothing, so panel taps leave the controls unchanged.
   */
  private boolean canFadeControls = false;

  /**
   * Holds the last showUI argument; fading is skipped while it is false, so controls hidden there
   * stay hidden.
   */
  private boolean showUI = true;
  private boolean showPlayPauseButton = true;
  private boolean showBufferingProgress = true;

  /**
   * Bound to the main looper, so the delayed fade-out runs on the UI thread, where views may be
   * animated.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * A single instance, so removeCallbacks cancels exactly the runnable that startFadeOutViewTimer
   * posted.
   */
  private final Runnable fadeOutRunnable = this::fadeControls;


  public CastSimpleVideoView(@NonNull Context context) {
    this(context, null);
  }

  public CastSimpleVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CastSimpleVideoView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Every child view field is assigned here, so this must run before any other method touches
    // them.
    initViews();
  }

  private void initViews() {
    // Passing this as the root attaches the layout's children directly to this FrameLayout.
    View rootView = inflate(getContext(), R.layout.cast_simple_video_player_view, this);

    panel = rootView.findViewById(R.id.panel);
    controlsRoot = rootView.findViewById(R.id.controls_root);
    extraViewsContainer = (LinearLayout) rootView.findViewById(R.id.extra_views_container);

    videoCurrentTime = (TextView) rootView.findViewById(R.id.video_current_time);
    videoDuration = (TextView) rootView.findViewById(R.id.video_duration);

    progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    playPauseButton = (ImageView) rootView.findViewById(R.id.play_pause_button);

    seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
    ivVideoThumbnail = (SimpleDraweeView) rootView.findViewById(R.id.iv_video_thumbnail);
    flVideo = (FrameLayout) rootView.findViewById(R.id.fl_video);
    // One listener object serves the seek bar, the panel and the button; onClick tells the clicks
    // apart by view identity.
    seekBar.setOnSeekBarChangeListener(this);
    panel.setOnClickListener(this);
    playPauseButton.setOnClickListener(this);
  }

  //Load Data
  private void loadingVideoCard(Card card) {
    // An empty or null URL leaves any earlier thumbnail in place.
    if (!TextUtils.isEmpty((card.getVideoThumbnailUrl()))) {
      ivVideoThumbnail.setImageURI(card.getVideoThumbnailUrl());
    }
    // A new proxy is built only when none exists or flVideo has been emptied, for example after
    // release; otherwise later cards reuse the existing proxy along with the width and height it
    // was created with.
    if (videoProxy == null || flVideo.getChildCount() == 0) {

      videoProxy = new CastVideoProxy(getContext(), VideoPlayerView.ShapeType.VERTICAL.getValue(), card.getWidth(), card.getHeight());
      flVideo.addView(videoProxy.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      videoProxy.setmScalableType(ScalableType.CENTER_TOP_CROP);
      videoProxy.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          return;
        }
      });

      // Returning false tells MediaPlayer that the error was not handled, so it goes on to call
      // the completion listener.
      videoProxy.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          return false;
        }

      });
      videoProxy.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
          return;
        }
      });
    }
  }

  public void showUI(boolean show) {
    // INVISIBLE rather than GONE keeps the space the controls take in the layout.
    int visibility = show ? View.VISIBLE : View.INVISIBLE;

    controlsRoot.setVisibility(visibility);

    showUI = show;
  }

  public void showPlayPauseButton(boolean show) {
    // GONE, unlike in showUI, gives up the button's space in the layout.
    int visibility = show ? View.VISIBLE : View.GONE;

    playPauseButton.setVisibility(visibility);

    showPlayPauseButton = show;
  }

  /**
   * Click Listener
   */

  @Override
  public void onClick(View view) {
    // Any other view that clicks, such as the seek bar, is ignored.
    if (view == panel) toggleControlsVisibility();
    else if (view == playPauseButton) onPlayButtonPressed();
  }

  private void onPlayButtonPressed() {
    if (videoProxy != null) {
      // isPlaying tracks the last action taken here, so each press toggles playback.
      if (isPlaying) {
        videoProxy.pause();
      } else {
        videoProxy.start();
      }
      isPlaying = !isPlaying;
      updatePlayPauseButtonIcon(isPlaying);
    }
  }

  private void toggleControlsVisibility() {
    // Visible controls fade to 0 and hidden ones fade to 1, so each tap reverses the last one.
    float targetAlpha = isVisible ? 0.0f : 1.0f;
    fadeControls(targetAlpha);
  }


  private void fadeControls(float targetAlpha) {
    if (canFadeControls && showUI) {
      // Updated before animating, so a tap during an animation already sees the new state and
      // reverses it.
      isVisible = targetAlpha != 0.0f;

      // Showing controls during playback hides them again after 3000 ms; showing them while
      // paused, or hiding them, cancels a pending hide. For example, a fade-in while paused keeps
      // the controls on screen.
      if (targetAlpha == 1.0f && isPlaying) startFadeOutViewTimer();
      else handler.removeCallbacks(fadeOutRunnable);

      // Only alpha animates, over 300 ms; visibility changes at the ends of the animation.
      controlsRoot.animate()
          .alpha(targetAlpha)
          .setDuration(300)
          .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
              // The view becomes VISIBLE at the start of a fade-in, because a GONE view is not
              // drawn.
              if (targetAlpha == 1.0f) controlsRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
              // The view becomes GONE only after a fade-out finishes, so the fade can be seen; a
              // cancelled animation does not change visibility.
              if (targetAlpha == 0.0f) controlsRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
          })
          .start();
    }
  }

  /**
   * Backs fadeOutRunnable and always targets alpha 0.
   */
  private void fadeControls() {
    fadeControls(0.0f);
  }

  private void startFadeOutViewTimer() {
    handler.postDelayed(fadeOutRunnable, 3000);
  }

  private void updatePlayPauseButtonIcon(boolean isPlaying) {
    // Pause icon while playing and play icon otherwise, so the button shows what a press will do.
    int drawableId = isPlaying ? R.drawable.cast_ic_pause_36dp : R.drawable.cast_ic_play_36dp;

    playPauseButton.setImageResource(drawableId);
  }

  /**
   * SeekBar Track Listener
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }


  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Android Lifecycle
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void release() {
    // Emptying flVideo and clearing the proxy together make the next loadingVideoCard build a new
    // proxy.
    flVideo.removeAllViews();
    this.videoProxy = null;
  }

  /**
   * Only the player is paused here; isPlaying and the icon keep their values.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  void onStop() {
    if(videoProxy!=null)
    videoProxy.pause();
  }

  /**
   * Acts on the proxy directly, without touching isPlaying, so the button's next press still
   * toggles from its own recorded state.
   */
  public void onPause() {
    if (videoProxy != null)
      videoProxy.pause();
  }

  public void onPlay() {
    if (videoProxy != null)
      videoProxy.start();
  }


  @Override
  public void onNetworkAvailable() {

  }

  @Override
  public void onNetworkUnavailable() {

  }
}
