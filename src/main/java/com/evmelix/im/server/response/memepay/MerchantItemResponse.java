/*
 * Holds a status and a merchant's items as a list of Product, the same type the featured merchants
 * carry; the list is null until set.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.Product;

import java.util.List;

public class MerchantItemResponse {
    private int status;
    private List<Product> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Product> getItems() {
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;
    }
}
