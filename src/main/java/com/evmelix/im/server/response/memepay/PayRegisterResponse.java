/*
 * Holds the status and readable_response text of a pay sign-up; until set they are 0 and null.
 */
package com.evmelix.im.server.response.memepay;

public class PayRegisterResponse {
    private int status;
    private String readable_response;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }
}
