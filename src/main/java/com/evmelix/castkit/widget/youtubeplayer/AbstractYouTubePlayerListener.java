/*
 * Gives the player callbacks empty bodies, so a subclass overrides only the events it handles and
 * the others are dropped.
 */
package com.evmelix.castkit.widget.youtubeplayer;

import android.support.annotation.NonNull;

/**
 * YouTubePlayerListener that ignores every callback, so a listener overrides only the ones it
 * needs (usually onReady).
 */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
    }

    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
    }

    /**
     * Player errors are silently discarded unless a subclass overrides this.
     */
    @Override
    public void onError(@NonNull PlayerConstants.PlayerError error) {
    }

    @Override
    public void onPlaybackQualityChange(@NonNull PlayerConstants.PlaybackQuality quality) {
    }

    @Override
    public void onPlaybackRateChange(@NonNull PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    public void onApiChange() {
    }

    @Override
    public void onVideoId(@NonNull String videoId) {
    }
}
