package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * A card top-up request to Golomt: the amount, the address Golomt reports the payment to, and the
 * channel.
 */
public class GolomtInvoiceRequestModel {
    /**
     * Public fields are posted as they are, so their names are the JSON keys the server reads.
     */
    public BigDecimal amount;
    public String callback;
    public String channel;

    public GolomtInvoiceRequestModel(BigDecimal amount, String callback, String channel) {
        this.amount = amount;
        this.callback = callback;
        this.channel = channel;
    }
}
