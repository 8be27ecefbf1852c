/*
 * Part of the backend stand-in (see StandInServer): what each pay account holds from the service
 * hub, its coupons, tickets and promo codes. The pay staff give them to an account (giveCoupon,
 * giveTicket, givePromoCode, as a purchase or a campaign would), with the fields the app reads;
 * the account's calls list them: userCouponList and ticketList by status (0 not used, 2 used), ten
 * to a page with the paging counters, and promoCodeList.
 *
 * A promo code is active until the account uses it on a payment (promoUse). Its "merchant" is the
 * id of the merchant (PayMerchants) it is for: promoList lists the account's active promo codes of
 * a merchant, and promoCalculate prices an amount with one of them: promotype 1 takes discount
 * percent off, any other type takes discount points off (down to zero). lastPromo answers the
 * promo code the account got last.
 */
package com.evmelix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /**
     * Gives the pay account of the phone a promo code (name, description, discount, promotype,
     * merchant, end_date, merchant__...), active unless it says otherwise; answers its id.
     */
    public synchronized long givePromoCode(String phone, JsonObject promoCode) {
        JsonObject held = promoCode.deepCopy();
        held.addProperty("id", ++lastId);
        if (!held.has("active")) {
            held.addProperty("active", true);
        }
        promoCodes.computeIfAbsent(phone, key -> new ArrayList<>()).add(held);
        return lastId;
    }

    /** The prices of the amount with each active promo code of the account for the merchant. */
    synchronized Set<BigDecimal> promoPrices(String phone, long merchantId, BigDecimal amount) {
        Set<BigDecimal> prices = new HashSet<>();
        for (JsonObject promoCode : promoCodes.getOrDefault(phone, new ArrayList<>())) {
            if (active(promoCode) && forMerchant(promoCode, merchantId)) {
                prices.add(price(promoCode, amount).stripTrailingZeros());
            }
        }
        return prices;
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
        if (exchange.is("GET", "/lastPromo")) {
            List<JsonObject> held = promoCodes.getOrDefault(phone, new ArrayList<>());
            if (held.isEmpty()) {
                return answer(status(404, "no promo code"));
            }
            JsonArray list = new JsonArray();
            list.add(held.get(held.size() - 1));
            JsonObject body = body();
            body.add("promocode", list);
            return answer(body);
        }
        if (exchange.is("GET", "/promoList")) {
            JsonArray list = new JsonArray();
            for (JsonObject promoCode : promoCodes.getOrDefault(phone, new ArrayList<>())) {
                if (active(promoCode) && forMerchant(promoCode, (long) exchange.doubleParam("merchant_id"))) {
                    list.add(promoCode);
                }
            }
            JsonObject body = body();
            body.add("promocode", list);
            return answer(body);
        }
        if (exchange.is("GET", "/promoCalculate")) {
            JsonObject promoCode = promoCode(phone, exchange.param("promo_id"));
            BigDecimal amount = amount(exchange.param("amount"));
            if (promoCode == null || !active(promoCode)) {
                return answer(status(404, "no such promo code to use"));
            }
            if (amount == null || amount.signum() <= 0) {
                return answer(status(400, "wrong amount"));
            }
            JsonObject priced = promoCode.deepCopy();
            priced.addProperty("price", amount);
            priced.addProperty("discounted_price", price(promoCode, amount));
            JsonArray list = new JsonArray();
            list.add(priced);
            JsonObject body = body();
            body.add("promocode", list);
            return answer(body);
        }
        if (exchange.is("POST", "/promoUse")) {
            JsonObject request = exchange.json();
            JsonObject promoCode = promoCode(phone, request.has("promo_id") ? request.get("promo_id").getAsString() : null);
            if (promoCode == null) {
                return answer(status(404, "no such promo code"));
            }
            if (!active(promoCode)) {
                return answer(status(400, "the promo code is used"));
            }
            promoCode.addProperty("active", false);
            return answer(status(200, "used"));
        }
        return null;
    }

    private JsonObject promoCode(String phone, String id) {
        for (JsonObject promoCode : promoCodes.getOrDefault(phone, new ArrayList<>())) {
            if (id != null && amount(id) != null && promoCode.get("id").getAsLong() == amount(id).longValue()) {
                return promoCode;
            }
        }
        return null;
    }

    private static boolean active(JsonObject promoCode) {
        return promoCode.get("active").getAsBoolean();
    }

    private static boolean forMerchant(JsonObject promoCode, long merchantId) {
        return promoCode.has("merchant") && promoCode.get("merchant").getAsLong() == merchantId;
    }

    /** The amount with the promo code: discount percent off for promotype 1, else discount points off. */
    private static BigDecimal price(JsonObject promoCode, BigDecimal amount) {
        BigDecimal discount = promoCode.get("discount").getAsBigDecimal();
        if (promoCode.has("promotype") && promoCode.get("promotype").getAsInt() == 1) {
            return amount.multiply(BigDecimal.valueOf(100).subtract(discount)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        return amount.subtract(discount).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal amount(String value) {
        try {
            return value == null ? null : new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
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
        return status(200, "ok");
    }

    private static JsonObject status(int status, String readable) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("readable_response", readable);
        return body;
    }

    private static NanoHTTPD.Response answer(JsonObject body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }
}
