/*
 * Carries a list of promo models and an int status; the list is null and the status 0 until set,
 * and the getter returns the list itself.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.PromoModel;

import java.util.List;

public class PromoListResponse {
    private List<PromoModel> promocode;
    private int status;

    public List<PromoModel> getPromocode() {
        return promocode;
    }

    public void setPromocode(List<PromoModel> promocode) {
        this.promocode = promocode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
