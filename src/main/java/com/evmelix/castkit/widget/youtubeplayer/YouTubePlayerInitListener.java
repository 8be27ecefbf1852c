package com.evmelix.castkit.widget.youtubeplayer;

import android.support.annotation.NonNull;

/**
 * Listener that forwards the YouTubePlayer instance when the player is ready.
 */
public interface YouTubePlayerInitListener {

    /**
     * Will be called when the player is ready.
     *
     * @param initializedYouTubePlayer the ready-to-be-used YouTubePlayer instance.
     */
    void onInitSuccess(@NonNull YouTubePlayer initializedYouTubePlayer);
}
