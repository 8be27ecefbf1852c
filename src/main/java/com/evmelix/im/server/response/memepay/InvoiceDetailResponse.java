/*
 * Holds a status and one invoice, typed as TransactionEntity rather than Invoice; the invoice is
 * null until set and is stored by reference.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

public class InvoiceDetailResponse {
    private int status;
    private TransactionEntity invoice;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TransactionEntity getInvoice() {
        return invoice;
    }

    public void setInvoice(TransactionEntity invoice) {
        this.invoice = invoice;
    }
}
