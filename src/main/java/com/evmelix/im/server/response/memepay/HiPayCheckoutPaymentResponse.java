/*
 * Holds an int code and a checkoutId string for a checkout; until set they are 0 and null.
 */
package com.evmelix.im.server.response.memepay;

public class HiPayCheckoutPaymentResponse {
    private int code;
    private String checkoutId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public void setCheckoutId(String checkoutId) {
        this.checkoutId = checkoutId;
    }
}
