package com.evmelix.emojikit.model;

import java.math.BigDecimal;

/**
 * A pay server answer: GET {pay}/wallet carries the wallet, POST {pay}/transaction/check/balance
 * says in readable_response whether the points suffice ("Insufficient" when they don't).
 */
public class WalletInfo {
    public int status;
    public String readable_response;
    public WalletBean wallet;

    public static class WalletBean {
        /**
         * BigDecimal keeps the point amount exact, without floating-point rounding.
         */
        private BigDecimal balance;

        public BigDecimal getBalance() {
            return balance;
        }
    }
}
