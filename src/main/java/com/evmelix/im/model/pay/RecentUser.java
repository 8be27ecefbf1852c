/*
 * Wraps a public list of RecentUserModel entries, recent_users, behind a getter and setter.
 */
package com.evmelix.im.model.pay;

import java.util.List;

public class RecentUser {

    public List<RecentUserModel> recent_users;

    public List<RecentUserModel> getRecent_users() {
        return recent_users;
    }

    public void setRecent_users(List<RecentUserModel> recent_users) {
        this.recent_users = recent_users;
    }
}
