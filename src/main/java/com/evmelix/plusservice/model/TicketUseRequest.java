/*
 * Request body naming a ticket and a merchant by long ids; the constructor sets both at once, and
 * the setters can change either later.
 */
package com.evmelix.plusservice.model;

public class TicketUseRequest {
    public long ticket_id;
    public long merchant_id;

    public TicketUseRequest(long ticket_id, long merchant_id) {
        this.ticket_id = ticket_id;
        this.merchant_id = merchant_id;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public long getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(long merchant_id) {
        this.merchant_id = merchant_id;
    }
}
