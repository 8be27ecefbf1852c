/*
 * Holds the signed-in user's UserLocalInfo in memory and mirrors it to MMKV under the "userinfo"
 * key, pushing name and portrait to RongIM when an instance exists. The record lives in a static
 * field, so every instance, including ones built with the public constructor, shares it, and each
 * construction reloads it from storage. Getters fall back to an empty string when no user is
 * loaded, while the update methods expect one to exist.
 */
package com.evmelix.im.ui.login;

import android.net.Uri;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.FbUserInfo;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.model.UserInfo;

public class UserInfoManager {

    /**
     * Lazily creates the shared instance under a class lock, checking again inside so two threads
     * that both saw null cannot each construct one.
     */
    public static UserInfoManager getInstance() {
        if (userInfoManager == null) {
            synchronized (UserInfoManager.class) {
                if (userInfoManager == null)
                    userInfoManager = new UserInfoManager();
            }
        }
        return userInfoManager;
    }

    public UserInfoManager() {
        mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
    }

    public String getToken() {
        if (mUserLocalInfo == null) return "";
        return mUserLocalInfo.getToken();
    }

    /**
     * putRongId and putToken do nothing when no user is loaded, so they never create a record.
     */
    public void putRongId(String uid) {
        if (mUserLocalInfo == null) return;
        mUserLocalInfo.setRongUid(uid);
        cacheUserInfo();
    }

    public void putToken(String token) {
        if (mUserLocalInfo == null) return;
        mUserLocalInfo.setToken(token);
        cacheUserInfo();
    }

    /**
     * Returns the stored RongIM uid.
     */
    public String getId() {
        if (mUserLocalInfo == null) return "";

        return mUserLocalInfo.getRongUid();
    }

    public String getUserName() {
        if (mUserLocalInfo == null) return "";

        return mUserLocalInfo.getNickname();
    }

    public String getPhone() {
        if (mUserLocalInfo == null) return "";
        return mUserLocalInfo.getPhone();
    }

    /**
     * Retries the MMKV read when nothing is loaded, for example after clear(); it can still return
     * null if no record was stored.
     */
    public UserLocalInfo getUserLocalInfo() {
        if (mUserLocalInfo == null) {
            mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        }
        return mUserLocalInfo;
    }

    /**
     * A null FbUserInfo unlinks Facebook by clearing all three fields. Like the other update
     * methods this dereferences mUserLocalInfo, so a user must be loaded first.
     */
    public void updateFacebookId(FbUserInfo fbUserInfo) {
        if (fbUserInfo != null) {
            mUserLocalInfo.setFacebookId(fbUserInfo.getId());
            mUserLocalInfo.setFacebookName(fbUserInfo.getName());
            mUserLocalInfo.setFacebookEmail(fbUserInfo.getEmail());
        } else {
            mUserLocalInfo.setFacebookId(null);
            mUserLocalInfo.setFacebookName(null);
            mUserLocalInfo.setFacebookEmail(null);
        }
        updateUserInfo();
    }

    public void updatePassword(String password) {
        mUserLocalInfo.setPassword(password);
        updateUserInfo();
    }

    public void updateEmail(String email) {
        mUserLocalInfo.setEmail(email);
        updateUserInfo();
    }

    public void updatePhone(String region, String phone) {
        mUserLocalInfo.setRegion(region);
        mUserLocalInfo.setPhone(phone);
        updateUserInfo();
    }

    /**
     * Replaces the shared record, persists it, then refreshes RongIM's cache and current user;
     * Uri.parse needs a non-null portraitUri whenever RongIM is available.
     */
    public void updateUserInfo(UserLocalInfo userInfo) {
        UserInfoManager.mUserLocalInfo = userInfo;
        cacheUserInfo();
        if (RongIM.getInstance() == null) {
            return;
        }
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userInfo.getRongUid(), userInfo.getNickname(), Uri.parse(userInfo.getPortraitUri())));
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userInfo.getRongUid(), userInfo.getNickname(), Uri.parse(userInfo.getPortraitUri())));
    }

    public void updateUserInfo() {
        cacheUserInfo();
        if (RongIM.getInstance() == null) {
            return;
        }
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(mUserLocalInfo.getRongUid(), mUserLocalInfo.getNickname(), Uri.parse(mUserLocalInfo.getPortraitUri())));
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(mUserLocalInfo.getRongUid(), mUserLocalInfo.getNickname(), Uri.parse(mUserLocalInfo.getPortraitUri())));
    }

    private void cacheUserInfo() {
        MMKVUtils.getInstance().putObject("userinfo", mUserLocalInfo);
    }

    /**
     * Clears the MMKV store through MMKVUtils and drops the in-memory record, after which getters
     * return empty strings until a record is set again.
     */
    public void clear() {
        MMKVUtils.getInstance().clear();
        mUserLocalInfo = null;
    }

    /**
     * Stored under its own key, apart from the password kept inside UserLocalInfo by
     * updatePassword.
     */
    public void savePassword(String password) {
        MMKVUtils.getInstance().putString("password", password);
    }

    public static UserInfoManager userInfoManager;

    public static UserLocalInfo mUserLocalInfo;
}
