package com.evmelix.plusservice.model;

import java.util.List;

/**
 * One page of merchants; a null entry in merchants is a loading row.
 */
public class ServiceMerchantModel extends PagingInfo {
    public List<Merchant> merchants;

    public static class Merchant {
        public long id;
        public String name;
        public String url;
        public String address;
        public long category_id;
        public String category__name;
        public float star;
        public int review_user_count;
        /** Cashback percent. */
        public int loyalty;
        /**
         * latitude and longitude are doubles. An absent position reads 0.0, 0.0, which is a real
         * point, so it cannot be told apart from a missing one.
         */
        public double latitude;
        public double longitude;
        public boolean is_featured;
        /**
         * images is null until set, so check it before iterating.
         */
        public List<Image> images;
    }

    public static class Image {
        public String url;
    }
}
