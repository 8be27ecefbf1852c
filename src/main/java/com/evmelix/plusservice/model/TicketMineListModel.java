/*
 * Paged list of Ticket records. Each record has its own id, user, ticket and status numbers plus a
 * flattened copy of the ticket's merchant, text, dates, prices, category and like fields. Ticket
 * is a non-static inner class, so every instance needs an enclosing TicketMineListModel, and
 * paging counters come from PagingInfo. All accessors store and return values unchanged.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class TicketMineListModel extends PagingInfo {
    /**
     * Null until set. The setter stores the given list without copying it or replacing null.
     */
    public List<Ticket> tickets;

    /**
     * Returns the live list, so edits by the caller change this model.
     */
    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    /**
     * Every field is public, so the getters and setters add no checks; both paths read and write
     * the same values.
     */
    public class Ticket {

        public int getTicket__like() {
            return ticket__like;
        }

        public void setTicket__like(int ticket__like) {
            this.ticket__like = ticket__like;
        }

        /**
         * ticket__like and the later userlike are separate ints with no code tying them together,
         * so setting one leaves the other unchanged.
         */
        public int ticket__like;
        /**
         * Ids are primitive longs, so unset ids read as 0 rather than null.
         */
        public long id;
        public long user;
        public long ticket;
        public int status;
        public long ticket__merchant;
        public String ticket__merchant__url;
        /**
         * Plain String next to the merchant url, stored with no format check.
         */
        public String ticket__merchant__phone;
        public String ticket__title;
        public String ticket__sub_title;
        /**
         * Mutable java.util.Date objects are passed through by reference, so editing a returned
         * Date edits this record.
         */
        public Date ticket__start_date;
        public Date ticket__end_date;
        public String ticket__address;
        public String ticket__description;
        public String ticket__instruction;
        /**
         * Price, discount and discounted price are separate BigDecimals. Nothing here derives one
         * from another, so updating one leaves the rest as they were. The discount is a BigDecimal
         * here, unlike CouponUserModel's Integer discount. Compare amounts with compareTo, since
         * equals also checks scale.
         */
        public BigDecimal ticket__price;
        public BigDecimal ticket__discount;
        public BigDecimal ticket__discounted_price;
        public String ticket__url;
        /**
         * Primitive long, matching the long id of TicketCategoryModel.
         */
        public long ticket__category_id;

        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }

        public long getUser() {
            return user;
        }
        public void setUser(long user) {
            this.user = user;
        }

        public long getTicket() {
            return ticket;
        }
        public void setTicket(long ticket) {
            this.ticket = ticket;
        }

        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }

        public long getTicket__merchant() {
            return ticket__merchant;
        }
        public void setTicket__merchant(long ticket__merchant) {
            this.ticket__merchant = ticket__merchant;
        }

        public String getTicket__merchant__url() {
            return ticket__merchant__url;
        }
        public void setTicket__merchant__url(String ticket__merchant__url) {
            this.ticket__merchant__url = ticket__merchant__url;
        }

        public String getTicket__title() {
            return ticket__title;
        }
        public void setTicket__title(String ticket__title) {
            this.ticket__title = ticket__title;
        }

        public String getTicket__sub_title() {
            return ticket__sub_title;
        }
        public void setTicket__sub_title(String ticket__sub_title) {
            this.ticket__sub_title = ticket__sub_title;
        }

        public Date getTicket__start_date() {
            return ticket__start_date;
        }
        public void setTicket__start_date(Date ticket__start_date) {
            this.ticket__start_date = ticket__start_date;
        }

        public Date getTicket__end_date() {
            return ticket__end_date;
        }
        public void setTicket__end_date(Date ticket__end_date) {
            this.ticket__end_date = ticket__end_date;
        }

        public String getTicket__address() {
            return ticket__address;
        }
        public void setTicket__address(String ticket__address) {
            this.ticket__address = ticket__address;
        }

        public String getTicket__description() {
            return ticket__description;
        }
        public void setTicket__description(String ticket__description) {
            this.ticket__description = ticket__description;
        }

        public String getTicket__instruction() {
            return ticket__instruction;
        }
        public void setTicket__instruction(String ticket__instruction) {
            this.ticket__instruction = ticket__instruction;
        }

        public BigDecimal getTicket__price() {
            return ticket__price;
        }
        public void setTicket__price(BigDecimal ticket__price) {
            this.ticket__price = ticket__price;
        }

        public BigDecimal getTicket__discount() {
            return ticket__discount;
        }
        public void setTicket__discount(BigDecimal ticket__discount) {
            this.ticket__discount = ticket__discount;
        }

        public BigDecimal getTicket__discounted_price() {
            return ticket__discounted_price;
        }
        public void setTicket__discounted_price(BigDecimal ticket__discounted_price) {
            this.ticket__discounted_price = ticket__discounted_price;
        }

        public String getTicket__url() {
            return ticket__url;
        }
        public void setTicket__url(String ticket__url) {
            this.ticket__url = ticket__url;
        }

        public long getTicket__category_id() {
            return ticket__category_id;
        }

        public void setTicket__category_id(long ticket__category_id) {
            this.ticket__category_id = ticket__category_id;
        }

        public String getTicket__merchant__phone() {
            return ticket__merchant__phone;
        }

        public void setTicket__merchant__phone(String ticket__merchant__phone) {
            this.ticket__merchant__phone = ticket__merchant__phone;
        }

        /**
         * Declared after the accessors but part of the same Ticket record; defaults to 0.
         */
        public int userlike;
        public int getUserlike() {
            return userlike;
        }

        public void setUserlike(int userlike) {
            this.userlike = userlike;
        }

    }
}
