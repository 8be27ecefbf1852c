/*
 * Payment summary record with a BigDecimal total, a card number string, a merchant id, name and
 * image, and an int status. The fields are public and also exposed through getters and setters
 * that store values unchanged.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;

public class MNBCPaymentInfoModel {
    /**
     * Stays null until set, while merchant and status default to 0.
     */
    public BigDecimal total_amount;
    public String card_number;
    /**
     * A long, so merchant ids beyond the int range fit.
     */
    public long merchant;
    public String merchant_name;
    public String merchant_image;
    public int status;

    public BigDecimal getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(BigDecimal total_amount) {
        this.total_amount = total_amount;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public long getMerchant() {
        return merchant;
    }

    public void setMerchant(long merchant) {
        this.merchant = merchant;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_image() {
        return merchant_image;
    }

    public void setMerchant_image(String merchant_image) {
        this.merchant_image = merchant_image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
