package com.evmelix.castkit.widget.youtubeplayer;

import android.support.annotation.NonNull;

/**
 * A listener which receives callbacks fired by the player.
 */
public interface YouTubePlayerListener {

    /**
     * Fired when the player is ready.
     */
    void onReady();

    /**
     * Callbacks fired when the playback state changes.
     *
     * @param state the new state of the player.
     */
    void onStateChange(@NonNull PlayerConstants.PlayerState state);

    /**
     * Callbacks fired while the video plays.
     *
     * @param second current playhead position of video
     */
    void onCurrentSecond(float second);

    /**
     * Callback indicating the length of the current video in seconds.
     *
     * @param duration in seconds
     */
    void onVideoDuration(float duration);

    /**
     * Callback giving a fraction of how much of the video has loaded.
     *
     * @param loadedFraction value 0 - 1
     */
    void onVideoLoadedFraction(float loadedFraction);

    /**
     * Fired when the player reports an error.
     *
     * @param error the error that occurred.
     */
    void onError(@NonNull PlayerConstants.PlayerError error);

    /**
     * Fired when the playback quality changes.
     *
     * @param quality the new playback quality of the video.
     */
    void onPlaybackQualityChange(@NonNull PlayerConstants.PlaybackQuality quality);

    /**
     * Fired when the playback rate changes.
     *
     * @param playbackRate the new playback rate of the video.
     */
    void onPlaybackRateChange(@NonNull PlayerConstants.PlaybackRate playbackRate);

    /**
     * Fired when the player API changes.
     */
    void onApiChange();

    /**
     * Callback giving the videoId of the currently playing video.
     *
     * @param videoId videoId string
     */
    void onVideoId(@NonNull String videoId);
}
