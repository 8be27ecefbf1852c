/*
 * Shows one Contents item as a horizontal pager of pages: a cover, one page per card, an action
 * page and a recommend page, with a top bar, a bottom bar and a thumbnail grid that can cover the
 * pager. lazyLoadData builds the views, the shared BGM player and two broadcast receivers, then
 * getContentsLightSuccess downloads the BGM and builds the pager. Each page selection runs through
 * pageChangeListener into showCurrentContent, which refreshes the bars, starts or pauses BGM, and
 * after 50 ms stops the page in currentSeq before starting the new one. Pages are found by the tag
 * "item" plus their pager position, so only pages the pager currently holds can be reached.
 * Landscape video cards enable an orientation listener that opens FullScreenVideoActivity, and
 * onActivityResult restores the pager position and the playing time.
 */
package com.evmelix.castkit.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.FullScreenVideoActivity;
import com.evmelix.castkit.activity.LandingADSActivity;
import com.evmelix.castkit.adapter.CardAdapter;
import com.evmelix.castkit.adapter.CardThumbListAdapter;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.Recommend;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.server.UserService;
import com.evmelix.castkit.utils.AnimationListenerAdapter;
import com.evmelix.castkit.utils.AnimationUtil;
import com.evmelix.castkit.utils.BackgroundExecutor;
import com.evmelix.castkit.utils.CastSnackbarManager;
import com.evmelix.castkit.utils.MediaPlayerController;
import com.evmelix.castkit.utils.NetworkUtil;
import com.evmelix.castkit.utils.Setting;
import com.evmelix.castkit.utils.SimplePreferences;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.utils.cache.Downloader;
import com.evmelix.castkit.utils.share.ReferrerBuilder;
import com.evmelix.castkit.widget.card.ActionPageView;
import com.evmelix.castkit.widget.card.ContentBottomView;
import com.evmelix.castkit.widget.card.ContentTopView;
import com.evmelix.castkit.widget.card.ContentView;
import com.evmelix.castkit.widget.card.ContentsAnimatableCard;
import com.evmelix.castkit.widget.card.ContentsInteractiveCard;
import com.evmelix.castkit.widget.card.ContentsLandingCard;
import com.evmelix.castkit.widget.card.ContentsPhotoCard;
import com.evmelix.castkit.widget.card.ContentsShoppingCard;
import com.evmelix.castkit.widget.card.ContentsSocialEmbeddedCard;
import com.evmelix.castkit.widget.card.ContentsTextCard;
import com.evmelix.castkit.widget.card.ContentsVideoCard;
import com.evmelix.castkit.widget.card.ContentsYoutubeCard;
import com.evmelix.castkit.widget.card.CoverView;
import com.evmelix.castkit.widget.card.RecommendView;
import com.evmelix.castkit.widget.player.VideoPlayerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorizontalContentsFragment extends BaseContentsFragment implements View.OnClickListener {

    /**
     * setDimBehindAlpha adds the dim-behind flag only for this exact value and clears it for any
     * other; the only caller passes 0, so the progress dialog never dims the screen behind it.
     */
    public static final float DIM_SHOW = 1.0F;
    /**
     * True while the top and bottom bars are hidden (set by hideStoryPhoto) and false while they
     * are shown (set by showStoryPhoto). Being static, it is shared by every instance of this
     * fragment in the process; initContentViewPager resets it to false.
     */
    private static boolean isFull;
    /**
     * Created once, the first time a non-vertical video card is selected, then only enabled and
     * disabled. It is enabled while such a card is current and disabled by other pages, by
     * changeVideoFullScreen and in onDestroy.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Copied from the fullscreen result's "isClickEvent" extra. While true, sideways readings do
     * not reopen fullscreen; a reading near upright (0 to 20 or 341 to 360 degrees) clears it.
     */
    private boolean isOrientationClickEvent;
    /**
     * Set in onActivityResult and read once by playPlayer, which resets it. It decides whether the
     * resumed video card shows its fullscreen indicator.
     */
    private boolean isFullScreenVideoReturned;
    private BroadcastReceiver screenReceiver;
    /**
     * Starts as the inverse of the saved video mute setting in lazyLoadData; after that only its
     * accessors read or change it.
     */
    private boolean playSoundButtonTutorial;
    private ClipboardManager clipboard;
    Unbinder unbinder;

    @BindView(R.id.grid)
    RecyclerView cardThumbList;

    private CardThumbListAdapter cardThumbListAdapter;

    @BindView(R.id.content_actionbar)
    ContentTopView contentTopView;

    @BindView(R.id.content_bottom_view)
    ContentBottomView contentBottomView;

    @BindView(R.id.content_viewpager)
    ViewPager contentViewPager;

    @BindView(R.id.full_blur_view)
    SimpleDraweeView coverImageView;

    @BindView(R.id.thum_list_view)
    RelativeLayout thumListView;

    @BindView(R.id.thum_cancel)
    Button thumbCancel;

    private CardAdapter cardAdapter;

    /**
     * Pager positions already shown; initContentViewPager clears it and then marks position 0.
     */
    private SparseBooleanArray isContentsRead = new SparseBooleanArray();

    /**
     * Obtained per contents id in initPlayer. It plays the contents BGM and holds this fragment's
     * audio-focus listener from onResume until onStop.
     */
    private MediaPlayerController mediaPlayerController;
    /**
     * Pager position of the page treated as active. showCurrentContent updates it only inside its
     * 50 ms delayed block, so right after a swipe it still names the page being left, and that is
     * how the old page gets stopped before the new one starts.
     */
    protected int currentSeq = 0;
    /**
     * Set true at the end of initContentViewPager; until then startOrPausePlayer leaves BGM alone.
     */
    private boolean isLoading = false;
    /**
     * Guards against overlapping grid animations. isThumbListShowing is true from the open request
     * until the slide-in ends, and isThumListHiding is true while the slide-out runs; taps and
     * back presses check them.
     */
    boolean isThumbListShowing = false;
    boolean isThumListHiding = false;
    private boolean isLoginNeedAuth = false;

    /**
     * Milliseconds at which the contents was handed to this fragment. It is passed with the
     * contents id whenever BGM is loaded or stopped, and is set to 0 before another contents is
     * opened.
     */
    private Long contentsGetTime;

    private Recommend recommend;
    /**
     * Page of recommendations to ask for next. It goes up by one after each successful response,
     * so each refresh fetches the following page.
     */
    private int recommendPageNo = 0;
    /**
     * initSeriseData only raises it and never resets it, so orderings of 0 or below leave it at 0.
     */
    private int seriesMaxOrdering = 0;      //가장 높은 차수
    /**
     * Ordering of this contents within its series. initSeriseData finds it by matching contents
     * ids, and it stays 0 when this contents is not in the series list.
     */
    private int seriseCurrentOrdering = 0;
    /**
     * Bound to the looper of the thread that creates the fragment. It carries the posted recommend
     * update and the delayed auto-advance from video cards, and onDestroy removes every pending
     * post before dropping it.
     */
    private Handler handler = new Handler();
    /**
     * Set when a card reports its resource ready and that card's id equals lastCardId.
     */
    private boolean isLastCardLoading = false;
    @BindView(R.id.space_view)
    View spaceView;
    @BindView(R.id.alpha_view)
    View alphaView;
    private String recommendLoadTime;
    private boolean playNoSoundTutorial;
    private boolean isLoaded;

    /**
     * showProgressDialog creates a dialog only when this is null, and hideProgressDialog dismisses
     * it and sets it back to null, so at most one dialog is held at a time.
     */
    private ProgressDialog progressDialog;

    /**
     * Top-bar callbacks. onDestroy detaches this listener from the top bar and then nulls it.
     */
    private ContentTopView.OnContentTopListener contentTopListener = new ContentTopView.OnContentTopListener() {

        @Override
        public void onRefreshClicked() {
            getRecommendContents();
        }

        @Override
        public void onBgmClicked() {
            // The stream type is read before the setting changes, from the page visible at the
            // moment of the click: the ring stream for a video card whose card uses volume, and
            // the system stream for every other page.
            int streamType = getBGMStreamType();

            // The branch below reads the BGM setting after this call, so it acts on the updated
            // value.
            Setting.setBgm(getContext());
            // On the cover (position 0) BGM is left as it is; on any other page it starts or
            // pauses to match the setting.
            if (contentViewPager.getCurrentItem() != 0) {
                if (Setting.getBgm(getContext())) {
                    mediaPlayerController.startPlayer(streamType);
                } else {
                    mediaPlayerController.pausePlayer();
                }
            }
        }

        @Override
        public void onSeriseClicked() {
            showSeriesActivity();
        }

        @Override
        public void onInfoClicked() {
            showInfoActivity();
        }
    };

    /**
     * Bottom-bar callbacks. Several of them reach the same comment, share and like paths that the
     * action page listener uses.
     */
    private ContentBottomView.OnContentBottomListener bottomListener = new ContentBottomView.OnContentBottomListener() {

        @Override
        public void onCoverLikeClicked() {
            likeOrDeleteContents();
        }

        @Override
        public void onCoverCommentClicked(Integer contentsId) {
            // The pager field is set to null in onDestroy, so a click that arrives after teardown
            // does nothing.
            if (contentViewPager != null) {
                View view = getContentViewWithTag(contentViewPager.getCurrentItem());
                // A cover video is paused before the comment view opens over it; other page kinds
                // are left playing.
                if (view instanceof CoverView) {
                    ((CoverView) view).pauseVideo();
                }
                showCommentView(contentsId, null, contentViewPager.getCurrentItem());
            }
        }

        @Override
        public void onCardCommentClicked(Integer contentsId, Integer cardId) {
            showCommentView(contentsId, cardId, contentViewPager.getCurrentItem());
        }

        @Override
        public void onShareButtonShow(boolean isClicked) {
            showAppShareDialog();
        }

        @Override
        public void onMyboxClicked() {
        }

        @Override
        public void onThumListClicked() {

            // A second tap while the grid is still opening is ignored; the flag is cleared when
            // the slide-in animation ends.
            if (isThumbListShowing) {
                return;
            }

            isThumbListShowing = true;

            try {
                View view = getContentViewWithTag(contentViewPager.getCurrentItem());
                if (view instanceof ContentView) {
                    ((ContentView) view).getCard().getCardId().intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The current video or animated card is paused before the pager is hidden behind the
            // grid.
            pausePlayer();
            showAlbumThumbnailListView();
        }

        @Override
        public void onShowAllComments() {
            showCommentView(contents.getContentsId(), null, contentViewPager.getCurrentItem());
        }

        @Override
        public void onRefreshClicked() {
            getRecommendContents();
        }

        @Override
        public void onBackClicked() {
            onBackPressed();
        }

        @Override
        public void onItemClick(Contents contents) {
            if (contents.getContentsId() != HorizontalContentsFragment.this.contents.getContentsId()) {
                showContentsActivity(contents);
            }
        }

        @Override
        public void onDeleteMarkClicked() {
        }

        @Override
        public void onSaveLog(String actionType, String actionDetail) {
        }
    };

    /**
     * Fades top-bar views while scrolling, sets the background dim, manages the orientation
     * listener for landscape video cards, and then hands each selected page to showCurrentContent.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Any exception from the alpha update is caught and dropped, so a scroll frame never
            // fails on it.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    contentTopView.setViewsAlpha(i, v);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageSelected(int i) {
            // The cover gets a lighter dim (alpha 0.6 on alphaView) than every other page (0.8).
            if (i == cardAdapter.getCoverViewIndex()) {
                setDimColor(0.6F);
            } else {
                setDimColor(0.8F);
            }

            // Stays false unless a non-vertical video card is selected; the check after the try
            // block uses it to decide whether to disable the orientation listener.
            boolean isVideoCard = false;
            if (contents != null) {
                try {
                    // video card는 release
                    View view = getContentViewWithTag(currentSeq);
                    if (view instanceof ContentsVideoCard) {
                        ((ContentsVideoCard) view).recoveryController(); // video control view for clear
                    } else if (view instanceof ContentsYoutubeCard || view instanceof ContentsAnimatableCard) { // youtube card release
                        ((ContentView) view).removeSuperfluousContent();
                    }

                    // Card pages give their card type, while the cover, recommend and action pages
                    // give "FIRST", "RECOMMEND" and "LAST", so only a card page can match "VIDEO".
                    String cardType = getCurrentCardType(i);

                    if ("VIDEO".equals(cardType)) {

                        List<Card> cardList = contents.getCardList();
                        if (cardList != null && cardList.size() > 0) {
                            // Pager position i maps to card i - 1 here because the cover is page
                            // 0; for example, page 1 is cardList index 0. Vertical videos get no
                            // orientation handling.
                            if (cardList.get(i - 1).getShapeType().intValue() != VideoPlayerView.ShapeType.VERTICAL.getValue()) {
                                if (orientationEventListener == null) {
                                    // Built once and kept; later landscape video pages only enable
                                    // it again.
                                    orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
                                        @Override
                                        public void onOrientationChanged(int orientation) {
                                            try {

                                                if (contentViewPager == null) {
                                                    return;
                                                }

                                                // The page is read from the pager when the sensor
                                                // event arrives, not from the page selected when the
                                                // listener was created.
                                                int i = contentViewPager.getCurrentItem();
                                                View view = getContentViewWithTag(i);
                                                if (view != null && view instanceof ContentsVideoCard) {
                                                    ContentsVideoCard videoCard = ((ContentsVideoCard) view);
                                                    boolean autoRotateOn;
                                                    // Rotation only opens fullscreen when the system
                                                    // auto-rotate setting (ACCELEROMETER_ROTATION) is 1.
                                                    autoRotateOn = (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);

                                                    if (autoRotateOn) {
                                                        // Sideways means 70 to 114 degrees or 251 to 289
                                                        // degrees. For example, 90 opens fullscreen, 45 does
                                                        // nothing, and 10 counts as upright and clears the
                                                        // click flag.
                                                        if (orientation >= 70 && orientation < 115 || (orientation < 290 && orientation > 250)) {

                                                            if (!isOrientationClickEvent) {
                                                                // changeVideoFullScreen disables this listener, so
                                                                // one sideways turn launches the fullscreen activity
                                                                // only once until onActivityResult enables it again.
                                                                changeVideoFullScreen(videoCard.getPlayerState(), videoCard.getCurrentPlayingTime());
                                                            }

                                                        } else if ((orientation <= 20 && orientation >= 0) || (orientation <= 360 && orientation > 340)) {

                                                            isOrientationClickEvent = false;

                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    };
                                }
                                orientationEventListener.enable();
                                isVideoCard = true;

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // disable the orientation listener unless a landscape video card is shown
            if (!isVideoCard && orientationEventListener != null) {
                orientationEventListener.disable();
            }

            // Runs for every selected page, including when contents is null and the video block
            // above was skipped.
            showCurrentContent(i);

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

    };

    /**
     * Registered on the BGM player in initPlayer and onResume and removed in onStop, so focus
     * changes only act while the fragment is started.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            if (mediaPlayerController == null) {
                return;
            }

            switch (focusChange) {

                /*
                Integer Constant Fields
                AUDIOFOCUS_GAIN
                Used to indicate a gain of audio focus, or a request of audio focus, of unknown duration.
                AUDIOFOCUS_GAIN_TRANSIENT
                Used to indicate a temporary gain or request of audio focus, anticipated to last a short amount of time.
                AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
                Used to indicate a gain or request of audio focus, anticipated to last a short amount of time.
                AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                Used to indicate a temporary request of audio focus, anticipated to last a short amount of time,
                and where it is acceptable for other audio applications to keep playing after having lowered their output level
                (also referred to as "ducking").
                AUDIOFOCUS_LOSS
                Used to indicate a loss of audio focus of unknown duration.
                AUDIOFOCUS_LOSS_TRANSIENT
                Used to indicate a transient loss of audio focus.
                AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                Used to indicate a transient loss of audio focus where the loser of the audio focus can lower its output volume if it wants to,
                also known as "ducking".
                AUDIOFOCUS_NONE
                Used to indicate no audio focus has been gained or lost, or requested.
                 */

                // 오디오 포커스를 잃었을 때
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Every kind of focus loss pauses BGM, including the transient loss that would
                    // allow ducking.
                    mediaPlayerController.pausePlayer();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    int index = contentViewPager.getCurrentItem();

                    // This checks the index against the adapter's page count; the tag lookup can
                    // still come back null because the pager only keeps the current page and one
                    // neighbour each side.
                    if (contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > index && !(getContentViewWithTag(index) instanceof CoverView)) { // not the cover
                        // Focus gain starts BGM without reading the BGM setting; only the cover
                        // page is excluded at this point.
                        mediaPlayerController.startPlayer();
                    }
                    break;
            }
        }
    };

    /**
     * Listens for CONNECTIVITY_ACTION; it is registered in lazyLoadData and unregistered in
     * onDestroy.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A mobile connection (TYPE_MOBILE) is the only case that makes a playing video card
            // re-check its Wi-Fi state.
            if (NetworkUtil.getNetWorkConnectionType(context.getApplicationContext()) == ConnectivityManager.TYPE_MOBILE) {
                // The pager may already be released or still empty when the broadcast arrives, and
                // then nothing happens.
                if (contentViewPager != null && contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > 0) {
                    View view = getContentViewWithTag(contentViewPager.getCurrentItem());
                    if (view instanceof ContentsVideoCard) {
                        ((ContentsVideoCard) view).checkWifiStatusonVideoPlaying();
                    }
                }
            }
        }
    }

    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Id of the last card in the list, set by initSeriseData; it stays 0 for an empty list.
     * onResourceReady compares it with card ids as strings.
     */
    private Integer lastCardId = 0;

    /**
     * Registered for ACTION_SCREEN_OFF only, so the action check always passes for broadcasts it
     * receives; it pauses BGM when the screen goes off.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                mediaPlayerController.pausePlayer();
            }
        }

    }

    /**
     * Player state sent to and read back from FullScreenVideoActivity as a Serializable extra;
     * setWindowFlag keeps the screen on only for PLAY.
     */
    public enum VideoPlayerState {
        PLAY, PAUSE, END
    }

    /**
     * The contents travels as a Serializable argument under the key "contents".
     */
    public static HorizontalContentsFragment newInstance(Contents contents) {
        HorizontalContentsFragment fragment = new HorizontalContentsFragment();
        Bundle args = new Bundle();
        args.putSerializable("contents", contents);
        fragment.setArguments(args);
        return fragment;
    }

    public HorizontalContentsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.cast_fragment_horizontal_contents;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife binds every @BindView field against the root view here, so none of those
        // fields can be used before this call.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected void lazyLoadData() {
        // Order matters: the views and the player must exist before getContentsLightSuccess, which
        // loads BGM into mediaPlayerController and builds the pager. Both receivers are registered
        // on the hosting activity and released in onDestroy.
        initViews();
        initPlayer();

        screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(screenReceiver, screenFilter);

        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectionChangeReceiver, filter);

        // Empties the "PREFERENCES_VIDEO_CARD" preferences each time data loads, so video-card
        // values left from an earlier screen are not reused.
        clearTempPreferences();

        playSoundButtonTutorial = !Setting.getVideoMuteStatus(getContext());
        // Passes the already-held contents in; getContentsLightSuccess reassigns the same object
        // and records the load time.
        getContentsLightSuccess(contents);
    }

    @Override
    protected void loadContentsPersonalExtraInfo() {
        // The update is posted to the UI thread, and it is skipped when the activity is finishing
        // or no personal info has arrived yet.
        if (!isFinishing() && contentsPersonalExtraInfo != null) {
            getActivity().runOnUiThread(() -> {
                if (contentBottomView != null) {
                    contentBottomView.loadingContentsPersonalExtraInfo(contentsPersonalExtraInfo);
                }
                updateActionPageData();
            });
        }
    }

    @Override
    protected void loadContentsCommonExtraInfo() {
        // Refreshes the bottom bar with the contents and the shared counters, then updates the
        // counters of whichever page kind is active.
        contentBottomView.loadingContents(contents);
        contentBottomView.loadingContentsCommonExtraInfo(contentsCommonExtraInfo);
        if (cardAdapter != null && contentViewPager.getAdapter().getCount() > 0) {
            // Converts the pager position into a card-list index through the adapter;
            // setCardCommentCount uses it for card pages.
            int cardIndex= cardAdapter.getCurrentViewIndex(contentViewPager.getCurrentItem());
            // Uses currentSeq, the page last finished by showCurrentContent, rather than the
            // pager's current item.
            View view = getContentViewWithTag(currentSeq);
            if (view instanceof ContentView) {
                contentBottomView.setCardCommentCount(cardIndex);
                contentBottomView.setShareCount();
            } else if (view instanceof CoverView) {
                contentBottomView.setCoverCommentCount();
                ((CoverView) view).setViewCount(contentsCommonExtraInfo.getViewCount());
            } else if (view instanceof ActionPageView) {
                contentBottomView.setActionCommentCount();
                ((ActionPageView) view).setLikeCount();
                ((ActionPageView) view).loadingContentsCommonExtraInfo(contentsCommonExtraInfo);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //오디오포커스 해제
        if (mediaPlayerController != null) {
            // With the listener detached, focus changes that arrive while stopped reach no code
            // here; onResume attaches it again.
            mediaPlayerController.setOnAudioFocusChangeListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayerController != null) {
            mediaPlayerController.setOnAudioFocusChangeListener(mOnAudioFocusChangeListener);
        }
        // Reads the current item before any adapter check, so the bound pager must still exist
        // when the fragment resumes.
        int pos = contentViewPager.getCurrentItem();

        // BGM resumes only when the setting is on, the pager has pages, and the current page is
        // neither the cover nor the recommend page.
        if (contentViewPager.getAdapter() != null && Setting.getBgm(getContext())) {
            View view = getContentViewWithTag(pos);
            if (contentViewPager.getAdapter().getCount() > 0 &&
                    !(view instanceof CoverView) &&
                    !(view instanceof RecommendView)) {
                mediaPlayerController.startPlayer();
            }
        }
        // After BGM, the current page's own media resumes: a video card, an animated card or the
        // cover video.
        playPlayer();
    }

    /**
     * Returns 0 once onDestroy has set the pager to null.
     */
    public int getCurrentItemSeq() {
        if (contentViewPager != null) {
            return contentViewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    /**
     * Pushes whichever extra-info objects are loaded to the action page, and only when it is the
     * current page; other pages are left alone.
     */
    private void updateActionPageData() {
        if (contentViewPager != null && contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > 0) {
            View view = getContentViewWithTag(getCurrentItemSeq());
            if (view instanceof ActionPageView) {
                if (contentsPersonalExtraInfo != null) {
                    ((ActionPageView) view).loadingContentsPersonalExtraInfo(contentsPersonalExtraInfo);
                }
                if (contentsCommonExtraInfo != null) {
                    ((ActionPageView) view).loadingContentsCommonExtraInfo(contentsCommonExtraInfo);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current card's video or animation is paused here; this method does not touch
        // BGM.
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        // Releases each page the pager still holds by its kind, stops BGM with the same id and
        // load time used to load it, and then drops listeners, adapters, pending handler posts,
        // the keep-screen-on flag, both receivers and the orientation listener. Fields that other
        // callbacks check for null are set to null.
        hideProgressDialog();
        if (contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > 0) {
            int count = contentViewPager.getAdapter().getCount();

            // Positions the pager no longer holds give null from the tag lookup and are skipped.
            for (int index = 0; index < count; index++) {
                View view = getContentViewWithTag(index);
                if (view != null) {
                    if (view instanceof CoverView) {
                        ((CoverView) view).release();
                    } else if (view instanceof ContentView) {
                        ((ContentView) view).removeSuperfluousContent();    // youtube card release
                    } else if (view instanceof RecommendView) {
                        ((RecommendView) view).clear();
                    } else if (view instanceof ActionPageView) {
                        ((ActionPageView) view).clear();
                    }
                }
            }
        }

        if (mediaPlayerController != null && contents != null) {
            // stopBgmPlay gets the contents id and contentsGetTime that loadingBgmSource passed
            // when the BGM was loaded.
            mediaPlayerController.stopBgmPlay(contents.getContentsId(), contentsGetTime);
        }

        if (contentViewPager != null) {
            contentViewPager.removeAllViews();
            contentViewPager = null;
        }

        if (contentTopView != null) {
            contentTopView.setContentTopListener(null);
            contentTopListener = null;

            contentTopView.clear();
        }

        if (contentBottomView != null) {
            contentBottomView.clear();
        }

        if (cardThumbList != null) {
            cardThumbList.removeAllViews();
        }

        if (cardThumbListAdapter != null) {
            cardThumbListAdapter.clear();
            cardThumbListAdapter = null;
        }

        if (cardAdapter != null) {
            cardAdapter = null;
        }

        if (handler != null) {
            // Cancels the pending recommend update and any delayed auto-advance posted by a video
            // card before the handler is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Clears the keep-screen-on flag that setWindowFlag may have set for a playing video, as
        // long as the activity is not finishing.
        if (!isFinishing() && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (screenReceiver != null) {

            // Wrapped in try because unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered.
            try {
                getActivity().unregisterReceiver(screenReceiver);
                screenReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (connectionChangeReceiver != null) {
            try {
                getActivity().unregisterReceiver(connectionChangeReceiver);
                connectionChangeReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }

        if (pageChangeListener != null) {
            pageChangeListener = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while the activity is finishing or while the grid is still animating
        // open.
        if (isFinishing()) {
            return;
        }

        if (isThumbListShowing) {
            return;
        }

        // An open grid closes first without moving the pager (-1), and the activity stays.
        if (thumListView.getVisibility() == View.VISIBLE) {
            hideAlbumThumbnailListView(-1);
        } else {
            if (contentViewPager != null && contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > 0 &&
                    contentViewPager.getAdapter().getCount() > contentViewPager.getCurrentItem()) {

                View view = getContentViewWithTag(contentViewPager.getCurrentItem());

                // While the bars are hidden over a photo or shopping card, back restores the photo
                // size and shows the bars instead of leaving.
                if (isFull) {
                    if (view instanceof ContentsShoppingCard) {
                        ((ContentsShoppingCard) view).restorePhotoSize();
                        showStoryPhoto();
                        return;
                    } else if (view instanceof ContentsPhotoCard) {
                        ((ContentsPhotoCard) view).restorePhotoSize();
                        showStoryPhoto();
                        return;
                    }
                }

                // Otherwise BGM stops before the activity finishes.
                if (mediaPlayerController != null && contents != null) {
                    mediaPlayerController.stopBgmPlay(contents.getContentsId(), contentsGetTime);
                }

                try {
                    if (contentViewPager.getCurrentItem() != contentViewPager.getAdapter().getCount() - 1) {
                        if (view instanceof ContentView) {
                            ((ContentView) getContentViewWithTag(currentSeq)).getCard().getCardId().intValue();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The activity finishes even when the pager is empty or released.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.thum_cancel) {
            hideAlbumThumbnailListView(-1);
        }
    }

    private void initViews() {

        // From KitKat on, the spacer is shown and sized to the status bar height; on older
        // versions it is removed from layout.
        View view = findViewById(R.id.space_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = Utils.getStatusHeight(getContext());
            view.setLayoutParams(layoutParams);
        } else {
            view.setVisibility(View.GONE);
        }
        initTopAndBottomViews();
        initThumbnailListView();
    }

    private void initTopAndBottomViews() {

        // Replaces the bottom bar's layout params: full width, wrapped height, pinned to the
        // parent's bottom edge.
        RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentBottomView.setLayoutParams(bottomViewParams);

        contentTopView.setContentTopListener(contentTopListener);
        contentBottomView.setBottomListener(bottomListener);
    }

    private void initThumbnailListView() {

        RelativeLayout.LayoutParams cancelButtonParams = (RelativeLayout.LayoutParams) thumbCancel.getLayoutParams();
        // The cancel button becomes a square, 90 by 90 after Utils.getCalculatePx720.
        cancelButtonParams.width = Utils.getCalculatePx720(90);
        cancelButtonParams.height = Utils.getCalculatePx720(90);
        thumbCancel.setLayoutParams(cancelButtonParams);
        thumbCancel.setOnClickListener(this);

        // A three-column grid; getItemDecoration also divides by 3 when it works out rows, so the
        // two must change together.
        cardThumbList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        cardThumbList.addItemDecoration(getItemDecoration());
        // Created here, cleared each time the grid hides, and created again by initGridView if
        // onDestroy has set it to null.
        cardThumbListAdapter = new CardThumbListAdapter(getActivity());
        cardThumbList.setAdapter(cardThumbListAdapter);

        RelativeLayout.LayoutParams thumbListParams = (RelativeLayout.LayoutParams) cardThumbList.getLayoutParams();
        thumbListParams.leftMargin = Utils.getCalculatePx720(42);
        thumbListParams.rightMargin = Utils.getCalculatePx720(42);
        thumbListParams.topMargin = Utils.getCalculatePx720(40);
        thumbListParams.bottomMargin = Utils.getCalculatePx720(5);
        cardThumbList.setLayoutParams(thumbListParams);

    }

    void getContentsLightSuccess(Contents data) {
        this.contents = data;
        // The load time is set before loadingContentsBgm so the later player call receives it. The
        // BGM download runs in the background while initBackground builds the pager on this
        // thread.
        contentsGetTime = Calendar.getInstance().getTimeInMillis();

        loadingContentsBgm();
        initBackground();
    }

    void getRecommendContents() {
        // Asks for page recommendPageNo of recommendations for this contents on the io scheduler
        // and handles the result on the main thread. Errors are ignored and leave the page number
        // unchanged.
        CastRetrofit.getInstance(getActivity()).getCastService().getRecommendContents(contents.getContentsId(), recommendPageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recommend -> {
                    if (!isFinishing()) {
                        this.recommend = recommend;
                        // The recommend view is refreshed only if it is the current page;
                        // otherwise it picks up the stored result the next time showCurrentContent
                        // selects it.
                        handler.post(() -> {
                            if (contentViewPager != null && contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > 0) {
                                View view = getContentViewWithTag(contentViewPager.getCurrentItem());
                                if (view != null && view instanceof RecommendView) {
                                    ((RecommendView) view).loadingRecommentContents(this.recommend, true);
                                }
                            }
                        });
                        // Incremented at once, before the posted view update runs.
                        recommendPageNo++;
                    }
                }, error -> {

                });
    }

    @Override
    protected void processFollowResult(boolean following) {
        // The result is written into the cached personal info so the action page and later page
        // changes show the new follow state.
        if (contentsPersonalExtraInfo != null) {
            contentsPersonalExtraInfo.setFollowed(following);
            updateActionPageData();
        }
    }

    @Override
    protected void processLikeResult() {
        updateCurrentViewLikeIcon();
    }

    void initBackground() {
        // The cover backdrop loads only for a non-empty cover URL, which passes through
        // ImageBaseService.getFullImageUrl first.
        if (!TextUtils.isEmpty(contents.getCoverUrl())) {
            coverImageView.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(contents.getCoverUrl())));
        }

        // Hides any progress dialog, builds the pager, and then asks for the extra info that later
        // fills the bars and pages.
        hideProgressDialog();
        initContentViewPager();
        getExtraInfo();
    }

    void init() {
    }

    /**
     * A card counts as animated when its type is GIF, or when it is PHOTO with a URL containing
     * ".gif" anywhere; for example, a PHOTO card with "a.gif?w=1" matches. && binds tighter than
     * ||, so the URL test applies only to PHOTO, and the card type must be non-null.
     */
    private boolean isGifContents(Card card) {
        String cardType = card.getCardType();
        return cardType.equalsIgnoreCase("GIF")
                || cardType.equalsIgnoreCase("PHOTO") && !TextUtils.isEmpty(card.getUrl()) && card.getUrl().contains(".gif");
    }

    void initContentViewPager() {
        init();
        // Must run before the adapter is built so lastCardId is ready when the first card reports
        // its resource.
        initSeriseData();    //조회된 시리즈로부터 마지막 차수를 얻는다.
        isFull = false;
        contentTopView.loadingData(contents, "COVER");
        contentBottomView.loadingContents(contents);
        contentBottomView.initViewSetup("COVER");
        isContentsRead.clear();

        cardAdapter = new CardAdapter(getContext(), contents);
        // The adapter's view type picks the builder; any type other than COVER, RECOMMEND or
        // ACTION is built as a card for the given position.
        cardAdapter.setOnCardViewLoadingListener(((viewType, position) -> {
            if ("COVER".equals(viewType)) {
                return getCoverView();
            } else if ("RECOMMEND".equals(viewType)) {
                return getRecommendView();
            } else if ("ACTION".equals(viewType)) {
                return getActionPageView();
            } else {
                return getCardView(position);
            }
        }));

        contentViewPager.setAdapter(cardAdapter);
        // Only the current page and one neighbour on each side stay attached, so tag lookups for
        // farther positions return null.
        contentViewPager.setOffscreenPageLimit(1);
        contentViewPager.setOnPageChangeListener(pageChangeListener);
        contentViewPager.setCurrentItem(0);
        // Marks the starting page (the cover) as read.
        isContentsRead.put(contentViewPager.getCurrentItem(), true);

        contentTopView.setEachPageIndex(cardAdapter.getCoverViewIndex(), cardAdapter.getActionPageViewIndex());

        contentViewPager.clearAnimation();
        // The pager slides in from 100 px to the right over 1000 ms.
        TranslateAnimation translate = new TranslateAnimation(100.0f, 0.0f, 0.0f, 0.0f);
        translate.setDuration(1000);
        contentViewPager.setAnimation(translate);
        translate.startNow();

        // From here on, startOrPausePlayer is allowed to start and pause BGM.
        isLoading = true;
    }

    public View getCardView(int position) {
        View cardView = null;
        // position is used directly as an index into the card list.
        Card card = contents.getCardList().get(position);

        if (card != null) {
            String cardType = card.getCardType();

            // Type tests ignore case, except the "SNS_" prefix test, which is case-sensitive. The
            // GIF check comes before PANORAMA and PHOTO, so a PHOTO card with a .gif URL becomes
            // an animated card, and unknown types fall back to a photo card.
            if ("LANDING".equalsIgnoreCase(cardType) || "LANDING2".equalsIgnoreCase(cardType)) {
                cardView = new ContentsLandingCard(getContext(), card, CastKit.getInstance().screenWidth, position);
            } else if ("TEXT".equalsIgnoreCase(cardType)) {
                cardView = new ContentsTextCard(getContext(), card, CastKit.getInstance().screenWidth);
            } else if ("YOUTUBE".equalsIgnoreCase(cardType)) {//UTUBE
                cardView = new ContentsYoutubeCard(getContext(), card, CastKit.getInstance().screenWidth, position);
            } else if ("VIDEO".equalsIgnoreCase(cardType)) { //VIDEO
                cardView = getVideoContentView(card, position);
            } else if (isGifContents(card)) { //GIF
                cardView = new ContentsAnimatableCard(getActivity(), card);
            } else if ("PANORAMA".equalsIgnoreCase(cardType)) { //PANORAMA
                cardView = new ContentsPhotoCard(getContext(), card, CastKit.getInstance().screenWidth);
            } else if ("PHOTO".equalsIgnoreCase(cardType)) { //PHOTO
                cardView = new ContentsPhotoCard(getContext(), card, CastKit.getInstance().screenWidth);
            } else if ("SHOPPING".equalsIgnoreCase(cardType)) { //SHOPPING
                cardView = new ContentsShoppingCard(getContext(), card, position);
            } else if ("INTR".equalsIgnoreCase(cardType)) { //INTERACTIVE
                cardView = new ContentsInteractiveCard(getActivity(), contents, card);
            } else if (cardType.startsWith("SNS_")) { //SNS 임베드 CARD
                cardView = new ContentsSocialEmbeddedCard(getContext(), contents, card);
            } else {
                cardView = new ContentsPhotoCard(getContext(), card, CastKit.getInstance().screenWidth);
            }

            // these card types show the contents title
            if ("TEXT".equalsIgnoreCase(cardType) ||
                    "YOUTUBE".equalsIgnoreCase(cardType) ||
                    "VIDEO".equalsIgnoreCase(cardType) ||
                    isGifContents(card) ||
                    "PANORAMA".equalsIgnoreCase(cardType) ||
                    "PHOTO".equalsIgnoreCase(cardType)) {
                card.setTitle(contents.getTitle());
            }

            ((ContentView) cardView).setContentListener(new ContentView.OnContentListener() {
                @Override
                public void onContentClicked(View view) {
                    // A tap toggles the bars: hidden bars (isFull) are shown, shown bars are
                    // hidden. Taps on video cards come through onOutsideClicked instead.
                    if (!(view instanceof ContentsVideoCard)) {
                        if (isFull) {
                            showStoryPhoto();
                        } else {
                            hideStoryPhoto();
                        }
                    }
                }

                @Override
                public void onDoubleClicked(float size) {
                    // A size of exactly 1.0 hides the bars if they are shown; any other size shows
                    // them if they are hidden.
                    if (size == 1.0F) {
                        if (!isFull) {
                            hideStoryPhoto();
                        }
                    } else if (isFull) {
                        showStoryPhoto();
                    }
                }

                // hide the top and bottom views while the photo is scaled
                @Override
                public void onPictureScale(float scale) {
                    if (!isFull) {
                        hideStoryPhoto();
                    }
                }

                // show the top and bottom views again once the photo is restored
                @Override
                public void onPhotoRestore() {
                    if (isFull) {
                        showStoryPhoto();
                    }
                }

                @Override
                public void onLinkClicked() {
                }

                @Override
                public void onResourceReady(Card card) {

                    // Ids are compared as strings so boxed ids compare by value; for example,
                    // lastCardId 42 matches a card id of 42 even when they are different objects.
                    if (lastCardId.toString().equals(card.getCardId().toString())) {
                        isLastCardLoading = true;
                    }
                }

                @Override
                public void onLongClicked(Card card) {
                    showLongTouchDialog(card);
                }
            });
        }

        return cardView;
    }

    void showLongTouchDialog(final Card card) {
    }

    public View getCoverView() {
        CoverView coverView = new CoverView(getContext(), contents);

        // An editor tap opens the profile of the contents owner, and "show card" scrolls smoothly
        // to page 1, the first card.
        coverView.setCoverListener(new CoverView.OnCoverListener() {

            @Override
            public void onEditorClicked() {
                showProfileActivity(null);
            }

            @Override
            public void onShowCard() {
                contentViewPager.setCurrentItem(1, true);
            }
        });

        return coverView;
    }

    public void setDimColor(float alpha) {
        // alphaView sits over the backdrop; this is how onPageSelected applies 0.6 for the cover
        // and 0.8 for other pages.
        if (alphaView != null) {
            alphaView.setAlpha(alpha);
        }
    }

    public View getRecommendView() {
        RecommendView recommendView = new RecommendView(getContext());
        // Entries of type PAST open the series screen; every other entry opens as contents.
        recommendView.setRecommendListener((rec, position) -> {
            if (Contents.ContentsType.PAST.getValue().equals(rec.getContentsType())) {
                showSeriesActivity();
            } else {
                showContentsActivity(rec);
            }
        });
        // recommend may still be null when this page is built; showCurrentContent loads it again
        // each time the page is selected.
        recommendView.loadingRecommentContents(recommend, false);
        return recommendView;
    }

    public View getActionPageView() {
        // The action page is sized to the full screen width and height held by CastKit.
        ActionPageView actionPageView = new ActionPageView(getContext(), contents, CastKit.getInstance().screenWidth, CastKit.getInstance().screenHeight);
        actionPageView.setActionPageListener(new ActionPageView.OnActionPageListener() {
            @Override
            public void onContentsClicked(Contents contents) {
                showContentsActivity(contents);
            }

            @Override
            public void onLikeClicked() {
                likeOrDeleteContents();
            }

            @Override
            public void onMyboxClicked() {
            }

            @Override
            public void onShowRecommend() {
                contentViewPager.setCurrentItem(cardAdapter.getRecommendViewIndex(), true);
            }

            @Override
            public void onShare(String apiType) {
                // "MO" opens the app share dialog; any other type goes to
                // shareContentsInformation. apiType must be non-null.
                if (apiType.equals("MO")) {
                    showAppShareDialog();
                } else {
                    shareContentsInformation(apiType);
                }
            }

            @Override
            public void onShowSerise() {
                showSeriesActivity();
            }

            @Override
            public void onShowAllComments() {
                showCommentView(contents.getContentsId(), null, contentViewPager.getCurrentItem());
            }

            @Override
            public void onShowProfile(User user) {
                showProfileActivity(user);
            }

            @Override
            public void onFollowClicked() {
                followOrUnfollowContents();
            }

            @Override
            public void onSaveLog(String actionType, String actionDetail) {
            }
        });

        return actionPageView;
    }

    public ContentView getVideoContentView(Card card, int seq) {
        ContentsVideoCard videoCard = new ContentsVideoCard(getActivity(), contents, card, CastKit.getInstance().screenWidth, seq);

        videoCard.setOnMovePagingListener(new ContentsVideoCard.OnVideoCardListener() {
            @Override
            public void onMove() {
                // Moves to the next page after 1 s through the fragment handler, so onDestroy's
                // removeCallbacksAndMessages cancels an advance that is still pending.
                handler.postDelayed(() -> {
                    contentViewPager.setCurrentItem(contentViewPager.getCurrentItem() + 1);
                    contentViewPager.invalidate();
                }, 1000);
            }

            @Override
            public void onOutsideClicked() {
                if (isFull) {
                    showStoryPhoto();
                } else {
                    hideStoryPhoto();
                }
            }

            @Override
            public void onFullScreenClicked() {
                // The button path passes isClickEvent true. The fullscreen result sends it back,
                // and it then blocks rotation-triggered fullscreen until the device turns upright
                // again.
                changeVideoFullScreen(videoCard.getPlayerState(), videoCard.getCurrentPlayingTime(), true);
            }
        });

        // Only vertical videos move the top-bar components when their controller shows or hides.
        if (card.getShapeType() == VideoPlayerView.ShapeType.VERTICAL.getValue()) {
            videoCard.setControllerOnOffCallback(hasController -> {
                if (hasController) {
                    contentTopView.fallDownComponents();
                } else {
                    contentTopView.raiseUpComponents();
                }
            });
        }

        return videoCard;
    }

    void initGridView() {

        if (cardThumbListAdapter == null) {
            cardThumbListAdapter = new CardThumbListAdapter(getActivity());
            cardThumbList.setAdapter(cardThumbListAdapter);
        }

        // A thumbnail tap is ignored while the grid is still opening; otherwise it closes the grid
        // and moves to that item.
        cardThumbListAdapter.setOnItemClickListener((view, position) -> {
            if (isThumbListShowing) {
                return;
            }
            setCurrentItem(position);
        });

        // Data is pushed again on each open because hideAlbumThumbnailListView clears the adapter.
        cardThumbListAdapter.setViewsData(contents, contentsCommonExtraInfo, contentsPersonalExtraInfo);
        cardThumbListAdapter.notifyDataSetChanged();
    }

    void showCurrentContent(int pagerPosition) {

        //scroll시 topbottom 버튼 변경
        updateTopAndBottomButtons(pagerPosition);

        // The BGM decision reads the pager's current item, not pagerPosition.
        startOrPausePlayer();

        View currentFragmentView = getContentViewWithTag(pagerPosition);

        if (currentFragmentView != null) {

            if (contentViewPager != null) {
                if (contentViewPager.getAdapter() != null) {
                    currentFragmentView.invalidate();

                    // The 50 ms delay lets the new page settle. When the block runs, currentSeq
                    // still names the old page, so that page is stopped by its kind before
                    // currentSeq moves.
                    new Handler().postDelayed(() -> {

                        if (currentSeq >= 0 && currentSeq < contentViewPager.getAdapter().getCount()) {
                            View currentView = getContentViewWithTag(currentSeq);

                            if (currentView instanceof ContentView) {
                                if (currentView instanceof ContentsShoppingCard) {
                                    // Reselecting the same page leaves currentSeq equal to
                                    // pagerPosition, so the shopping card keeps its state.
                                    if (currentSeq != pagerPosition) { // 다른 카드로 가는 경우
                                        ((ContentsShoppingCard) currentView).initComponent();
                                    }
                                } else if (currentView instanceof ContentsAnimatableCard) {
                                    ((ContentsAnimatableCard) currentView).stopAnimatableResource();
                                } else if (currentView instanceof ContentsSocialEmbeddedCard) {
                                    ((ContentsSocialEmbeddedCard) currentView).changeVideoStatus(true);
                                } else if (currentView instanceof ContentsVideoCard) {
                                    ((ContentsVideoCard) currentView).onPagePassed();
                                    // Leaving a video card clears the keep-screen-on flag.
                                    setWindowFlag(VideoPlayerState.PAUSE);
                                }
                            } else if (currentView instanceof RecommendView) {
                                ((RecommendView) currentView).onPause();
                            } else if (currentView instanceof CoverView) {
                                ((CoverView) currentView).stop();
                            }
                        }

                        // From here on, currentSeq names the new page, and the stop logic and
                        // pausePlayer or playPlayer act on it.
                        currentSeq = pagerPosition;

                        if (currentFragmentView instanceof CoverView) {
                            // The cover, action and recommend pages always reset isFull and,
                            // except the recommend page, show the bars; card pages show the bars
                            // and load their pictures.
                            isFull = false;
                            showStoryPhoto();
                            ((CoverView) currentFragmentView).start();

                        } else if (currentFragmentView instanceof ContentView) {
                            showStoryPhoto();
                            ((ContentView) currentFragmentView).loadingContentsPicture();

                            if (currentFragmentView instanceof ContentsSocialEmbeddedCard) {
                                ((ContentsSocialEmbeddedCard) currentFragmentView).changeVideoStatus(false);
                            }
                        } else if (currentFragmentView instanceof ActionPageView) {
                            // The first visit to the action page fetches recommendations if none
                            // have loaded yet.
                            if (recommend == null) getRecommendContents();
                            isFull = false;
                            ((ActionPageView) currentFragmentView).loadingActionPageContents();
                            showStoryPhoto();

                        } else if (currentFragmentView instanceof RecommendView) {
                            isFull = false;
                            ((RecommendView) currentFragmentView).loadingRecommentContents(recommend, false);
                            ((RecommendView) currentFragmentView).setLoadTime(recommendLoadTime);
                            ((RecommendView) currentFragmentView).onResume();
                        }
                    }, 50);
                }
            }
        }
    }

    void likeOrDeleteContents() {
        // For a logged-in user nothing happens until the personal info has loaded, because the
        // like state comes from it.
        if (UserService.getInstance().isLogin()) {
            if (contentsPersonalExtraInfo != null) {
                if (contentsPersonalExtraInfo.isLiked()) {
                    deleteLikeContents();
                } else {
                    likeContents();
                }
            }
        } else {
            showNeedLoginDialog(getString(R.string.CAST_LIKE_NEED_LOGIN_PROMPT_MSG));
        }
    }

    private void followOrUnfollowContents() {
        // Follows the same pattern as likeOrDeleteContents, using the followed flag and the follow
        // prompt.
        if (UserService.getInstance().isLogin()) {
            if (contentsPersonalExtraInfo != null) {
                if (contentsPersonalExtraInfo.isFollowed()) {
                    deleteFollow();
                } else {
                    addFollow();
                }
            }
        } else {
            showNeedLoginDialog(getString(R.string.CAST_FOLLOW_NEED_LOGIN_PROMPT_MSG));
        }
    }

    void updateTopAndBottomButtons(int position) {
        // Any exception while refreshing the bars is logged and the method returns, leaving the
        // bars as they were.
        try {
            View fragmentView = getContentViewWithTag(position);
            // Converts the pager position to a card-list index; only the card-page branch uses it
            // to fetch the card.
            int cardIndex= cardAdapter.getCurrentViewIndex(position);
            if (fragmentView instanceof CoverView) {
                //Bottom Setting
                contentBottomView.setVisibility(View.VISIBLE);
                contentTopView.setCurrentPageType("COVER", position);
                //Bottomview  setup
                contentBottomView.showCoverBottomViews();
                contentBottomView.setCoverCommentCount();
                if (contentsPersonalExtraInfo != null) {
                    contentBottomView.changeLikeButtomIcon(contentsPersonalExtraInfo.isLiked());
                }
                if (contentsCommonExtraInfo != null) {
                    ((CoverView) fragmentView).setViewCount(contentsCommonExtraInfo.getViewCount());
                    contentBottomView.setShareCount();
                }

            } else if (fragmentView instanceof ContentView) {
                Card card = contents.getCardList().get(cardIndex);
                contentTopView.setCurrentCard(card);
                contentTopView.setCurrentPageType("CARD", position);
                //Top,Bottom Setting
                contentBottomView.setVisibility(View.VISIBLE);

                //Bottomview  setup
                contentBottomView.showCardBottomViews();
                contentBottomView.setPageNumber(cardIndex);
                contentBottomView.setCardCommentCount(cardIndex);
            } else if (fragmentView instanceof ActionPageView) {
                //Bottom Setting
                contentTopView.setCurrentPageType("ACTION", position);
                contentBottomView.setVisibility(View.VISIBLE);

                //Bottomview  setup
                contentBottomView.showActionBottomViews();
                contentBottomView.setActionCommentCount();
                updateActionPageData();
                ((ActionPageView) fragmentView).changeLikeButtomIcon(contentsPersonalExtraInfo != null ? contentsPersonalExtraInfo.isLiked() : false);
                ((ActionPageView) fragmentView).changeFollowIcon(contentsPersonalExtraInfo != null ? contentsPersonalExtraInfo.isFollowed() : false);
            } else if (fragmentView instanceof RecommendView) {
                contentBottomView.setVisibility(View.VISIBLE);
                //Bottomview  setup
                contentBottomView.showRecommendBottomViews();
                contentTopView.setCurrentPageType("RECOMMEND", position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void updateCurrentViewLikeIcon() {
        // Refreshes the like icon in the bottom bar and on the action page once personal info
        // exists.
        if (contentsPersonalExtraInfo != null) {
            contentBottomView.changeLikeButtomIcon(contentsPersonalExtraInfo.isLiked());
            updateActionPageData();
        }
    }

    void startOrPausePlayer() {
        // Acts only after the pager is built and when the contents has a non-blank BGM source. BGM
        // pauses when the current page is neither a card nor the action page, or when the setting
        // is off; for example, the cover always pauses it and a card with the setting on starts
        // it.
        if (isLoading && contents != null && contents.getBgmSource() != null && !"".equals(contents.getBgmSource().trim())) {
            View view = getContentViewWithTag(contentViewPager.getCurrentItem());

            if (!(view instanceof ContentView) && !(view instanceof ActionPageView) || !Setting.getBgm(getContext())) {
                mediaPlayerController.pausePlayer();
            } else {
                mediaPlayerController.startPlayer();
            }
        }
    }

    //나타내기
    public void showStoryPhoto() {
        // The work runs through runOnUiThread, which runs it at once when called on the UI thread
        // and otherwise posts it; isFull changes inside the runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                isFull = false;// boolean 값 변경

                //view stories
                int duration = 300;
                if (contentBottomView.getVisibility() != View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // On HONEYCOMB and later the view is made visible before the fade starts
                        // and again when it ends, so clearAnimation leaves it visible; older
                        // versions only switch visibility.
                        contentBottomView.setVisibility(View.VISIBLE);
                        AnimationUtil.fadeInAnimation(contentBottomView, duration, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                contentBottomView.clearAnimation();
                                contentBottomView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        contentBottomView.setVisibility(View.VISIBLE);
                    }
                }

                if (contentTopView.getVisibility() != View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contentTopView.setVisibility(View.VISIBLE);
                        AnimationUtil.fadeInAnimation(contentTopView, duration, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                contentTopView.clearAnimation();
                                contentTopView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        contentTopView.setVisibility(View.VISIBLE);
                    }
                }

                try {
                    int pos = contentViewPager.getCurrentItem();
                    View view = getContentViewWithTag(pos);
                    if (view instanceof ContentView) {
                        //view stories
                        if (!(view instanceof ContentsAnimatableCard)) {
                            ((ContentView) view).showDescription();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //감추기
    public void hideStoryPhoto() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mirror of showStoryPhoto: sets isFull, fades both bars out, and hides the
                // current card's description.
                isFull = true;

                // view stories
                int duration = 300;
                if (contentBottomView.getVisibility() == View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Visibility becomes GONE before the fade-out and again when it ends, so
                        // the view stays gone after clearAnimation.
                        contentBottomView.setVisibility(View.GONE);
                        AnimationUtil.fadeOutAnimation(contentBottomView, duration, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                contentBottomView.clearAnimation();
                                contentBottomView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        contentBottomView.setVisibility(View.GONE);
                    }
                }

                if (contentTopView.getVisibility() == View.VISIBLE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contentTopView.setVisibility(View.GONE);
                        AnimationUtil.fadeOutAnimation(contentTopView, duration, new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                contentTopView.clearAnimation();
                                contentTopView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        contentTopView.setVisibility(View.GONE);
                    }
                }

                int pos = contentViewPager.getCurrentItem();
                View view = getContentViewWithTag(pos);
                if (view instanceof ContentView) {
                    //view stories
                    ((ContentView) view).hideDescription();
                }
            }
        });
    }

    void showSeriesActivity() {

    }

    void showContentsActivity(Contents contents) {

        // Before leaving, every card page the pager still holds releases its extra content.
        if (contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() > 0) {
            int count = contentViewPager.getAdapter().getCount();

            for (int i = 0; i < count; i++) {
                View view = getContentViewWithTag(i);
                if (view != null) {
                    if (view instanceof ContentView) {
                        ((ContentView) view).removeSuperfluousContent(); // youtube card release
                    }
                }
            }
        }

        // Zeroing the load time comes before the new contents opens; this fragment itself stays
        // alive.
        contentsGetTime = 0L;

        CastKit.getInstance().showContentsDetail(getContext(), contents.getContentsId());
    }

    void showProfileActivity(User user) {
        // Without a given user, one is built from the contents owner's uid.
        if (user == null) {
            user = new User();
            user.setUid(contents.getUid());
        }

    }

    void showHomeActivity() {
        finish();
    }

    void showAlbumThumbnailListView() {
        // The pager and both bars are hidden before the grid slides in from the bottom;
        // isThumbListShowing is cleared when the slide-in ends.
        contentViewPager.setVisibility(View.GONE);
        contentBottomView.setVisibility(View.GONE);
        contentTopView.setVisibility(View.GONE);
        thumListView.setVisibility(View.VISIBLE); //전체 썸네일 grid view

        initGridView();

        AnimationUtil.inFromBottomAnimation(thumListView, new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                thumListView.clearAnimation();
                isThumbListShowing = false;
            }
        });
    }

    void hideAlbumThumbnailListView(final int pagerIndex) {

        // A second hide request during the slide-out is ignored.
        if (isThumListHiding) {
            return;
        }

        isThumListHiding = true;
        thumListView.setVisibility(View.GONE); //전체 썸네일 grid view

        AnimationUtil.outFromBottomAnimation(thumListView, new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                thumListView.clearAnimation();

                if (cardThumbListAdapter != null) {
                    cardThumbListAdapter.clear();
                }

                cardThumbList.removeAllViews();
                contentViewPager.setVisibility(View.VISIBLE);
                contentBottomView.setVisibility(View.VISIBLE);
                contentTopView.setVisibility(View.VISIBLE);

                // -1 keeps the current page; any other value is a thumbnail position that
                // cardAdapter.getPagerIndex turns into a pager position, and the pager jumps there
                // without animation.
                if (pagerIndex != -1) {
                    contentViewPager.setCurrentItem(cardAdapter.getPagerIndex(pagerIndex), false);
                }

                // Playback resumes only after the pager is visible again.
                playPlayer();
                isThumListHiding = false;
            }
        });
    }

    void setCurrentItem(int position) {
        // The thumbnail position is passed as pagerIndex, so closing the grid moves the pager to
        // the tapped item.
        hideAlbumThumbnailListView(position);
    }

    private void showToastMessage(final int messageId) {
        // The snackbar is shown on the UI thread whatever thread calls this.
        getActivity().runOnUiThread(() -> CastSnackbarManager.showSnackBar(getActivity(), messageId));
    }

    private void showInfoActivity() {

    }

    private void directToContentsSource(Card card) {

        try {
            // The source URL is wrapped as a referrer link and opened in LandingADSActivity with
            // the app name as its title; any exception shows a snackbar instead.
            ReferrerBuilder refer = new ReferrerBuilder();
            String referUrl = refer.makeReferrerLinkUrl(card.getSourceUrl());
            LandingADSActivity.startActivity(getActivity(), getString(R.string.app_name), referUrl);

        } catch (Exception e) {
            CastSnackbarManager.showSnackBar(getActivity(), "Can't open the link。");

        }
    }

    private void showNeedLoginDialog(final String title) {

    }

    @NonNull
    private RecyclerView.ItemDecoration getItemDecoration() {
        // Spacing for the three-column thumbnail grid: 16 on each side of every item, a bottom gap
        // of 32, and 90 under the last row. For example, with 7 items the rows are ceil(7/3) = 3,
        // so position 6 (row 2) gets 90 and positions 0 to 5 get 32.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                int row = position / 3;

                outRect.left = Utils.getCalculatePx720(16);
                outRect.right = Utils.getCalculatePx720(16);

                if (isLastRow(row)) {
                    outRect.bottom = Utils.getCalculatePx720(90);
                } else {
                    outRect.bottom = Utils.getCalculatePx720(32);
                }
            }

            private boolean isFirstRow(int row) {
                return row == 0;
            }

            private boolean isLastRow(int row) {
                return Math.ceil(cardThumbListAdapter.getItemCount()/(double)3) - 1 == row;
            }

            private boolean isFirstColumn(int column) {
                return column == 0;
            }

            private boolean isLastColumn(int column) {
                return column == 2;
            }
        };
    }

    private int getBGMStreamType() {
        // Only a video card can choose the ring stream, when its card uses volume; every other
        // page, or no page, gives the system stream.
        View view = getContentViewWithTag(contentViewPager.getCurrentItem());
        if (view instanceof ContentsVideoCard) {
            if (((ContentsVideoCard) view).getCard().isVolumeUsing()) {
                return AudioManager.STREAM_RING;
            } else {
                return AudioManager.STREAM_SYSTEM;
            }
        }

        return AudioManager.STREAM_SYSTEM;
    }

    private View getContentViewWithTag(int position) {
        // Pages carry the tag "item" plus their pager position; a position the pager does not hold
        // gives null.
        return contentViewPager.findViewWithTag("item" + position);
    }

    public void changeVideoFullScreen(VideoPlayerState state, int currentPosition) {
        changeVideoFullScreen(state, currentPosition, false);
    }

    public void changeVideoFullScreen(VideoPlayerState state, int currentPosition, boolean isClickEvent) {

        // The extras carry the pager position, the contents, the player state, the playing time
        // and whether a button started it. SINGLE_TOP stops a second copy from stacking, and the
        // orientation listener is disabled so rotation does not launch again.
        Intent intent = new Intent(getContext(), FullScreenVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extra = new Bundle();
        extra.putInt("currentPosition", contentViewPager.getCurrentItem());
        extra.putSerializable("contents", contents);
        extra.putSerializable("playerState", state);
        extra.putInt("playingTime", currentPosition);
        extra.putBoolean("isClickEvent", isClickEvent);
        intent.putExtras(extra);
        // The same request code is checked in onActivityResult.
        startActivityForResult(intent, FullScreenVideoActivity.FULLSCREEN);

        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a FULLSCREEN request that returns RESULT_OK with data.
        if (requestCode == FullScreenVideoActivity.FULLSCREEN && resultCode == Activity.RESULT_OK && data != null) {

            try {
                int actionType = data.getIntExtra("action", FullScreenVideoActivity.ActionType.NONE.getValue());
                // -1 means no position came back, and the pager stays where it is.
                int currentPosition = data.getIntExtra("currentPosition", -1);

                if (currentPosition != -1) {
                    if (contentViewPager != null) {
                        try {
                            contentViewPager.setCurrentItem(currentPosition, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // is auto paging
                ArrayList<Integer> indices = data.getIntegerArrayListExtra("isAutoPagingIndices");
                // Each listed position is looked up, and only video cards the pager still holds
                // have auto-paging turned off.
                if (indices != null) {
                    for (Integer seq : indices) {
                        View autoPagingChangedView = getContentViewWithTag(seq);
                        if (autoPagingChangedView instanceof ContentsVideoCard) {
                            ((ContentsVideoCard) autoPagingChangedView).getCard().setAutoPaging(false);
                        }
                    }
                }

                // Reads the pager's current item after the possible move above, so the time and
                // state go to the video card at the returned position.
                View view = getContentViewWithTag(contentViewPager.getCurrentItem());
                if (view != null && view instanceof ContentsVideoCard) {
                    ContentsVideoCard videoCard = ((ContentsVideoCard) view);
                    videoCard.setCurrentPlayingTime(data.getIntExtra("playingTime", 0));
                    videoCard.setPrePlayerState((VideoPlayerState) data.getSerializableExtra("playerState"));
                }

                // playPlayer reads this flag and hides the fullscreen indicator on the resumed
                // card.
                isFullScreenVideoReturned = true;

                // SHOW_NEXT moves one page forward after 1 s; any other action enables rotation
                // handling again.
                if (FullScreenVideoActivity.ActionType.SHOW_NEXT.getValue() == actionType) {
                    showNextCard(1000);
                } else {
                    if (orientationEventListener != null) {
                        orientationEventListener.enable();
                    }
                }
                // Set after the listener is enabled, so rotation stays blocked until the device
                // turns upright when fullscreen was entered by button.
                isOrientationClickEvent = data.getBooleanExtra("isClickEvent", false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void loadingContentsBgm() {
        // The download runs on BackgroundExecutor; the local path is read after downloadFile
        // returns and handed to the player on the UI thread. Contents without a BGM source load
        // nothing.
        BackgroundExecutor.execute(() -> {
            try {
                if (contents.getBgmSource() != null) {
                    Downloader downloader = new Downloader(getActivity().getApplicationContext());

                    downloader.downloadFile(contents.getBgmSource());
                    getActivity().runOnUiThread(() -> {
                        loadingBgmSource(Downloader.getLocalFilePath(getActivity().getApplicationContext(), contents.getBgmSource()));
                    });
                }
            } catch (Throwable e) {
                // Errors on the download thread are logged instead of being dropped.
                e.printStackTrace();
            }
        });
    }

    private void initPlayer() {
        // The player is obtained per contents id, or with null when no contents is held yet.
        mediaPlayerController = MediaPlayerController.getInstance(getActivity().getApplicationContext(), contents != null ? contents.getContentsId() : null);
        mediaPlayerController.setOnAudioFocusChangeListener(mOnAudioFocusChangeListener);
    }

    void loadingBgmSource(String bgmFile) {
        // contentsGetTime must already be set, which getContentsLightSuccess does before starting
        // the download.
        mediaPlayerController.loadingBgmSource(bgmFile, contents.getContentsId(), contentsGetTime);
    }

    public boolean isBgmPlaying() {
        return mediaPlayerController.isPlaying();
    }

    private String getCurrentCardType(int pagerIndex) {
        // Positions outside the adapter's range give null, which matches no card type.
        if (contentViewPager.getAdapter().getCount() > pagerIndex && pagerIndex >= 0) {
            View view = getContentViewWithTag(pagerIndex);
            if (view instanceof CoverView) {
                return "FIRST";
            } else if (view instanceof RecommendView) {
                return "RECOMMEND";
            } else if (view instanceof ActionPageView) {
                return "LAST";
            } else {
                return ((ContentView) view).getCard().getCardType();
            }
        }
        return null;
    }

    private int getCurrentCardId(int pagerIndex) {
        // Gives 0 for positions out of range and for pages that are not cards.
        if (contentViewPager.getAdapter().getCount() > pagerIndex && pagerIndex >= 0) {
            View view = getContentViewWithTag(pagerIndex);
            if (view instanceof ContentView) {
                return ((ContentView) view).getCard().getCardId();
            }
        }
        return 0;
    }

    private void pausePlayer() {
        try {
            // The cover (position 0) is skipped; only video and animated cards are paused, and any
            // exception is logged.
            if (currentSeq > 0) {
                View currentView = getContentViewWithTag(currentSeq);

                if (currentView instanceof ContentsVideoCard) {
                    ((ContentsVideoCard) currentView).onVideoPlayerPause();
                } else if (currentView instanceof ContentsAnimatableCard) {
                    ((ContentsAnimatableCard) currentView).stopAnimatableResource();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playPlayer() {

        // Returns early only when an adapter exists and is empty; with no adapter it carries on
        // into the try block.
        if (contentViewPager.getAdapter() != null && contentViewPager.getAdapter().getCount() == 0) {
            return;
        }

        try {
            if (currentSeq > 0) {
                View currentView = getContentViewWithTag(currentSeq);

                if (currentView instanceof ContentsVideoCard) {

                    // The flag is used once: a normal resume shows the fullscreen indicator, while
                    // a return from fullscreen hides it, and the flag is then reset.
                    if (!isFullScreenVideoReturned) {
                        ((ContentsVideoCard) currentView).setShowFullIndicator(true);
                    } else {
                        ((ContentsVideoCard) currentView).setShowFullIndicator(false);
                    }

                    isFullScreenVideoReturned = false;

                    ((ContentsVideoCard) currentView).playVideoIsNotFinished();
                } else if (currentView instanceof ContentsAnimatableCard) {
                    ((ContentsAnimatableCard) currentView).loadingContentsPicture();
                }
            } else {

                // With currentSeq 0, only a cover video is played.
                View currentView = getContentViewWithTag(currentSeq);

                if (currentView instanceof CoverView) {
                    ((CoverView) currentView).playVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWindowFlag(VideoPlayerState playerState) {
        // PLAY keeps the screen on, while PAUSE and END clear the flag; nothing happens while the
        // activity is finishing.
        if (!isFinishing() && getActivity().getWindow() != null) {
            if (VideoPlayerState.PLAY.equals(playerState)) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private void clearTempPreferences() {
        // Clears and commits the "PREFERENCES_VIDEO_CARD" preferences file.
        SimplePreferences preferences = new SimplePreferences(getActivity().getApplicationContext(), "PREFERENCES_VIDEO_CARD");
        preferences.clear();
        preferences.commit();
    }

    private void showNextCard(long waitTime) {
        // After waitTime ms, moves one page forward if a next page exists; for example, with 5
        // pages and item 4 current, nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentViewPager.getAdapter().getCount() > (contentViewPager.getCurrentItem() + 1)) {
                    contentViewPager.setCurrentItem(contentViewPager.getCurrentItem() + 1);
                }
            }
        }, waitTime);
    }

    public boolean isPlaySoundButtonTutorial() {
        return playSoundButtonTutorial;
    }

    public void setPlaySoundButtonTutorial(boolean playSoundButtonTutorial) {
        this.playSoundButtonTutorial = playSoundButtonTutorial;
    }

    public boolean isPlayNoSoundTutorial() {
        return playNoSoundTutorial;
    }

    public void setPlayNoSoundTutorial(boolean playNoSoundTutorial) {
        this.playNoSoundTutorial = playNoSoundTutorial;
    }

    public void moveToCard(int cardId) {
        // Card index i maps to pager position i + 1 because the cover is page 0. The first
        // matching id wins, and an unknown id leaves the pager where it is.
        for (int i = 0; i < contents.getCardList().size(); i++) {

            if (contents.getCardList().get(i).getCardId().equals(cardId)) {
                contentViewPager.setCurrentItem(i + 1);
                break;
            }
        }
    }

    public static void startActivity(Activity activity, Contents contents) {

        // Opens the contents detail screen through CastKit using only the contents id.
        CastKit.getInstance().showContentsDetail(activity, contents.getContentsId());
    }

    public static void startActivity(Context context, Contents contents, String cardId) {

        // Like the other overload, it passes only the contents id to CastKit.
        CastKit.getInstance().showContentsDetail(context, contents.getContentsId());
    }

    private void showReportIssueDialog(Card card) {
    }


    public void initSeriseData() {

        //cardList로부터 마지막 카드 id를 가져온다.
        if (contents.getCardList() != null && !contents.getCardList().isEmpty()) {
            // An empty or null card list leaves lastCardId at its previous value.
            int lastCardIndex = contents.getCardList().size() - 1;
            lastCardId = contents.getCardList().get(lastCardIndex).getCardId();
        }

        //visibility 처리를 위해 전체 차수를 조회한다.
        if (contents.getSeriesContentsList() != null && !contents.getSeriesContentsList().isEmpty()) {
            //조회된 시리즈로부터 마지막 차수의 정보를 조회한다.
            List<Contents> seriesContentsList = contents.getSeriesContentsList();
            for (int i = 0; i < seriesContentsList.size(); i++) {
                Contents contents = seriesContentsList.get(i);
                if (contents.getOrdering() > seriesMaxOrdering) {
                    seriesMaxOrdering = contents.getOrdering();
                }

                // Ids are compared as strings so differently boxed ids compare by value. The loop
                // variable contents hides the field, so this.contents is needed to reach the
                // displayed contents.
                if (String.valueOf(contents.getContentsId()).equals(String.valueOf(this.contents.getContentsId()))) {
                    seriseCurrentOrdering = contents.getOrdering();
                }
            }
        }

    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            // An indeterminate, cancelable dialog is created, then its content is replaced by a
            // progress bar tinted with the primary color on a transparent window, and the dim
            // behind it is cleared.
            progressDialog = ProgressDialog.show(getContext(), null, null, true, true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View view = LayoutInflater.from(getContext()).inflate(R.layout.cast_default_progress_bar, null);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressDialog.setContentView(view);

            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.cast_colorPrimary),
                    PorterDuff.Mode.SRC_ATOP);

            progressDialog.setCancelable(true);
            // Back can cancel the dialog, but touches outside it cannot.
            progressDialog.setCanceledOnTouchOutside(false);
            setDimBehindAlpha(0);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setDimBehindAlpha(float alpha) {
        if (progressDialog != null) {
            // Only an exact 1.0 adds FLAG_DIM_BEHIND; for example, 0 or 0.5 clears it. Nothing
            // happens when no dialog exists.
            if (alpha == DIM_SHOW) {
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
