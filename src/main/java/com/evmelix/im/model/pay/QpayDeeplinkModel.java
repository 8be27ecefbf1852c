/*
 * Pairs a bank name with a link string, both public fields that are also exposed through getters
 * and setters.
 */
package com.evmelix.im.model.pay;

public class QpayDeeplinkModel {
    public String bank_name;
    public String link;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
