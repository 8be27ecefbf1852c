package com.evmelix.plusservice.model;

/**
 * Request body that registers an MNBC card with its phone number.
 */
public class MNBCCardInsertRequestModel {
    public String card_number;
    public String phone;

    /**
     * The empty constructor lets fields be filled one by one after creation.
     */
    public MNBCCardInsertRequestModel() {
    }

    public MNBCCardInsertRequestModel(String card_number, String phone) {
        this.card_number = card_number;
        this.phone = phone;
    }
}
