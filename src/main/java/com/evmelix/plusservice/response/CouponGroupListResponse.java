/*
 * Holds coupon groups in several shapes at once: a flat list, a featured list and a map of named
 * packages, plus category info, an int status and a readable message. Each is set on its own, and
 * nothing keeps the lists and the map in step.
 */
package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.CouponCategoryModel;
import com.evmelix.plusservice.model.CouponGroupModel;

import java.util.LinkedHashMap;
import java.util.List;

public class CouponGroupListResponse {
    /**
     * A primitive int, so it reads 0 if never set.
     */
    private int status;
    private List<CouponCategoryModel> category_info;
    private List<CouponGroupModel> coupons;
    private List<CouponGroupModel> featured_coupons;
    private String readable_response;
    /**
     * Typed as LinkedHashMap rather than Map so iteration follows insertion order: packages put
     * under keys A then B come back as A then B.
     */
    private LinkedHashMap<String, List<CouponGroupModel>> packaged_coupons;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CouponGroupModel> getFeatured_coupons() {
        return featured_coupons;
    }

    public void setFeatured_coupons(List<CouponGroupModel> featured_coupons) {
        this.featured_coupons = featured_coupons;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }

    public LinkedHashMap<String, List<CouponGroupModel>> getPackaged_coupons() {
        return packaged_coupons;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up here.
     */
    public void setPackaged_coupons(LinkedHashMap<String, List<CouponGroupModel>> packaged_coupons) {
        this.packaged_coupons = packaged_coupons;
    }

    public List<CouponCategoryModel> getCategory_info() {
        return category_info;
    }

    public void setCategory_info(List<CouponCategoryModel> category_info) {
        this.category_info = category_info;
    }

    public List<CouponGroupModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponGroupModel> coupons) {
        this.coupons = coupons;
    }
}
