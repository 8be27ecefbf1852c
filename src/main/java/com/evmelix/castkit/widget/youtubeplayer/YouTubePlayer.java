package com.evmelix.castkit.widget.youtubeplayer;

import android.support.annotation.NonNull;

/**
 * Player controls; video IDs must not be null, and times are float seconds, such as 12.5 for
 * twelve and a half seconds.
 */
public interface YouTubePlayer {

    /**
     * Cues the video for the given videoId.
     * Will show the video thumbnail until user clicks play.
     *
     * @param videoId        the video to cue
     * @param startSeconds   the time to start at
     */
    void cueVideo(@NonNull String videoId, float startSeconds);

    /**
     * Loads the video for the given videoId.
     *
     * @param videoId        the video to load
     * @param startSeconds   the time to start at
     */
    void loadVideo(@NonNull String videoId, float startSeconds);

    /**
     * Begins playing the video.
     */
    void play();

    /**
     * Pauses the video.
     */
    void pause();

    /**
     * Seeks to the given point in the video.
     *
     * @param seconds the point to seek to in seconds
     */
    void seekTo(float seconds);

    /**
     * Adds a YouTubePlayerListener to this player.
     *
     * @param listener the listener to add
     * @return true if player has added the listener
     */
    boolean addListener(@NonNull YouTubePlayerListener listener);

    /**
     * Removes the supplied YouTubePlayerListener from this player.
     *
     * @param listener the listener to remove
     * @return true if player has removed the listener
     */
    boolean removeListener(@NonNull YouTubePlayerListener listener);

    /**
     * Volume is a plain int; this interface sets no range, so accepted values depend on the
     * implementation.
     */
    void setVolume(int volume);

}
