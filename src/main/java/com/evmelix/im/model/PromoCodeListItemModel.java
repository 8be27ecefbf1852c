package com.evmelix.im.model;

import java.util.Date;

/**
 * A promo code the user holds, with its merchant; promotype 1 is a percentage discount, else an
 * amount.
 */
public class PromoCodeListItemModel {
    public String name;
    public String description;
    /**
     * Boxed, so a missing discount stays null. Check it before unboxing.
     */
    public Integer discount;
    public int promotype;
    public boolean active;
    public Date end_date;
    public String merchant__name;
    public String merchant__url;
    public String merchant__phone;
    public String merchant__address;
    /**
     * A missing latitude or longitude reads as 0.
     */
    public double merchant__latitude;
    public double merchant__longitude;

    public String getName() {
        return name;
    }

    public Integer getDiscount() {
        return discount;
    }

    public String getMerchant__url() {
        return merchant__url;
    }
}
