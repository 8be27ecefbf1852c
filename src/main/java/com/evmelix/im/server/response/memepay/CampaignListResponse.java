/*
 * Holds a status and a list of CampaignModel entries; the list is stored and returned as the same
 * reference.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.CampaignModel;

import java.util.List;

public class CampaignListResponse {
    private int status;
    /**
     * Null when unset, which is not the same as an empty list.
     */
    private List<CampaignModel> campaigns;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CampaignModel> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<CampaignModel> campaigns) {
        this.campaigns = campaigns;
    }
}
