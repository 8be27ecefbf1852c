package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Coupons shown on the services page; a null entry in coupons is a loading row.
 */
public class ServiceCouponModel {
    public int status;
    public List<Coupon> coupons;

    public static class Coupon {
        public String title;
        public String merchant__url;
        public BigDecimal price;
        public BigDecimal discounted_price;
        /**
         * discount is an int percent, so it reads 0 when absent. end_date here is text, not a
         * Date.
         */
        public int discount;
        /** Text in yyyy/MM/dd form. */
        public String end_date;
    }
}
