package com.evmelix.im.model;

/**
 * A product row of the product card list.
 */
public class ProductCard {
    /**
     * Null until set, since no constructor sets it.
     */
    private String product_name;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
