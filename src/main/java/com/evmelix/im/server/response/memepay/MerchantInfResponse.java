/*
 * Holds a status and the merchant details as a list of MerchantInfo, though the field name is
 * singular; the list is null until set.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.MerchantInfo;

import java.util.List;

public class MerchantInfResponse {
    private int status;
    private List<MerchantInfo> merchant;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MerchantInfo> getMerchant() {
        return merchant;
    }

    public void setMerchant(List<MerchantInfo> merchant) {
        this.merchant = merchant;
    }
}
