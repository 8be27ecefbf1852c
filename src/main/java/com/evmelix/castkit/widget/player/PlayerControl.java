/*
 * Playback, seek, position, mute and release commands a player implementation provides.
 */
package com.evmelix.castkit.widget.player;

public interface PlayerControl {

    void play();

    void pause();

    void stop();

    void release();

    void seekTo(int pos);

    int getCurrentPosition();

    int getDuration();

    void mute();

    void unmute();

}
