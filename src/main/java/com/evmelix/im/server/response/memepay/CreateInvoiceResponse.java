/*
 * Holds a status, a readable_response text and the invoice as a list of Invoice.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.Invoice;

import java.util.List;

/**
 * The invoice just sent; invoice holds one entry.
 */
public class CreateInvoiceResponse {
    /**
     * An int, so it reads 0 when the value was never set.
     */
    private int status;
    private String readable_response;
    /**
     * A list even though it holds one entry, so that entry sits at index 0; a null or empty list
     * has none to read.
     */
    private List<Invoice> invoice;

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

    public List<Invoice> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<Invoice> invoice) {
        this.invoice = invoice;
    }
}
