package com.evmelix.plusservice.model;

/**
 * Result of a payment to a merchant; status 200 means it went through.
 */
public class QrBuyResponse {
    /**
     * A primitive int, so a missing status reads 0 and never 200.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
