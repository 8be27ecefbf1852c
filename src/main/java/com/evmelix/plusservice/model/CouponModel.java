/*
 * Carries one coupon with its merchant's details in public fields that callers can read or assign
 * directly. The getters only return those same fields, and there are no setters.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One coupon with its merchant's details; status 2 marks an expired coupon and active 0 one that
 * is switched off.
 */
public class CouponModel {
    public Long id;
    /**
     * Unlike the boxed id, this is a primitive long, so it reads 0 when never set.
     */
    public long category_id;
    /**
     * No getter exists for title, category_id or active, so these are reached only through the
     * fields themselves.
     */
    public String title;
    public String sub_title;
    public String url;
    public BigDecimal price;
    public BigDecimal discounted_price;
    public Integer discount;
    public Date end_date;
    public int status;
    /**
     * Because this is a primitive int, an unset value reads 0, the same as a switched-off coupon.
     */
    public int active;
    public String address;
    public String description;
    public String instruction;
    public String merchant__phone;

    public Long getId() {
        return id;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getUrl() {
        return url;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getDiscounted_price() {
        return discounted_price;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public int getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getMerchant__phone() {
        return merchant__phone;
    }
}
