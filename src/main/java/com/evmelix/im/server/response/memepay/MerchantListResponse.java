/*
 * Holds a status and a list of Merchant entries; the getter returns the stored list itself, so
 * edits to that list change this object.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.Merchant;

import java.util.List;

public class MerchantListResponse {
    private int status;
    private List<Merchant> merchants;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Merchant> getMerchants() {
        return merchants;
    }

    public void setMerchants(List<Merchant> merchants) {
        this.merchants = merchants;
    }
}
