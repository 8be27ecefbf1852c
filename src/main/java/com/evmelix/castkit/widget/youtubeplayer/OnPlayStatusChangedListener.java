/*
 * Callback told whether playback is now playing or stopped.
 */
package com.evmelix.castkit.widget.youtubeplayer;

public interface OnPlayStatusChangedListener {
    void playStatusChanged(boolean playing);
}
