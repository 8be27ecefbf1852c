/*
 * Holds one user's coupon record: int ids for the record, user, coupon and status, followed by a
 * flattened copy of the coupon's own details whose field names join the coupon prefix and the
 * detail with double underscores. Prices are BigDecimal, the discount is a nullable Integer, and
 * the start and end are java.util.Date. Every field is reached through its own getter and setter,
 * with no checks or conversion.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;
import java.util.Date;

public class CouponUserModel {

    /**
     * These int fields start at 0 until set, so a 0 cannot be told apart from a value that was
     * never set.
     */
    private int id;
    private int user;
    private int coupon;
    private int status;
    private int coupon__merchant;
    private String coupon__merchant__url;
    private String coupon__title;
    private String coupon__sub_title;
    private String coupon__address;
    private String coupon__description;
    private String coupon__instruction;
    /**
     * BigDecimal keeps the two prices exact; both are null until set.
     */
    private BigDecimal coupon__discounted_price;
    private BigDecimal coupon__price;
    /**
     * Boxed Integer, so the discount can be null, unlike the int fields above.
     */
    private Integer coupon__discount;
    private String coupon__url;
    /**
     * The Date objects are stored and returned as the same references, so a caller that changes a
     * returned Date also changes this record.
     */
    private Date coupon__start_date;
    private Date coupon__end_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCoupon__merchant() {
        return coupon__merchant;
    }

    public void setCoupon__merchant(int coupon__merchant) {
        this.coupon__merchant = coupon__merchant;
    }

    /**
     * The merchant url is kept as a plain String with no format check.
     */
    public String getCoupon__merchant__url() {
        return coupon__merchant__url;
    }

    public void setCoupon__merchant__url(String coupon__merchant__url) {
        this.coupon__merchant__url = coupon__merchant__url;
    }

    public String getCoupon__title() {
        return coupon__title;
    }

    public void setCoupon__title(String coupon__title) {
        this.coupon__title = coupon__title;
    }

    public String getCoupon__sub_title() {
        return coupon__sub_title;
    }

    public void setCoupon__sub_title(String coupon__sub_title) {
        this.coupon__sub_title = coupon__sub_title;
    }

    public Date getCoupon__start_date() {
        return coupon__start_date;
    }

    public void setCoupon__start_date(Date coupon__start_date) {
        this.coupon__start_date = coupon__start_date;
    }

    public Date getCoupon__end_date() {
        return coupon__end_date;
    }

    public void setCoupon__end_date(Date coupon__end_date) {
        this.coupon__end_date = coupon__end_date;
    }

    public String getCoupon__address() {
        return coupon__address;
    }

    public void setCoupon__address(String coupon__address) {
        this.coupon__address = coupon__address;
    }

    public String getCoupon__description() {
        return coupon__description;
    }

    public void setCoupon__description(String coupon__description) {
        this.coupon__description = coupon__description;
    }

    public String getCoupon__instruction() {
        return coupon__instruction;
    }

    public void setCoupon__instruction(String coupon__instruction) {
        this.coupon__instruction = coupon__instruction;
    }

    public BigDecimal getCoupon__discounted_price() {
        return coupon__discounted_price;
    }

    public void setCoupon__discounted_price(BigDecimal coupon__discounted_price) {
        this.coupon__discounted_price = coupon__discounted_price;
    }

    public BigDecimal getCoupon__price() {
        return coupon__price;
    }

    public void setCoupon__price(BigDecimal coupon__price) {
        this.coupon__price = coupon__price;
    }

    /**
     * Returns null when no discount has been set, and unboxing that into an int would throw.
     */
    public Integer getCoupon__discount() {
        return coupon__discount;
    }

    public void setCoupon__discount(Integer coupon__discount) {
        this.coupon__discount = coupon__discount;
    }

    public String getCoupon__url() {
        return coupon__url;
    }

    public void setCoupon__url(String coupon__url) {
        this.coupon__url = coupon__url;
    }
}
