package com.evmelix.plusservice.model;

/**
 * Result of buying a ticket; status 200 means it was bought.
 */
public class TicketBuyResponse {
    /**
     * The field is public and also has accessors; both reach the same value.
     */
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
