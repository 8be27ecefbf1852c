package com.evmelix.plusservice.model;

import java.util.List;

/**
 * One page of the branches of a parent merchant.
 */
public class MerchantsBranchListModel extends PagingInfo {
    /**
     * The page and pagecount counters come from PagingInfo.
     */
    public List<Merchant> merchants;

    public static class Merchant {
        public long id;
        public String name;
        public String url;
        public long category_id;
    }
}
