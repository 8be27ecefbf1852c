/*
 * Plain data for a campaign: text fields, start and end dates, the merchant's name and url, and a
 * list of images. Each field has a getter and a setter and no logic. Nothing is validated or
 * copied, so the list passed to setImages is the one getImages returns, and a field never set
 * stays null.
 */
package com.evmelix.im.model.pay;

import java.util.List;

/**
 * A merchant's promotion campaign, with its pictures.
 */
public class CampaignModel {
    private String title;
    private String sub_title;
    private String description;
    private String address;
    /**
     * Both dates are plain strings. Nothing here parses them or checks that start comes before
     * end, so a caller that compares or formats them must parse them first.
     */
    private String start_date;
    private String end_date;
    private String merchant__name;
    private String merchant__url;
    /**
     * Null until setImages is called. Callers that loop over it should check for that.
     */
    private List<CampaignImageModel> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getMerchant__name() {
        return merchant__name;
    }

    public void setMerchant__name(String merchant__name) {
        this.merchant__name = merchant__name;
    }

    public String getMerchant__url() {
        return merchant__url;
    }

    public void setMerchant__url(String merchant__url) {
        this.merchant__url = merchant__url;
    }

    public List<CampaignImageModel> getImages() {
        return images;
    }

    public void setImages(List<CampaignImageModel> images) {
        this.images = images;
    }
}
