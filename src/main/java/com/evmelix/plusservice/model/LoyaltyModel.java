package com.evmelix.plusservice.model;

import java.util.Date;

/**
 * A merchant's cashback offer; description is HTML text.
 */
public class LoyaltyModel {
    public String description;
    /**
     * Stays null until set, so callers must allow for a missing date.
     */
    public Date end_date;
}
