package com.evmelix.im.model.pay;

/**
 * A coupon on sale, as the service hub shows it.
 */
public class CouponGroupModel extends com.evmelix.plusservice.model.CouponGroupModel {
}
