/*
 * Answer of PayAction's one-argument ticketListByCategory, which sends liked=true. It holds a
 * status code and the liked tickets.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The tickets the current user liked.
 */
public class TicketLikeListModel {
    public int status;
    public List<Ticket> tickets;

    /**
     * Has the same fields as TicketItemModel except discount_percent and userlike, so those must
     * be read from the TicketItemModel that ticketDetail returns.
     */
    public static class Ticket {
        public long id;
        public long merchant;
        public String merchant__url;
        public String merchant__phone;
        public int merchant__loyalty;
        public String title;
        public String sub_title;
        public Date start_date;
        public Date end_date;
        public String address;
        public String description;
        public String instruction;
        public BigDecimal price;
        public BigDecimal discount;
        public BigDecimal discounted_price;
        public String url;
        public int like;
        /**
         * The ticket's own status, not the status of the list response above.
         */
        public int status;
        public long category_id;
        public String category__name_mn;
        public String category__name_en;
        public String category__description_mn;
        public String category__description_en;
    }
}
