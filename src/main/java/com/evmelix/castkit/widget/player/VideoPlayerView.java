/*
 * Wraps a CastVideoProxy video surface in a RelativeLayout and stacks on it a thumbnail, loading
 * animations, a replay button and a transparent touch blocker. Once setControllerMode picks a mode
 * other than NONE, it also adds an inflated controller with a seek bar, time labels and sound and
 * full-screen buttons. Playback calls go to the proxy, while the MediaPlayer handed over in the
 * prepared callback is kept for volume, info and stop. While mUpdateProgress is set, a runnable
 * polls the position every 100 ms into the seek bar and time label. Completion, loop counting and
 * the 3 s auto-hide posted on controllerHandler all depend on the flags mUpdateProgress and
 * isComplete.
 */
package com.evmelix.castkit.widget.player;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.BaseHandler;
import com.evmelix.castkit.utils.CastCallBack;
import com.evmelix.castkit.utils.HeightPropertyIntEvaluator;
import com.evmelix.castkit.utils.IOnHandlerMessage;
import com.evmelix.castkit.utils.TopMarginPropertyIntEvaluator;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.WidthPropertyIntEvaluator;
import com.evmelix.castkit.widget.HeadLineView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PlayerControl for the playback calls; handleMessage below processes the two hide
 * messages posted on controllerHandler.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerView extends RelativeLayout implements
		PlayerControl, IOnHandlerMessage {

	/**
	 * Interval in ms used both for the progress polling runnable and for each seek bar progress
	 * animation, so one animation roughly ends as the next poll starts.
	 */
	public final static int UPDATE_PROGRESS_DELAY_MILIS = 100;
	/**
	 * Loop sentinel: with -1 the completion handler neither counts down nor shows the replay
	 * button.
	 */
	public final static int LOOP_INFINITE = -1;
	public final static int CONTROLLER_ON = 0;
	public final static int CONTROLLER_OFF = 1;
	/**
	 * Static, so the ON/OFF state is shared by every VideoPlayerView in the process and reflects
	 * whichever view last showed or hid its controller.
	 */
	private static int controllerState = CONTROLLER_OFF;
	/**
	 * Built with this view as its target; the MSG_ codes below are posted on it and handled in
	 * handleMessage.
	 */
	private final BaseHandler controllerHandler = new BaseHandler(this);
	private final int MSG_HIDE_CONTROLLER = 0;
	private final int MSG_HIDE_ADS_CONTROLLER = 1;
	/**
	 * SOUND_OFF and SOUND_ON are the two arguments that changeSoundButtonIcon understands.
	 */
	private final int SOUND_OFF = 0;
	private final int SOUND_ON = 1;
	private Context context;
	private View controller;
	/**
	 * True while a sound-button or no-sound tutorial runs. A tap on the sound button clears it,
	 * and so does a tap on the view while volume is not used.
	 */
	private boolean animateTutorial;
	/**
	 * animateMute and animateUnmute mark that a widen animation should be followed by the shrink
	 * animation; clearing one before the widen ends skips the shrink.
	 */
	private boolean animateMute;
	private boolean animateUnmute;
	/**
	 * The sound-button AnimatorSet now running, or null; the click handler cancels it to jump
	 * straight to the compact form instead of stacking animations.
	 */
	private AnimatorSet currentAnimatorSet;
	private Timer timer;
	private CastVideoProxy videoProxy;
	private SimpleDraweeView thumbnailImage;
	private ImageView thumbnailImageLayer;
	private String thumbUrl;
	private ImageBaseService imageBaseService;
	/**
	 * Set only after setVideoPath succeeds; seekTo does nothing while it is null.
	 */
	private String dataSource;
	private ImageView loadingBeat;
	private ImageView loadingPop;
	private AnimationDrawable animationDrawable;
	private Button replayButton;
	private ImageView topGradient;
	private SeekBar seekBar;
	private TextView thumbPlayTime;
	private TextView progressTimeText;
	private TextView totalTimeText;
	private Button playPauseButton;
	private Button soundButton;
	private View soundButtonWrapper;
	private TextView soundButtonText;
	private TextView noSoundText;
	private ImageView adsClose;
	private Button fullScreenButton;
	private View fullScreenWrapper;
	/**
	 * Transparent full-size button shown while loading, so it takes the taps meant for the views
	 * added before it.
	 */
	private Button block;
	/**
	 * loopCount keeps the configured value; remainingLoopCount is the remaining count that
	 * completions use up.
	 */
	private int loopCount = LOOP_INFINITE;
	/**
	 * Each completion decrements the remaining count while it is positive; at 0 the next
	 * completion shows the replay button unless auto paging is on. Example: a count of 2 goes 2→1,
	 * then 1→0, and the third completion shows replay.
	 */
	private int remainingLoopCount = LOOP_INFINITE;
	/**
	 * Defaults to SWITCH, but no controller views exist until setControllerMode runs
	 * initMediaController.
	 */
	private ControllerType controllerMode = ControllerType.SWITCH;
	/**
	 * Starts muted; play re-applies mute while this is true, so the stored volume stays 0.
	 */
	private boolean isMute = true;
	/**
	 * Keeps the polling runnable reposting. It is cleared by pause, completion, release and while
	 * the user drags the seek bar. handleMessage also reads it to tell playing apart from paused.
	 */
	private boolean mUpdateProgress = true;
	/**
	 * Set on completion, so the next play seeks to 0 first and setControllerOn opens the controls
	 * disabled.
	 */
	private boolean isComplete = false;
	private PlayerCallback playerCallback;
	private View.OnClickListener playPauseClickListener;
	private View.OnClickListener soundButtonClickListener;
	private OnSeekBarChangeListener onSeekBarChangeListener;
	private OnVideoPlayerListener onVideoPlayerListener;
	private View.OnClickListener contentListener;
	private View.OnClickListener closeButtonClickListener;
	/**
	 * Last volume asked for. It is kept so the prepared callback can apply it to a MediaPlayer
	 * that did not exist when it was set.
	 */
	private float volume = 1.0f;
	/**
	 * Gates unmute and the full AUDIOFOCUS_GAIN request; while false, unmute does nothing.
	 */
	private boolean isVolumeUsing;
	/**
	 * Only a permanent focus loss acts: it mutes and pauses, and pause also abandons focus.
	 * Transient losses, ducking and gains fall through unchanged, so nothing is restored when
	 * focus comes back.
	 */
	private AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				mute();
				pause();
				break;
			default:
				break;
		}
	};
	/**
	 * Holds the int value of a ShapeType, not the enum.
	 */
	private int shapeType = ShapeType.HORIZONTAL.getValue();
	/**
	 * When true, reaching the loop limit does not show the replay button.
	 */
	private boolean isAutoPaging = false;
	/**
	 * Chooses the exit or enter full-screen icon in setFullScreenButton.
	 */
	private boolean isFullScreenVideo = false;
	AudioManager am;
    /**
     * Fade of the no-sound label started by playVideoNoSoundTutorial; switchController cancels it.
     */
    private ObjectAnimator noSoundFadeOutAnimator;
	/**
	 * Receives true when a controller show animation starts and false when a hide animation
	 * starts; the SINGLE-mode hide path has no animator and does not call it.
	 */
	@SuppressWarnings("unused")
	private CastCallBack<Boolean> controllerOnOffCallback;

	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
		// No shape is given, so the default HORIZONTAL value reaches CastVideoProxy.
		initViews(context, null, 0, 0, 0);
	}

	public VideoPlayerView(Context context, int shapeType, boolean isAutoPaging) {
		super(context);
		this.context = context;
		// shapeType has to be set before initViews, because initViews passes it to the
		// CastVideoProxy constructor.
		this.shapeType = shapeType;
		this.isAutoPaging = isAutoPaging;
		initViews(context, null, 0, 0, 0);
	}

	public VideoPlayerView(Context context, int shapeType, boolean isAutoPaging,
			int layoutWidth, int layoutHeight) {
		super(context);
		this.context = context;
		this.shapeType = shapeType;
		this.isAutoPaging = isAutoPaging;
		// The layout size is only forwarded to CastVideoProxy; this view's own layout params are
		// not touched.
		initViews(context, null, 0, layoutWidth, layoutHeight);
	}

	@SuppressWarnings("unused")
	public VideoPlayerView(Context context, int shapeType, boolean isAutoPaging,
			boolean isFullScreenVideo) {
		super(context);
		this.context = context;
		this.shapeType = shapeType;
		this.isAutoPaging = isAutoPaging;
		this.isFullScreenVideo = isFullScreenVideo;
		initViews(context, null, 0, 0, 0);
	}

	@SuppressWarnings("unused")
	public VideoPlayerView(Context context, AttributeSet attrs) {
		// The attributes reach only the RelativeLayout superclass; initViews receives them but
		// does not read them.
		super(context, attrs, 0);
		this.context = context;
		initViews(context, attrs, 0, 0, 0);
	}

	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context, attrs, defStyle, 0, 0);
	}

	/**
	 * 컨트롤러의 ON, OFF 여부
	 * 
	 * @return the controllerState
	 */
	public static boolean isControllerOn() {
		// Reads the static state, so it can report the controller of another instance.
		return controllerState == CONTROLLER_ON;
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle,
			int layoutWidth, int layoutHeight) {
		imageBaseService = ImageBaseService.getInstance();
		// The thumbnail and its dim layer share this one params object with the video view.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		videoProxy = new CastVideoProxy(context, shapeType, layoutWidth, layoutHeight);

		videoProxy.setLayoutParams(params);
		thumbnailImage = new SimpleDraweeView(getContext());
		thumbnailImage.setScaleType(ScaleType.CENTER_CROP);
		thumbnailImage.setLayoutParams(params);
		thumbnailImage.setVisibility(View.GONE);

		thumbnailImageLayer = new ImageView(context);
		thumbnailImageLayer.setLayoutParams(params);
		// Black layer at 0.3 alpha drawn over the thumbnail; showThumbnail shows and hides it
		// together with the thumbnail.
		thumbnailImageLayer.setBackgroundColor(Color.parseColor("#000000"));
		ViewCompat.setAlpha(thumbnailImageLayer, 0.3f);
		thumbnailImageLayer.setVisibility(View.GONE);

		loadingBeat = new ImageView(context);
		LayoutParams beatParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		beatParams.width = Utils.getCalculatePx720(80);
		beatParams.height = Utils.getCalculatePx720(80);
		beatParams.addRule(CENTER_IN_PARENT);
		loadingBeat.setLayoutParams(beatParams);

		loadingPop = new ImageView(context);
		loadingPop.setBackgroundResource(0);
		LayoutParams popParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popParams.width = Utils.getCalculatePx720(80);
		popParams.height = Utils.getCalculatePx720(80);
		popParams.addRule(CENTER_IN_PARENT);
		loadingPop.setLayoutParams(popParams);
		loadingPop.setVisibility(View.GONE);

		replayButton = new Button(context);
		LayoutParams replayParams = new LayoutParams(
				Utils.getCalculatePx720(100), Utils.getCalculatePx720(100));
		replayParams.addRule(CENTER_IN_PARENT);
		replayButton.setLayoutParams(replayParams);
		replayButton.setBackgroundResource(R.drawable.cast_ic_video_play);
		// Hides the replay button. controllerMode is still the default SWITCH here, so the mode
		// check in showPlayButton passes.
		showPlayButton(false);

		thumbPlayTime = new TextView(context);
		thumbPlayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.getCalculatePx720(22));

		LayoutParams timeParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.width = Utils.getCalculatePx720(110);
		timeParams.height = Utils.getCalculatePx720(42);
		timeParams.leftMargin = Utils.getCalculatePx720(30);
		timeParams.addRule(ALIGN_PARENT_BOTTOM);
		thumbPlayTime.setLayoutParams(timeParams);
		// Alpha 204 of 255 makes the duration badge about 80% opaque black.
		thumbPlayTime.setBackgroundColor(Color.argb(204, 0, 0, 0));
		thumbPlayTime.setGravity(Gravity.CENTER);
		thumbPlayTime.setVisibility(View.GONE);

		// The order of addView sets the drawing order: later views draw on top, so the thumbnail
		// covers the video and the loading images sit above the thumbnail.
		addView(videoProxy.getView());
		addView(replayButton);
		addView(thumbnailImage);
		addView(thumbnailImageLayer);
		addView(thumbPlayTime);
		addView(loadingBeat);
		addView(loadingPop);

		// The blocker is added after everything above, so when visible it covers them; the
		// controller views added later by initMediaController still draw above it.
		block = new Button(context);
		block.setBackgroundColor(Color.TRANSPARENT);
		block.setVisibility(View.GONE);
		LayoutParams blockParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		block.setLayoutParams(blockParams);
		addView(block);

		// Listeners are wired only after videoProxy exists, because initEvent registers on it.
		initEvent();
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Layout 1 drops centring and places the four centre views horizontally centred with topMargin
	 * = (height − getCalculatePx720(380) − own width) / 2; for example, 1000 − 380 − 100 = 520,
	 * halved to 260. Any other value adds CENTER_IN_PARENT back but keeps CENTER_HORIZONTAL and
	 * any earlier top margin. It uses getHeight(), so it should run after layout, and it needs
	 * playPauseButton from setControllerMode.
	 */
	public void changeLayout(int Layout) {
		if (Layout == 1) {
			LayoutParams rParams = (LayoutParams) replayButton
					.getLayoutParams();
			// addRule with 0 as its subject removes the rule.
			rParams.addRule(CENTER_IN_PARENT, 0);
			rParams.addRule(CENTER_HORIZONTAL);
			rParams.topMargin = (getHeight() - Utils.getCalculatePx720(380) - rParams.width) / 2;
			replayButton.setLayoutParams(rParams);

			LayoutParams lParams = (LayoutParams) loadingBeat
					.getLayoutParams();
			lParams.addRule(CENTER_IN_PARENT, 0);
			lParams.addRule(CENTER_HORIZONTAL);
			lParams.topMargin = (getHeight() - Utils.getCalculatePx720(380) - lParams.width) / 2;
			loadingBeat.setLayoutParams(lParams);

			LayoutParams llParams = (LayoutParams) loadingPop.getLayoutParams();
			llParams.addRule(CENTER_IN_PARENT, 0);
			llParams.addRule(CENTER_HORIZONTAL);
			llParams.topMargin = (getHeight() - Utils.getCalculatePx720(380) - llParams.width) / 2;
			loadingPop.setLayoutParams(llParams);

			LayoutParams pParams = (LayoutParams) playPauseButton
					.getLayoutParams();
			pParams.addRule(CENTER_IN_PARENT, 0);
			pParams.addRule(CENTER_HORIZONTAL);
			pParams.topMargin = (getHeight() - Utils.getCalculatePx720(380) - pParams.width) / 2;
			playPauseButton.setLayoutParams(pParams);
		} else {
			LayoutParams rParams = (LayoutParams) replayButton
					.getLayoutParams();
			rParams.addRule(CENTER_IN_PARENT);
			replayButton.setLayoutParams(rParams);

			LayoutParams lParams = (LayoutParams) loadingBeat
					.getLayoutParams();
			lParams.addRule(CENTER_IN_PARENT);
			loadingBeat.setLayoutParams(lParams);

			LayoutParams llParams = (LayoutParams) loadingPop.getLayoutParams();
			llParams.addRule(CENTER_IN_PARENT);
			loadingPop.setLayoutParams(llParams);

			LayoutParams pParams = (LayoutParams) playPauseButton
					.getLayoutParams();
			pParams.addRule(CENTER_IN_PARENT);
			playPauseButton.setLayoutParams(pParams);
		}
	}

	public void setScaleType(ScalableType scaleType) {
		if (videoProxy != null) {
			videoProxy.setmScalableType(scaleType);
		}
	}

	/**
	 * Inflates the controller layout, builds the two time labels in code and adds all three on top
	 * of the existing children, then forces the hidden state and attaches listeners. This is also
	 * where am is obtained, so requestAudioFocus works only after it runs.
	 */
	private void initMediaController() {
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with a null parent, so the root's layout attributes are dropped and addView
		// below gives it default params.
		controller = inflater.inflate(R.layout.cast_player_control, null);
		topGradient = (ImageView) controller
				.findViewById(R.id.player_top_gradient);
		topGradient.setVisibility(View.GONE);
		seekBar = (SeekBar) controller.findViewById(R.id.seekbar);
		// Stays disabled until play enables it.
		seekBar.setEnabled(false);
		progressTimeText = new TextView(context);
		progressTimeText.setTextColor(0xffffffff);
		progressTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.getCalculatePx720(21));

		totalTimeText = new TextView(context);
		totalTimeText.setTextColor(0xffffffff);
		totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.getCalculatePx720(21));
		// The total time is drawn at half alpha next to the full-alpha current time.
		ViewCompat.setAlpha(totalTimeText, 0.5f);
		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.rightMargin = 10;
		totalTimeText.setLayoutParams(rightParams);

		soundButton = (Button) controller.findViewById(R.id.button_sound);
		soundButtonWrapper = controller.findViewById(R.id.buttonSoundWrapper);
		soundButtonText = (TextView) controller
				.findViewById(R.id.button_sound_text);
        noSoundText = (TextView) controller.findViewById(R.id.no_sound_text);

		adsClose = (ImageView) controller.findViewById(R.id.full_ads_close);
		fullScreenButton = (Button) controller
				.findViewById(R.id.button_full_screen);
		fullScreenWrapper = controller
				.findViewById(R.id.buttonFullScreenWrapper);
		if (ShapeType.VERTICAL.getValue() == shapeType) { // 세로일 경우 전체화면 제외.
			fullScreenWrapper.setVisibility(GONE);
		}

		setFullScreenButton();

		soundButtonWrapper.setPadding(Utils.getCalculatePx720(20), 0,
				Utils.getCalculatePx720(20), 0);

		addView(controller);
		addView(progressTimeText);
		addView(totalTimeText);

		// Starts hidden. Outside SINGLE mode, this animator ends 300 ms later and touches
		// playPauseButton, which setControllerMode creates right after this method returns.
		setControllerOff();
		initControllerEvent();
	}

	/**
	 * Creates the centre play/pause button at 0.8 alpha, with the icon matching whether the proxy
	 * is already playing.
	 */
	private void initPlayPauseButton() {
		playPauseButton = new Button(context);
		LayoutParams playPauseButtonParams = new LayoutParams(
				Utils.getCalculatePx720(100), Utils.getCalculatePx720(100));
		playPauseButtonParams.addRule(CENTER_IN_PARENT);
		playPauseButton.setLayoutParams(playPauseButtonParams);
		if (videoProxy != null && videoProxy.isPlaying())
			playPauseButton.setBackgroundResource(R.drawable.cast_ic_video_pause);
		else
			playPauseButton.setBackgroundResource(R.drawable.cast_ic_video_play);
		ViewCompat.setAlpha(playPauseButton, 0.8f);

		// Default toggle: it plays or pauses by the current state and reports which one it did to
		// onVideoPlayerListener.
		playPauseClickListener = v -> {
			if (videoProxy != null) {
				if (isPlaying()) {
					pause();
					if (onVideoPlayerListener != null)
						onVideoPlayerListener.onPause();
				} else {
					play();
					if (onVideoPlayerListener != null)
						onVideoPlayerListener.onPlay();
				}
			}
		};

		playPauseButton.setOnClickListener(playPauseClickListener);
		addView(playPauseButton);
	}

	/**
	 * When muteState is true the sound button wrapper moves, otherwise the no-sound label; isShift
	 * picks a top margin of getCalculatePx720(112) over getCalculatePx720(20).
	 */
	public void shiftControllerButton(boolean muteState, boolean isShift) {
		if (muteState) {
			shiftControllerButton(soundButtonWrapper, isShift);
		} else {
			shiftControllerButton(noSoundText, isShift);
		}
	}

	private void shiftControllerButton(View button, boolean isShift) {
		if (button != null) {
			LayoutParams soundButtonWrapperParams = (LayoutParams) button
					.getLayoutParams();
			if (isShift) {
				soundButtonWrapperParams.topMargin = Utils
						.getCalculatePx720(112);
			} else {
				soundButtonWrapperParams.topMargin = Utils.getCalculatePx720(20);
			}
			button.setLayoutParams(soundButtonWrapperParams);
		}
	}

	/**
	 * Every mode except NONE builds the controller and the play/pause button. It must run once
	 * before setControllerOn, setControllerEnabled or the ads methods, which dereference those
	 * views. SOUND_ONLY then hides the seek, play/pause and full-screen parts and drops the seek
	 * listener; NONE hides only what already exists.
	 */
	public void setControllerMode(ControllerType controllerMode) {
		this.controllerMode = controllerMode;

		if (ControllerType.NONE != this.controllerMode) {
			initMediaController();
			initPlayPauseButton();
		}

		if (this.controllerMode == ControllerType.SOUND_ONLY) {
			if (seekBar != null)
				seekBar.setVisibility(View.GONE);
			if (playPauseButton != null) {
				playPauseButton.setVisibility(View.GONE);
			}
			// Clearing both the field and the bar's listener stops drags from seeking or moving
			// the time label.
			onSeekBarChangeListener = null;
			if (seekBar != null)
				seekBar.setOnSeekBarChangeListener(null);
			if (fullScreenWrapper != null)
				fullScreenWrapper.setVisibility(View.GONE);
		} else if (this.controllerMode == ControllerType.NONE) {
			if (playPauseButton != null) {
				playPauseButton.setVisibility(View.GONE);
			}
			if (fullScreenWrapper != null)
				fullScreenWrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Grows the seek bar to getCalculatePx720(50), eases the sound button's top margin from 16 to
	 * 14, fades the full-screen wrapper to 0.7, and fades the time labels in after 150 ms over 130
	 * ms, all within 300 ms. It is skipped in NONE mode or while the replay button shows. Each
	 * call rearms the 3 s hide message, so repeated calls keep the controller up.
	 */
	public void setControllerOn() {
		if (controllerMode == ControllerType.NONE)
			return;
		if (replayButton != null && replayButton.getVisibility() == View.VISIBLE)
			return;

		// Drops any pending hide, so only the one sent at the end of this call fires.
		controllerHandler.removeMessages(MSG_HIDE_CONTROLLER);
		controller.setBackgroundResource(R.drawable.cast_player_grient);

		final AnimatorSet s = new AnimatorSet();
		ValueAnimator shapeAnimation = ValueAnimator.ofObject(
				new HeightPropertyIntEvaluator(seekBar), seekBar.getHeight(),
				Utils.getCalculatePx720(50));
		ValueAnimator controllerButtonAnimation = ValueAnimator
				.ofObject(new TopMarginPropertyIntEvaluator(soundButton),
						Utils.getCalculatePx720(16),
						Utils.getCalculatePx720(14));

		shapeAnimation.setDuration(300);
		controllerButtonAnimation.setDuration(300);

		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(
				"alpha", 0.0f, 1.0f);
		PropertyValuesHolder alphaPlayHolder = PropertyValuesHolder.ofFloat(
				"alpha", 0.0f, 0.7f);
		// The "y" property sets the absolute Y, so both time labels slide from −3 px to 0 px
		// measured from the top of this layout.
		PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat(
				"y", -3.0f, 0.0f);

		ObjectAnimator current = ObjectAnimator.ofPropertyValuesHolder(
				progressTimeText, alphaHolder, translationYHolder);
		ObjectAnimator total = ObjectAnimator.ofPropertyValuesHolder(
				totalTimeText, alphaHolder, translationYHolder);
		ObjectAnimator play2full = ObjectAnimator.ofPropertyValuesHolder(
				fullScreenWrapper, alphaPlayHolder);
		ObjectAnimator noSoundTextAnimation = ObjectAnimator.ofPropertyValuesHolder(noSoundText, alphaHolder);

		current.setStartDelay(150);
		total.setStartDelay(150);
		current.setDuration(130);
		total.setDuration(130);
		play2full.setDuration(300);
        noSoundTextAnimation.setDuration(300);
		// VERTICAL shapes never show the full-screen button.
		if (ShapeType.VERTICAL.getValue() != shapeType) {
			fullScreenWrapper.setVisibility(View.VISIBLE);
		}

		s.playTogether(shapeAnimation, controllerButtonAnimation, current,
				total, play2full, noSoundTextAnimation);
		s.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (controllerOnOffCallback != null)
					controllerOnOffCallback.callback(true);
			}

			// Swaps to the thicker progress drawable only after the height animation finishes,
			// then reveals play/pause.
			@Override
			public void onAnimationEnd(Animator animation) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.cast_video_full_progress_bar);
				seekBar.setProgressDrawable(drawable);
				playPauseButton.setVisibility(View.VISIBLE);
			}
		});
		s.start();
		// After completion the controls open disabled; play enables the seek bar again.
		if (isComplete)
			setControllerEnabled(false);
		else
			setControllerEnabled(true);
		controllerState = CONTROLLER_ON;
		// Hidden later through handleMessage, which postpones the hide while the video is paused.
		controllerHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
				3000);
	}

	/**
	 * SINGLE mode hides the seek bar, sound button and full-screen wrapper at once. The other
	 * modes shrink the seek bar to getCalculatePx720(24) and fade the parts out over 300 ms,
	 * hiding play/pause and full-screen when the fade ends. Both paths disable the seek bar and
	 * mark the static state OFF.
	 */
	public void setControllerOff() {
		if (controllerMode == ControllerType.NONE)
			return;
		if (replayButton != null && replayButton.getVisibility() == View.VISIBLE)
			return;

		controllerHandler.removeMessages(MSG_HIDE_CONTROLLER);
		controller.setBackgroundColor(Color.TRANSPARENT);
		if (controllerMode == ControllerType.SINGLE) {
			seekBar.setVisibility(GONE);
			soundButton.setVisibility(GONE);
			fullScreenWrapper.setVisibility(GONE);
		} else {
			final AnimatorSet s = new AnimatorSet();
			ValueAnimator shapeAnimation = ValueAnimator.ofObject(
					new HeightPropertyIntEvaluator(seekBar),
					seekBar.getHeight(), Utils.getCalculatePx720(24));
			ValueAnimator controllerButtonAnimation = ValueAnimator
					.ofObject(new TopMarginPropertyIntEvaluator(soundButton),
							Utils.getCalculatePx720(14),
							Utils.getCalculatePx720(16));

			shapeAnimation.setDuration(300);
			controllerButtonAnimation.setDuration(300);

			PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(
					"alpha", 1.0f, 0.0f);
			PropertyValuesHolder alphaPlayHolder = PropertyValuesHolder
					.ofFloat("alpha", .7f, 0.0f);
			PropertyValuesHolder translationYHolder = PropertyValuesHolder
					.ofFloat("y", 0.0f, -3.0f);

			ObjectAnimator current = ObjectAnimator.ofPropertyValuesHolder(
					progressTimeText, alphaHolder, translationYHolder);
			ObjectAnimator total = ObjectAnimator.ofPropertyValuesHolder(
					totalTimeText, alphaHolder, translationYHolder);
			ObjectAnimator play2full = ObjectAnimator.ofPropertyValuesHolder(
					fullScreenWrapper, alphaPlayHolder);

			ObjectAnimator noSoundTextAnimation = ObjectAnimator.ofPropertyValuesHolder(noSoundText, alphaHolder);

			current.setDuration(130);
			total.setDuration(130);
			play2full.setDuration(300);
			noSoundTextAnimation.setDuration(300);
			s.playTogether(shapeAnimation, controllerButtonAnimation, current,
					total, play2full, noSoundTextAnimation);
			s.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (controllerOnOffCallback != null)
						controllerOnOffCallback.callback(false);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.cast_video_simple_progress_bar);
					seekBar.setProgressDrawable(drawable);
					playPauseButton.setVisibility(View.GONE);
					fullScreenWrapper.setVisibility(View.GONE);
				}
			});
			s.start();
		}

		// The bar cannot be dragged while the controller is off; setControllerOn enables it again
		// unless the video is complete.
		seekBar.setEnabled(false);
		controllerState = CONTROLLER_OFF;
	}

	/**
	 * Ads version of setControllerOn: it also fades in the close button and uses the
	 * MSG_HIDE_ADS_CONTROLLER timer. Unlike setControllerOn it does not check the mode or the
	 * replay button.
	 */
	public void setAdsControllerOn() {
		// Uses its own message code, so this call does not cancel a pending normal hide.
		controllerHandler.removeMessages(MSG_HIDE_ADS_CONTROLLER);
		controller.setBackgroundResource(R.drawable.cast_player_grient);

		final AnimatorSet s = new AnimatorSet();
		ValueAnimator shapeAnimation = ValueAnimator.ofObject(
				new HeightPropertyIntEvaluator(seekBar), seekBar.getHeight(),
				Utils.getCalculatePx720(50));
		ValueAnimator controllerButtonAnimation = ValueAnimator
				.ofObject(new TopMarginPropertyIntEvaluator(soundButton),
						Utils.getCalculatePx720(16),
						Utils.getCalculatePx720(14));

		shapeAnimation.setDuration(300);
		controllerButtonAnimation.setDuration(300);

		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(
				"alpha", 0.0f, 1.0f);
		PropertyValuesHolder alphaPlayHolder = PropertyValuesHolder.ofFloat(
				"alpha", 0.0f, 0.7f);
		PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat(
				"y", -3.0f, 0.0f);

		ObjectAnimator current = ObjectAnimator.ofPropertyValuesHolder(
				progressTimeText, alphaHolder, translationYHolder);
		ObjectAnimator total = ObjectAnimator.ofPropertyValuesHolder(
				totalTimeText, alphaHolder, translationYHolder);
		ObjectAnimator play2full = ObjectAnimator.ofPropertyValuesHolder(
				fullScreenWrapper, alphaPlayHolder);
		ObjectAnimator noSoundTextAnimation = ObjectAnimator.ofPropertyValuesHolder(noSoundText, alphaHolder);

		ObjectAnimator adsCloseAnimation = ObjectAnimator
				.ofPropertyValuesHolder(adsClose, alphaPlayHolder);

		current.setStartDelay(150);
		total.setStartDelay(150);
		current.setDuration(130);
		total.setDuration(130);
		play2full.setDuration(300);
		noSoundTextAnimation.setDuration(300);
		adsCloseAnimation.setDuration(300);
		// The close button is made visible before its fade-in starts; setAdsControllerOff hides it
		// again when its fade ends.
		adsClose.setVisibility(View.VISIBLE);
		s.playTogether(shapeAnimation, controllerButtonAnimation, current,
				total, play2full, noSoundTextAnimation, adsCloseAnimation);
		s.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (controllerOnOffCallback != null)
					controllerOnOffCallback.callback(true);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.cast_video_full_progress_bar);
				seekBar.setProgressDrawable(drawable);
				playPauseButton.setVisibility(View.VISIBLE);
			}
		});
		s.start();
		// Unlike setControllerOn, this leaves the seek bar disabled while the ads controls show.
		seekBar.setEnabled(false);
		controllerState = CONTROLLER_ON;
		controllerHandler.sendEmptyMessageDelayed(MSG_HIDE_ADS_CONTROLLER, 3000);
	}

	/**
	 * Mirrors setAdsControllerOn and also fades the close button out; like it, it runs no mode or
	 * replay checks.
	 */
	public void setAdsControllerOff() {
		controllerHandler.removeMessages(MSG_HIDE_ADS_CONTROLLER);
		controller.setBackgroundColor(Color.TRANSPARENT);

		final AnimatorSet s = new AnimatorSet();
		ValueAnimator shapeAnimation = ValueAnimator.ofObject(
				new HeightPropertyIntEvaluator(seekBar), seekBar.getHeight(),
				Utils.getCalculatePx720(24));
		ValueAnimator controllerButtonAnimation = ValueAnimator
				.ofObject(new TopMarginPropertyIntEvaluator(soundButton),
						Utils.getCalculatePx720(14),
						Utils.getCalculatePx720(16));

		shapeAnimation.setDuration(300);
		controllerButtonAnimation.setDuration(300);

		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha",
				1.0f, 0.0f);
		PropertyValuesHolder alphaPlayHolder = PropertyValuesHolder.ofFloat(
				"alpha", .7f, 0.0f);
		PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat(
				"y", 0.0f, -3.0f);

		ObjectAnimator current = ObjectAnimator.ofPropertyValuesHolder(
				progressTimeText, alphaHolder, translationYHolder);
		ObjectAnimator total = ObjectAnimator.ofPropertyValuesHolder(
				totalTimeText, alphaHolder, translationYHolder);
		ObjectAnimator play2full = ObjectAnimator.ofPropertyValuesHolder(
				fullScreenWrapper, alphaPlayHolder);
		ObjectAnimator noSoundTextAnimation = ObjectAnimator.ofPropertyValuesHolder(noSoundText, alphaHolder);
		ObjectAnimator adsCloseAnimation = ObjectAnimator
				.ofPropertyValuesHolder(adsClose, alphaPlayHolder);

		current.setDuration(130);
		total.setDuration(130);
		play2full.setDuration(300);
		noSoundTextAnimation.setDuration(300);
		adsCloseAnimation.setDuration(300);
		s.playTogether(shapeAnimation, controllerButtonAnimation, current,
				total, play2full, noSoundTextAnimation, adsCloseAnimation);
		s.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (controllerOnOffCallback != null)
					controllerOnOffCallback.callback(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.cast_video_simple_progress_bar);
				seekBar.setProgressDrawable(drawable);
				playPauseButton.setVisibility(View.GONE);
				fullScreenWrapper.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
			}
		});
		s.start();

		seekBar.setEnabled(false);
		controllerState = CONTROLLER_OFF;
	}

	/**
	 * 컨트롤러를 사용할 수 있는지 여부
	 * 
	 * @param b
	 */
	public void setControllerEnabled(boolean b) {
		// The controller views may not exist in NONE mode, so the method returns early there.
		if (ControllerType.NONE == controllerMode) {
			return;
		}

		seekBar.setEnabled(b);
		playPauseButton.setEnabled(b);
		soundButton.setEnabled(b);
		fullScreenWrapper.setEnabled(b);
	}

	public void setControllerOnOffCallback(CastCallBack<Boolean> callback) {
		this.controllerOnOffCallback = callback;
	}

	/**
	 * Wires the proxy's completion, error and prepared callbacks and the tap on this view; it is
	 * called once, from initViews.
	 */
	private void initEvent() {
		if (videoProxy != null) {
			videoProxy.setOnCompletionListener(mp -> {
				// Stops the polling loop; a run already posted still updates once and then does
				// not repost.
				mUpdateProgress = false;
				// Moves the bar to its max and seeks there before isComplete is set.
				endProgress();
				isComplete = true;
				// pause also abandons audio focus and stops the timeout timer.
				pause();
				if (isControllerOn())
					setControllerOff();

				// LOOP_INFINITE skips the counting entirely.
				if (remainingLoopCount != LOOP_INFINITE) {
					if (remainingLoopCount > 0) {
						remainingLoopCount -= 1;
					} else {
						if (!isAutoPaging) {
							showPlayButton(true);
							setControllerEnabled(false);
						}
					}
				}

				if (playerCallback != null) {
					// The callback gets the count after this completion's decrement; for example,
					// 1 on the first completion of a count of 2.
					playerCallback.onCompletion(mp, remainingLoopCount);
				}
			});

			// Returns false when no playerCallback is set.
			videoProxy.setOnErrorListener((mp, what, extra) -> playerCallback != null && playerCallback.onError(mp, what, extra));

			videoProxy.setOnPreparedListener(mp -> {
				// Keeps the MediaPlayer so setVolume and stop can reach it; before this point,
				// volume changes are only stored.
				myMediaPlayer = mp;
				// Applies the volume chosen earlier, for example 0 while muted.
				setVolume(volume);
				myMediaPlayer.setOnInfoListener((mp1, what, extra) -> {
					if (playerCallback != null)
						playerCallback.onInfo(mp1, what, extra);
					// Returning false leaves the info unhandled after forwarding it.
					return false;
				});
				// The duration in ms becomes the seek bar max, so progress values are positions in
				// ms.
				setMaxProgress(getDuration());
				setMaxTime(getDuration());

				if (playerCallback != null)
					playerCallback.onPrepared(mp);
			});
		}

		this.setClickable(true);
		// A tap that no child consumes first goes to contentListener, then toggles the controller
		// through switchController.
		this.setOnClickListener(v -> {
			if (contentListener != null)
				contentListener.onClick(v);

			switchController();
		});

		videoProxy.setOnTouchListener((v, event) -> false);
	}

	private void initControllerEvent() {
		if (seekBar != null) {
			onSeekBarChangeListener = new OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					try {
						setCurrentTime(progress);
						if (seekBar != null && seekBar.getMax() > 0) {
							// Integer pixel x of the thumb, minus the label width and 10 px,
							// clamped at 10. Example: progress 3000 of max 10000 on a 500 px bar
							// with a 40 px label gives 150 − 50 = 100.
							float x = (progress * seekBar.getWidth() / seekBar
									.getMax())
									- (progressTimeText.getWidth() + 10);
							if (x < 10)
								x = 10;
							progressTimeText.setX(x);
						}
					} catch (Exception e) {
						/* no something */
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					// Pauses the position polling while the user drags, so polled values do not
					// move the bar under the finger.
					mUpdateProgress = false;
					if (onVideoPlayerListener != null)
						onVideoPlayerListener.onSeekbarClick();
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					mUpdateProgress = true;
					// Restarts polling in every mode, unlike play, and then seeks to the dropped
					// position.
					postDelayed(mUpdateRunnable, UPDATE_PROGRESS_DELAY_MILIS);

					if (videoProxy != null) {
						seekTo(seekBar.getProgress());
					}
				}
			};
			seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		}

		// The close tap is passed to closeButtonClickListener, which setCloseBtnClickListener must
		// have set.
		if (adsClose != null)
			adsClose.setOnClickListener(v ->
					closeButtonClickListener.onClick(v));

		if (soundButton != null) {
			soundButtonClickListener = v -> {
				// A tap during the tutorial cancels its animation and resets the button to the
				// compact mute form before toggling.
				if (animateTutorial) {
					animateTutorial = false;
					if (currentAnimatorSet != null) {
						currentAnimatorSet.cancel();
						currentAnimatorSet = null;
					}
					initVideoSoundButtonForDefault();
				}

				if (isMute) {
					// isMute is true here, so false is passed. Full AUDIOFOCUS_GAIN is asked when
					// no device audio plays and volume use is on; otherwise a transient may-duck
					// request is made. Unmuting goes ahead only if focus is granted.
					int audioFocusResult = requestAudioFocus(!isMute);
					if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						if (currentAnimatorSet != null) {
							currentAnimatorSet.cancel();
							currentAnimatorSet = null;
							animateMute = false;
							initVideoSoundButtonForDefault();
						} else {
							unmuteVideoSoundWithAnimation(0);
						}

						// unmute itself does nothing unless setVolumeUsing(true) was called.
						unmute();
						if (null != onVideoPlayerListener)
							onVideoPlayerListener.onUnMute();
					}
				} else {
					// Muting needs no focus request, so it always proceeds.
					if (currentAnimatorSet != null) {
						currentAnimatorSet.cancel();
						currentAnimatorSet = null;
						animateUnmute = false;
						initVideoSoundButtonForDefault();
					} else {
						muteVideoSoundWithAnimation(0);
					}

					mute();
					if (null != onVideoPlayerListener)
						onVideoPlayerListener.onMute();
				}
			};

			soundButton.setOnClickListener(soundButtonClickListener);
			// The icon and its wrapper share the same handler, so a tap on either toggles the
			// sound.
			soundButtonWrapper.setOnClickListener(soundButtonClickListener);
		}

		if (null != fullScreenWrapper) {
			// Hides the controller and then reports the full-screen tap; without
			// onVideoPlayerListener the tap does nothing.
			fullScreenWrapper.setOnClickListener(v -> {
				if (onVideoPlayerListener != null) {
					this.setControllerOff();
					onVideoPlayerListener.onOrientationClick();
				}
			});
		}
	}

	/**
	 * The no-sound tutorial stops on a tap only when volume is not used. Only SWITCH mode toggles
	 * the controller.
	 */
	public void switchController() {
		if (animateTutorial && !isVolumeUsing) {
            animateTutorial = false;

            if(noSoundFadeOutAnimator != null){
                noSoundFadeOutAnimator.cancel();
                noSoundFadeOutAnimator = null;
            }
        }


		if (controllerMode == ControllerType.SWITCH) {
			if (isControllerOn()) {
				setControllerOff();
			} else {
				setControllerOn();
			}
		}
	}

	/**
	 * The replay button has no other listener in this class, so the one given here decides what a
	 * replay tap does.
	 */
	public void setPlayerButtonClickListener(View.OnClickListener v) {
		replayButton.setOnClickListener(v);
	}

	public void setPlayPauseClickListener(View.OnClickListener playPauseClickListener) {
		this.playPauseClickListener = playPauseClickListener;
	}

	public void setSoundButtonClickListener(View.OnClickListener l) {
		soundButtonClickListener = l;
	}

	public void setOnSeekBarChangeListener(
			OnSeekBarChangeListener onSeekBarChangeListener) {
		this.onSeekBarChangeListener = onSeekBarChangeListener;
	}

	/**
	 * Asks for focus by the current mute state: full gain only when not muted, volume use is on
	 * and no device audio plays; otherwise transient may-duck. It needs am from
	 * initMediaController.
	 */
	public int requestAudioFocus() {
		return requestAudioFocus(isMute);
	}

	private int requestAudioFocus(boolean mute) {
		boolean deviceAudioPlaying = false;
		if (null != onVideoPlayerListener) {
			deviceAudioPlaying = onVideoPlayerListener.isAudioPlaying();
		}
		return !deviceAudioPlaying && isVolumeUsing && !mute ? am.requestAudioFocus(
				afChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN)
				: am.requestAudioFocus(afChangeListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
	}

    /**
     * Mutes and makes the no-sound label visible at alpha 0, so a later fade, from the tutorial or
     * from showing the controller, can bring it up.
     */
    public void initVideoNoSound(){
        mute();

        if(noSoundText != null) {
            noSoundText.setVisibility(View.VISIBLE);
            noSoundText.setAlpha(0f);
        }
    }

	/**
	 * Starts only if the controller created noSoundText.
	 */
	public void playVideoNoSoundTutorial(){
        if(noSoundText != null){
            animateTutorial = true;

            // Fades the label from 1 to 0 over 1.6 s. When it ends, the tutorial flag is cleared.
            noSoundFadeOutAnimator = ObjectAnimator.ofFloat(noSoundText,
                    "alpha",
                    1f, 0f);
            noSoundFadeOutAnimator.setDuration(1600);
            noSoundFadeOutAnimator.setInterpolator(new AccelerateInterpolator());
            noSoundFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateTutorial = false;
                }
            });

            noSoundFadeOutAnimator.start();
        }
    }

	/**
	 * Collapses the sound wrapper from its current width to 26 dp and halves its side padding (for
	 * example 20 → 10). It fades the label out in a quarter of the duration (300 ms gives 75 ms),
	 * after startDelay. On end it clears both animate flags and currentAnimatorSet; the caller
	 * stores the returned set.
	 */
	private AnimatorSet shrinkVideoSoundWrapper(long startDelay,
			long animationDuration) {
		soundButtonWrapper.setPivotX(0);
		ValueAnimator widthAnim = ValueAnimator.ofFloat(
				soundButtonWrapper.getWidth(),
				Utils.convertDIP2PX(getContext(), 26));
		widthAnim.setDuration(animationDuration);
		widthAnim.addUpdateListener(valueAnimator -> {
			float animVal = (float) valueAnimator.getAnimatedValue();
			soundButtonWrapper.getLayoutParams().width = (int) animVal;
			soundButtonWrapper.requestLayout();
		});

		final int currentPadding = soundButtonWrapper.getPaddingLeft();
		final int finalPadding = currentPadding / 2;
		ValueAnimator animPadding = ObjectAnimator.ofFloat(currentPadding,
				finalPadding);
		animPadding.setDuration(animationDuration);
		animPadding.addUpdateListener(animation -> {
			// The animated value is a boxed Float; the double cast unboxes it and then truncates
			// to whole pixels.
			int animVal = (int) (float) animation.getAnimatedValue();
			soundButtonWrapper.setPadding(animVal, 0, animVal, 0);
		});

		ValueAnimator textAlphaAnim = ObjectAnimator.ofFloat(soundButtonText,
				"alpha", 1, 0);
		textAlphaAnim.setDuration(animationDuration / 4);
		textAlphaAnim.setInterpolator(new AccelerateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(startDelay);
		animatorSet.playTogether(widthAnim, textAlphaAnim, animPadding);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animateMute = false;
				animateUnmute = false;
				currentAnimatorSet = null;
			}
		});
		animatorSet.start();
		return animatorSet;
	}

	/**
	 * INVISIBLE keeps the space of these views in the layout, unlike GONE.
	 */
	public void hideAdsController() {
		playPauseButton.setVisibility(View.INVISIBLE);
		adsClose.setVisibility(View.INVISIBLE);
		soundButtonWrapper.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the compact size at once, then fades the sound icon in after 300 ms over the platform's
	 * medium animation time; the wrapper becomes visible when the fade starts.
	 */
	public void showAdsSoundButtonDelayed() {
		soundButtonWrapper.getLayoutParams().width = Utils.convertDIP2PX(
				getContext(), 26);
		soundButtonWrapper.setPadding(Utils.getCalculatePx720(10), 0,
				Utils.getCalculatePx720(10), 0);

		PropertyValuesHolder fadePropertyHolder = PropertyValuesHolder.ofFloat(
				"alpha", 0f, 1f);
		ObjectAnimator fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(
				soundButton, fadePropertyHolder);
		fadeAnimator.setDuration(getResources().getInteger(
				android.R.integer.config_mediumAnimTime));
		fadeAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				soundButtonWrapper.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// do nothing
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// do nothing
			}
		});
		fadeAnimator.setStartDelay(300);
		fadeAnimator.start();
	}

	/**
	 * Sets the mute icon and fades the wrapper to 0.7 over 800 ms after a 300 ms delay. It then
	 * collapses the wrapper after another 1600 ms, over 220 ms, unless the tutorial was cancelled
	 * in the meantime.
	 */
	public void playVideoSoundButtonTutorial() {
		if (soundButtonWrapper != null) {
			animateTutorial = true;

			changeVideoSoundButtonMute();

			ObjectAnimator fadeInAnimator = ObjectAnimator
					.ofFloat(soundButtonWrapper, "alpha", 0f, 0.7f)
					.setDuration(800);
			fadeInAnimator.setInterpolator(new AccelerateInterpolator());
			fadeInAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (animateTutorial) {
						currentAnimatorSet = shrinkVideoSoundWrapper(1600, 220);
					}
				}
			});
			fadeInAnimator.setStartDelay(300);
			fadeInAnimator.start();
		}
	}

	/**
	 * Widens the wrapper from its current width to getCalculatePx720(138) and settles at
	 * getCalculatePx720(128). It doubles the side padding (10 → 20) and fades the label in, all
	 * over 260 ms after startDelay. The icon and ON text switch when the width animation starts,
	 * and if animateUnmute is still set at the end, the shrink follows after 800 ms.
	 */
	public void unmuteVideoSoundWithAnimation(long startDelay) {
		animateUnmute = true;
		soundButtonWrapper.setPivotX(0);
		ValueAnimator transition = ValueAnimator.ofObject(
				new WidthPropertyIntEvaluator(soundButtonWrapper),
				soundButtonWrapper.getWidth(),
				Utils.getCalculatePx720(138),
				Utils.getCalculatePx720(128));

		transition.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				changeVideoSoundButtonUnmute();
				soundButtonText.setText(getResources().getString(
						R.string.CAST_CARD_VIDEO_SOUND_BUTTON_ON_MSG));
			}
		});

		final int currentPadding = soundButtonWrapper.getPaddingLeft();
		final int finalPadding = currentPadding * 2;
		ValueAnimator animPadding = ObjectAnimator.ofFloat(currentPadding,
				finalPadding);
		animPadding.addUpdateListener(animation -> {
			int animVal = (int) (float) animation.getAnimatedValue();
			soundButtonWrapper.setPadding(animVal, 0, animVal, 0);
		});

		ValueAnimator textAlphaAnim = ObjectAnimator.ofFloat(soundButtonText,
				"alpha", 0, 1);
		textAlphaAnim.setInterpolator(new AccelerateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(startDelay);
		// setDuration on the set overrides the durations of all three children.
		animatorSet.setDuration(260);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animateUnmute) {
					currentAnimatorSet = shrinkVideoSoundWrapper(800, 300);
				}
			}
		});

		animatorSet.playTogether(textAlphaAnim, transition, animPadding);
		animatorSet.start();
		// Stored so the click handler can cancel it; the shrink set replaces it once it starts.
		currentAnimatorSet = animatorSet;
	}

	/**
	 * Same sequence as the unmute animation, with slightly wider targets (140, then 130) and the
	 * OFF text, gated by animateMute.
	 */
	public void muteVideoSoundWithAnimation(long startDelay) {
		animateMute = true;
		soundButtonWrapper.setPivotX(0);
		ValueAnimator transition = ValueAnimator.ofObject(
				new WidthPropertyIntEvaluator(soundButtonWrapper),
				soundButtonWrapper.getWidth(),
				Utils.getCalculatePx720(140),
				Utils.getCalculatePx720(130));

		transition.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				changeVideoSoundButtonMute();
				soundButtonText.setText(getResources().getString(
						R.string.CAST_CARD_VIDEO_SOUND_BUTTON_OFF_MSG));
			}
		});

		final int currentPadding = soundButtonWrapper.getPaddingLeft();
		final int finalPadding = currentPadding * 2;
		ValueAnimator animPadding = ObjectAnimator.ofFloat(currentPadding,
				finalPadding);
		animPadding.addUpdateListener(animation -> {
			int animVal = (int) (float) animation.getAnimatedValue();
			soundButtonWrapper.setPadding(animVal, 0, animVal, 0);
		});

		ValueAnimator textAlphaAnim = ObjectAnimator.ofFloat(soundButtonText,
				"alpha", 0, 1);
		textAlphaAnim.setInterpolator(new AccelerateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(startDelay);
		animatorSet.setDuration(260);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animateMute) {
					currentAnimatorSet = shrinkVideoSoundWrapper(800, 300);
				}
			}
		});

		animatorSet.playTogether(textAlphaAnim, transition, animPadding);
		animatorSet.start();
		currentAnimatorSet = animatorSet;
	}

	/**
	 * 영상 사운드 버튼의 형태를 초기화한다.
	 */
	public void initVideoSoundButtonForTutorial() {
		// Ends at 0.7 alpha, WRAP_CONTENT width and 20-unit padding, showing the tutorial text.
		if (soundButtonText != null && soundButtonWrapper != null) {
			changeVideoSoundButtonMute();
			soundButtonWrapper.setAlpha(0f);
			soundButtonText.setText(getResources().getString(
					R.string.CAST_CARD_VIDEO_SOUND_BUTTON_TUTORIAL_MSG));
			soundButtonWrapper.setAlpha(0.7f);
			soundButtonWrapper.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			soundButtonWrapper.setPadding(Utils.getCalculatePx720(20),
					0, Utils.getCalculatePx720(20),
					0);
			soundButtonWrapper.setVisibility(View.VISIBLE);
			soundButtonWrapper.requestLayout();
		}
	}

	/**
	 * 영상 사운드 버튼의 형태를 초기화한다.
	 */
	public void initVideoSoundButtonForDefault() {
		// Compact 26 dp mute form with the label at alpha 0, the same form the shrink animation
		// ends in.
		if (soundButtonText != null && soundButtonWrapper != null) {
			changeVideoSoundButtonMute();
			soundButtonText.setAlpha(0f);
			soundButtonText.setText(getResources().getString(
					R.string.CAST_CARD_VIDEO_SOUND_BUTTON_OFF_MSG));
			soundButtonWrapper.getLayoutParams().width = Utils.convertDIP2PX(
					getContext(), 26);
			soundButtonWrapper.setPadding(Utils.getCalculatePx720(10), 0,
					Utils.getCalculatePx720(10), 0);
			soundButtonWrapper.setVisibility(View.VISIBLE);
			soundButtonWrapper.requestLayout();
		}
	}

	/**
	 * Sound-on form at a fixed getCalculatePx720(58) width; the label's alpha is left as it was.
	 */
	public void initVideoSoundButtonForDefaultSoundOn() {
		if (soundButtonText != null && soundButtonWrapper != null) {
			changeVideoSoundButtonUnmute();
			soundButtonText.setText(getResources().getString(
					R.string.CAST_CARD_VIDEO_SOUND_BUTTON_ON_MSG));
			soundButtonWrapper.getLayoutParams().width = Utils
					.getCalculatePx720(58);
			soundButtonWrapper.setPadding(Utils.getCalculatePx720(10),
					0, Utils.getCalculatePx720(10),
					0);
			soundButtonWrapper.setVisibility(View.VISIBLE);
			soundButtonWrapper.requestLayout();
		}
	}

	/**
	 * Stops a running frame animation before replacing the background.
	 */
	private void changeVideoSoundButtonUnmute() {
		if (soundButton.getBackground() instanceof AnimationDrawable)
			((AnimationDrawable) soundButton.getBackground()).stop();

		soundButton.setBackgroundResource(R.drawable.cast_ic_av_sound_on);
	}

	/**
	 * The mute background is cast to AnimationDrawable and started without a check, so that
	 * resource must be a frame animation.
	 */
	public void changeVideoSoundButtonMute() {
		if (soundButton != null) {
			soundButton.setBackgroundResource(R.drawable.cast_ic_av_sound_off_30);
			((AnimationDrawable) soundButton.getBackground()).start();
		}
	}

	/*
	 * Controller Control
	 */
	@Override
	public void play() {
		// Polls progress only in SWITCH mode; play(true) polls in any mode.
		play(false);
	}

	public void play(boolean force) {
		if (videoProxy != null) {
			// While muted, each play pushes volume 0 to the MediaPlayer again; otherwise only the
			// icon is updated.
			if (isMute)
				mute();
			else
				changeSoundButtonIcon(SOUND_ON);

			// A finished video restarts from 0; seekTo ignores this until a source and a positive
			// duration exist.
			if (isComplete)
				seekTo(0);

			showPlayButton(false);
			videoProxy.start();

			// Cleared after start, so the controls open enabled from now on.
			isComplete = false;
			if (seekBar != null)
				seekBar.setEnabled(true);

			mUpdateProgress = true;
			if (controllerMode == ControllerType.SWITCH || force) {
				postDelayed(mUpdateRunnable, UPDATE_PROGRESS_DELAY_MILIS);
			}
		}
		if (playPauseButton != null) {
			playPauseButton.setBackgroundResource(R.drawable.cast_ic_video_pause);
		}
	}

	@Override
	public void pause() {
		// Stops polling, so handleMessage keeps the controller up while paused.
		mUpdateProgress = false;
		stopTimeoutTimer();
		if (am != null)
			am.abandonAudioFocus(afChangeListener);
		if (videoProxy != null) {
			videoProxy.pause();
		}
		if (playPauseButton != null) {
			playPauseButton.setBackgroundResource(R.drawable.cast_ic_video_play);
		}
	}

	@Override
	public void stop() {
		// Stops the kept MediaPlayer directly rather than through the proxy; before prepare
		// nothing happens.
		if (myMediaPlayer != null)
			myMediaPlayer.stop();
		if (playPauseButton != null) {
			playPauseButton.setBackgroundResource(R.drawable.cast_ic_video_play);
		}
	}

	@Override
	public void mute() {
		// Volume 0 is stored even before prepare, so the prepared callback starts the player
		// silent.
		setVolume(0.0f);
		changeSoundButtonIcon(SOUND_OFF);
		isMute = true;
	}

	@Override
	public void unmute() {
		if (isVolumeUsing) {
			setVolume(1.0f);
			changeSoundButtonIcon(SOUND_ON);
			isMute = false;
		}
	}

	private void changeSoundButtonIcon(int state) {
		if (soundButton == null)
			return;

		switch (state) {
			case SOUND_ON:
				changeVideoSoundButtonUnmute();
				break;

			case SOUND_OFF:
				changeVideoSoundButtonMute();
				break;
		}
	}

	@Override
	public void seekTo(int pos) {
		// Skips seeks made before a source is set or a duration is known; exceptions from the
		// proxy are swallowed.
		if (videoProxy == null || dataSource == null || getDuration() <= 0)
			return;

		try {
			videoProxy.seekTo(pos);
		} catch (Exception e) {
			/* no something */
		}
	}

	@Override
	public int getCurrentPosition() {
		if (videoProxy != null)
			return videoProxy.getCurrentPosition();
		else
			return 0;
	}

	@Override
	public int getDuration() {
		if (videoProxy != null)
			return videoProxy.getDuration();
		else
			return 0;
	}

	/**
	 * Only the MSG_HIDE_CONTROLLER message is removed here.
	 */
	@Override
	public void release() {
		// The polling runnable stops at its next run, and the loading backgrounds are cleared.
		controllerHandler.removeMessages(MSG_HIDE_CONTROLLER);
		mUpdateProgress = false;
		if (videoProxy != null)
			videoProxy.stopPlayback();
		loadingBeat.setBackgroundResource(0);
		loadingPop.setBackgroundResource(0);
	}

	/**
	 * 컨트롤러 프로그래스바 업데이트
	 * 
	 * @param position
	 */
	@SuppressLint("NewApi")
	public void setCurrentProgress(int position) {
		// Animates from the bar's current value to position over 100 ms, the same as the poll
		// interval. It reports the raw position to the listener even when there is no seek bar.
		if (seekBar != null) {
			ValueAnimator progressAnimator = ValueAnimator.ofInt(
					seekBar.getProgress(), position).setDuration(
					UPDATE_PROGRESS_DELAY_MILIS);
			progressAnimator.addUpdateListener(animation -> seekBar.setProgress(((int) animation
					.getAnimatedValue())));
			progressAnimator.start();
		}
		if (onVideoPlayerListener != null)
			onVideoPlayerListener.setCurrentProgress(position);
	}

	/**
	 * 컨트롤러 프로그래스바 최대값
	 * 
	 * @param max
	 */
	private void setMaxProgress(int max) {
		if (seekBar != null)
			seekBar.setMax(max);
	}

	/**
	 * 프로그래스바 마지막으로 이동
	 */
	private void endProgress() {
		// Setting the progress fires onProgressChanged, which sets the time label to the total.
		if (seekBar != null) {
			seekBar.setProgress(seekBar.getMax());
			if (videoProxy != null) {
				seekTo(seekBar.getMax());
			}
		}
	}

	/**
	 * Formats ms as mm:ss by whole seconds, for example 125000 → 125 s → "02:05"; minutes are not
	 * wrapped, so 3600000 gives "60:00".
	 */
	private void setMaxTime(int max) {
		try {
			if (totalTimeText != null) {
				int t = max / 1000;
				totalTimeText.setText(String.format("%02d:%02d", t / 60,
						t % 60));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (totalTimeText != null)
				totalTimeText.setText("");
		}
	}

	/**
	 * Same mm:ss format for the current position; onProgressChanged feeds it.
	 */
	private void setCurrentTime(int current) {
		try {
			if (progressTimeText != null) {
				int t = current / 1000;
				progressTimeText.setText(String.format("%02d:%02d", t / 60,
						t % 60));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressTimeText != null)
				progressTimeText.setText("");
		}
	}

	/*
	 * Option
	 */
	public boolean isPlaying() {
		if (videoProxy != null)
			return videoProxy.isPlaying();
		return false;
	}

	/**
	 * Null until the prepared callback runs; stop and setVolume skip it until then.
	 */
	private MediaPlayer myMediaPlayer;

	private void setVolume(float vol) {
		volume = vol;
		if (myMediaPlayer != null)
			try {
				myMediaPlayer.setVolume(volume, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Fades out over 500 ms only when hiding a thumbnail that is visible. The duration badge
	 * follows the thumbnail only if it has text.
	 */
	public void showThumbnail(boolean show) {
		if (thumbnailImage != null) {
			if (!show && thumbnailImage.getVisibility() == View.VISIBLE) {
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setDuration(500);
				thumbnailImage.startAnimation(anim);
			}
			thumbnailImage.setVisibility(show ? View.VISIBLE : View.GONE);
			thumbnailImageLayer.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (thumbPlayTime != null) {
			if (!TextUtils.isEmpty(thumbPlayTime.getText()))
				thumbPlayTime.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Does nothing in NONE and SOUND_ONLY modes; bringToFront lifts the button above every
	 * sibling.
	 */
	public void showPlayButton(boolean show) {
		if (controllerMode == ControllerType.NONE
				|| controllerMode == ControllerType.SOUND_ONLY)
			return;

		if (replayButton != null) {
			replayButton.setVisibility(show ? View.VISIBLE : View.GONE);
			replayButton.bringToFront();
			replayButton.invalidate();
		}
	}

	/**
	 * Same as showPlayButton without the mode check, for ads.
	 */
	public void showPlayButtonInAds(boolean show) {
		if (replayButton != null) {
			replayButton.setVisibility(show ? View.VISIBLE : View.GONE);
			replayButton.bringToFront();
			replayButton.invalidate();
		}
	}

	/**
	 * The url goes through imageBaseService.getFullImageUrl before loading; the raw value is kept
	 * for getThumbnailUrl.
	 */
	public void setThumbnailImage(String url) {
		this.thumbUrl = url;
		thumbnailImage.setImageURI(Uri.parse(imageBaseService
				.getFullImageUrl(url)));
	}

	public String getThumbnailUrl() {
		return thumbUrl;
	}

	/**
	 * @return the dataSource
	 */
	public String getDataSource() {
		return dataSource;
	}

	/**
	 * 동영상의 URI 를 설정한다.
	 *
	 * @param urlStr
	 */
	public void setDataSource(String urlStr) {
		// Null urls are ignored; if setVideoPath throws, dataSource keeps its old value.
		if (videoProxy != null && urlStr != null) {
			try {
				videoProxy.setVideoPath(urlStr);
				dataSource = urlStr;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * Also resets the remaining count, so each call restarts the counting.
	 */
	public void setLoopCount(int count) {
		loopCount = count;
		remainingLoopCount = count;
	}

	public void setPlayerCallback(PlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}

	/**
	 * Hides the transparent blocker, so taps reach the views under it again.
	 */
	public void setEnableController() {
		if (block != null)
			block.setVisibility(View.GONE);
	}

	public void setDisableController() {
		if (block != null)
			block.setVisibility(View.VISIBLE);
	}

	public void showSoundButton(boolean show) {
		if (soundButton != null)
			soundButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setEnableSoundButton(boolean b) {
		if (soundButton != null)
			soundButton.setEnabled(b);
	}

	public void setVolumeUsing(boolean b) {
		isVolumeUsing = b;
	}

	/**
	 * Hides only the inflated controller layout; the time labels and play/pause button are
	 * separate children.
	 */
	public void showController(boolean b) {
		if (controller == null)
			return;

		if (b) {
			controller.setVisibility(View.VISIBLE);
		} else {
			controller.setVisibility(View.GONE);
		}
	}

	public void setThumbnailImageClickListener(View.OnClickListener l) {
		thumbnailImage.setOnClickListener(l);
	}

	/**
	 * The top gradient's height is finalHeight*100/720, for example 1440 → 200 px, at 0.6 alpha,
	 * and the full-screen button is hidden. The badge's bottom margin is set in both modes.
	 */
	public void setVerticalMode(boolean verticalMode, int finalHeight) {
		if (verticalMode) {
			if (topGradient != null) {
				topGradient.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topGradient
						.getLayoutParams();
				params.height = (int) (finalHeight * 100 / 720f);
				topGradient.setLayoutParams(params);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ViewCompat.setAlpha(topGradient, 0.6f);
				}

				GradientDrawable drawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { Color.parseColor("#33000000"),
								Color.TRANSPARENT });
				topGradient.setBackgroundDrawable(drawable);

				if (fullScreenWrapper != null)
					fullScreenWrapper.setVisibility(View.GONE);
			}
		}
		if (thumbPlayTime != null) {
			LayoutParams params = (LayoutParams) thumbPlayTime
					.getLayoutParams();
			if (verticalMode)
				params.bottomMargin = Utils.getCalculatePx720(124);
			else
				params.bottomMargin = Utils.getCalculatePx720(34);
			thumbPlayTime.setLayoutParams(params);
		}
	}

	public void setPlayerTimeText(String text) {
		if (thumbPlayTime != null)
			thumbPlayTime.setText(text);
	}

	/**
	 * Shows the blocker first so taps are held while loading; the frame animation starts only if
	 * the background is an AnimationDrawable.
	 */
	public void showLoadingBeat() {
		setDisableController();
		if (loadingBeat != null) {
			loadingBeat.setBackgroundResource(R.drawable.cast_player_loading_beat_80);
			loadingBeat.setVisibility(View.VISIBLE);
			if (loadingBeat.getBackground() instanceof AnimationDrawable) {
				animationDrawable = (AnimationDrawable) loadingBeat
						.getBackground();
				animationDrawable.start();
			}
		}
	}

	/**
	 * Undoes showLoadingBeat and also cancels the timeout timer.
	 */
	public void hideLoadingBeat() {
		stopTimeoutTimer();
		if (loadingBeat != null) {
			loadingBeat.setVisibility(View.GONE);
			loadingBeat.setBackgroundResource(0);
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		setEnableController();
	}

	/**
	 * Only hides the view; the animation and the blocker stay as they are.
	 */
	public void invisibleLoadingBeat() {
		loadingBeat.setVisibility(View.GONE);
	}

	/**
	 * Plays the pop frames once and removes them after their total length, estimated from the
	 * first frame (for example, 12 frames of 50 ms → 600 ms). Any failure clears and hides the
	 * view.
	 */
	public void showLoadingPop() {
		try {
			loadingPop.setBackgroundResource(R.drawable.cast_player_loading_pop_80);
			if (loadingPop.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable popAnimation = (AnimationDrawable) loadingPop
						.getBackground();

				// total play time, assuming every frame lasts as long as the first
				int duration = popAnimation.getDuration(0) * popAnimation.getNumberOfFrames();
				popAnimation.start();

				// new Handler() binds to the calling thread's Looper, so this must run on a Looper
				// thread such as the UI thread.
				new Handler().postDelayed(() -> {
					try {
						if (popAnimation != null)
							popAnimation.stop();
						if (loadingPop != null) {
							loadingPop.setVisibility(View.GONE);
							loadingPop.setBackgroundResource(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}, duration);

				loadingPop.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (loadingPop != null) {
				loadingPop.setBackgroundResource(0);
				loadingPop.setVisibility(View.GONE);
			}
		}
	}

	public void setOnVideoPlayerListener(
			OnVideoPlayerListener onVideoPlayerListener) {
		this.onVideoPlayerListener = onVideoPlayerListener;
	}

	public void setOnPlayerClickListener(View.OnClickListener playerListener) {
		this.contentListener = playerListener;
	}

	public void setCloseBtnClickListener(
			View.OnClickListener closeButtonClickListener) {
		this.closeButtonClickListener = closeButtonClickListener;
	}

	/**
	 * 시간타이머
	 */
	public void startTimeoutTimer() {
		// After 10 s, if the video is still not playing, hides the loading beat and shows the
		// cannot-play alert; each call creates a new Timer.
		timer = new Timer();
		timer.schedule(new TimeoutTimer(), 10 * 1000);
	}

	public void stopTimeoutTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Runs on the Timer's own thread, so UI work goes through runOnUiThread, and context must be
	 * an Activity for the cast.
	 */
	private class TimeoutTimer extends TimerTask {
		@Override
		public void run() {
			if (!isPlaying()) {
				((Activity) context).runOnUiThread(() -> {
					hideLoadingBeat();
					showAlert(context.getString(R.string.CAST_VIDEO_DONT_PLAY_MSG));
				});
			}
		}
	}

	/**
	 * OK shows the replay button; failures to show the dialog are ignored.
	 */
	private void showAlert(String message) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage(message);
			alert.setPositiveButton(
					context.getString(R.string.CAST_COMMON_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int buttonId) {
							showPlayButton(true);
						}
					});
			alert.show();
		} catch (Exception e) {
		}
	}

	public boolean isShowLoadingBeat() {
		return loadingBeat != null
				&& loadingBeat.getVisibility() == View.VISIBLE;
	}

	/**
	 * isAudioPlaying is asked before each focus request; true forces the transient may-duck
	 * request.
	 */
	public interface OnVideoPlayerListener {
		void onPlay();

		void onPause();

		void onMute();

		void onUnMute();

		void setCurrentProgress(int position);

		void onSeekbarClick();

		void onOrientationClick();

		boolean isAudioPlaying();
	}

	/**
	 * Builds a small JSON string from the parent's content id, for example {"id":42,"action":1}
	 * for play; the parent must be a HeadLineView.
	 */
	private String getHeadLineLog(boolean play) {
		StringBuilder sb = new StringBuilder();
		String id = ((HeadLineView) getParent()).getContentId().toString();
		return sb.append("{\"id\":").append(id).append(",\"action\":")
				.append(play ? 1 : 0).append("}").toString();
	}

	/**
	 * The thumbnail width is getCalculatePx720(720) and the height keeps the aspect ratio:
	 * 1280×720 with a width of 720 gives 405. Both arguments are unboxed, so both must be non-null
	 * and width non-zero.
	 */
	public void setCenterThumbnail(Integer width, Integer height) {
		if (thumbnailImage != null) {
			LayoutParams thumbnailParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			thumbnailParams.width = Utils.getCalculatePx720(720);
			thumbnailParams.height = (height * Utils.getCalculatePx720(720))
					/ width;
			thumbnailParams.addRule(CENTER_IN_PARENT);
			thumbnailImage.setScaleType(ScaleType.CENTER_CROP);
			thumbnailImage.setLayoutParams(thumbnailParams);
		}
	}

	public void setCenterVideo() {
		if (videoProxy != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoProxy
					.getLayoutParams();
			if (null == params) {
				params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			params.addRule(CENTER_IN_PARENT);
			videoProxy.setLayoutParams(params);
		}
	}

	/**
	 * Playing or finished: hide now. Paused mid-video (mUpdateProgress false, not complete): check
	 * again in 3 s, so a paused controller stays up.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_HIDE_CONTROLLER:
			if (!mUpdateProgress && !isComplete) // 영상이 플레이중일 때만 hide
				controllerHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
						3000);
			else
				setControllerOff();
			break;

		case MSG_HIDE_ADS_CONTROLLER:
			if (!mUpdateProgress && !isComplete) // 영상이 플레이중일 때만 hide
				controllerHandler.sendEmptyMessageDelayed(MSG_HIDE_ADS_CONTROLLER,
						3000);
			else
				setAdsControllerOff();
			break;
		default:
			break;
		}
	}

	/**
	 * Only true has an effect, and only in SWITCH mode.
	 */
	public void showFullIndicator(boolean show) {
		if (show) {
			if (controllerMode == ControllerType.SWITCH)
				setControllerOn();
		}
	}


	/**
	 * Each run reads the position and reposts itself every 100 ms while mUpdateProgress is true;
	 * the flag is read after the update, so one last update happens after it is cleared.
	 */
	private Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			setCurrentProgress(getCurrentPosition());
			if (mUpdateProgress) {
				postDelayed(this, UPDATE_PROGRESS_DELAY_MILIS);
			}
		}
	};

	public void setOverlap() {
		if (videoProxy != null) {
			videoProxy.setOverlap();
		}
	}

	/**
	 * SWITCH toggles the controller on tap; SINGLE hides it without animation; SOUND_ONLY hides
	 * the seek, play/pause and full-screen parts; NONE builds no controller.
	 */
	public enum ControllerType {
		SINGLE, SWITCH, SOUND_ONLY, NONE
	}

	private void setFullScreenButton() {
		if (null != fullScreenButton) {
			if (isFullScreenVideo) {
				fullScreenButton
						.setBackgroundResource(R.drawable.cast_ic_exit_fullscreen);
			} else {
				fullScreenButton
						.setBackgroundResource(R.drawable.cast_ic_enter_fullscreen);
			}
		}
	}


	/**
	 * getValue gives the int kept in shapeType; VERTICAL (2) hides the full-screen button.
	 */
	public enum ShapeType {
		SQUARE(0), HORIZONTAL(1), VERTICAL(2);

		int value;

		ShapeType(int type) {
			value = type;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Only sets the flag, which decides whether play seeks to 0 and whether handleMessage hides
	 * the controller or waits.
	 */
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public void setVideoDimension(int width, int height) {
		if (null != videoProxy) {
			videoProxy.setVideoDimension(width, height);
		}
	}
}
