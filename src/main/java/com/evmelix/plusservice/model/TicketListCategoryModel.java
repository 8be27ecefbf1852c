/*
 * One page of TicketItemModel entries, with status and paging counters inherited from PagingInfo.
 */
package com.evmelix.plusservice.model;

import java.util.List;

public class TicketListCategoryModel extends PagingInfo{
    public List<TicketItemModel> tickets;
}
