package com.evmelix.livekit.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw audio resource at a quarter volume through a MediaPlayer, creating a fresh player
 * for each play call.
 */
public class LongSoundPlayer {

    private Context mContext;
    private int mRawId = -1;
    private MediaPlayer soundPool;

    public LongSoundPlayer(Context context,int rawId) {
        this.mContext=context;
        mRawId=rawId;
    }

    public void play(){
        if (soundPool != null){
            soundPool.reset();
            soundPool.release();
        }


        // Any previous player is released first, so only one instance plays at a time.
        soundPool = MediaPlayer.create(mContext,mRawId);
        soundPool.setVolume(0.25f,0.25f);
        soundPool.start();
    }

    public void release(){
        if (soundPool == null){
            return;
        }
        if (soundPool.isPlaying()){
            soundPool.stop();
        }
        soundPool.release();
    }
}
