package com.evmelix.castkit.widget.player;

import android.media.MediaPlayer;

/**
 * Listener set mirroring MediaPlayer callbacks; onCompletion also carries a time value.
 */
public interface PlayerCallback {

    void onCompletion(final MediaPlayer mediaPlayer, int time);

    void onSeekComplete(final MediaPlayer mediaPlayer);

    /**
     * As with MediaPlayer listeners, returning true marks the error as handled.
     */
    boolean onError(MediaPlayer mediaPlayer, int i, int i2);

    void onPrepared(MediaPlayer mediaPlayer);

    void onBufferingUpdate(MediaPlayer mediaPlayer, int i);

    boolean onInfo(MediaPlayer mp, int what, int extra);

}
