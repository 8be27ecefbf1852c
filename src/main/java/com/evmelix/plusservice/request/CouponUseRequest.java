/*
 * Pairs a coupon id with a merchant id for a use request, as two boxed Long fields with getters
 * and setters.
 */
package com.evmelix.plusservice.request;

public class CouponUseRequest {
    private Long coupon_id;
    private Long merchant_id;

    public Long getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(Long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public Long getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(Long merchant_id) {
        this.merchant_id = merchant_id;
    }

    /**
     * No no-argument constructor exists, so every instance starts with both ids passed in, and
     * either may be null.
     */
    public CouponUseRequest(Long coupon_id, Long merchant_id) {
        this.coupon_id = coupon_id;
        this.merchant_id = merchant_id;
    }
}
