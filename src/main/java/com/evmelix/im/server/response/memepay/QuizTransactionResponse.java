/*
 * Holds a status, the page number and page count, and that page's transactions as a list of
 * TransactionEntity.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

import java.util.List;

/**
 * One page of live-quiz point transactions.
 */
public class QuizTransactionResponse {
    /**
     * An Integer, unlike page and pagecount, so it is null when unset and must be null-checked
     * before unboxing.
     */
    private Integer status;
    private int page;
    private int pagecount;
    /**
     * Null until set, and stored and returned by reference.
     */
    private List<TransactionEntity> transactions;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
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

    public List<TransactionEntity> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionEntity> transactions) {
        this.transactions = transactions;
    }
}
