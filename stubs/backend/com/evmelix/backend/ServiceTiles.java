/*
 * Part of the backend stand-in (see StandInServer): the service hub's tiles on the pay server,
 * which the pay staff enter (add): a name, an image URL and the app screen the tile opens
 * (appurl: live, channel, ticket, mnbc...). RequestServiceCategory serves them a page at a time,
 * in the order they were entered, with the paging counters that PagingInfo reads.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ServiceTiles {
    /** Tiles on one page (PagingInfo.pagecount). */
    static final int PAGE_SIZE = 10;

    private final JsonArray tiles = new JsonArray();

    /** Data entry: a new tile after the others. */
    public synchronized void add(String name, String imageUrl, String appurl) {
        JsonObject tile = new JsonObject();
        tile.addProperty("name", name);
        tile.addProperty("url", imageUrl);
        tile.addProperty("appurl", appurl);
        tiles.add(tile);
    }

    /** The tiles of the page (from 1) in PayApi's envelope: status, page, pagecount, count, services. */
    synchronized JsonObject page(int page) {
        JsonArray services = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < tiles.size() && i < page * PAGE_SIZE; i++) {
            services.add(tiles.get(i).deepCopy());
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("readable_response", "ok");
        body.addProperty("page", page);
        body.addProperty("pagecount", PAGE_SIZE);
        body.addProperty("count", tiles.size());
        body.add("services", services);
        return body;
    }
}
