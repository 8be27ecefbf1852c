/*
 * Holds the outcome of a coupon purchase as an int status, a readable message and a list of coupon
 * transactions.
 */
package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.TransactionCouponModel;

import java.util.List;

public class CouponBuyResponse {
    /**
     * A primitive int, so an unset status reads 0.
     */
    private int status;
    private String readable_response;

    /**
     * A list of transactions, where the detail response carries a single one; it stays null until
     * set.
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
