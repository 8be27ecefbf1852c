package com.evmelix.plusservice.model;

/**
 * Request body asking the price of a package for a card over a number of months.
 */
public class MNBCPlanModel {
    public String card_number;
    public String phone;
    public String package_id;
    /**
     * month is a count of months, held as text like the ids.
     */
    public String month;
}
