/*
 * Answer of PayAction.userInfoByPhone, which sends the phone as a query parameter. It holds a
 * status code plus the matched user's name and portrait URL. All four values are private with
 * plain getter and setter pairs, so the object stays mutable after parsing.
 */
package com.evmelix.plusservice.response;

/**
 * The user found by a phone number; username holds the phone number.
 */
public class UserInfoByPhoneResponse {
    private int status;
    private String username;
    private String first_name;
    private String portrait_url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }
}
