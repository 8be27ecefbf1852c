/*
 * Plain data for one recent recipient: phone, nickname and portrait url behind getters and
 * setters, with nothing checked or defaulted.
 */
package com.evmelix.im.model.pay;

/**
 * A user recently sent points or gifts.
 */
public class RecentUserModel {
    /**
     * Null until set. Nothing here checks or formats the number.
     */
    private String phone;
    private String nickname;
    private String portraitUri;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
