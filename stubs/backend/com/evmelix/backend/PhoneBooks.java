/*
 * Part of the backend stand-in (see StandInServer): the phone books that users sync to the app
 * server (SealAction.syncFriendShip, which the main screen's pay tab sends): for each signed-in
 * user, the numbers of the phone's contacts with the names the phone shows them under. A new sync
 * replaces the one before.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PhoneBooks {
    /** Each user's phone book: {phone, name} entries in the order the phone listed them. */
    private final Map<String, List<JsonObject>> books = new HashMap<>();

    /** The phone book the user synced last, or null when none was synced. */
    public synchronized List<JsonObject> of(String userId) {
        List<JsonObject> book = books.get(userId);
        return book == null ? null : new ArrayList<>(book);
    }

    /** {phones, names}: index-aligned numbers and names, which become the user's phone book. */
    synchronized NanoHTTPD.Response sync(String userId, JsonObject body) {
        JsonArray phones = body.getAsJsonArray("phones");
        JsonArray names = body.getAsJsonArray("names");
        if (phones == null || names == null || phones.size() != names.size()) {
            return StandInServer.envelope(400, "phones and names do not match", null);
        }
        List<JsonObject> book = new ArrayList<>();
        for (int i = 0; i < phones.size(); i++) {
            JsonObject entry = new JsonObject();
            entry.add("phone", phones.get(i));
            entry.add("name", names.get(i));
            book.add(entry);
        }
        books.put(userId, book);
        return StandInServer.envelope(200, "ok", null);
    }
}
