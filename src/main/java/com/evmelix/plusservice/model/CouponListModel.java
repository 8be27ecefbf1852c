/*
 * One page of coupons, with the status and paging counters inherited from PagingInfo.
 */
package com.evmelix.plusservice.model;

import java.util.List;

public class CouponListModel extends PagingInfo{
    public List<CouponModel> coupons;
}
