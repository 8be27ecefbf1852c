/*
 * Holds one coupon as a plain mutable bean. Each field is private and is read or written only
 * through its own getter and setter. The accessors pass values through as given, with no checks or
 * conversion.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One coupon of a coupon listing; status 2 marks an expired coupon, discount is a percentage.
 */
public class CouponGroupModel {
    private Long id;
    private String title;
    private String sub_title;
    private String url;
    private BigDecimal price;
    private BigDecimal discounted_price;
    /**
     * Because this is a boxed Integer, an unset discount stays null, and unboxing it into an int
     * without a check throws NullPointerException.
     */
    private Integer discount;
    private Date end_date;
    /**
     * Because this is a primitive int, a coupon whose status was never set reads 0, which differs
     * from the expired value 2.
     */
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes this model.
     */
    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
