package com.evmelix.im.model.pay;

/**
 * Golomt's answer to a card top-up: the invoice the card page pays.
 */
public class GolomtInvoiceResponseModel {
    /**
     * The invoice id the card page is opened on.
     */
    public String invoice;
}
