package com.evmelix.imkit.userInfoCache;

import android.text.TextUtils;

import com.evmelix.imkit.RongIM;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kit's cache of users and groups: filled by RongIM.refreshUserInfoCache /
 * refreshGroupInfoCache / setCurrentUserInfo, by the user info that received messages carry, and
 * by the app's user-info provider for a user it lacks.
 */
public class RongUserInfoManager {
    /**
     * There is one instance per process. Both maps are concurrent, so callers on any thread share
     * the same entries.
     */
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private volatile RongIM.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        UserInfo info = users.get(userId);
        // Only a miss asks the provider, and only a non-null answer is cached. A user the provider
        // can't give is asked for again on the next lookup.
        if (info == null && provider != null && (info = provider.getUserInfo(userId)) != null) users.put(userId, info);
        return info;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }

    public Group getGroupInfo(String groupId) {
        // Groups are never fetched on a miss; the answer is null until setGroupInfo keeps one.
        return TextUtils.isEmpty(groupId) ? null : groups.get(groupId);
    }

    /** Keeps the user; true when the cache changed. */
    public boolean setUserInfo(UserInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUserId())) return false;
        UserInfo old = users.put(info.getUserId(), info);
        // A replacement counts as a change only when the name or the portrait differs. Portraits
        // compare as text, so two null uris are equal ("null" and "null").
        return old == null || !TextUtils.equals(old.getName(), info.getName())
                || !String.valueOf(old.getPortraitUri()).equals(String.valueOf(info.getPortraitUri()));
    }

    /** Keeps the group; true when the cache changed. */
    public boolean setGroupInfo(Group group) {
        if (group == null || TextUtils.isEmpty(group.getId())) return false;
        Group old = groups.put(group.getId(), group);
        return old == null || !TextUtils.equals(old.getName(), group.getName())
                || !String.valueOf(old.getPortraitUri()).equals(String.valueOf(group.getPortraitUri()));
    }
}
