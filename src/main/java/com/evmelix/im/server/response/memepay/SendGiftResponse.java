/*
 * Holds a single status string, set and read through plain accessors.
 */
package com.evmelix.im.server.response.memepay;

public class SendGiftResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
