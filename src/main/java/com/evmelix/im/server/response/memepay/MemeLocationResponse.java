/*
 * Holds an int status and a nested Distance that describes the location: an Integer radius, a
 * name, a url and a BigDecimal amount.
 */
package com.evmelix.im.server.response.memepay;

import java.math.BigDecimal;

/**
 * The status tells whether the user is inside a charging location; distance describes it.
 */
public class MemeLocationResponse {
    private int status;
    /**
     * Null until set, so callers check it before reading any location detail.
     */
    private Distance distance;

    public static class Distance {
        /**
         * An Integer rather than an int, so an unset radius reads null, and unboxing it into an
         * int would throw NullPointerException.
         */
        private Integer radius;
        private String location_name;
        private String url;
        /**
         * BigDecimal keeps decimal amounts such as 0.10 exact, which a double cannot.
         */
        private BigDecimal amount;

        public Integer getRadius() {
            return radius;
        }

        public void setRadius(Integer radius) {
            this.radius = radius;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }
}
