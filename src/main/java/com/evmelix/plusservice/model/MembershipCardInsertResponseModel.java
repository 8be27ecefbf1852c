package com.evmelix.plusservice.model;

/**
 * Result of registering a membership card: 200 sent a code to confirm, 201 means the card is
 * already registered.
 */
public class MembershipCardInsertResponseModel {
    public int status;
    /**
     * Check status before reading response. Its membership_id is what MembershipCardVerifyResend
     * takes.
     */
    public Response response;

    public static class Response {
        public long membership_id;
        public String code_gen;
    }
}
