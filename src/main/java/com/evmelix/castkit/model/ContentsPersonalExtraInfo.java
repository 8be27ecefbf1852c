package com.evmelix.castkit.model;

/**
 * The signed-in user's state for one post: liked, bookmarked (marked), following the uploader.
 */
public class ContentsPersonalExtraInfo {
    /**
     * All three default to false, so an unset flag reads as not liked, not marked and not
     * followed.
     */
    private boolean liked;
    private boolean marked;
    private boolean followed;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
