/*
 * Holds the card list as a public field, also readable through its getter. Each card is a nested
 * class with public fields.
 */
package com.evmelix.im.model.pay;

import java.util.List;

/**
 * The user's saved Golomt cards.
 */
public class GolomtCardListResponseModel {
    public List<CardInfo> cardinfo;

    public List<CardInfo> getCardinfo() {
        return cardinfo;
    }

    /**
     * All four fields are public, but only three have getters, so the token is read through the
     * field itself.
     */
    public static class CardInfo {
        public long id;
        public String token;
        public String bank_name;
        public String card_number;

        public long getId() {
            return id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getCard_number() {
            return card_number;
        }
    }
}
