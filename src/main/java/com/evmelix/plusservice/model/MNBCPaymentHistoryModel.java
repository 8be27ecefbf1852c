package com.evmelix.plusservice.model;

import java.util.List;

/**
 * Past MNBC payments of a card, latest first.
 */
public class MNBCPaymentHistoryModel {
    public int status;
    public List<History> history;

    public static class History {
        public long package__id;
        public String package__name;
        /**
         * end_month is an int and reads 0 when the answer omits it.
         */
        public int end_month;
        public String phone;
        public String card__card_number;
    }
}
