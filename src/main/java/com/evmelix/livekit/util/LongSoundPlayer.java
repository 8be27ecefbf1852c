/*
 * Plays one raw audio resource through MediaPlayer: each play call throws away any earlier player
 * and creates a new one at quarter volume, and release stops the current player and frees it.
 */
package com.evmelix.livekit.util;

import android.content.Context;
import android.media.MediaPlayer;

public class LongSoundPlayer {

    private Context mContext;
    private int mRawId = -1;
    private MediaPlayer mediaPlayer;

    public LongSoundPlayer(Context context,int rawId) {
        this.mContext=context;
        mRawId=rawId;
    }

    public void play(){
        // Resetting and then releasing the old player first means each instance keeps only one
        // player alive.
        if (mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
        }


        mediaPlayer = MediaPlayer.create(mContext,mRawId);
        mediaPlayer.setVolume(0.25f,0.25f);
        mediaPlayer.start();
    }

    public void release(){
        if (mediaPlayer == null){
            return;
        }
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }
}
