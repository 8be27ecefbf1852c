package com.evmelix.castkit.model;

/**
 * Extra info add to channel
 */
public class ChannelExtraInfo {
    /**
     * Plain counts that default to 0 when never set.
     */
    public int editorCount;

    public int businessCount;
}
