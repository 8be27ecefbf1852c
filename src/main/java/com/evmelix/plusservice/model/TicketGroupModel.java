/*
 * Groups tickets three ways: a map from Long keys to ticket lists, a featured list, and a list of
 * category records. It also holds a status int and a readable_response string, all public and
 * mirrored by getters and setters.
 */
package com.evmelix.plusservice.model;

import java.util.HashMap;
import java.util.List;

public class TicketGroupModel {
    public String readable_response;
    public int status;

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

    /**
     * Keys are Long, so lookups need a Long. An int argument autoboxes to Integer and finds
     * nothing: get(3) misses an entry stored under 3L.
     */
    public HashMap<Long, List<TicketItemModel>> packaged_tickets;
    public List<TicketItemModel> featured_tickets;
    public List<TicketCategoryModel> category_info;

    public HashMap<Long, List<TicketItemModel>> getPackaged_tickets() {
        return packaged_tickets;
    }

    public void setPackaged_tickets(HashMap<Long, List<TicketItemModel>> packaged_tickets) {
        this.packaged_tickets = packaged_tickets;
    }

    public List<TicketItemModel> getFeatured_tickets() {
        return featured_tickets;
    }

    public void setFeatured_tickets(List<TicketItemModel> featured_tickets) {
        this.featured_tickets = featured_tickets;
    }

    public List<TicketCategoryModel> getCategory_info() {
        return category_info;
    }

    public void setCategory_info(List<TicketCategoryModel> category_info) {
        this.category_info = category_info;
    }
}
