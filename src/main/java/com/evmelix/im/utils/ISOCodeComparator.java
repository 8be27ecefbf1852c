/*
 * Orders Region objects by the natural compareTo order of their codes.
 */
package com.evmelix.im.utils;

import com.evmelix.im.model.Region;

import java.util.Comparator;

public class ISOCodeComparator implements Comparator<Region> {
    @Override
    public int compare(Region t1, Region t2) {
        return t1.getCode().compareTo(t2.getCode());
    }
}
