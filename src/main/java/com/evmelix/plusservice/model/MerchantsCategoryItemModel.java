package com.evmelix.plusservice.model;

/**
 * One merchant category.
 */
public class MerchantsCategoryItemModel {
    /**
     * id is the value the category_id parameters of PayAction take.
     */
    public long id;
    public String name;
}
