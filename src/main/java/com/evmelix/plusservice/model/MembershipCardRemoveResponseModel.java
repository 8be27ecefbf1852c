package com.evmelix.plusservice.model;

/**
 * Result of removing a membership card; status 200 means it was removed.
 */
public class MembershipCardRemoveResponseModel {
    /**
     * An int, so a missing status reads 0 rather than 200.
     */
    public int status;
}
