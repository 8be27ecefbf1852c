/*
 * Plain data for one invoice: id, the sending and receiving phone numbers, and the amount, each
 * behind a getter and setter with no checks.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * An invoice between two pay accounts.
 */
public class Invoice {
    private Long id;
    private String sent_phone;
    private String received_phone;
    /**
     * BigDecimal equals also compares scale, so 2.0 and 2.00 are not equal. Use compareTo to
     * compare amounts.
     */
    private BigDecimal amount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSent_phone() {
        return sent_phone;
    }

    public void setSent_phone(String sent_phone) {
        this.sent_phone = sent_phone;
    }

    public String getReceived_phone() {
        return received_phone;
    }

    public void setReceived_phone(String received_phone) {
        this.received_phone = received_phone;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
