/*
 * Plain data for one merchant: id, name, url and loyalty value behind getters and setters, with no
 * checks.
 */
package com.evmelix.im.model.pay;

/**
 * A merchant with its cashback percentage.
 */
public class Merchant {
    private Long id;
    private String name;
    private String url;
    /**
     * A boxed Integer, so it is null when absent, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer loyalty;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(Integer loyalty) {
        this.loyalty = loyalty;
    }
}
