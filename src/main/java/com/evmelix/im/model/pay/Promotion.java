/*
 * Plain data for one featured promotion: prices, discount, discount type, text, picture url, dates
 * and the merchant's name and url. Each field has a getter and setter and no logic. Nothing here
 * applies the discount or checks that the two prices agree with it. The prices are boxed Floats,
 * unlike the BigDecimal amounts in the other pay models.
 */
package com.evmelix.im.model.pay;

/**
 * A featured promotion; discount_type 0 is a percentage, else an amount.
 */
public class Promotion {
    /**
     * Float is binary floating point, so a price such as 0.1 cannot be held exactly and sums can
     * drift. All three Float fields are null when absent, and unboxing them then throws
     * NullPointerException.
     */
    private Float price;
    private Float discounted_price;
    private Float discount;
    /**
     * Boxed Integer: compare it with equals or intValue, since == on two Integers compares
     * references.
     */
    private Integer discount_type;
    private String title;
    private String description;
    private String url;
    /**
     * Both dates are plain strings. Nothing here parses them or checks their order.
     */
    private String start_date;
    private String end_date;
    private String merchant__name;
    private String merchant__url;

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getDiscounted_price() {
        return discounted_price;
    }

    public void setDiscounted_price(Float discounted_price) {
        this.discounted_price = discounted_price;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public Integer getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(Integer discount_type) {
        this.discount_type = discount_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getMerchant__name() {
        return merchant__name;
    }

    public void setMerchant__name(String merchant__name) {
        this.merchant__name = merchant__name;
    }

    public String getMerchant__url() {
        return merchant__url;
    }

    public void setMerchant__url(String merchant__url) {
        this.merchant__url = merchant__url;
    }
}
