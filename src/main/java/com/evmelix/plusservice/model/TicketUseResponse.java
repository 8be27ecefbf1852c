package com.evmelix.plusservice.model;

/**
 * Result of using a ticket at a merchant; status 200 means it was accepted.
 */
public class TicketUseResponse {
    /**
     * A primitive int, so a missing status reads 0 and never 200.
     */
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
