package com.evmelix.im.model;

/**
 * A row of the contact and friend-request lists: a user, or a section title when header is 1;
 * status is the friendship state as the app server gives it.
 */
public class UserModel {
    /**
     * Set only by the constructor, with no setter.
     */
    private String nickname;
    private String phone;
    private String status;
    private String userId;
    /**
     * Read-only after construction, like nickname and header.
     */
    private String pics;
    /**
     * Equal to 1 for a section title row. The user fields of such a row are not checked here.
     */
    private int header;

    public UserModel(String nickname, String phone, String status, String userId, String pics, int header) {
        this.nickname = nickname;
        this.phone = phone;
        this.status = status;
        this.userId = userId;
        this.pics = pics;
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPics() {
        return pics;
    }

    public int getHeader() {
        return header;
    }
}
