package com.evmelix.livekit.model;

/**
 * A fixed team channel of the app server (GET friendship/channels/fixed): its IM user and profile.
 */
public class Channel {
    /**
     * No setters, so these values come only from the server's data. A field missing there stays
     * null.
     */
    private String rcUid;
    private String nickname;
    private String portraitUri;

    public String getRcUid() {
        return rcUid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "rcUid='" + rcUid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", portraitUri='" + portraitUri + '\'' +
                '}';
    }
}
