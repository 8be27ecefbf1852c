package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * A top-up request through SocialPay; remark carries the payer's phone.
 */
public class SocialpayRequestModel {
    /**
     * Posted with no access token by PayAction.Socialpay_Request. The field names are the JSON
     * keys.
     */
    public BigDecimal amount;
    public String remark;
}
