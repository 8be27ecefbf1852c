/*
 * Holds a status code and, under response, the list of merchants, each with a public id, name and
 * url.
 */
package com.evmelix.plusservice.model;

import java.util.List;

/**
 * The merchants that issue membership cards.
 */
public class MembershipCardIssuerMerchantsListModel {
    public int status;
    public List<Merchant> response;

    public static class Merchant {
        public long id;
        public String name;
        public String url;
    }
}
