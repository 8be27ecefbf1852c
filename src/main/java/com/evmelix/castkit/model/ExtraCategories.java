/*
 * Wraps one category list; getCategories returns null when none was set.
 */
package com.evmelix.castkit.model;

import java.util.List;

/**
 * GET /categories payload.
 */
public class ExtraCategories {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
