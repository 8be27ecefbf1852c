/*
 * Holds the code and a list of HiPayCard entries; cards may be null when unset, and code is then
 * 0, not 1.
 */
package com.evmelix.im.server.response.memepay;

import com.evmelix.im.model.pay.HiPayCard;

import java.util.List;

/**
 * HiPay's answer: code 1 is success.
 */
public class HiPayCardListResponse {
    private int code;
    private List<HiPayCard> cards;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<HiPayCard> getCards() {
        return cards;
    }

    public void setCards(List<HiPayCard> cards) {
        this.cards = cards;
    }
}
