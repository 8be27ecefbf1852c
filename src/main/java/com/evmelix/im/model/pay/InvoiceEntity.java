/*
 * Holds one invoice-style entry: amount, id, description, sender and receiver names and portrait
 * urls, string timestamps, Integer status and type, an invoice flag, and fields for a date header
 * row. The static createDataPages builds ten TransactionEntity objects labelled from a page
 * number.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceEntity {


    private BigDecimal amount;
    private String id;
    private String description;
    private String to_username;
    private String from_username;
    private String to_portrait_url;
    private String from_portrait_url;
    private String createdAt;
    /**
     * Status and type are boxed Integers, so both are null until set.
     */
    private Integer status;
    private Integer type;
    private String createdAtDatetime;
    private String date_header_text;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean invoice;

    /**
     * Starts as false rather than null, so getDate_header returns false on a fresh object;
     * setDate_header(null) can still make it null.
     */
    private Boolean date_header = false;

    /**
     * The no-argument constructor leaves every field at its default except date_header.
     */
    public InvoiceEntity() {
    }

    public InvoiceEntity(String description) {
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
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
     * Returns ten new TransactionEntity objects built from the string "Movie n". For page 0 the
     * number is i + 1, giving 1 to 10; for any other page it is page + i, so page 3 gives 3 to 12.
     */
    public static List<TransactionEntity> createDataPages(int page) {
        List<TransactionEntity> newData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            newData.add(new TransactionEntity("Movie " + (page == 0 ? (page + i + 1) : page + i)));
        }
        return newData;
    }

    public String getDate_header_text() {
        return date_header_text;
    }

    public void setDate_header_text(String date_header_text) {
        this.date_header_text = date_header_text;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public void setInvoice(boolean invoice) {
        this.invoice = invoice;
    }
}
