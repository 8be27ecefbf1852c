package com.evmelix.plusservice.model;

import java.util.List;

/**
 * Merchant names offered while searching the merchant list.
 */
public class MerchantsSuggestionListModel {
    public int status;
    public List<Merchant> merchants;

    public static class Merchant {
        public long id;
        public String name;
        /**
         * Only category_id comes with each suggestion; there is no category name.
         */
        public long category_id;
    }
}
