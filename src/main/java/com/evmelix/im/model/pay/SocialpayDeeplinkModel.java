package com.evmelix.im.model.pay;

/**
 * SocialPay's answer: the link that opens its app on the payment.
 */
public class SocialpayDeeplinkModel {
    /**
     * Opened to hand the payment over to the SocialPay app.
     */
    public String deeplink;
}
