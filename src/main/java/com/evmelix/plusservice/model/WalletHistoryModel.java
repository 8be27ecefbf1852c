/*
 * One wallet history entry: image path, title, caption, integer amount, datetime string, and
 * whether it is INCOME or EXPENSE, all set together by the constructor.
 */
package com.evmelix.plusservice.model;

public class WalletHistoryModel {
    /**
     * Gives the direction of an entry; the constructor does not tie the sign of amount to this
     * value.
     */
    public enum TransactionType{
        INCOME,
        EXPENSE
    }
    public String imagePath;
    public String title;
    public String caption;
    public int amount;
    public String datetime;
    public TransactionType transaction;

    public WalletHistoryModel(String imagePath, String title, String caption, int amount, String datetime, TransactionType transaction) {
        this.imagePath = imagePath;
        this.title = title;
        this.caption = caption;
        this.amount = amount;
        this.datetime = datetime;
        this.transaction = transaction;
    }
}
