/*
 * Shows the upcoming live quiz on a card. After views are bound and userId is injected, it gets a
 * token, connects through LiveViewModel, loads the coming-live data, then renders either the first
 * sprint or an offline banner with a looping video. Pull-to-refresh and onResume rerun the same
 * connect-then-load chain. Flags shared across callbacks gate the work, so that visibility changes
 * play or pause a video only after views are bound and an offline video exists.
 */
package com.evmelix.livekit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.livekit.LiveKit;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.R2;
import com.evmelix.livekit.model.LiveComing;
import com.evmelix.livekit.model.Sprints;
import com.evmelix.util.LocaleHelper;
import com.evmelix.util.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

@Route(path = "/Live/ListFragment")
public class LiveMainFragment extends BaseVMFragment<LiveViewModel> {

    @BindView(R2.id.btn_tutorial)
    AppCompatImageButton btnTutorial;
    @BindView(R2.id.iv_air)
    SimpleDraweeView ivAir;
    @BindView(R2.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R2.id.rl_live_container)
    RelativeLayout rlLiveContainer;
    @BindView(R2.id.btn_status)
    AppCompatTextView btnStatus;
    @BindView(R2.id.tv_live_time)
    AppCompatTextView tvLiveTime;
    @BindView(R2.id.tv_point)
    AppCompatTextView tvPoint;
    @BindView(R2.id.ll_time)
    LinearLayout llTime;
    @BindView(R2.id.card_live)
    CardView cardLive;
    /**
     * Filled from the "userId" argument in onViewCreated; if it is empty or null, connectLiveQuiz
     * returns before any request.
     */
    @Autowired(name = "userId")
    String userId;
    Unbinder unbinder;
    public Context context;

    private VideoView videoView;

    /**
     * Latest coming-live reply; it stays null until the first success, and both click handlers
     * check for that.
     */
    private LiveComing liveComing;

    /**
     * Set once a coming-live request finishes, whether it succeeded or failed, so a resume before
     * then does not start a second connect alongside the one from onViewCreated.
     */
    private boolean isLoadLiveComplete;
    /**
     * Cleared at the start of each connect and set in addOfflineVideo, so it is true only once the
     * current load has added an offline video.
     */
    private boolean isLoadVideoComplete;

    /**
     * setUserVisibleHint may be called before onCreateView; this guard keeps it away from unbound
     * views.
     */
    private boolean isCreateView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        isCreateView = true;

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before connectLiveQuiz so userId is read from the arguments.
        ARouter.getInstance().inject(this);

        viewModel = new LiveViewModel(getActivity());
        initViewModel(viewModel);

        connectLiveQuiz();
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.lq_fragment_live_mian;
    }


    @SuppressLint("CheckResult")
    @Override
    protected void lazyLoadData() {
        // Keep the card at a 320:248 aspect ratio
        int packViewHeight = (int) ((cardLive.getMeasuredWidth() * 248) / 320.f);
        // A zero result means the card was not measured yet, and the card is only shrunk: a 640 px
        // wide card gets 640 * 248 / 320 = 496 px, applied only if it currently measures taller.
        if (packViewHeight != 0 && cardLive.getMeasuredHeight() > packViewHeight) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLive.getLayoutParams();
            layoutParams.height = packViewHeight;
            cardLive.setLayoutParams(layoutParams);
        }


        RxView.clicks(btnTutorial)
                .subscribe(o -> {
                    if (liveComing != null) {
                        playTutorialVideo(liveComing.getTutorialVideo());
                    }
                });

        RxView.clicks(ivAir)
                .subscribe(o -> {
                    // With no sprints the detail screen still opens, with an empty sprintId.
                    boolean isValid = liveComing != null && liveComing.getSprintList() != null && !liveComing.getSprintList().isEmpty();
                    ARouter.getInstance()
                            .build("/Live/LiveInfoActivity")
                            .withString("sprintId", isValid ? liveComing.getSprintList().get(0).getSprintId() : "")
                            .navigation();
                });

        swipeLayout.setColorSchemeResources(R.color.lq_colorPrimary);
        // A pull reruns the token, connect and load chain; refreshEnd stops the spinner when the
        // connect fails or the coming-live request completes.
        swipeLayout.setOnRefreshListener(() -> connectLiveQuiz());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) return;

        if (isLoadLiveComplete) {
            connectLiveQuiz();
        }
    }

    private void connectLiveQuiz() {
        // Reset first so visibility changes are ignored until this load adds a new offline video,
        // if any.
        isLoadVideoComplete = false;
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The connect and the follow-up load run only once the auth provider registered with
        // LiveKit hands a token to this callback.
        LiveKit.getInstance()
                .getQuizAuthInfoProvider()
                .getQuizAuthInfoProvider(token -> viewModel.liveQuizConnect(userId, token, userInfo -> {
                    // Replies that arrive while isFinishing is true are dropped before touching
                    // any view.
                    if (isFinishing()) return;

                    getLiveInfo();
                }, integer -> {
                    if (isFinishing()) return;
                    refreshEnd();
                }));

    }

    private void getLiveInfo() {
        viewModel.liveComing(liveComing -> {
            // Marked before the isFinishing check so onResume can reload even when this reply was
            // dropped.
            isLoadLiveComplete = true;
            if (isFinishing()) return;
            refreshEnd();
            LiveMainFragment.this.liveComing = liveComing;

            loadingLiveInfo();
        }, integer -> {
            isLoadLiveComplete = true;
            refreshEnd();
        });

    }

    private void refreshEnd() {
        swipeLayout.setRefreshing(false);
    }

    private void loadingLiveInfo() {
        if (liveComing == null) {
            return;
        }
        // Any earlier video is stopped and every child of rlLiveContainer removed, so each render
        // starts with an empty container.
        resetVideoView();

        List<Sprints> sprintsList = liveComing.getSprintList();
        // No sprint means offline: a registered status observer is told false, the button gets the
        // waiting style, and the banner image and video are shown instead.
        if (sprintsList == null || sprintsList.isEmpty()) {
            if (LiveKit.getInstance().getiLiveStatusObserver() != null) {
                LiveKit.getInstance().getiLiveStatusObserver().onStatusChanged(false);
            }
            setStatusBtnStyle(false);
            ivAir.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            if (TextUtils.isEmpty(liveComing.getOfflineBannerImage())) {
                llTime.setVisibility(View.GONE);
            } else {
                ivAir.setImageURI(liveComing.getOfflineBannerImage());
            }
            addOfflineVideo(liveComing.getOfflineBannerVideo());
        } else {
            Sprints sprints = sprintsList.get(0);
            ivAir.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
            setStatusBtnStyle(true);
            tvPoint.setText(sprints.getDescription());
            // The special thumbnail is used only when it is flagged and non-empty; otherwise the
            // Android thumbnail is shown.
            if (sprints.isUseSpecialThumbnail() && !TextUtils.isEmpty(sprints.getThumbnail())) {
                ivAir.setImageURI(sprints.getThumbnail());
            } else {
                ivAir.setImageURI(sprints.getThumbnailAndroid());
            }
            // The first argument is true when the app language is "mn", compared
            // case-insensitively.
            tvLiveTime.setText(TimeUtil.utc2LocalWeek(LocaleHelper.getLanguage(BaseApplication.getAppContext()).equalsIgnoreCase("mn"), sprints.getStartTime()));
            // Grouped with the default locale's separators, e.g. 1234567 becomes "1,234,567" in an
            // English locale.
            tvPoint.setText(new DecimalFormat("#,###").format(sprints.getBonus()));

            if (LiveKit.getInstance().getiLiveStatusObserver() != null) {
                // The observer gets the sprint's own live flag, while the button above is styled
                // as live for any sprint.
                LiveKit.getInstance().getiLiveStatusObserver().onStatusChanged(sprints.isLive());
            }
        }
    }

    private void setStatusBtnStyle(boolean isLive) {
        if (isFinishing()) return;


        if (isLive) {
            btnStatus.setBackgroundResource(R.drawable.shape_white_live_btn);
            // If the color lookup fails, the error is printed and the old text color is kept,
            // while the rest of the styling still applies.
            try {
                btnStatus.setTextColor(getColors(R.color.color_305DDA));
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnStatus.setTypeface(BaseApplication.getAppContext().getDefaultBoldFont());
            btnStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btnStatus.setText(R.string.lq_live_start);
        } else {
            btnStatus.setText(R.string.txt_waiting);
            btnStatus.setBackgroundResource(R.drawable.shape_live_btn);
            try {
                btnStatus.setTextColor(getColors(R.color.white));
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnStatus.setTypeface(BaseApplication.getAppContext().getDefaultMediumFont());
            btnStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        btnStatus.setVisibility(View.VISIBLE);
    }

    private void addOfflineVideo(String offlineBannerVideo) {
        // With no URL, no view is added and isLoadVideoComplete stays false, so visibility changes
        // do nothing.
        if (TextUtils.isEmpty(offlineBannerVideo)) return;

        isLoadVideoComplete = true;
        videoView = new VideoView(getContext());
        videoView.setBackgroundColor(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlLiveContainer.addView(videoView, layoutParams);
        videoView.setVideoPath(offlineBannerVideo);
        // Restarting on completion makes the offline video loop.
        videoView.setOnCompletionListener(mediaPlayer -> videoView.start());

        // Starts only if the fragment is visible now; otherwise setUserVisibleHint starts it
        // later.
        playOfflineVideo();
    }

    private void resetVideoView() {
        if (videoView != null) {
            // Stopping playback before removal releases the old view's media player.
            videoView.stopPlayback();
        }
        rlLiveContainer.removeAllViews();
        videoView = null;
    }

    private void playTutorialVideo(String tutorialVideo) {
        // For an extension with no known type, mimeType is null and the intent carries only the
        // URI; startActivity throws ActivityNotFoundException if no app handles it.
        String extension = MimeTypeMap.getFileExtensionFromUrl(tutorialVideo);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(tutorialVideo), mimeType);
        startActivity(intent);
    }

    private void playOfflineVideo() {
        if (videoView == null) {
            return;
        }

        if (getUserVisibleHint()) {
            videoView.requestFocus();
            videoView.start();
        }
    }

    private void pauseOfflineVideo() {
        if (videoView == null) {
            return;
        }

        videoView.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isCreateView) {
            return;
        }

        if (!isLoadVideoComplete) {
            return;
        }

        if (isVisibleToUser) {
            playOfflineVideo();
        } else {
            pauseOfflineVideo();
        }
    }


}
