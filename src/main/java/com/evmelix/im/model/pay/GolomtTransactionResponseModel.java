package com.evmelix.im.model.pay;

/**
 * Golomt's answer to a payment with a saved card; errorCode "000" means it went through.
 */
public class GolomtTransactionResponseModel {
    /**
     * Compare as a string: "000" and "0" differ, and leading zeros count.
     */
    public String errorCode;
    public String errorDesc;
}
