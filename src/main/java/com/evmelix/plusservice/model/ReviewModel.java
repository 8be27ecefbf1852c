/*
 * Review list for one merchant as returned by PayAction.RequestServiceMerchantDetailReview: a
 * status code plus one Review per entry with its stars, text, time and author.
 */
package com.evmelix.plusservice.model;

import java.util.Date;
import java.util.List;

/**
 * A merchant's reviews.
 */
public class ReviewModel {
    public int status;
    public List<Review> reviews;

    public static class Review {
        public float star;
        public String description;
        public Date createdAt;
        public String user__first_name;
        public String user__portrait_url;
    }
}
