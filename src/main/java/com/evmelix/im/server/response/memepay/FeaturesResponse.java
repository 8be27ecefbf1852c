/*
 * Holds a status and a list of featured_merchants. Each has a Long id, a name, a url and a list of
 * Product items.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.Product;

import java.util.List;

/**
 * Merchants shown on the gift screen, each with its items.
 */
public class FeaturesResponse {
    private int status;
    /**
     * The lowercase name featured_merchants is both the nested class and this field; Java tells
     * them apart by context, a type in declarations and the field in expressions.
     */
    private List<featured_merchants> featured_merchants;

    public static class featured_merchants {
        /**
         * A Long rather than a long, so it is null when unset instead of 0.
         */
        private Long id;
        private String name;
        private String url;
        /**
         * Null until set and kept by reference.
         */
        private List<Product> items;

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

        public List<Product> getItems() {
            return items;
        }

        public void setItems(List<Product> items) {
            this.items = items;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<featured_merchants> getFeatured_merchants() {
        return featured_merchants;
    }

    public void setFeatured_merchants(List<featured_merchants> featured_merchants) {
        this.featured_merchants = featured_merchants;
    }
}
