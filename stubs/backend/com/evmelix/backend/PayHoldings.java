/*
 * Part of the backend stand-in (see StandInServer): what each pay account holds from the service
 * hub, its coupons, tickets and promo codes. The pay staff give them to an account (giveCoupon,
 * giveTicket, givePromoCode, as a purchase or a campaign would), with the fields the app reads;
 * the account's calls list them: userCouponList and ticketList by status (0 not used, 2 used), ten
 * to a page with the paging counters, and promoCodeList.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PayHoldings {
    private static final int PAGE_SIZE = 10;
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, List<JsonObject>> tickets = new HashMap<>();
    private final Map<String, List<JsonObject>> promoCodes = new HashMap<>();
    private long lastId;

    /** Gives the pay account of the phone a coupon (coupon, coupon__title, coupon__merchant...), not used yet; answers its id. */
    public synchronized long giveCoupon(String phone, JsonObject coupon) {
        return give(coupons, phone, coupon);
    }

    /** Gives the pay account of the phone a ticket (ticket, ticket__title, ticket__merchant...), not used yet; answers its id. */
    public synchronized long giveTicket(String phone, JsonObject ticket) {
        return give(tickets, phone, ticket);
    }

    /** Gives the pay account of the phone a promo code (name, description, discount, promotype, active, merchant__...). */
    public synchronized void givePromoCode(String phone, JsonObject promoCode) {
        promoCodes.computeIfAbsent(phone, key -> new ArrayList<>()).add(promoCode.deepCopy());
    }

    private long give(Map<String, List<JsonObject>> held, String phone, JsonObject item) {
        JsonObject holding = item.deepCopy();
        holding.addProperty("id", ++lastId);
        holding.addProperty("status", 0);
        held.computeIfAbsent(phone, key -> new ArrayList<>()).add(holding);
        return lastId;
    }

    /** The account's call about its holdings, or null when the call is not one of these. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, long userId, String phone) {
        if (exchange.is("GET", "/userCouponList")) {
            return page(exchange, userId, coupons.get(phone), "coupons");
        }
        if (exchange.is("GET", "/ticketList")) {
            return page(exchange, userId, tickets.get(phone), "tickets");
        }
        if (exchange.is("GET", "/promoCodeList")) {
            JsonObject body = body();
            JsonArray list = new JsonArray();
            for (JsonObject promoCode : promoCodes.getOrDefault(phone, new ArrayList<>())) {
                list.add(promoCode);
            }
            body.add("promocode", list);
            return answer(body);
        }
        return null;
    }

    /** The page asked for of the holdings with the status asked for, and how many there are. */
    private static NanoHTTPD.Response page(Exchange exchange, long userId, List<JsonObject> held, String key) {
        int status = exchange.intParam("status", 0);
        int page = Math.max(1, exchange.intParam("page", 1));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject holding : held == null ? new ArrayList<JsonObject>() : held) {
            if (holding.get("status").getAsInt() == status) {
                JsonObject row = holding.deepCopy();
                row.addProperty("user", userId);
                matching.add(row);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            rows.add(matching.get(i));
        }
        JsonObject body = body();
        body.addProperty("page", page);
        body.addProperty("pagecount", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        body.addProperty("count", matching.size());
        body.add(key, rows);
        return answer(body);
    }

    private static JsonObject body() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("readable_response", "ok");
        return body;
    }

    private static NanoHTTPD.Response answer(JsonObject body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }
}
