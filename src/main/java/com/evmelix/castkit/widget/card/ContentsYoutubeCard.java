/*
 * Shows a card that first displays a video thumbnail with its description and play length, then
 * swaps it for an embedded YouTube player when the thumbnail or play button is tapped. The
 * constructor runs a fixed sequence: look up views, size the container, fill text, attach click
 * handlers, then load the thumbnail and initialize the player. Every step after the first
 * dereferences views assigned by findViewById. The player is initialized up front and cues the
 * video once ready, so playVideo only has to hide the thumbnail overlay and call onPlay.
 * Description and source-label visibility are toggled by the public show and hide methods.
 */
package com.evmelix.castkit.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.youtubeplayer.AbstractYouTubePlayerListener;
import com.evmelix.castkit.widget.youtubeplayer.YouTubePlayerView;

public class ContentsYoutubeCard extends ContentView {
	private Context context;
	private RelativeLayout contentContainer;
	private SimpleDraweeView contentPicture;
	private TextView descriptionTxt;
	private ProgressBar spinner;
	private ImageView btnPlay;
	private YouTubePlayerView youTubePlayerView;
	private TextView topResourceUrlLink;
	private TextView txtPlayTime;

	public ContentsYoutubeCard(Context context, Card card, int screenWidth, int position) {
		super(context, card);

		this.context = context;

		findViewById();
		initViews();
		loadingContentsText();
		bindEvent();
		loadingContentsPicture();
	}

	@Override
	public void findViewById() {
		setBackgroundColor(Color.TRANSPARENT);

		View rootView = LayoutInflater.from(context).inflate(R.layout.cast_contents_youtube_card, this);
		contentContainer = rootView.findViewById(R.id.content_container);
		contentPicture = rootView.findViewById(R.id.content_picture);
		descriptionTxt = rootView.findViewById(R.id.description_txt);
		spinner = rootView.findViewById(R.id.loading_spinner);
		btnPlay = rootView.findViewById(R.id.btn_play);
		txtPlayTime = rootView.findViewById(R.id.txt_playtime);
		topResourceUrlLink = rootView.findViewById(R.id.top_resource_txt);
		youTubePlayerView = rootView.findViewById(R.id.youtube_player_view);

		// Fades from translucent black at the top to transparent at the bottom, behind the source
		// label.
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{Color.parseColor("#66000000"), Color.TRANSPARENT});
		topResourceUrlLink.setBackground(gradient);
	}

	@Override
	public void initViews() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
		// A 16:9 box sized from the screen width; a 1080 px wide screen gives 1080 * 9 / 16 =
		// 607.5, truncated to 607.
		int contentHeight = (int) ((1f * ScreenUtils.getScreenWidth() * 9 / 16));
		layoutParams.height = contentHeight;

		// Centers the container in the screen height minus the inherited bottomPadding; with
		// height 1920, bottomPadding 100 and content 607 the margin is (1920 - 100 - 607) / 2 =
		// 606.
		layoutParams.topMargin = (CastKit.screenHeight - bottomPadding - contentHeight) / 2;

		contentContainer.setLayoutParams(layoutParams);
		// Lets a description longer than the view scroll inside the TextView itself.
		descriptionTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
		descriptionTxt.setVisibility(VISIBLE);
		txtPlayTime.setVisibility(VISIBLE);
	}

	@Override
	public void loadingContentsText() {
		descriptionTxt.setText(card.getDescription());
		txtPlayTime.setText(card.getLength());
	}

	@Override
	public void bindEvent() {
		// Failures in playVideo are logged here, but the thumbnail handler below swallows them
		// silently.
		btnPlay.setOnClickListener(view -> {
			try {
				playVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		contentPicture.setOnClickListener(view -> {
			try {
				playVideo();
				// Runs only if playVideo did not throw; playVideo already hides the play time, so
				// this repeats it.
				txtPlayTime.setVisibility(GONE);
			} catch (Exception e) {
			}
		});
	}

	@Override
	public Card getCard() {
		return card;
	}


	@Override
	public void loadingContentsPicture() {
		// Starts the thumbnail load; its boolean result is not used.
		loadingContentPicture(false);

		// The player is set up eagerly, and on onReady it cues the video id taken from the card
		// URL at 0 seconds, loading it without starting playback.
		youTubePlayerView.initialize(youTubePlayer -> youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
			@Override
			public void onReady() {
				youTubePlayer.cueVideo(Utils.getYoutobeVid(card.getUrl()), 0.0f);
			}
		}), true);
	}

	@Override
	public void removeSuperfluousContent() {
		if (youTubePlayerView != null)
			youTubePlayerView.onPause();
		clear();
	}

	@Override
	public boolean loadingContentPicture(boolean isPreceding) {
		// With no thumbnail URL no request is made, so the spinner, play button and play time keep
		// whatever state the layout gave them; the method returns true either way.
		if (!TextUtils.isEmpty(card.getVideoThumbnailUrl())) {
			PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
			AbstractDraweeController draweeController = controllerBuilder
					.setUri(ImageBaseService.getInstance().getFullImageUrl(card.getVideoThumbnailUrl()))
					.setOldController(contentPicture.getController())
					.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onSubmit(String id, Object callerContext) {
							// The spinner shows while the request is in flight and is hidden again
							// on either failure or success.
							spinner.setVisibility(VISIBLE);
						}

						@Override
						public void onFailure(String id, Throwable throwable) {
							spinner.setVisibility(GONE);
						}

						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
							spinner.setVisibility(GONE);
							// The play button only appears once a thumbnail has actually been set;
							// on failure it stays as it was.
							btnPlay.setVisibility(VISIBLE);
							txtPlayTime.setVisibility(VISIBLE);

							contentContainer.requestLayout();
						}
					})
					.build();
			contentPicture.setController(draweeController);
		}

		return true;
	}

	@Override
	public void clear() {

	}

	@Override
	public void showMoreDescription() {

	}

	@Override
	public void showMaxLineDescription() {

	}

	@Override
	public void showDescription() {
		// Fades in only when there is text and the view is not already visible, so repeated calls
		// do not restart the animation.
		if (!TextUtils.isEmpty(card.getDescription())
				&& descriptionTxt.getVisibility() != VISIBLE) {
			// Made visible before the fade starts so the animation has something to draw.
			descriptionTxt.setVisibility(VISIBLE);
			AnimationUtil.fadeInAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					descriptionTxt.clearAnimation();
					descriptionTxt.setVisibility(VISIBLE);
				}
			});
		}
	}

	@Override
	public void hideDescription() {
		// The view stays visible while fading and only becomes GONE when the animation ends.
		if (descriptionTxt.getVisibility() == VISIBLE) {
			AnimationUtil.fadeOutAnimation(descriptionTxt, 200, new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					descriptionTxt.clearAnimation();
					descriptionTxt.setVisibility(GONE);
				}
			});
		}
	}

	@Override
	public void fadeInDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void fadeOutDescriptionBackground(int position, float positionOffset, int positionOffsetPixels) {

	}

	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void showTopResourceLinkUrl() {
		if (!TextUtils.isEmpty(card.getSourceText())
				&& !card.getCardType().equals("LANDING")) {
			// The string resource is a format pattern into which the source text is substituted.
			String topResource = String.format(getContext().getApplicationContext().getResources().getString(R.string.CAST_RESOURCE_SRC)
					, card.getSourceText());
			topResourceUrlLink.setText(topResource);
			topResourceUrlLink.setVisibility(VISIBLE);
		} else {
			topResourceUrlLink.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean getScalePurview() {
		return false;
	}

	private void playVideo() {
		btnPlay.setVisibility(GONE);
		txtPlayTime.setVisibility(GONE);
		contentPicture.setVisibility(GONE);
		youTubePlayerView.setVisibility(VISIBLE);

		if (youTubePlayerView != null)
			youTubePlayerView.onPlay();
	}
}
