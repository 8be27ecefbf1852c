/*
 * Carries one coupon with its single transaction and an int status, while CouponBuyResponse holds
 * a list of transactions.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.CouponModel;
import com.evmelix.im.model.pay.TransactionCouponModel;

public class CouponDetailInfoResponse {
    /**
     * Reads 0 until set, and the coupon and transaction stay null if never set.
     */
    private int status;
    private CouponModel coupon;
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
