/*
 * Plays videos in an embedded WebView page and reports play state to the owner. The view builds
 * one WebViewYouTubePlayer, forwards play and pause to it, and mirrors PLAYING, PAUSED and ENDED
 * into a playing flag so its own listener hears only real changes. initialize() either loads the
 * page now or parks the load in pendingInitialization, which a connectivity receiver runs once the
 * network is back. Inside, Java-to-page calls go out as javascript: URLs only after the player is
 * ready, and page events come back through Bridge and are posted to the main thread in a fixed
 * order: the view's state observer first, then copies of the listener list. As a lifecycle
 * observer, the view pauses on stop and tears everything down on destroy.
 */
package com.evmelix.castkit.widget.youtubeplayer;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evmelix.castkit.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * YouTube player in a WebView running the IFrame player API. initialize() loads the player page;
 * once the API is up the init listener gets the YouTubePlayer, and its listeners get onReady when
 * a video can be cued. Without a network the page is loaded when the network comes back, if
 * network events are handled.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    /**
     * Created once in the constructor and fills the frame; initialize() reloads its page rather
     * than replacing it.
     */
    private final WebViewYouTubePlayer player;
    private OnPlayStatusChangedListener onPlayStatusChangedListener;
    /**
     * Last known play state, so listeners get edges only; a reload forces it back to false.
     */
    private boolean playing;
    /** Initialization waiting for the network. */
    private Callable pendingInitialization;
    /**
     * Registered on the application context the first time initialize() asks for network handling,
     * and unregistered only in release().
     */
    private BroadcastReceiver networkReceiver;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view's own onStateChange() serves as the player's StateObserver, so the flag tracks
        // the page even when no listeners are added.
        player = new WebViewYouTubePlayer(context, this::onStateChange);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the player page again; listeners added for an earlier video are dropped, so a reused
     * view only serves the video of its last initialize().
     */
    public void initialize(@NonNull YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        // Only one receiver is ever made; later calls reuse it.
        if (handleNetworkEvents && networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Connectivity broadcasts also come when the network drops, so a load runs
                    // only when one is waiting and the network is up.
                    if (pendingInitialization != null && NetworkUtil.isNetworkAvailable(context)) {
                        // Cleared before the call, so each parked load runs at most once even if
                        // more broadcasts follow.
                        Callable initialization = pendingInitialization;
                        pendingInitialization = null;
                        initialization.call();
                    }
                }
            };
            getContext().getApplicationContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        Callable initialization = () -> {
            // Reloading the page discards the running player, so a playing state is reported as
            // stopped first.
            if (playing) {
                playing = false;
                if (onPlayStatusChangedListener != null) {
                    onPlayStatusChangedListener.playStatusChanged(false);
                }
            }
            player.initialize(initListener);
        };
        // Without network handling the page loads at once, even offline; with it, a load on a live
        // network also drops any load parked earlier.
        if (!handleNetworkEvents || NetworkUtil.isNetworkAvailable(getContext())) {
            pendingInitialization = null;
            initialization.call();
        } else {
            // Replaces any load parked earlier, so only the latest initialize() runs when the
            // network returns.
            pendingInitialization = initialization;
        }
    }

    public void onPlay() {
        // Like every call into the page, this is dropped silently until onReady.
        player.play();
    }

    public void onPause() {
        player.pause();
    }

    public void setOnPlayStatusChangedListener(OnPlayStatusChangedListener listener) {
        this.onPlayStatusChangedListener = listener;
    }

    /**
     * The listener hears only changes: PLAYING starts play, ENDED and PAUSED stop it.
     */
    private void onStateChange(PlayerConstants.PlayerState state) {
        // UNSTARTED, BUFFERING, VIDEO_CUED and UNKNOWN leave the flag alone. So PLAYING,
        // BUFFERING, PLAYING gives a single true callback.
        boolean nowPlaying;
        if (state == PlayerConstants.PlayerState.PLAYING) {
            nowPlaying = true;
        } else if (state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.ENDED) {
            nowPlaying = false;
        } else {
            return;
        }
        if (nowPlaying != playing) {
            playing = nowPlaying;
            if (onPlayStatusChangedListener != null) {
                onPlayStatusChangedListener.playStatusChanged(playing);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // Unregistered on the same application context it was registered on.
        if (networkReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // Dropped so a late connectivity broadcast cannot reload a destroyed WebView.
        pendingInitialization = null;
        // Detached from the frame before destroy(), so the destroyed WebView is no longer in the
        // hierarchy.
        removeView(player);
        player.destroy();
    }

    /**
     * The WebView side: Java calls go to the page's functions, and the page reports through the
     * "YouTubePlayerBridge" object, whose calls arrive on a WebView thread and are handed to the
     * main thread.
     */
    private static class WebViewYouTubePlayer extends WebView implements YouTubePlayer {

        /**
         * The page creates the IFrame player, reporting API ready before the player exists and
         * ready from its onReady event. On state 1 it sends the duration and starts a 100 ms timer
         * for current time and loaded fraction, which the next state change clears. The rate is
         * turned into a string to match the string cases in sendPlaybackRateChange. cueVideo and
         * loadVideo echo the id back through sendVideoId.
         */
        private static final String PLAYER_PAGE = "<!DOCTYPE html><html><head>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1'>"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}"
                + "#player{position:fixed;width:100%;height:100%}</style></head><body><div id='player'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script><script>"
                + "var player,timer;"
                + "function onYouTubeIframeAPIReady(){YouTubePlayerBridge.sendApiReady();"
                + "player=new YT.Player('player',{width:'100%',height:'100%',"
                + "playerVars:{autoplay:0,controls:1,playsinline:1,rel:0,fs:0,modestbranding:1,enablejsapi:1},"
                + "events:{onReady:function(){YouTubePlayerBridge.sendReady();},"
                + "onStateChange:function(e){onState(e.data);},"
                + "onPlaybackQualityChange:function(e){YouTubePlayerBridge.sendPlaybackQualityChange(e.data);},"
                + "onPlaybackRateChange:function(e){YouTubePlayerBridge.sendPlaybackRateChange(''+e.data);},"
                + "onError:function(e){YouTubePlayerBridge.sendError(e.data);},"
                + "onApiChange:function(){YouTubePlayerBridge.sendApiChange();}}});}"
                + "function onState(s){clearInterval(timer);YouTubePlayerBridge.sendStateChange(s);"
                + "if(s==1){YouTubePlayerBridge.sendVideoDuration(player.getDuration());"
                + "timer=setInterval(function(){YouTubePlayerBridge.sendCurrentSecond(player.getCurrentTime());"
                + "YouTubePlayerBridge.sendVideoLoadedFraction(player.getVideoLoadedFraction());},100);}}"
                + "function cueVideo(id,s){player.cueVideoById(id,s);YouTubePlayerBridge.sendVideoId(id);}"
                + "function loadVideo(id,s){player.loadVideoById(id,s);YouTubePlayerBridge.sendVideoId(id);}"
                + "function playVideo(){player.playVideo();}"
                + "function pauseVideo(){player.pauseVideo();}"
                + "function seekTo(s){player.seekTo(s,true);}"
                + "function setVolume(v){player.setVolume(v);}"
                + "</script></body></html>";

        /**
         * Lets the outer view track play state; unlike listeners it is fixed at construction and
         * survives initialize().
         */
        private interface StateObserver {
            void onStateChange(PlayerConstants.PlayerState state);
        }

        /**
         * Bridge calls arrive off the main thread, so every callback is posted here.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Cleared by each initialize(), so listeners must be added again after the init listener
         * gets the player.
         */
        private final List<YouTubePlayerListener> listeners = new ArrayList<>();
        private final StateObserver stateObserver;
        /**
         * Replaced on each initialize(); only the latest one hears that the API is up.
         */
        private YouTubePlayerInitListener initListener;
        /** True between the player's onReady and the next page load; calls before it are dropped. */
        private boolean ready;

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        WebViewYouTubePlayer(Context context, StateObserver stateObserver) {
            // Built on the application context whatever context the view was given.
            super(context.getApplicationContext());
            this.stateObserver = stateObserver;
            setBackgroundColor(Color.BLACK);
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            // Lets playback start without a tap on the page, so loadVideo() can begin playing on
            // its own.
            settings.setMediaPlaybackRequiresUserGesture(false);
            setWebChromeClient(new WebChromeClient());
            // This name must match the YouTubePlayerBridge object the page script calls.
            addJavascriptInterface(new Bridge(), "YouTubePlayerBridge");
        }

        void initialize(YouTubePlayerInitListener initListener) {
            this.initListener = initListener;
            // Cleared before the load, so calls made while the new page loads are dropped instead
            // of reaching an old player.
            ready = false;
            listeners.clear();
            loadDataWithBaseURL("https://www.youtube.com", PLAYER_PAGE, "text/html", "utf-8", null);
        }

        @Override
        public void cueVideo(@NonNull String videoId, float startSeconds) {
            // Builds a script call with the id inside single quotes and the seconds in Java float
            // form, so 12.5f becomes 12.5.
            run("cueVideo('" + videoId + "', " + startSeconds + ")");
        }

        @Override
        public void loadVideo(@NonNull String videoId, float startSeconds) {
            run("loadVideo('" + videoId + "', " + startSeconds + ")");
        }

        @Override
        public void play() {
            run("playVideo()");
        }

        @Override
        public void pause() {
            run("pauseVideo()");
        }

        @Override
        public void seekTo(float seconds) {
            run("seekTo(" + seconds + ")");
        }

        @Override
        public boolean addListener(@NonNull YouTubePlayerListener listener) {
            // A listener already present is not added again, and the call returns false.
            return !listeners.contains(listener) && listeners.add(listener);
        }

        @Override
        public boolean removeListener(@NonNull YouTubePlayerListener listener) {
            return listeners.remove(listener);
        }

        /**
         * 0 to 100, as the IFrame player takes it.
         */
        @Override
        public void setVolume(int volume) {
            // Clamped first, so 150 becomes 100 and -5 becomes 0.
            run("setVolume(" + Math.max(0, Math.min(100, volume)) + ")");
        }

        private void run(String script) {
            // A javascript: URL runs the call in the loaded page; nothing is queued while not
            // ready.
            if (ready) loadUrl("javascript:" + script);
        }

        private List<YouTubePlayerListener> listeners() {
            // Callbacks iterate this copy, so a listener may add or remove listeners during a
            // callback without a ConcurrentModificationException.
            return new ArrayList<>(listeners);
        }

        public class Bridge {

            @JavascriptInterface
            public void sendApiReady() {
                // This arrives before the player is created and before ready is true, so player
                // calls made in onInitSuccess are dropped; cue videos from the listener's onReady
                // instead.
                mainHandler.post(() -> {
                    if (initListener != null) initListener.onInitSuccess(WebViewYouTubePlayer.this);
                });
            }

            @JavascriptInterface
            public void sendReady() {
                mainHandler.post(() -> {
                    // Ready is set before the listeners run, so calls they make in onReady reach
                    // the page.
                    ready = true;
                    for (YouTubePlayerListener l : listeners()) l.onReady();
                });
            }

            @JavascriptInterface
            public void sendStateChange(int state) {
                PlayerConstants.PlayerState playerState;
                // Codes from the page's state event. Code 4 and any other unlisted value become
                // UNKNOWN.
                switch (state) {
                    case -1: playerState = PlayerConstants.PlayerState.UNSTARTED; break;
                    case 0: playerState = PlayerConstants.PlayerState.ENDED; break;
                    case 1: playerState = PlayerConstants.PlayerState.PLAYING; break;
                    case 2: playerState = PlayerConstants.PlayerState.PAUSED; break;
                    case 3: playerState = PlayerConstants.PlayerState.BUFFERING; break;
                    case 5: playerState = PlayerConstants.PlayerState.VIDEO_CUED; break;
                    default: playerState = PlayerConstants.PlayerState.UNKNOWN;
                }
                // The mapped state is computed on the bridge thread and only the delivery is
                // posted.
                mainHandler.post(() -> {
                    // The observer runs first, so playing is already updated when listeners hear
                    // the same state.
                    stateObserver.onStateChange(playerState);
                    for (YouTubePlayerListener l : listeners()) l.onStateChange(playerState);
                });
            }

            @JavascriptInterface
            public void sendPlaybackQualityChange(String quality) {
                PlayerConstants.PlaybackQuality playbackQuality;
                // A null quality is switched as an empty string, which falls to UNKNOWN instead of
                // throwing.
                switch (quality == null ? "" : quality) {
                    case "small": playbackQuality = PlayerConstants.PlaybackQuality.SMALL; break;
                    case "medium": playbackQuality = PlayerConstants.PlaybackQuality.MEDIUM; break;
                    case "large": playbackQuality = PlayerConstants.PlaybackQuality.LARGE; break;
                    case "hd720": playbackQuality = PlayerConstants.PlaybackQuality.HD720; break;
                    case "hd1080": playbackQuality = PlayerConstants.PlaybackQuality.HD1080; break;
                    case "highres": playbackQuality = PlayerConstants.PlaybackQuality.HIGH_RES; break;
                    case "default": playbackQuality = PlayerConstants.PlaybackQuality.DEFAULT; break;
                    default: playbackQuality = PlayerConstants.PlaybackQuality.UNKNOWN;
                }
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onPlaybackQualityChange(playbackQuality);
                });
            }

            @JavascriptInterface
            public void sendPlaybackRateChange(String rate) {
                PlayerConstants.PlaybackRate playbackRate;
                // The page sends the rate as a string, so a rate of 1 arrives as "1" and matches.
                // An unlisted rate such as "1.25" becomes UNKNOWN.
                switch (rate == null ? "" : rate) {
                    case "0.25": playbackRate = PlayerConstants.PlaybackRate.RATE_0_25; break;
                    case "0.5": playbackRate = PlayerConstants.PlaybackRate.RATE_0_5; break;
                    case "1": playbackRate = PlayerConstants.PlaybackRate.RATE_1; break;
                    case "1.5": playbackRate = PlayerConstants.PlaybackRate.RATE_1_5; break;
                    case "2": playbackRate = PlayerConstants.PlaybackRate.RATE_2; break;
                    default: playbackRate = PlayerConstants.PlaybackRate.UNKNOWN;
                }
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onPlaybackRateChange(playbackRate);
                });
            }

            @JavascriptInterface
            public void sendError(int error) {
                PlayerConstants.PlayerError playerError;
                // Codes 101 and 150 both map to not playable when embedded; any unlisted code is
                // UNKNOWN.
                switch (error) {
                    case 2: playerError = PlayerConstants.PlayerError.INVALID_PARAMETER_IN_REQUEST; break;
                    case 5: playerError = PlayerConstants.PlayerError.HTML_5_PLAYER; break;
                    case 100: playerError = PlayerConstants.PlayerError.VIDEO_NOT_FOUND; break;
                    case 101:
                    case 150: playerError = PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER; break;
                    default: playerError = PlayerConstants.PlayerError.UNKNOWN;
                }
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onError(playerError);
                });
            }

            @JavascriptInterface
            public void sendApiChange() {
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onApiChange();
                });
            }

            @JavascriptInterface
            public void sendCurrentSecond(float second) {
                // While playing, this fires every 100 ms from the page timer, each time posting
                // one main-thread task.
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onCurrentSecond(second);
                });
            }

            @JavascriptInterface
            public void sendVideoDuration(float duration) {
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onVideoDuration(duration);
                });
            }

            @JavascriptInterface
            public void sendVideoLoadedFraction(float fraction) {
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onVideoLoadedFraction(fraction);
                });
            }

            @JavascriptInterface
            public void sendVideoId(String videoId) {
                // The page sends this right after each cueVideo or loadVideo, so listeners see the
                // id that was requested.
                mainHandler.post(() -> {
                    for (YouTubePlayerListener l : listeners()) l.onVideoId(videoId);
                });
            }
        }
    }
}
