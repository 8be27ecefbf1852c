/*
 * Plain data for one referral step: the type and active flags as ints, the referred phone, the
 * creation time as a string, and four BigDecimal amounts. Each field has a getter and setter, and
 * there is no logic.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;

/**
 * One step of an invited friend's referral; type says which amount applies.
 */
public class ReferralModel {
    /**
     * A primitive int, so it reads 0 when never set and cannot tell that apart from a real 0.
     */
    private int type;
    /**
     * Also a primitive int with default 0. Nothing here restricts its values.
     */
    private int active;
    private String ref_phone;
    /**
     * A plain string. Nothing here parses it as a date.
     */
    private String createdAt;
    /**
     * All four amounts sit side by side, and nothing here selects one by type, so the caller must
     * read the right getter. Any amount never set is null.
     */
    private BigDecimal amount_sign;
    private BigDecimal amount_activate;
    private BigDecimal amount_topup;
    private BigDecimal amount_purchase;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getRef_phone() {
        return ref_phone;
    }

    public void setRef_phone(String ref_phone) {
        this.ref_phone = ref_phone;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public BigDecimal getAmount_sign() {
        return amount_sign;
    }

    public void setAmount_sign(BigDecimal amount_sign) {
        this.amount_sign = amount_sign;
    }

    public BigDecimal getAmount_activate() {
        return amount_activate;
    }

    public void setAmount_activate(BigDecimal amount_activate) {
        this.amount_activate = amount_activate;
    }

    public BigDecimal getAmount_topup() {
        return amount_topup;
    }

    public void setAmount_topup(BigDecimal amount_topup) {
        this.amount_topup = amount_topup;
    }

    public BigDecimal getAmount_purchase() {
        return amount_purchase;
    }

    public void setAmount_purchase(BigDecimal amount_purchase) {
        this.amount_purchase = amount_purchase;
    }
}
