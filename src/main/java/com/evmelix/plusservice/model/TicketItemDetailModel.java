package com.evmelix.plusservice.model;

/**
 * Detail response of one ticket.
 */
public class TicketItemDetailModel {
    public int status;
    /**
     * ticket is the same class the ticket lists are built from.
     */
    public TicketItemModel ticket;
}
