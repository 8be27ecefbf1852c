package com.evmelix.castkit.model;

import java.io.Serializable;

/**
 * Channel details beside the profile. type is the channel type ("B" business, else editor);
 * region is the phone's country calling code without "+".
 */
public class UserExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * "B" marks a business channel; any other value, null included, means an editor channel.
     */
    public String type;
    public String company;
    public String address;
    public String email;
    public String introduction;
    /**
     * Primitives, so a channel without coordinates reads as 0, 0 rather than null.
     */
    public double lat;
    public double lng;
    public String phone;
    public String region;
    public String webLink;

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegion() {
        return region;
    }

    public String getWebLink() {
        return webLink;
    }
}
