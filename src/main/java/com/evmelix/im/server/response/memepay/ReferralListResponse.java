/*
 * Carries referrals grouped under string keys, along with an int status.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.ReferralModel;

import java.util.LinkedHashMap;
import java.util.List;

public class ReferralListResponse {
    /**
     * The fields have package access, so code in this package can set them without the setters.
     */
    int status;
    /**
     * Being a LinkedHashMap, it iterates groups in insertion order.
     */
    LinkedHashMap<String,List<ReferralModel>> referrals;

    public LinkedHashMap<String, List<ReferralModel>> getReferrals() {
        return referrals;
    }

    public void setReferrals(LinkedHashMap<String, List<ReferralModel>> referrals) {
        this.referrals = referrals;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
