/*
 * Holds one coupon together with a single coupon transaction and an int status code, as plain
 * fields with getters and setters.
 */
package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.CouponModel;
import com.evmelix.plusservice.model.TransactionCouponModel;

public class CouponDetailInfoResponse {
    private int status;
    private CouponModel coupon;
    /**
     * A single transaction, where the buy response carries a list of them.
     */
    private TransactionCouponModel transaction;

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

    public TransactionCouponModel getTransaction() {
        return transaction;
    }

    public void setTransaction(TransactionCouponModel transaction) {
        this.transaction = transaction;
    }
}
