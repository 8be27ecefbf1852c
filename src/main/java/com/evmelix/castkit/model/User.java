package com.evmelix.castkit.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evmelix.castkit.utils.Const;

import java.io.Serializable;
import java.util.List;

/**
 * A cast user: an editor or business channel (or the signed-in user from /connect). In the editor
 * channel list it is a followed-channel row, item type 4.
 */
public class User implements Serializable, MultiItemEntity {
    /**
     * Java serialization fails with InvalidClassException on a UID mismatch, so copies written
     * with 1 read back only while it stays 1.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null; unbox it only after a check.
     */
    private Integer uid;
    private String imUid;
    private String name;
    private String photo;
    private String cover;
    private String introMessage;
    private String badgeUrl;
    /**
     * One of Const.UserLevel; NORMAL / NORMAL_O (or none) means an ordinary user without badge.
     */
    private String level;
    private boolean followUser;
    private int followerCount;
    private List<Category> categoryList;
    private UserExtraInfo extraInfo;

    /**
     * Business channel review summary: average score, the latest reviews, their total count and
     * the channel's photos.
     */
    public float score;
    public List<Review> reviews;
    public int reviewCount;
    public List<ImageBean> photos;

    /**
     * Must stay Serializable: User is Serializable and holds a list of these, and serializing
     * fails on any field that is not.
     */
    public static class ImageBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url;
    }

    @Override
    public int getItemType() {
        // The multi-item adapter picks the layout registered for type 4, so this value must match
        // that registration.
        return 4;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getImUid() {
        return imUid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroMessage() {
        return introMessage;
    }

    /**
     * Null and "" both count as no message.
     */
    public boolean hasIntroMessage() {
        return !TextUtils.isEmpty(introMessage);
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    /**
     * A null or empty level counts as normal, so such a user shows no badge.
     */
    public boolean isNormalLevel() {
        return TextUtils.isEmpty(level) || Const.UserLevel.NORMAL.equals(level) || Const.UserLevel.NORMAL_O.equals(level);
    }

    public boolean getFollowUser() {
        return followUser;
    }

    public void setFollowUser(boolean followUser) {
        this.followUser = followUser;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public UserExtraInfo getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // Lists only identity, level and follow state; photo, cover, extra info and review data
        // are left out.
        return "User{uid=" + uid + ", imUid='" + imUid + "', name='" + name + "', level='" + level
                + "', followUser=" + followUser + ", followerCount=" + followerCount + '}';
    }
}
