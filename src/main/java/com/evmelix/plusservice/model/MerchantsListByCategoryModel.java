package com.evmelix.plusservice.model;

import java.util.List;

/**
 * One page of parent merchants of a category, each with its number of branches.
 */
public class MerchantsListByCategoryModel extends PagingInfo {
    public List<Merchant> merchants;

    public static class Merchant {
        public long id;
        public String name;
        public String url;
        /**
         * Pass this id as parentId to merchantsBranchList to page through its branches.
         */
        public int branch_count;
    }
}
