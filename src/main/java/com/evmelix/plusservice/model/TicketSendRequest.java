/*
 * Request body pairing a primitive long ticket id with a phone number string. Both are set by the
 * constructor and can be changed through setters that store values as given, with no format check
 * on the phone number.
 */
package com.evmelix.plusservice.model;

public class TicketSendRequest {
    public long ticket_id;
    public String phone_number;

    public TicketSendRequest(long ticket_id, String phone_number) {
        this.ticket_id = ticket_id;
        this.phone_number = phone_number;
    }

    public long getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(long ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
