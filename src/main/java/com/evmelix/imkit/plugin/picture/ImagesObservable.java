package com.evmelix.imkit.plugin.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the media list that the picker hands to the preview screen (too long for an Intent), and
 * tells its observers when it changes.
 */
public class ImagesObservable implements SubjectListener {
    /**
     * One instance per process, shared by the grid and the preview.
     */
    private static final ImagesObservable INSTANCE = new ImagesObservable();

    private final List<ObserverListener> observers = new ArrayList<>();
    private List<LocalMedia> medias = new ArrayList<>();

    public static ImagesObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public void add(ObserverListener observer) {
        // Duplicates are ignored, so each observer is told only once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void remove(ObserverListener observer) {
        observers.remove(observer);
    }

    public void saveLocalMedia(List<LocalMedia> list) {
        // The list is kept by reference; later changes to it are seen by readers.
        medias = list != null ? list : new ArrayList<LocalMedia>();
        // Observers are called on a copy of the list, so one may remove itself during the
        // callback.
        for (ObserverListener observer : new ArrayList<>(observers)) {
            observer.observerUpData(medias);
        }
    }

    public List<LocalMedia> readLocalMedias() {
        // The same list is returned, not a copy; PicturePreviewActivity makes its own copy.
        return medias;
    }

    public void clearLocalMedia() {
        // Observers are not told about this.
        medias = new ArrayList<>();
    }
}
