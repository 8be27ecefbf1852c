/*
 * Describes a pay wallet payload: a string status, a nested Wallet with BigDecimal balance and
 * loyalty, a transaction list, a tax rate and optional merchant and user fields. Every member is a
 * plain field with a matching getter and setter, so the object is filled by setters or a JSON
 * mapper and read back unchanged.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.TransactionEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * The pay wallet with its recent transactions and, for a merchant account, the merchant's id and name.
 */
public class WalletResponse {
    /**
     * A String, as in SendGiftResponse, where the transaction and user-info responses use an int.
     */
    private String status;
    private Wallet wallet;
    private List<TransactionEntity> transactions;
    /**
     * BigDecimal keeps exact decimal digits, so a rate is not rounded the way a double would be.
     */
    private BigDecimal tax_rate;
    /**
     * Boxed types stay null when never set, so a reader can tell a missing value from false or
     * zero.
     */
    private Boolean is_merchant;
    private Long merchant_id;
    private String merchant_name;
    private Long user_id;

    /**
     * Extends the hub's wallet type and declares its own BigDecimal balance and loyalty fields
     * with accessors.
     */
    public static class Wallet extends com.evmelix.plusservice.response.WalletResponse.Wallet {
        private BigDecimal balance;
        private BigDecimal loyalty;

        public BigDecimal getBalance() {
            return balance;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        public BigDecimal getLoyalty() {
            return loyalty;
        }

        public void setLoyalty(BigDecimal loyalty) {
            this.loyalty = loyalty;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public List<TransactionEntity> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionEntity> transactions) {
        this.transactions = transactions;
    }

    public BigDecimal getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(BigDecimal tax_rate) {
        this.tax_rate = tax_rate;
    }

    public Boolean getIs_merchant() {
        return is_merchant;
    }

    public void setIs_merchant(Boolean is_merchant) {
        this.is_merchant = is_merchant;
    }

    public Long getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(Long merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
