/*
 * Groups coupon data for a listing: category info, coupons packed under string keys, a featured
 * list and a plain list, plus an int status and a readable message. The accessors only store and
 * return references, so the lists and the map are shared with callers.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.CouponCategoryModel;
import com.evmelix.im.model.pay.CouponGroupModel;

import java.util.LinkedHashMap;
import java.util.List;

public class CouponGroupListResponse {

    private int status;
    private String readable_response;
    private List<CouponCategoryModel> category_info;
    /**
     * Declared as LinkedHashMap rather than Map, so iteration follows the order in which keys were
     * put in, and the setter accepts only a LinkedHashMap or a subclass of it.
     */
    private LinkedHashMap<String, List<CouponGroupModel>> packaged_coupons;
    /**
     * The same CouponGroupModel type serves as the map values, this list and coupons.
     */
    private List<CouponGroupModel> featured_coupons;
    private List<CouponGroupModel> coupons;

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
