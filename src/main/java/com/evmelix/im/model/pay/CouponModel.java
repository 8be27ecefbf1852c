package com.evmelix.im.model.pay;

/**
 * One coupon's details, as the service hub reads them.
 */
public class CouponModel extends com.evmelix.plusservice.model.CouponModel {
    /**
     * Returns the base class's title field, read in the service hub.
     */
    public String getTitle() {
        return title;
    }

}
