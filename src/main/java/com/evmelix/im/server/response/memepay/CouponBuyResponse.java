/*
 * Carries the outcome of a coupon purchase: an int status, a readable message and a list of coupon
 * transactions, each behind a plain getter and setter.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionCouponModel;

import java.util.List;

public class CouponBuyResponse {

    private int status;
    private String readable_response;
    /**
     * This is null until set, and the getter returns this same list, so the caller's edits reach
     * this object.
     */
    private List<TransactionCouponModel> transaction;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }

    public List<TransactionCouponModel> getTransaction() {
        return transaction;
    }

    public void setTransaction(List<TransactionCouponModel> transaction) {
        this.transaction = transaction;
    }
}
