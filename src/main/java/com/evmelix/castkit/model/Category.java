package com.evmelix.castkit.model;

import java.io.Serializable;

/**
 * A business category: its menu icon (imageUrl) and the map pin icon of channels in it.
 */
public class Category implements Serializable {
    /**
     * Kept fixed; changing it makes already serialized Category data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a missing id reads as 0.
     */
    private int categoryId;
    private String categoryTitle;
    private String imageUrl;
    private String pinIcon;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPinIcon() {
        return pinIcon;
    }
}
