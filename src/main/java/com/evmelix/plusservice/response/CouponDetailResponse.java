/*
 * Answer of PayAction.couponDetail: a status code and the single CouponModel requested, both
 * behind getter and setter pairs.
 */
package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.CouponModel;

/**
 * Detail of one coupon.
 */
public class CouponDetailResponse {
    private int status;
    private CouponModel coupon;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CouponModel getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponModel coupon) {
        this.coupon = coupon;
    }
}
