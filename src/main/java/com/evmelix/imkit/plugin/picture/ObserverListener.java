package com.evmelix.imkit.plugin.picture;

import java.util.List;

/**
 * Observer of ImagesObservable: told when the list of media handed to the preview changes.
 */
public interface ObserverListener {

    /**
     * Receives the stored list itself, on the thread that called saveLocalMedia.
     */
    void observerUpData(List<LocalMedia> images);
}
