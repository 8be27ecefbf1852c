package com.evmelix.im.model.pay;

/**
 * One picture of a campaign.
 */
public class CampaignImageModel {
    /**
     * Where the picture loads from. There is one per entry in CampaignModel.images.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
