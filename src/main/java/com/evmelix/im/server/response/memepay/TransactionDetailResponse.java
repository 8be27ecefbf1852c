/*
 * Pairs an int status code with one TransactionEntity, both set and read through plain accessors
 * with no checks, so unset values stay at Java's zero and null.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

public class TransactionDetailResponse {
    private int status;
    private TransactionEntity transaction;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TransactionEntity getTransaction() {
        return transaction;
    }

    public void setTransaction(TransactionEntity transaction) {
        this.transaction = transaction;
    }
}
