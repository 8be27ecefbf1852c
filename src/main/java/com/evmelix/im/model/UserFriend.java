/*
 * Plain data for one user: private strings behind getters and setters, plus a public int with no
 * accessors. No value is checked or defaulted, so unset strings stay null and type starts at 0.
 */
package com.evmelix.im.model;

/**
 * A user found by phone, name or Facebook; friendStatus "10" or "20" means already asked or friends.
 */
public class UserFriend {
    private String id;
    private String nickname;
    private String phone;
    /**
     * Held separately from phone, and nothing here derives one from the other, so each must be set
     * on its own.
     */
    private String phoneDisplay;
    private String region;
    private String portraitUri;
    /**
     * A string, not a number, so compare it with equals("10"), not ==.
     */
    private String friendStatus;
    /**
     * Separate from friendStatus, and nothing in this class links the two.
     */
    private String status;

    /**
     * Read and written directly as a field, with no getter or setter.
     */
    public int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneDisplay() {
        return phoneDisplay;
    }

    public void setPhoneDisplay(String phoneDisplay) {
        this.phoneDisplay = phoneDisplay;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
