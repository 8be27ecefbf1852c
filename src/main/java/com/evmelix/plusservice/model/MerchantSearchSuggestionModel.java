package com.evmelix.plusservice.model;

import java.util.List;

/**
 * Merchant names and categories offered as search suggestions on the map.
 */
public class MerchantSearchSuggestionModel {
    public int status;
    public List<Merchant> merchants;

    public static class Merchant {
        public long id;
        public String name;
        public long category_id;
        /**
         * Each suggestion carries its category id and name, unlike MerchantsSuggestionListModel.
         */
        public String category__name;
    }
}
