/*
 * Holds a status code and the list of packages. Each package exposes its fields both directly and
 * through getters, with no setters.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * The MNBC packages; price is per month.
 */
public class MNBCPackageListModel {
    public int status;
    public List<Package> packages;

    public static class Package {
        public long id;
        public String name;
        /**
         * Kept as a BigDecimal, so the monthly price holds exact decimal digits instead of binary
         * floating-point rounding.
         */
        public BigDecimal price;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public BigDecimal getPrice() {
            return price;
        }
    }
}
