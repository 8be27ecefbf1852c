/*
 * Holds one transaction as plain mutable fields: amount and fee as BigDecimal, type and status
 * codes, creation time strings, sender and receiver names and portraits, plus a transaction
 * number, hash and target wallet. Each getter and setter only reads or writes its field, with no
 * validation or conversion between fields. A row can also be flagged as a date header, with
 * date_header_text as its label. createDataPages builds placeholder rows that carry only a
 * description.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransactionEntity {
    /**
     * Boxed but initialised to false, so getDate_header returns null only if setDate_header was
     * given null.
     */
    private Boolean date_header = false;
    private String description;
    /**
     * type and status are primitives and read as 0 until set.
     */
    private int type;
    private int status;
    /**
     * BigDecimal keeps decimal amounts exact; null until setAmount is called.
     */
    private BigDecimal amount;
    private String id;
    /**
     * createdAt and createdAtDatetime are independent strings; setting one never updates the
     * other.
     */
    private String createdAt;
    private String createdAtDatetime;
    private String to_username;
    private String to_portrait_url;
    private String from_username;
    private String from_phone;
    private String from_portrait_url;
    private String date_header_text;
    /**
     * Primitive, so an unset entity reports false from isInvoice.
     */
    private boolean invoice;

    /**
     * Boxed like fee and to_wallet, so these stay null when a source leaves them out, unlike the
     * int fields that fall back to 0.
     */
    private Long transaction_number;
    private String txhash;
    private BigDecimal fee;
    private Integer to_wallet;

    /**
     * Only the description is set; amount, names and times stay null, type and status 0,
     * date_header false.
     */
    public TransactionEntity(String description) {
        this.description = description;
    }

    public TransactionEntity() {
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
     * Always returns exactly 10 entities, each created through the description constructor.
     */
    public static List<TransactionEntity> createDataPages(int start) {
        List<TransactionEntity> dummyRecords = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            // Page 0 is shifted by one so numbering starts at 1: start 0 yields Movie 1 to Movie
            // 10, while start 10 yields Movie 10 to Movie 19.
            int index = start == 0 ? start + 1 + i : start + i;
            dummyRecords.add(new TransactionEntity("Movie " + index));
        }
        return dummyRecords;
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
