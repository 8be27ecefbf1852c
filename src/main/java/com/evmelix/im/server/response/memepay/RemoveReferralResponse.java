/*
 * Carries only an int status, which reads 0 if never set.
 */
package com.evmelix.im.server.response.memepay;

public class RemoveReferralResponse {
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
