/*
 * Holds a list of promo code items together with an integer status, kept as public fields and also
 * reachable through plain getters and setters.
 */
package com.evmelix.im.model;

import java.util.List;

public class PromoCodeListModel {
    public List<PromoCodeListItemModel> promocode;
    public int status;

    public List<PromoCodeListItemModel> getPromocode() {
        return promocode;
    }

    public void setPromocode(List<PromoCodeListItemModel> promocode) {
        this.promocode = promocode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
