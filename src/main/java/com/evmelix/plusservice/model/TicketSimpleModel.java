/*
 * Groups a ticket id and category with its list of TicketItemModel entries.
 */
package com.evmelix.plusservice.model;

import java.util.List;

public class TicketSimpleModel {
    public long id;
    public String category;
    public List<TicketItemModel> items;


}
