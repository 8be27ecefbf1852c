/*
 * Carries an int status, the current page number, the page count and a map from a date key to that
 * date's transactions, all set and read through plain accessors.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

import java.util.HashMap;
import java.util.List;

/**
 * One page of transactions grouped by date.
 */
public class TransactionListResponse {
    private int status;
    private int page;
    private int pagecount;
    /**
     * A HashMap keeps no key order, so whoever lists the dates in order must sort the keys; the
     * setter stores the given map itself, not a copy.
     */
    private HashMap<String, List<TransactionEntity>> transactions;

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

    public HashMap<String, List<TransactionEntity>> getTransactions() {
        return transactions;
    }

    public void setTransactions(HashMap<String, List<TransactionEntity>> transactions) {
        this.transactions = transactions;
    }
}
