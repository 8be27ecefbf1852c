/*
 * Holds only an int status, with no user fields; it is 0 when unset.
 */
package com.evmelix.im.server.response.memepay;

public class PaymentUserInfoResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
