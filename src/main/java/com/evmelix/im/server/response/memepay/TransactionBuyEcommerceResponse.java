/*
 * Carries the result of an e-commerce purchase: an int status, a readable message and a list of
 * transaction entities, each behind a plain getter and setter.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

import java.util.List;

public class TransactionBuyEcommerceResponse {
    /**
     * The fields are package-private, so code in the same package can bypass the accessors.
     */
    int status;
    String readable_response;
    List<TransactionEntity> transaction;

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

    public List<TransactionEntity> getTransaction() {
        return transaction;
    }

    public void setTransaction(List<TransactionEntity> transaction) {
        this.transaction = transaction;
    }
}
