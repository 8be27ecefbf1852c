/*
 * Holds one comment as a plain data object: most fields are only read, while the like count, liked
 * flag, replied flag, reply count and sortType can be changed through the five setters. Replies
 * nest as further Comment objects in childCommentList, and each of those can hold its own list.
 */
package com.evmelix.castkit.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a post or card. cdate is UTC text; status is one of Const.CommentStatus; best is
 * the server's best-comment flag. sortType is set on the client to the list group (HOT, BEST,
 * NORMAL) the comment was shown in.
 */
public class Comment implements Serializable {
    /**
     * A fixed id lets serialized comments be read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These numbers are boxed, so an absent value is null, and unboxing it would throw a
     * NullPointerException.
     */
    private Integer commentId;
    private Integer uid;
    private String userName;
    private String userPhoto;
    private String badgeUrl;
    private String text;
    private String cdate;
    private String status;
    private Integer likeCount;
    private boolean liked;
    private boolean replied;
    private boolean best;
    /**
     * A separate field, not the list's size, so it changes only through its setter.
     */
    private Integer childCommentCount;
    private List<Comment> childCommentList;
    private String sortType;

    public Integer getCommentId() {
        return commentId;
    }

    public Integer getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public String getText() {
        return text;
    }

    public String getCdate() {
        return cdate;
    }

    public String getStatus() {
        return status;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isBest() {
        return best;
    }

    public Integer getChildCommentCount() {
        return childCommentCount;
    }

    public void setChildCommentCount(Integer childCommentCount) {
        this.childCommentCount = childCommentCount;
    }

    public List<Comment> getChildCommentList() {
        return childCommentList;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
