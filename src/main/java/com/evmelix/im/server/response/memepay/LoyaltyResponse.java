/*
 * Carries a list of loyalty entries with an int status and a readable message, each behind a plain
 * getter and setter.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.LoyaltyModel;

import java.util.List;

public class LoyaltyResponse {
    private int status;
    private String readable_response;
    /**
     * This is null until set, and getLoyalty returns this same list, so callers share it.
     */
    private List<LoyaltyModel> loyalty;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReadable_response() {
        return readable_response;
    }

    public void setReadable_response(String readable_response) {
        this.readable_response = readable_response;
    }

    public List<LoyaltyModel> getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(List<LoyaltyModel> loyalty) {
        this.loyalty = loyalty;
    }
}
