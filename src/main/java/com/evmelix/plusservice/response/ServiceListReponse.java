/*
 * Carries a page of service data. It inherits count, pagecount, page and status from PagingInfo
 * and adds two lists: one of ServiceCategoryModel entries and one of Category_Service entries
 * nested in ServiceCategoryModel.
 */
package com.evmelix.plusservice.response;

import com.evmelix.plusservice.model.PagingInfo;
import com.evmelix.plusservice.model.ServiceCategoryModel;

import java.util.List;

public class ServiceListReponse extends PagingInfo {
    private List<ServiceCategoryModel> services;
    /**
     * A second list alongside services; the two are set separately and nothing here ties one to
     * the other.
     */
    private List<ServiceCategoryModel.Category_Service> categoryServiceList;

    /**
     * These accessors read and write the fields inherited from PagingInfo directly, so those
     * fields must stay visible to this subclass.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getPagecount() {
        return pagecount;
    }

    public void setPagecount(Integer pagecount) {
        this.pagecount = pagecount;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<ServiceCategoryModel> getServices() {
        return services;
    }

    public void setServices(List<ServiceCategoryModel> services) {
        this.services = services;
    }

    public List<ServiceCategoryModel.Category_Service> getCategoryServiceList() {
        return categoryServiceList;
    }

    public void setCategoryServiceList(List<ServiceCategoryModel.Category_Service> categoryServiceList) {
        this.categoryServiceList = categoryServiceList;
    }
}
