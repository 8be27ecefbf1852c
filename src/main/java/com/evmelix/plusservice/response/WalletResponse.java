/*
 * Answer of PayAction.memePayWallet, which is requested on the path "wallet". It holds a status
 * code and a nested Wallet with the balance.
 */
package com.evmelix.plusservice.response;

import java.math.BigDecimal;

/**
 * The user's wallet; terra_balance is the point balance that pays for coupons.
 */
public class WalletResponse {
    private int status;
    private Wallet wallet;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public static class Wallet {
        /**
         * A BigDecimal keeps the points exact. Compare balances with compareTo, because equals
         * also checks scale and treats 10 and 10.00 as different.
         */
        private BigDecimal terra_balance;

        public BigDecimal getTerra_balance() {
            return terra_balance;
        }

        public void setTerra_balance(BigDecimal terra_balance) {
            this.terra_balance = terra_balance;
        }
    }
}
