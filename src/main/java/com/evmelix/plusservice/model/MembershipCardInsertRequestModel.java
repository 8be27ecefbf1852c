package com.evmelix.plusservice.model;

/**
 * Request body that registers a membership card of a merchant to a phone number.
 */
public class MembershipCardInsertRequestModel {
    /**
     * merchant_id is a long, unlike the string ids of the MNBC requests.
     */
    public long merchant_id;
    public String card_number;
    public String phone;
}
