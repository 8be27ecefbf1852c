package com.evmelix.plusservice.model;

import java.util.List;

/**
 * The user's membership cards (or the one card asked for in detail).
 */
public class MembershipCardListModel {
    public int status;
    public List<MembershipCard> response;

    public static class MembershipCard {
        public long id;
        public String card_number;
        public String description;
        public long merchant;
        public String merchant_name;
        public String merchant_url;
        public String merchant_phone;
        /**
         * merchant and merchant_parent are primitive longs, so an absent id reads 0, not null.
         */
        public long merchant_parent;
    }
}
