package com.evmelix.base.entity;

/**
 * The signed-in user as stored under the "userinfo" key and as returned by the login call.
 */
public class UserLocalInfo {
    // Static, as its callers use it: one signed-in user per process. Gson skips static fields, so
    // MMKVUtils neither stores nor loads it with the rest of the object; only setRongUid fills it.
    private static String rongUid;

    private String phone;
    private String region;
    private String nickname;
    private String portraitUri;
    private String email;
    private String password;
    private String token;

    public static String getRongUid() {
        return rongUid;
    }

    public static void setRongUid(String rongUid) {
        UserLocalInfo.rongUid = rongUid;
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

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
