/*
 * Holds a status, the page number, the page count and a map of invoice lists.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.InvoiceEntity;

import java.util.HashMap;
import java.util.List;

/**
 * One page of invoices grouped by date.
 */
public class InvoiceListResponse {
    private int status;
    /**
     * Both page and pagecount are ints and read 0 when unset.
     */
    private int page;
    private int pagecount;
    /**
     * A HashMap, so the order of its keys when iterated is not defined; anything shown in date
     * order has to sort the keys itself.
     */
    private HashMap<String, List<InvoiceEntity>> invoices;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public HashMap<String, List<InvoiceEntity>> getInvoices() {
        return invoices;
    }

    public void setInvoices(HashMap<String, List<InvoiceEntity>> invoices) {
        this.invoices = invoices;
    }
}
