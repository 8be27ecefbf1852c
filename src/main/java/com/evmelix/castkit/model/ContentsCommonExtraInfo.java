/*
 * Carries counters tied to one contents id: likes, cover comments, views, shares, all comments and
 * a list of integer counts. Every value uses a wrapper type with a plain getter and setter, so
 * anything never set stays null, and toString prints every field.
 */
package com.evmelix.castkit.model;

import java.util.List;

/**
 * Unlike Contents, this class does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
public class ContentsCommonExtraInfo {
    private Integer contentsId;
    private Integer likeCount;
    private Integer coverCommentCount;
    private Integer viewCount;
    private Integer shareCount;
    private Integer allCommentCount;
    /**
     * Entries carry no id of their own, so each one is identified only by its index; the field
     * stays null until set.
     */
    private List<Integer> cardCommentCountList;

    public Integer getContentsId() {
        return contentsId;
    }

    public void setContentsId(Integer contentsId) {
        this.contentsId = contentsId;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCoverCommentCount() {
        return coverCommentCount;
    }

    public void setCoverCommentCount(Integer coverCommentCount) {
        this.coverCommentCount = coverCommentCount;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getShareCount() {
        return shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public Integer getAllCommentCount() {
        return allCommentCount;
    }

    public void setAllCommentCount(Integer allCommentCount) {
        this.allCommentCount = allCommentCount;
    }

    public List<Integer> getCardCommentCountList() {
        return cardCommentCountList;
    }

    public void setCardCommentCountList(List<Integer> cardCommentCountList) {
        this.cardCommentCountList = cardCommentCountList;
    }

    /**
     * Prints the list through its own toString, for example [3, 0, 5], or null when unset.
     */
    @Override
    public String toString() {
        return "ContentsCommonExtraInfo{"
            + "contentsId=" + contentsId
            + ", likeCount=" + likeCount
            + ", coverCommentCount=" + coverCommentCount
            + ", viewCount=" + viewCount
            + ", shareCount=" + shareCount
            + ", allCommentCount=" + allCommentCount
            + ", cardCommentCountList=" + cardCommentCountList
            + '}';
    }
}
