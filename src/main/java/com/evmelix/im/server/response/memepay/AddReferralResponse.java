/*
 * Holds a referral answer's int status and a response string, with no checks; they are 0 and null
 * when unset.
 */
package com.evmelix.im.server.response.memepay;

public class AddReferralResponse {
    private int status;
    private String response;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
