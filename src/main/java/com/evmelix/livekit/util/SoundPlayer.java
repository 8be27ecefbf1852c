/*
 * Wraps a SoundPool that loads one raw sound in the constructor and plays it again at quarter
 * volume on each play call, until release frees the pool.
 */
package com.evmelix.livekit.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {
    private SoundPool soundPool;
    private int lastSoundId=-1;
    private Context mContext;

    public SoundPlayer(Context context, int rawId) {
        this.mContext=context;
        // API 21 and later build the pool with the SoundPool.Builder defaults; older versions use
        // the constructor below, with five streams on the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            soundPool =builder.build();
        }else{
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        }

        // play refers to the sound ID that load returns here.
        lastSoundId =soundPool.load(mContext, rawId,1);
    }

    /**
     * Plays both channels at 0.25 volume, with priority 0, no looping and the normal rate of 1.
     */
    public void play(){
        /**
         * 第一个参数：int soundID--》某个音频资源的ID （soundPool.load返回的ID）
         * 第二个参数：float leftVolume--》左声道音量
         * 第三个参数：float rightVolume-》右声道音量
         * 第四个参数：int priority-》流的优先级，值越大优先级高，影响当同时播放数量超出了最大支持数时SoundPool对该流的处理
         * 第五个参数：int loop--》循环次数，0为不循环，-1为循环
         * 第六个参数：float rate--》播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
         */
        soundPool.play(lastSoundId,0.25f, 0.25f, 0, 0, 1);
    }

    /**
     * 释放soundpool,建议在activity结束时调用
     */
    public void release(){
        soundPool.release();
    }
}
