package com.evmelix.plusservice.model;

/**
 * Request body that records a paid package for a card.
 */
public class MNBCPaymentHistoryInsertRequestModel {
    /**
     * card_id, package_id and month are strings, so they are sent as text.
     */
    public String card_id;
    public String phone;
    public String package_id;
    public String month;
}
