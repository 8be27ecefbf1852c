/*
 * Plain mutable bean for the payment dialog's merchant. Each private field has one getter and one
 * setter that read or write it as given.
 */
package com.evmelix.plusservice.model;

/**
 * The merchant a payment goes to, as shown in the payment dialog.
 */
public class MerchantInfo {
    /**
     * Because this is a primitive int, a merchant whose id was never set reads 0 instead of null.
     */
    private int id;
    private String name;
    private String url;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
