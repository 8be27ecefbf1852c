package com.evmelix.plusservice.model;

/**
 * Result of removing an MNBC card; status 200 means it was removed.
 */
public class MNBCCardRemoveResponseModel {
    /**
     * An int, so a missing status reads 0 and never 200.
     */
    public int status;
}
