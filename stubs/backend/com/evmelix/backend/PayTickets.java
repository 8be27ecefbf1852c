/*
 * Part of the backend stand-in (see StandInServer): the pay server's ticket shop. The pay staff
 * put tickets on sale in a category (sellTicket; a ticket entered with "featured": true is also
 * featured); they are kept with the other tickets on sale in PayHoldings, until their end_date.
 *
 * ticketGroup answers the categories (category_info) with their tickets (packaged_tickets, by
 * category id) and the featured ones; ticketListByCategory {category_id, page} one category ten to
 * a page with the paging counters, or with {liked} the tickets the account liked; ticketDetail
 * {ticket_id} one ticket. Each ticket is shown with its like count and userlike (1 when the asking
 * account likes it). likeTicket {ticket_id} likes the ticket, or unlikes it when the account
 * already likes it. buyTicket {ticket_id} takes the ticket's price from the buyer's wallet and the
 * buyer then holds it (ticketList); useTicket {ticket_id: the holding's id, merchant_id} redeems a
 * held ticket, not used and not ended, at the ticket's own merchant: it is then listed as used
 * (status 2).
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayApi.body;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public final class PayTickets {
    private static final int PAGE_SIZE = 10;
    private final PayHoldings holdings;
    private final PayWallet wallet;
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    /** The phone numbers of the accounts that like each ticket, by the ticket's id. */
    private final Map<Long, Set<String>> likes = new HashMap<>();

    PayTickets(PayHoldings holdings, PayWallet wallet) {
        this.holdings = holdings;
        this.wallet = wallet;
    }

    /**
     * Puts a ticket on sale in the category (id, name_en, name_mn, description_en,
     * description_mn), the ticket with the fields the app reads (title, sub_title, url, price,
     * discount, discounted_price, discount_percent, start_date, end_date "yyyy-MM-dd HH:mm:ss",
     * merchant, merchant__phone, merchant__url, merchant__loyalty, address, description,
     * instruction, and featured); answers its id.
     */
    public synchronized long sellTicket(JsonObject category, JsonObject ticket) {
        long categoryId = category.get("id").getAsLong();
        categories.put(categoryId, category.deepCopy());
        JsonObject sold = ticket.deepCopy();
        sold.addProperty("category_id", categoryId);
        for (String field : new String[]{"name_mn", "name_en", "description_mn", "description_en"}) {
            if (category.has(field)) {
                sold.add("category__" + field, category.get(field));
            }
        }
        return holdings.sellTicket(sold);
    }

    /** The account's call about the ticket shop, or null when the call is not one of these. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        if (exchange.is("GET", "/ticketGroup")) {
            return group(account);
        }
        if (exchange.is("GET", "/ticketListByCategory")) {
            return exchange.param("liked") != null ? liked(account) : inCategory(exchange, account);
        }
        if (exchange.is("GET", "/ticketDetail")) {
            JsonObject ticket = onSale(Long.parseLong(exchange.param("ticket_id")));
            if (ticket == null) {
                return answer(body(404, "no such ticket"));
            }
            JsonObject body = body(200, "ok");
            body.add("ticket", shown(ticket, account));
            return answer(body);
        }
        if (exchange.is("POST", "/likeTicket")) {
            JsonObject ticket = onSale(PayWallet.number(exchange.json(), "ticket_id"));
            if (ticket == null) {
                return answer(body(404, "no such ticket"));
            }
            Set<String> likers = likes.computeIfAbsent(ticket.get("id").getAsLong(), key -> new LinkedHashSet<>());
            if (!likers.remove(account.phone)) {
                likers.add(account.phone);
            }
            JsonObject body = body(200, "ok");
            body.add("ticket", shown(ticket, account));
            return answer(body);
        }
        if (exchange.is("POST", "/buyTicket")) {
            return buy(exchange.json(), account);
        }
        if (exchange.is("POST", "/useTicket")) {
            return use(exchange.json(), account);
        }
        return null;
    }

    private NanoHTTPD.Response group(PayApi.Account account) {
        JsonArray categoryInfo = new JsonArray();
        JsonObject packaged = new JsonObject();
        JsonArray featured = new JsonArray();
        for (Map.Entry<Long, JsonObject> category : categories.entrySet()) {
            JsonArray tickets = new JsonArray();
            for (JsonObject ticket : selling(category.getKey())) {
                tickets.add(shown(ticket, account));
            }
            if (tickets.size() > 0) {
                categoryInfo.add(category.getValue().deepCopy());
                packaged.add(String.valueOf(category.getKey()), tickets);
            }
        }
        for (JsonObject ticket : selling(null)) {
            if (ticket.has("featured") && ticket.get("featured").getAsBoolean()) {
                featured.add(shown(ticket, account));
            }
        }
        JsonObject body = body(200, "ok");
        body.add("category_info", categoryInfo);
        body.add("packaged_tickets", packaged);
        body.add("featured_tickets", featured);
        return answer(body);
    }

    /** The page asked for of the category's tickets, with the paging counters. */
    private NanoHTTPD.Response inCategory(Exchange exchange, PayApi.Account account) {
        List<JsonObject> tickets = selling(Long.parseLong(exchange.param("category_id")));
        int page = Math.max(1, exchange.intParam("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(tickets.size(), page * PAGE_SIZE); i++) {
            rows.add(shown(tickets.get(i), account));
        }
        JsonObject body = body(200, "ok");
        body.addProperty("page", page);
        body.addProperty("pagecount", (tickets.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        body.addProperty("count", tickets.size());
        body.add("tickets", rows);
        return answer(body);
    }

    private NanoHTTPD.Response liked(PayApi.Account account) {
        JsonArray rows = new JsonArray();
        for (JsonObject ticket : holdings.ticketsOnSale()) {
            if (likes.getOrDefault(ticket.get("id").getAsLong(), new LinkedHashSet<>()).contains(account.phone)) {
                rows.add(shown(ticket, account));
            }
        }
        JsonObject body = body(200, "ok");
        body.add("tickets", rows);
        return answer(body);
    }

    /** {ticket_id}: the buyer pays the ticket's price and holds it. */
    private NanoHTTPD.Response buy(JsonObject request, PayApi.Account buyer) {
        BigDecimal id = PayWallet.number(request, "ticket_id");
        JsonObject ticket = onSale(id);
        if (ticket == null || PayHoldings.expired(ticket)) {
            return answer(body(404, "no such ticket on sale"));
        }
        if (!wallet.charge(buyer, ticket.get("price").getAsBigDecimal(), ticket.get("title").getAsString())) {
            return answer(body(PayWallet.TOO_FEW_POINTS_PURCHASE, "not enough points"));
        }
        holdings.holdTicket(buyer.phone, ticket);
        return answer(body(200, "bought"));
    }

    /** {ticket_id, merchant_id}: the held ticket, not used and not ended, redeemed at its own merchant. */
    private NanoHTTPD.Response use(JsonObject request, PayApi.Account account) {
        BigDecimal id = PayWallet.number(request, "ticket_id");
        JsonObject holding = id == null ? null : holdings.heldTicket(account.phone, id.longValue());
        if (holding == null) {
            return answer(body(404, "no such ticket"));
        }
        JsonObject ticket = onSale(holding.get("ticket").getAsBigDecimal());
        if (holding.get("status").getAsInt() != 0 || ticket == null || PayHoldings.expired(ticket)) {
            return answer(body(400, "the ticket is used or ended"));
        }
        BigDecimal merchant = PayWallet.number(request, "merchant_id");
        if (merchant == null || merchant.longValue() != ticket.get("merchant").getAsLong()) {
            return answer(body(400, "the ticket is not of this merchant"));
        }
        holding.addProperty("status", 2);
        return answer(body(200, "used"));
    }

    /** The tickets on sale and not ended, of the category (null: of all). */
    private List<JsonObject> selling(Long categoryId) {
        List<JsonObject> selling = new ArrayList<>();
        for (JsonObject ticket : holdings.ticketsOnSale()) {
            boolean inCategory = categoryId == null
                    || ticket.has("category_id") && ticket.get("category_id").getAsLong() == categoryId;
            if (inCategory && !PayHoldings.expired(ticket)) {
                selling.add(ticket);
            }
        }
        return selling;
    }

    private JsonObject onSale(BigDecimal id) {
        return id == null ? null : onSale(id.longValue());
    }

    private JsonObject onSale(long id) {
        for (JsonObject ticket : holdings.ticketsOnSale()) {
            if (ticket.get("id").getAsLong() == id) {
                return ticket;
            }
        }
        return null;
    }

    /** The ticket as the account sees it: its like count, and userlike 1 when the account likes it. */
    private JsonObject shown(JsonObject ticket, PayApi.Account account) {
        JsonObject shown = ticket.deepCopy();
        Set<String> likers = likes.getOrDefault(ticket.get("id").getAsLong(), new LinkedHashSet<>());
        shown.addProperty("like", likers.size());
        shown.addProperty("userlike", likers.contains(account.phone) ? 1 : 0);
        return shown;
    }
}
