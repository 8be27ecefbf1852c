/*
 * Extends the service hub's LoyaltyModel. It exposes that class's description and end_date through
 * getters and adds the merchant's name and loyalty value, a sub title, an address and the
 * instruction text, each with a getter and setter.
 */
package com.evmelix.im.model.pay;

import java.util.Date;

/**
 * A merchant's cashback offer; description and instruction are HTML text.
 */
public class LoyaltyModel extends com.evmelix.plusservice.model.LoyaltyModel {
    private String merchant__name;
    /**
     * A boxed Integer, so it is null when absent, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer merchant__loyalty;
    private String sub_title;
    private String address;
    private String instruction;

    public String getDescription() {
        return description;
    }

    /**
     * Returns the inherited Date object itself. Date is mutable, so a caller that changes it
     * changes this model.
     */
    public Date getEnd_date() {
        return end_date;
    }

    public String getMerchant__name() {
        return merchant__name;
    }

    public void setMerchant__name(String merchant__name) {
        this.merchant__name = merchant__name;
    }

    public Integer getMerchant__loyalty() {
        return merchant__loyalty;
    }

    public void setMerchant__loyalty(Integer merchant__loyalty) {
        this.merchant__loyalty = merchant__loyalty;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
