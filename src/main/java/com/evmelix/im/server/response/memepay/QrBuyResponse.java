package com.evmelix.im.server.response.memepay;

/**
 * Result of a payment to a merchant; status 200 means it went through.
 */
public class QrBuyResponse {
    /**
     * Boxed Integer: null when unset, and status == 200 then throws on unboxing, so check for null
     * first.
     */
    private Integer status;
    private String readable_response;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }
}
