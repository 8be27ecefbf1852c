package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * A top-up request through QPay: the amount, the chosen bank and who pays.
 */
public class QpayRequestModel {
    /**
     * Posted as is by PayAction.Qpay_Request. These public field names are the JSON keys.
     */
    public String invoice_id;
    public String description;
    public BigDecimal amount;
    public String user;
    public String phone;
}
