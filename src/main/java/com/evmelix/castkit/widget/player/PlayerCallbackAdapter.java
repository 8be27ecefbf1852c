/*
 * Empty PlayerCallback so subclasses override only the callbacks they need; onError and onInfo
 * return false, reporting the event as not handled.
 */
package com.evmelix.castkit.widget.player;

import android.media.MediaPlayer;

public class PlayerCallbackAdapter implements PlayerCallback {
    @Override
    public void onCompletion(MediaPlayer mediaPlayer, int loopCount) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
