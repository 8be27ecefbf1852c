package com.evmelix.plusservice.model;

import java.util.List;

/**
 * One page of merchants ordered by bonus, date or star.
 */
public class MerchantsListByFilterTypeModel extends PagingInfo {
    public List<Merchant> merchants;

    public static class Merchant {
        public long id;
        public String name;
        public String url;
        public long category_id;
        /**
         * star is a float. The server, not this class, orders the page by the chosen type.
         */
        public float star;
        /** Cashback percent. */
        public int loyalty;
    }
}
