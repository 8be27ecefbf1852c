/*
 * Holds a status code and the categories list, each item a MerchantsCategoryItemModel.
 */
package com.evmelix.plusservice.model;

import java.util.List;

/**
 * The merchant categories.
 */
public class MerchantsCategoryListModel {
    public int status;
    public List<MerchantsCategoryItemModel> category_info;
}
