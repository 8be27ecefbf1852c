/*
 * Holds a status and one CouponModel; the coupon stays null until set, so check it before reading
 * it.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.CouponModel;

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
