package com.evmelix.castkit.widget.player;

/**
 * Available pivot point for the image transformation operation.
 */
public enum PivotPoint {

    /**
     * Nine anchors: each horizontal edge or center combined with each vertical edge or center.
     */
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,

}
