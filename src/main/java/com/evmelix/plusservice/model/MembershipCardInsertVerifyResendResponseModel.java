package com.evmelix.plusservice.model;

/**
 * Result of sending the confirmation code again; code_gen is the new code.
 */
public class MembershipCardInsertVerifyResendResponseModel {
    public int status;
    public Response response;

    public static class Response {
        /**
         * Replaces the code_gen returned earlier by MembershipCardInsert.
         */
        public String code_gen;
    }
}
