/*
 * Holds the same id, name, url and price as Product plus a description. The two classes are
 * unrelated by inheritance, so turning one into the other means copying each field.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * A merchant item's details.
 */
public class ProductDetail {
    private Long id;
    private String name;
    /**
     * Null until set. Nothing here gives it a default.
     */
    private String description;
    private String url;
    private BigDecimal price;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
