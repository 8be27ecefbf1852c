/*
 * Carries one coupon id for a buy request; the constructor sets it and the setter can replace it.
 */
package com.evmelix.plusservice.request;

public class CouponBuyRequest {
    private Long coupon_id;
    public Long getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(Long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public CouponBuyRequest(Long coupon_id) {
        this.coupon_id = coupon_id;
    }
}
