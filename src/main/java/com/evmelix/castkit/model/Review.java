/*
 * Holds one review with its author details and its like and reply state. Its replies are kept as a
 * nested list of the same type, which forms a tree that Java serialization writes out recursively.
 * Fields are public and also wrapped by getters and setters, so direct field writes and setter
 * calls change the same state.
 */
package com.evmelix.castkit.model;

import java.io.Serializable;
import java.util.List;

/*
리뷰 정보를 담고 있는 클라스
 */
public class Review implements Serializable {
    public int reviewId;
    public int uid;
    public int createUid; //생성자 id 값
    public String text;
    public List<String> photos;
    public float score;
    /**
     * cdate and cdateLong are independent fields; setting one does not update the other, so
     * callers must keep them in step.
     */
    public String cdate;
    public String photo;    //리뷰 글 등록자의 사진 링크
    public String name;     //리뷰 글 등록자의 이름
    public long cdateLong;  //위 cdate 의 long 형식
    public boolean isLiked; //LIKE 를 했는지의 여부
    public boolean isReplied; //답글을 달았는지의 여부
    public int likeCount;   //그 리뷰에 달리 LIKE 수
    public int replyCount;  //그 리뷰에 달린 리뷰 수
    public List<Review> bcReviewModelList; //  해당 리뷰에 달린 리뷰 리스트

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCreateUid() {
        return createUid;
    }

    public void setCreateUid(int createUid) {
        this.createUid = createUid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public float getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCdateLong() {
        return cdateLong;
    }

    public void setCdateLong(long cdateLong) {
        this.cdateLong = cdateLong;
    }

    /**
     * The boolean accessors follow the JavaBean pattern: isLiked() reads the isLiked field and
     * setLiked(...) writes it.
     */
    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * This list is null until it is set. Each element is a full Review that can hold its own
     * replies, so walking the tree is recursive.
     */
    public List<Review> getBcReviewModelList() {
        return bcReviewModelList;
    }

    public void setBcReviewModelList(List<Review> bcReviewModelList) {
        this.bcReviewModelList = bcReviewModelList;
    }

    public boolean isReplied() {
        return isReplied;
    }

    public void setReplied(boolean replied) {
        isReplied = replied;
    }

    @Override
    public String toString() {
        // Prints every field and recurses into bcReviewModelList through each reply's toString. A
        // large or deep reply tree therefore yields a long string, and a reply list that contained
        // an ancestor would recurse until the stack overflows.
        return "Review{" +
                "reviewId=" + reviewId +
                ", uid=" + uid +
                ", createUid=" + createUid +
                ", text='" + text + '\'' +
                ", photos=" + photos +
                ", score=" + score +
                ", cdate='" + cdate + '\'' +
                ", photo='" + photo + '\'' +
                ", name='" + name + '\'' +
                ", cdateLong=" + cdateLong +
                ", isLiked=" + isLiked +
                ", isReplied=" + isReplied +
                ", likeCount=" + likeCount +
                ", replyCount=" + replyCount +
                ", bcReviewModelList=" + bcReviewModelList +
                '}';
    }
}
