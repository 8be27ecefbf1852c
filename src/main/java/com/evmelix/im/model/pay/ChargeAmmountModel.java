/*
 * Holds two BigDecimal values, an amount and a required amount, behind plain getters and setters;
 * both stay null until they are set.
 */
package com.evmelix.im.model.pay;

import java.math.BigDecimal;

public class ChargeAmmountModel {
    private BigDecimal amount;
    private BigDecimal require_amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getRequire_amount() {
        return require_amount;
    }

    public void setRequire_amount(BigDecimal require_amount) {
        this.require_amount = require_amount;
    }
}
