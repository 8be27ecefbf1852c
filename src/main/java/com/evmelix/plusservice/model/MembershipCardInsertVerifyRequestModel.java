/*
 * Request body pairing a membership id with a code_gen string, both given to the constructor.
 * There is no no-argument constructor, so code that calls new must supply both values.
 */
package com.evmelix.plusservice.model;

public class MembershipCardInsertVerifyRequestModel {
    public MembershipCardInsertVerifyRequestModel(long membership_id, String code_gen) {
        this.membership_id = membership_id;
        this.code_gen = code_gen;
    }

    public long membership_id;
    public String code_gen;

    public long getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(long membership_id) {
        this.membership_id = membership_id;
    }

    public String getCode_gen() {
        return code_gen;
    }

    public void setCode_gen(String code_gen) {
        this.code_gen = code_gen;
    }
}
