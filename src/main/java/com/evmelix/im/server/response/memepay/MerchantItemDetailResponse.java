/*
 * Holds a status and one item typed as ProductDetail, not the Product used in item lists; the item
 * stays null until set.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.ProductDetail;

public class MerchantItemDetailResponse {
    private int status;
    private ProductDetail item;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ProductDetail getItem() {
        return item;
    }

    public void setItem(ProductDetail item) {
        this.item = item;
    }
}
