package com.evmelix.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the app server returns it at login and as it is stored under the
 * "userinfo" key. The keys the service hub's base.entity.UserLocalInfo reads from the same stored
 * object have the same names here.
 */
public class UserLocalInfo {
    // The app server's user id, which is also the user's RongCloud id.
    @SerializedName("id")
    private String rongUid;
    /**
     * These field names are the stored JSON keys. Renaming one stops reading data already stored
     * under "userinfo" and breaks the service hub's copy.
     */
    private String phone;
    private String region;
    private String nickname;
    private String portraitUri;
    private String email;
    private String password;
    private String token;
    /**
     * loginType and email have setters but no getters, so their values leave this object only
     * through its serialized form.
     */
    private String loginType;
    private String facebookId;
    private String facebookName;
    private String facebookEmail;

    /**
     * Read from the JSON key "id". Renaming the field is harmless, but changing the annotation's
     * value breaks stored objects.
     */
    public String getRongUid() {
        return rongUid;
    }

    public void setRongUid(String rongUid) {
        this.rongUid = rongUid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getFacebookEmail() {
        return facebookEmail;
    }

    public void setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
    }
}
