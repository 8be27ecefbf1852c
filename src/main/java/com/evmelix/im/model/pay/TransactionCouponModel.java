/*
 * Holds one transaction entry: id, BigDecimal amount, description, plain sender and receiver names
 * and portrait urls, string timestamps, int status and type, an invoice flag and a Long
 * transaction number. It also has a second set of sender and receiver fields whose names join the
 * user prefix and the detail with double underscores. It carries date_header and date_header_text
 * for a header row, and createDataPages builds ten labelled instances of this same class for a
 * page number.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransactionCouponModel {

    private String id;
    private BigDecimal amount;
    private String description;
    private String to_username;
    private String from_username;
    private String to_portrait_url;
    private String from_portrait_url;
    private String createdAt;
    /**
     * Primitive ints, so status and type read 0 until set and can never be null.
     */
    private int status;
    private int type;
    private String createdAtDatetime;
    private String date_header_text;
    private boolean invoice;
    /**
     * Boxed Long that is null until set, and unboxing it without a check would throw.
     */
    private Long transaction_number;
    /**
     * The plain to_ and from_ fields and these toMemeUser__ and fromMemeUser__ fields are stored
     * separately, so setting one set leaves the other unchanged.
     */
    private String toMemeUser__username;
    private String toMemeUser__first_name;
    private String toMemeUser__portrait_url;
    private String fromMemeUser__username;
    private String fromMemeUser__first_name;
    private String fromMemeUser__portrait_url;

    /**
     * Starts as false, so getDate_header does not return null on a fresh object unless null is set
     * explicitly.
     */
    private Boolean date_header = false;

    /**
     * Leaves all fields at their defaults except date_header.
     */
    public TransactionCouponModel() {
    }

    /**
     * Sets only the description, which is how createDataPages labels each item.
     */
    public TransactionCouponModel(String description) {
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
     * Builds ten instances whose descriptions read "Movie n". With page 0 the number is i + 1, so
     * the items are Movie 1 to Movie 10; with page 2 it is page + i, so they are Movie 2 to Movie
     * 11.
     */
    public static List<TransactionCouponModel> createDataPages(int page) {
        List<TransactionCouponModel> newData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            newData.add(new TransactionCouponModel("Movie " + (page == 0 ? (page + i + 1) : page + i)));
        }
        return newData;
    }

    public String getDate_header_text() {
        return date_header_text;
    }

    public void setDate_header_text(String date_header_text) {
        this.date_header_text = date_header_text;
    }

    /**
     * Returns null when no transaction number has been set.
     */
    public Long getTransaction_number() {
        return transaction_number;
    }

    public void setTransaction_number(Long transaction_number) {
        this.transaction_number = transaction_number;
    }

    /**
     * A primitive boolean, so an unset invoice flag reads false.
     */
    public boolean isInvoice() {
        return invoice;
    }

    public void setInvoice(boolean invoice) {
        this.invoice = invoice;
    }

    public String getToMemeUser__username() {
        return toMemeUser__username;
    }

    public void setToMemeUser__username(String toMemeUser__username) {
        this.toMemeUser__username = toMemeUser__username;
    }

    public String getToMemeUser__first_name() {
        return toMemeUser__first_name;
    }

    public void setToMemeUser__first_name(String toMemeUser__first_name) {
        this.toMemeUser__first_name = toMemeUser__first_name;
    }

    public String getToMemeUser__portrait_url() {
        return toMemeUser__portrait_url;
    }

    public void setToMemeUser__portrait_url(String toMemeUser__portrait_url) {
        this.toMemeUser__portrait_url = toMemeUser__portrait_url;
    }

    public String getFromMemeUser__username() {
        return fromMemeUser__username;
    }

    public void setFromMemeUser__username(String fromMemeUser__username) {
        this.fromMemeUser__username = fromMemeUser__username;
    }

    public String getFromMemeUser__first_name() {
        return fromMemeUser__first_name;
    }

    public void setFromMemeUser__first_name(String fromMemeUser__first_name) {
        this.fromMemeUser__first_name = fromMemeUser__first_name;
    }

    public String getFromMemeUser__portrait_url() {
        return fromMemeUser__portrait_url;
    }

    public void setFromMemeUser__portrait_url(String fromMemeUser__portrait_url) {
        this.fromMemeUser__portrait_url = fromMemeUser__portrait_url;
    }
}
