package com.evmelix.castkit.widget.player;

/**
 * How a video is fitted into its view: NONE keeps the video's aspect ratio inside the view,
 * FIT_XY stretches, FIT_CENTER fits whole and centred, CENTER_CROP fills and crops both sides,
 * CENTER_TOP_CROP fills and keeps the top.
 */
public enum ScalableType {
    /**
     * NONE resizes the view rather than transforming the picture.
     */
    NONE,
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP,
    CENTER_TOP_CROP
}
