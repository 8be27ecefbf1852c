/*
 * Carries the result of a coin transfer: a status, a readable message and one transaction entity.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

public class TransferCoinResponse {
    /**
     * The status is a String here, unlike the int status in the other responses, so it must be
     * compared as text, and it is null until set.
     */
    private String status;
    private String readable_response;
    private TransactionEntity transaction;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }

    public TransactionEntity getTransaction() {
        return transaction;
    }

    public void setTransaction(TransactionEntity transaction) {
        this.transaction = transaction;
    }
}
