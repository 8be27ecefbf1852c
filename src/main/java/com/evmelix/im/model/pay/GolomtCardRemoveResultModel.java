/*
 * Pairs a cardinfo string with an integer status, both public fields that are also reachable
 * through getters and setters.
 */
package com.evmelix.im.model.pay;

public class GolomtCardRemoveResultModel {
    public String cardinfo;
    public int status;

    public String getCardinfo() {
        return cardinfo;
    }

    public void setCardinfo(String cardinfo) {
        this.cardinfo = cardinfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
