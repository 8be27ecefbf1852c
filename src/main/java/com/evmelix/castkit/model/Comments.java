/*
 * Gson-mapped holder for a comment response: three comment lists and a count, each read from the
 * JSON key of the same name.
 */
package com.evmelix.castkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comments {

    @SerializedName("commentList")
    private List<Comment> commentList;

    @SerializedName("bestCommentList")
    private List<Comment> bestCommentList;

    @SerializedName("hotCommentList")
    private List<Comment> hotCommentList;

    @SerializedName("count")
    private Integer count;

    /**
     * Returns the stored list itself, which stays null when the key was absent from the JSON.
     */
    public List<Comment> getBestCommentList() {
        return bestCommentList;
    }

    public void setBestCommentList(List<Comment> bestCommentList) {
        this.bestCommentList = bestCommentList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    /**
     * A boxed Integer, so a response without count leaves this null, and unboxing it into an int
     * would throw NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Comment> getHotCommentList() {
        return hotCommentList;
    }

    public void setHotCommentList(List<Comment> hotCommentList) {
        this.hotCommentList = hotCommentList;
    }

    @Override
    public String toString() {
        // Each list is appended through its own toString, which prints every Comment it contains.
        final StringBuffer sb = new StringBuffer("Comments{");
        sb.append("commentList=").append(commentList);
        sb.append(", bestCommentList=").append(bestCommentList);
        sb.append(", hotCommentList=").append(hotCommentList);
        sb.append(", count=").append(count);
        sb.append('}');
        return sb.toString();
    }
}
