/*
 * Request body carrying one boxed ticket id. Passing null to the constructor leaves ticket_id
 * null.
 */
package com.evmelix.plusservice.model;

public class TicketBuyRequest {
    public Long ticket_id;

    public Long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(Long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public TicketBuyRequest(Long ticket_id) {
        this.ticket_id = ticket_id;
    }
}
