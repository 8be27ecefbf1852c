/*
 * Pairs an int status code with a list of UserInfoModel entries, set and read through plain
 * accessors.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.UserInfoModel;

import java.util.List;

/**
 * Pay-account details; user holds one entry.
 */
public class UserInfoResponse {
    private int status;
    private List<UserInfoModel> user;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<UserInfoModel> getUser() {
        return user;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setUser(List<UserInfoModel> user) {
        this.user = user;
    }
}
