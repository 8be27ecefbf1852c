package com.evmelix.im.model.pay;

/**
 * A merchant's name and picture.
 */
public class MerchantInfo extends com.evmelix.plusservice.model.MerchantInfo {
}
