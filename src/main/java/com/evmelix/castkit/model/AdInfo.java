package com.evmelix.castkit.model;

/**
 * An ad of the home feed: adType "BANNER" or a thumbnail ad, inserted at adPosition.
 */
public class AdInfo {
    private String adType;
    /**
     * Nothing here checks this position against the feed's length.
     */
    private int adPosition;

    public String getAdType() {
        return adType;
    }

    public int getAdPosition() {
        return adPosition;
    }
}
