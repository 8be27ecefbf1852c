/*
 * Describes a coupon category by a Long id plus name and description strings, with separate _mn
 * and _en fields alongside a plain description, each behind its own getter and setter with no
 * checks.
 */
package com.evmelix.im.model.pay;

public class CouponCategoryModel {

    /**
     * Boxed Long, so the id is null until set rather than 0.
     */
    private Long id;
    private String name_mn;
    private String name_en;
    private String description;
    private String description_mn;
    private String description_en;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName_mn() {
        return name_mn;
    }

    public void setName_mn(String name_mn) {
        this.name_mn = name_mn;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_mn() {
        return description_mn;
    }

    public void setDescription_mn(String description_mn) {
        this.description_mn = description_mn;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }
}
