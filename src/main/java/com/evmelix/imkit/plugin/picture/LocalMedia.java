package com.evmelix.imkit.plugin.picture;

import java.io.Serializable;

/**
 * One picture or video on the device as the picker lists it: its file path, MIME type
 * ("image/jpeg", "video/mp4", ...), video length in ms, and its place in the grid it is shown in.
 * Serializable, because the selection travels to the preview screen in a Bundle.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String pictureType;
    private long duration;
    /**
     * Set by PictureImageGridAdapter.bindImagesData. It takes no part in equality.
     */
    private int position;

    public LocalMedia(String path, String pictureType, long duration) {
        this.path = path;
        this.pictureType = pictureType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The same file is the same media, whichever list it came from. */
    @Override
    public boolean equals(Object o) {
        // Only the path counts. A media with a null path equals nothing, so contains and indexOf
        // never find it.
        return o instanceof LocalMedia && path != null && path.equals(((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same path always gives the same hash.
        return path != null ? path.hashCode() : 0;
    }
}
