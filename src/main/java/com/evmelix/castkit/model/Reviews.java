package com.evmelix.castkit.model;

import java.io.Serializable;
import java.util.List;

/*
해당 글에 달린 리뷰 리스트를 가짐(글 정보는 이 안에 들어가 있지 않음.)
 */
public class Reviews implements Serializable {
    /**
     * Only accessors are getList/setList; toString labels the field "list".
     */
    private List<Review> reviewList;

    public List<Review> getList() {
        return reviewList;
    }

    public void setList(List<Review> reviewList) {
        this.reviewList = reviewList;
    }

    @Override
    public String toString() {
        return "Reviews{" +
                "list=" + reviewList +
                '}';
    }
}
