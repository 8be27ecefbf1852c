package com.evmelix.im.model.pay;

/**
 * A payment with a saved Golomt card: the amount, the card's token and its bank.
 */
public class GolomtTransactionRequestModel {
    /**
     * A String here, unlike the BigDecimal amount of the invoice request. The caller formats it.
     */
    public String amount;
    public String token;
    public String bank_name;

    public GolomtTransactionRequestModel(String amount, String token, String bank_name) {
        this.amount = amount;
        this.token = token;
        this.bank_name = bank_name;
    }
}
