/*
 * Row model for a wallet transaction list: amount and fee, description, type and status codes,
 * creation time as two strings, both parties' usernames and portraits, the sender's phone, a
 * txhash string, the receiving wallet and date header fields. Each field is private and is read
 * and written only through its getter and setter, which store and return values unchanged. The
 * static createDataPages builds ten placeholder rows that hold only a description.
 */
package com.evmelix.plusservice.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransactionModel {
    private String id;
    private BigDecimal amount;
    /**
     * Kept apart from amount; no method here adds the fee to the amount or subtracts it.
     */
    private BigDecimal fee;
    private String description;
    private int type;
    private int status;
    private String createdAt;
    private String createdAtDatetime;
    private String to_username;
    private String from_username;
    private String to_portrait_url;
    private String from_portrait_url;
    private String from_phone;
    /**
     * A boxed Boolean defaulting to false. It can be set to null, so code that unboxes it must
     * handle that case.
     */
    private Boolean date_header = false;
    private String date_header_text;
    /**
     * A boxed Long that stays null until set, while invoice below is a primitive that starts as
     * false.
     */
    private Long transaction_number;
    private boolean invoice;
    private String txhash;
    /**
     * A boxed Integer that is null when no receiving wallet has been set, whereas the int wallets
     * in TicketSendResponse.Transaction default to 0.
     */
    private Integer to_wallet;

    /**
     * Leaves all fields at their defaults: object fields null, type and status 0, invoice false
     * and date_header false.
     */
    public TransactionModel(){

    }
    public TransactionModel(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtDatetime() {
        return createdAtDatetime;
    }

    public void setCreatedAtDatetime(String createdAtDatetime) {
        this.createdAtDatetime = createdAtDatetime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getTo_portrait_url() {
        return to_portrait_url;
    }

    public void setTo_portrait_url(String to_portrait_url) {
        this.to_portrait_url = to_portrait_url;
    }

    public String getFrom_phone() {
        return from_phone;
    }

    public void setFrom_phone(String from_phone) {
        this.from_phone = from_phone;
    }

    public String getFrom_portrait_url() {
        return from_portrait_url;
    }

    public void setFrom_portrait_url(String from_portrait_url) {
        this.from_portrait_url = from_portrait_url;
    }

    public Boolean getDate_header() {
        return date_header;
    }

    public void setDate_header(Boolean date_header) {
        this.date_header = date_header;
    }

    /**
     * Builds ten rows whose descriptions come from the parenthesised ternary: pager 0 gives Movie
     * 1 to Movie 10, and pager 20 gives Movie 20 to Movie 29.
     */
    public static List<TransactionModel> createDataPages(int pager){
        List<TransactionModel> listTrans = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            listTrans.add(new TransactionModel("Movie " + (pager ==0 ? (pager+1) + i: pager + i) ));
        return listTrans;
    }


    public String getDate_header_text() {
        return date_header_text;
    }

    public void setDate_header_text(String date_header_text) {
        this.date_header_text = date_header_text;
    }

    public Long getTransaction_number() {
        return transaction_number;
    }

    public void setTransaction_number(Long transaction_number) {
        this.transaction_number = transaction_number;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public void setInvoice(boolean invoice) {
        this.invoice = invoice;
    }

    public String getTxhash() {
        return txhash;
    }

    public void setTxhash(String txhash) {
        this.txhash = txhash;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public Integer getTo_wallet() {
        return to_wallet;
    }

    public void setTo_wallet(Integer to_wallet) {
        this.to_wallet = to_wallet;
    }
}
