/*
 * Plays one looping background track per post through a single shared MediaPlayer and keeps audio
 * focus in step with it. getInstance rebuilds the player when the post id changes.
 * loadingBgmSource resets the player to a URL and prepares it asynchronously, and the prepared
 * callback sets mIsPrepare and notifies the listener. startPlayer starts only once the player is
 * prepared and while Setting.getBgm is on, and the completion callback calls it again so the track
 * repeats. stopBgmPlay releases the player and clears the held id and load time.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaPlayerController implements AudioManager.OnAudioFocusChangeListener {

    private MediaPlayerControllerListener mListener;
    private MediaPlayer mPlayer;

    private boolean mIsPrepare = false;

    public interface MediaPlayerControllerListener {
        void onPrepared();
    }

    private Context mContext;

    /**
     * The Context from the first getInstance call is kept; contexts passed to later calls are
     * ignored.
     */
    private static MediaPlayerController instance;

    private Integer postContentsId;
    private Long postContentsGetTime;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    public void setPrepare(boolean prepare) {
        mIsPrepare = prepare;
    }

    /**
     * Every call ends paused, even when the same post id keeps the current player.
     */
    public static MediaPlayerController getInstance(Context context, Integer postContentsId) {
        if (instance == null) {
            instance = new MediaPlayerController(context, postContentsId);
        } else {
            instance.initPlayer(postContentsId);
        }
        instance.pausePlayer();

        return instance;
    }

    public MediaPlayerController(Context context, Integer postContentsId) {
        mContext = context;
        initPlayer(postContentsId);
    }

    public void setMediaPlayerControllerListener(MediaPlayerControllerListener listener) {
        mListener = listener;
    }

    public void loadingBgmSource(String playUrl, Integer postContentsId, Long getTime) {

        // 중복 요청 제거
        if (postContentsGetTime != null) {
            // With a load time recorded, the call is dropped if no id is held or if both id and
            // time equal the last load. For example, id 7 at time 100 sent twice prepares once,
            // while id 7 at time 101 reloads.
            if (this.postContentsId == null || postContentsGetTime == null
                    || this.postContentsId.equals(postContentsId) && postContentsGetTime.equals(getTime)) {
                return;
            }
        }

        // The time below is recorded even when this load is skipped.
        if (mPlayer != null && playUrl != null && !playUrl.isEmpty()) {
            try {
                mIsPrepare = false;
                mPlayer.reset();
                mPlayer.setDataSource(playUrl);
                mPlayer.prepareAsync(); // might take long! (for buffering, etc)
            } catch (Exception e) {
                // On failure the player stays reset with mIsPrepare false, so startPlayer does
                // nothing.
                e.printStackTrace();
            }
        }

        this.postContentsGetTime = getTime;
    }

    private void initPlayer(Integer postContentsId) {

        // Rebuilds only when no id is held or when a different non-null id arrives.
        if (this.postContentsId == null || (this.postContentsId != null && postContentsId != null && !this.postContentsId.equals(postContentsId))) {
            // Passing the held id with a null time always gets past stopBgmPlay's guard, so the
            // old player is released before the new one is made.
            stopBgmPlay(this.postContentsId, null);

            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startPlayer();
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mIsPrepare = true;
                    if (mListener != null) {
                        mListener.onPrepared();
                    }
                }
            });

            pausePlayer();

            this.postContentsId = postContentsId;
        }
    }

    public void stopBgmPlay(Integer postContentsId, Long getTime) {

        // With a time recorded and an id or time given, stopping needs a held id and at least one
        // match. Holding 7 and 100, (8, 200) is ignored and (7, 999) stops; (null, null) always
        // stops.
        if (postContentsGetTime != null && (postContentsId != null || getTime != null)) {
            if (this.postContentsId == null || postContentsGetTime == null || !this.postContentsId.equals(postContentsId) && !postContentsGetTime.equals(getTime)) {
                return;
            }
        }

        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(onAudioFocusChangeListener == null ? this : onAudioFocusChangeListener);

        this.postContentsId = null;
        this.postContentsGetTime = null;
    }

    public void pausePlayer() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void startPlayer() {
        if (mPlayer != null) {
            if (Setting.getBgm(mContext) && !mPlayer.isPlaying() && mIsPrepare) {
                ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(onAudioFocusChangeListener == null ? this : onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                mPlayer.start();
            }
        }
    }

    /**
     * The int goes to requestAudioFocus as its duration hint, such as AUDIOFOCUS_GAIN_TRANSIENT,
     * not as a time.
     */
    public void startPlayer(int duration) {
        if (mPlayer != null) {
            if (Setting.getBgm(mContext) && !mPlayer.isPlaying() && mIsPrepare) {
                ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(onAudioFocusChangeListener == null ? this : onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, duration);
                mPlayer.start();
            }
        }
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        } else {
            return mPlayer.isPlaying();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Used only when no outside listener is set; codes not listed, such as
        // AUDIOFOCUS_GAIN_TRANSIENT, change nothing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                startPlayer();
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pausePlayer();
                break;
        }
    }

    /**
     * Set it before startPlayer so stopBgmPlay abandons focus with the same listener that
     * requested it.
     */
    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        this.onAudioFocusChangeListener = onAudioFocusChangeListener;
    }

}
