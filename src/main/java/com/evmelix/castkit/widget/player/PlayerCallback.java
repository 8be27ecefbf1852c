package com.evmelix.castkit.widget.player;

import android.media.MediaPlayer;

/**
 * Listener set mirroring MediaPlayer callbacks; onCompletion also carries the remaining loop count.
 */
public interface PlayerCallback {

    void onCompletion(final MediaPlayer mediaPlayer, int loopCount);

    void onSeekComplete(final MediaPlayer mediaPlayer);

    /**
     * As with MediaPlayer listeners, returning true marks the error as handled.
     */
    boolean onError(MediaPlayer mediaPlayer, int what, int extra);

    void onPrepared(MediaPlayer mediaPlayer);

    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    boolean onInfo(MediaPlayer mp, int what, int extra);

}
