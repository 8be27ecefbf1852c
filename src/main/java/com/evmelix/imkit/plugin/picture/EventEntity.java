package com.evmelix.imkit.plugin.picture;

import java.util.List;

/**
 * EventBus message of the picker screens. what 2774: the preview changed the selection (medias)
 * and the grid item at position must be redrawn.
 */
public class EventEntity {
    /**
     * Tells messages apart. 2774 is the only value posted in these files.
     */
    public int what;
    /**
     * The item's grid index, as set by PictureImageGridAdapter.bindImagesData.
     */
    public int position;
    public List<LocalMedia> medias;

    public EventEntity(int what, List<LocalMedia> medias, int position) {
        this.what = what;
        this.medias = medias;
        this.position = position;
    }
}
