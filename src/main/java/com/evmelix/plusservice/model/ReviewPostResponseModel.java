package com.evmelix.plusservice.model;

/**
 * Result of posting a review; status 200 means it was saved.
 */
public class ReviewPostResponseModel {
    /**
     * Returned by RequestServiceMerchantDetailPostReview. A missing status reads 0.
     */
    public int status;
}
