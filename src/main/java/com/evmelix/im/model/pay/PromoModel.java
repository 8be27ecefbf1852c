/*
 * Plain data for one promo code: id, name, description, discount, type, both prices and the
 * merchant's url, each behind a getter and setter. Nothing here computes the discounted price from
 * the price and discount; both prices are held exactly as given.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * A promo code and the price it gives; promotype 1 is a percentage discount.
 */
public class PromoModel {
    /**
     * An Integer, while the other models here use Long ids.
     */
    private Integer id;
    private String name;
    private String description;
    /**
     * Holds the raw number only. What it means depends on promotype, and nothing in this class
     * applies it.
     */
    private Integer discount;
    /**
     * Boxed Integer: == between two Integers compares references and only happens to work for
     * cached values from -128 to 127. Use equals or intValue.
     */
    private Integer promotype;
    private BigDecimal price;
    /**
     * Stored as given, not derived, so it can disagree with price and discount if the source
     * disagrees.
     */
    private BigDecimal discounted_price;
    private String merchant__url;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getPromotype() {
        return promotype;
    }

    public void setPromotype(Integer promotype) {
        this.promotype = promotype;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscounted_price() {
        return discounted_price;
    }

    public void setDiscounted_price(BigDecimal discounted_price) {
        this.discounted_price = discounted_price;
    }

    public String getMerchant__url() {
        return merchant__url;
    }

    public void setMerchant__url(String merchant__url) {
        this.merchant__url = merchant__url;
    }
}
