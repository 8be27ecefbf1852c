/*
 * Holds the signed-in user's profile in a static field loaded from the MMKV key "userinfo" when
 * the singleton is built. Getters return "" while no profile is loaded. put and update methods
 * change that profile and write it back under the same key, and update also pushes nickname and
 * portrait to RongIM's user cache and current user. clear empties MMKV storage and drops the
 * profile.
 */
package com.evmelix.plusservice;

import android.net.Uri;

import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.model.UserInfo;

public class UserInfoManager {
    /**
     * Created on first getInstance call using double-checked locking.
     */
    public static UserInfoManager userInfoManager;

    /**
     * Static, so every instance shares one profile; null when nothing was stored or after clear.
     */
    public static UserLocalInfo mUserLocalInfo;

    public static UserInfoManager getInstance() {
        if (userInfoManager == null) {
            synchronized (UserInfoManager.class) {
                if (userInfoManager == null) {
                    userInfoManager = new UserInfoManager();
                }
            }
        }
        return userInfoManager;
    }

    /**
     * Each construction reloads the shared profile from storage, replacing whatever is held.
     */
    public UserInfoManager() {
        mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
    }

    public String getToken() {
        if (null == mUserLocalInfo) {
            return "";
        }
        return mUserLocalInfo.getToken();
    }

    /**
     * Ignored when no profile is loaded; the id goes through the static UserLocalInfo setter, then
     * the profile is saved.
     */
    public void putRongId(String rongId) {
        if (null == mUserLocalInfo) {
            return;
        }
        UserLocalInfo.setRongUid(rongId);
        cacheUserInfo();
    }

    public void putToken(String token) {
        if (null == mUserLocalInfo) {
            return;
        }
        mUserLocalInfo.setToken(token);
        cacheUserInfo();
    }

    public String getId() {
        if (null == mUserLocalInfo) {
            return "";
        }
        // The id is read from the static UserLocalInfo getter, not from the held instance.
        return UserLocalInfo.getRongUid();
    }

    public String getUserName() {
        if (null == mUserLocalInfo) {
            return "";
        }
        return mUserLocalInfo.getNickname();
    }

    public String getPhone() {
        if (null == mUserLocalInfo) {
            return "";
        }
        return mUserLocalInfo.getPhone();
    }

    /**
     * Unlike the other getters, this retries loading from storage when nothing is held, and still
     * returns null if nothing is stored.
     */
    public UserLocalInfo getUserLocalInfo() {
        if (null == mUserLocalInfo) {
            mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        }
        return mUserLocalInfo;
    }

    /**
     * These update methods require a loaded profile, since the field is used with no null check.
     */
    public void updatePassword(String password) {
        mUserLocalInfo.setPassword(password);
        updateUserInfo();
    }

    public void updateEmail(String email) {
        mUserLocalInfo.setEmail(email);
        updateUserInfo();
    }

    public void updatePhone(String areaCode, String phone) {
        mUserLocalInfo.setRegion(areaCode);
        mUserLocalInfo.setPhone(phone);
        updateUserInfo();
    }

    /**
     * Replaces the held profile with the caller's object and saves it, then, if RongIM is
     * available, both refreshes its cached UserInfo and sets it as the current user, built from
     * the rong id, nickname and portrait.
     */
    public void updateUserInfo(UserLocalInfo userLocalInfo) {
        mUserLocalInfo = userLocalInfo;
        cacheUserInfo();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(UserLocalInfo.getRongUid(), userLocalInfo.getNickname(), Uri.parse(userLocalInfo.getPortraitUri())));
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(UserLocalInfo.getRongUid(), userLocalInfo.getNickname(), Uri.parse(userLocalInfo.getPortraitUri())));
        }
    }

    /**
     * Same sync as the overload above, but for the profile already held.
     */
    public void updateUserInfo() {
        cacheUserInfo();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(UserLocalInfo.getRongUid(), mUserLocalInfo.getNickname(), Uri.parse(mUserLocalInfo.getPortraitUri())));
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(UserLocalInfo.getRongUid(), mUserLocalInfo.getNickname(), Uri.parse(mUserLocalInfo.getPortraitUri())));
        }
    }

    /**
     * The whole profile is stored under "userinfo", the key the constructor and getUserLocalInfo
     * read.
     */
    private void cacheUserInfo() {
        MMKVUtils.getInstance().putObject("userinfo", mUserLocalInfo);
    }

    /**
     * Calls clear on the MMKVUtils instance rather than removing only the "userinfo" key, then
     * drops the held profile so getters return "".
     */
    public void clear() {
        // 로그아웃시에는 초기화한다.
        MMKVUtils.getInstance().clear();
        mUserLocalInfo = null;
    }

    /**
     * Kept as its own string under "password", apart from the profile object.
     */
    public void savePassword(String password) {
        MMKVUtils.getInstance().putString("password", password);
    }
}
