/*
 * Status code plus featured merchants, reusing ServiceMerchantModel.Merchant as the element type,
 * with no paging.
 */
package com.evmelix.plusservice.model;

import java.util.List;

/**
 * The featured merchants.
 */
public class ServiceMerchantSpecialModel {
    public int status;
    public List<ServiceMerchantModel.Merchant> featured_merchants;
}
