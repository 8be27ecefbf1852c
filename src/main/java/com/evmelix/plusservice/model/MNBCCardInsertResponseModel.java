package com.evmelix.plusservice.model;

/**
 * Result of registering an MNBC card: 200 with the new card_id, 103 when it is not accepted.
 */
public class MNBCCardInsertResponseModel {
    public int status;
    /**
     * Read card_id only when status is 200. It is a long, so it reads 0 when absent.
     */
    public long card_id;
}
