package com.evmelix.castkit.model;

import java.util.List;

/**
 * One page of a channel or contents search; only the list the query asked for is filled.
 */
public class SearchResult {
    /**
     * The list the query did not ask for is left null, so check before use.
     */
    private List<User> userList;
    private List<Contents> contentsList;

    public List<User> getUserList() {
        return userList;
    }

    public List<Contents> getContentsList() {
        return contentsList;
    }
}
