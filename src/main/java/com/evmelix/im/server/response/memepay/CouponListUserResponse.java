package com.evmelix.im.server.response.memepay;

/**
 * The coupons the user owns, as the service hub reads them; count is the total.
 */
public class CouponListUserResponse extends com.evmelix.plusservice.response.CouponListUserResponse {

    /**
     * Reads the count field declared by the service hub's class.
     */
    public int getCount() {
        return count;
    }
}
