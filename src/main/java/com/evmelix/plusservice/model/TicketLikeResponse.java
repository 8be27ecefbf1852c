/*
 * Pairs a status int with the single TicketItemModel it refers to. Both are public and also
 * reachable through a getter and setter each.
 */
package com.evmelix.plusservice.model;

public class TicketLikeResponse {
    public int status;
    public TicketItemModel ticket;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TicketItemModel getTicket() {
        return ticket;
    }

    public void setTicket(TicketItemModel ticket) {
        this.ticket = ticket;
    }
}
