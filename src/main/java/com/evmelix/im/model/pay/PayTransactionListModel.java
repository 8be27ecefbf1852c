/*
 * Wraps a list of TransactionEntity items under the field datelist, which is null until set.
 */
package com.evmelix.im.model.pay;

import java.util.List;

public class PayTransactionListModel {
    private List<TransactionEntity> datelist;

    public List<TransactionEntity> getDatelist() {
        return datelist;
    }

    public void setDatelist(List<TransactionEntity> datelist) {
        this.datelist = datelist;
    }
}
