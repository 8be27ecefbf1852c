package com.evmelix.livekit.model;

import java.util.Arrays;

/**
 * A category of the live home list with its sprints; a featured one is shown as a pager.
 */
public class SprintCategory {
    private String categoryId;
    private String categoryName;
    private boolean featured;
    private Sprints[] sprintList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isFeatured() {
        return featured;
    }

    /**
     * This returns the array itself, so a caller that changes its elements changes this category.
     */
    public Sprints[] getSprintList() {
        return sprintList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each sprint with its own toString, and prints "null" when there
        // is no list.
        return "SprintCategory{" +
                "categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", featured=" + featured +
                ", sprintList=" + Arrays.toString(sprintList) +
                '}';
    }
}
