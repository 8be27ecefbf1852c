package com.evmelix.plusservice.model;

import java.util.List;

/**
 * One page of the service tiles; appurl names the screen a tile opens (ticket, mnbc, live...).
 * A null entry in services is a loading row.
 */
public class ServiceCategoryModel extends PagingInfo {
    public List<Category_Service> services;

    public static class Category_Service {
        public String name;
        public String url;
        /**
         * Check each entry for null before reading name, url or appurl.
         */
        public String appurl;
    }
}
