/*
 * Holds a status code and a list of cards, each with a public id, card number, phone and end
 * month.
 */
package com.evmelix.plusservice.model;

import java.util.List;

/**
 * The user's registered MNBC cards.
 */
public class MNBCCardListModel {
    public int status;
    public List<Card> cards;

    public static class Card {
        public long id;
        public String card_number;
        public String phone;
        public int end_month;
    }
}
