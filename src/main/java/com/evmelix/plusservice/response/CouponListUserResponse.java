package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.CouponUserModel;
import com.evmelix.plusservice.model.PagingInfo;

import java.util.List;

/**
 * One page of the coupons the user owns, with the paging counters of PagingInfo.
 */
public class CouponListUserResponse extends PagingInfo {
    private List<CouponUserModel> coupons;

    public List<CouponUserModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponUserModel> coupons) {
        this.coupons = coupons;
    }

    /**
     * Getters for the page and pagecount fields that PagingInfo supplies. This class has no
     * setters for them.
     */
    public int getPage() {
        return page;
    }

    public int getPagecount() {
        return pagecount;
    }
}
