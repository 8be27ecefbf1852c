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
 *
 * The coupon shop: the pay staff put coupons on sale in a category (sellCoupon), "featured" ones
 * also in the shop's slider. couponGroupList answers the categories with their coupons and the
 * featured ones, couponByCategory a category's, ten to a page, and couponDetail one; buyCoupon {coupon_id}
 * takes its discounted price from the wallet and the buyer then holds it; sendCoupon {coupon_id,
 * phone} buys it for the friend with that phone number, who holds it, at its price, which the gift
 * screen shows. useCoupon {coupon_id, merchant_id} redeems a held coupon (coupon_id: the
 * holding's id, or the coupon's as the hub's wallet sends it), not used and not expired, at its
 * own merchant. A coupon expires on its end_date; the shop shows it, and the holder's list lists it, with status 2.
 * Tickets the pay staff put on sale (sellTicket, or PayTickets.sellTicket in a category):
 * sendTicket {ticket_id, phone_number} buys one at its price, as the gift screen shows it, for
 * the friend with that phone number, who then holds it. The ticket shop's other calls are PayTickets'.
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public final class PayHoldings {
    private static final int PAGE_SIZE = 10;
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, List<JsonObject>> tickets = new HashMap<>();
    private final Map<String, List<JsonObject>> promoCodes = new HashMap<>();
    private final Map<Long, JsonObject> onSale = new LinkedHashMap<>();
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Long, JsonObject> ticketsOnSale = new LinkedHashMap<>();
    private final PayWallet wallet;
    private final Map<String, PayApi.Account> accountsByPhone;
    private long lastId;

    PayHoldings(PayWallet wallet, Map<String, PayApi.Account> accountsByPhone) {
        this.wallet = wallet;
        this.accountsByPhone = accountsByPhone;
    }

    /**
     * Puts a coupon on sale in the category (id, name_en, name_mn, description_en, description_mn),
     * the coupon with the fields the app reads (title, sub_title, url, price, discounted_price,
     * discount, end_date "yyyy-MM-dd", merchant, merchant__phone, address, description,
     * instruction); answers the coupon's id.
     */
    public synchronized long sellCoupon(JsonObject category, JsonObject coupon) {
        long categoryId = category.get("id").getAsLong();
        categories.put(categoryId, category.deepCopy());
        JsonObject sold = coupon.deepCopy();
        sold.addProperty("id", ++lastId);
        sold.addProperty("category_id", categoryId);
        sold.addProperty("status", 0);
        sold.addProperty("active", true);
        onSale.put(lastId, sold);
        return lastId;
    }

    /**
     * Puts a ticket on sale, with the fields the app reads (title, sub_title, url, price, discount,
     * discounted_price, discount_percent, start_date, end_date, merchant, merchant__phone,
     * address, description, instruction); answers its id.
     */
    public synchronized long sellTicket(JsonObject ticket) {
        JsonObject sold = ticket.deepCopy();
        sold.addProperty("id", ++lastId);
        sold.addProperty("status", 0);
        ticketsOnSale.put(lastId, sold);
        return lastId;
    }

    /** The coupons (coupon, status...) the pay account of the phone holds. */
    public synchronized List<JsonObject> couponsOf(String phone) {
        List<JsonObject> held = new ArrayList<>();
        for (JsonObject holding : coupons.getOrDefault(phone, new ArrayList<>())) {
            held.add(holding.deepCopy());
        }
        return held;
    }

    /** The tickets (ticket, status...) the pay account of the phone holds. */
    public synchronized List<JsonObject> ticketsOf(String phone) {
        List<JsonObject> held = new ArrayList<>();
        for (JsonObject holding : tickets.getOrDefault(phone, new ArrayList<>())) {
            held.add(holding.deepCopy());
        }
        return held;
    }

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

    /** The coupons on sale whose merchant is the one of the id, as the shop shows them (for PayDirectory). */
    synchronized JsonArray couponsOnSaleOf(long merchantId) {
        JsonArray of = new JsonArray();
        for (JsonObject coupon : onSale.values()) {
            if (coupon.has("merchant") && coupon.get("merchant").getAsLong() == merchantId) {
                of.add(shown(coupon));
            }
        }
        return of;
    }

    private long give(Map<String, List<JsonObject>> held, String phone, JsonObject item) {
        JsonObject holding = item.deepCopy();
        holding.addProperty("id", ++lastId);
        holding.addProperty("status", 0);
        held.computeIfAbsent(phone, key -> new ArrayList<>()).add(holding);
        return lastId;
    }

    /** The account's call about its holdings, or null when the call is not one of these. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        long userId = account.id;
        String phone = account.phone;
        if (exchange.is("GET", "/couponGroupList")) {
            return groupList();
        }
        if (exchange.is("GET", "/couponByCategory")) {
            return couponPage(inCategory(Long.parseLong(exchange.param("category_id"))), Math.max(1, exchange.intParam("page", 1)));
        }
        if (exchange.is("GET", "/couponDetail")) {
            JsonObject coupon = onSale.get((long) exchange.intParam("coupon_id", 0));
            coupon = coupon == null ? null : shown(coupon);
            JsonObject body = body();
            if (coupon == null) {
                body.addProperty("status", 404);
                body.addProperty("readable_response", "no such coupon");
            } else {
                body.add("coupon", coupon);
            }
            return answer(body);
        }
        if (exchange.is("POST", "/buyCoupon")) {
            return buy(account, exchange.json(), phone);
        }
        if (exchange.is("POST", "/sendCoupon")) {
            return buy(account, exchange.json(), exchange.json().get("phone").getAsString());
        }
        if (exchange.is("POST", "/useCoupon")) {
            return use(exchange.json(), phone);
        }
        if (exchange.is("POST", "/sendTicket")) {
            return sendTicket(account, exchange.json());
        }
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

    private NanoHTTPD.Response groupList() {
        JsonArray categoryInfo = new JsonArray();
        JsonObject packaged = new JsonObject();
        for (Map.Entry<Long, JsonObject> category : categories.entrySet()) {
            categoryInfo.add(category.getValue());
            packaged.add(String.valueOf(category.getKey()), inCategory(category.getKey()));
        }
        JsonObject body = body();
        body.add("category_info", categoryInfo);
        body.add("packaged_coupons", packaged);
        body.add("featured_coupons", featured());
        return answer(body);
    }

    /** The coupons on sale the pay staff marked "featured", as the shop shows them. */
    private JsonArray featured() {
        JsonArray featured = new JsonArray();
        for (JsonObject coupon : onSale.values()) {
            if (coupon.has("featured") && coupon.get("featured").getAsBoolean()) {
                featured.add(shown(coupon));
            }
        }
        return featured;
    }

    /** The page asked for of a category's coupons (ten to a page; past the last, none), with the paging counters. */
    private static NanoHTTPD.Response couponPage(JsonArray inCategory, int page) {
        JsonArray coupons = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(inCategory.size(), page * PAGE_SIZE); i++) {
            coupons.add(inCategory.get(i));
        }
        JsonObject body = body();
        body.addProperty("page", page);
        body.addProperty("pagecount", (inCategory.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        body.addProperty("count", inCategory.size());
        body.add("coupons", coupons);
        return answer(body);
    }

    private JsonArray inCategory(long categoryId) {
        JsonArray inCategory = new JsonArray();
        for (JsonObject coupon : onSale.values()) {
            if (coupon.get("category_id").getAsLong() == categoryId) {
                inCategory.add(shown(coupon));
            }
        }
        return inCategory;
    }

    /** A coupon on sale as the shop shows it: status 2 once past its end_date. */
    private static JsonObject shown(JsonObject coupon) {
        JsonObject shown = coupon.deepCopy();
        shown.addProperty("status", expired(coupon) ? 2 : 0);
        return shown;
    }

    /** {coupon_id}: the buyer pays the discounted price (a gift to another phone: the price) and the phone's account holds the coupon. */
    private NanoHTTPD.Response buy(PayApi.Account buyer, JsonObject request, String holder) {
        JsonObject coupon = onSale.get(request.get("coupon_id").getAsLong());
        if (coupon == null || expired(coupon)) {
            return answer(status(404, "no such coupon on sale"));
        }
        if (!accountsByPhone.containsKey(holder)) {
            return answer(status(404, "no pay account with this phone number"));
        }
        BigDecimal price = coupon.get(holder.equals(buyer.phone) ? "discounted_price" : "price").getAsBigDecimal();
        if (!wallet.charge(buyer, price, coupon.get("title").getAsString())) {
            return answer(status(PayWallet.TOO_FEW_POINTS_PURCHASE, "not enough points"));
        }
        JsonObject holding = new JsonObject();
        holding.addProperty("coupon", coupon.get("id").getAsLong());
        for (Map.Entry<String, JsonElement> field : coupon.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("status")) {
                holding.add("coupon__" + field.getKey(), field.getValue());
            }
        }
        if (!holder.equals(buyer.phone)) {
            holding.addProperty("sender_phone", buyer.phone);
        }
        give(coupons, holder, holding);
        JsonObject body = status(200, "bought");
        body.add("transaction", new JsonArray());
        return answer(body);
    }

    /** {ticket_id, phone_number}: the giver pays the ticket's price and the friend holds it. */
    private NanoHTTPD.Response sendTicket(PayApi.Account giver, JsonObject request) {
        JsonObject ticket = ticketsOnSale.get(request.get("ticket_id").getAsLong());
        String friend = request.get("phone_number").getAsString();
        if (ticket == null || expired(ticket)) {
            return answer(status(404, "no such ticket on sale"));
        }
        if (!accountsByPhone.containsKey(friend) || friend.equals(giver.phone)) {
            return answer(status(404, "no pay account with this phone number"));
        }
        if (!wallet.charge(giver, ticket.get("price").getAsBigDecimal(), ticket.get("title").getAsString())) {
            return answer(status(PayWallet.TOO_FEW_POINTS_PURCHASE, "not enough points"));
        }
        JsonObject holding = new JsonObject();
        holding.addProperty("ticket", ticket.get("id").getAsLong());
        for (Map.Entry<String, JsonElement> field : ticket.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("status")) {
                holding.add("ticket__" + field.getKey(), field.getValue());
            }
        }
        holding.addProperty("sender_phone", giver.phone);
        give(tickets, friend, holding);
        return answer(status(200, "sent"));
    }

    // the tickets on sale and held, for PayTickets

    /** The tickets on sale, in the order the staff entered them (the stored objects). */
    synchronized List<JsonObject> ticketsOnSale() {
        return new ArrayList<>(ticketsOnSale.values());
    }

    /** The account of the phone holds the ticket on sale, not used yet, as sendTicket gives it; answers the holding's id. */
    synchronized long holdTicket(String phone, JsonObject ticket) {
        JsonObject holding = new JsonObject();
        holding.addProperty("ticket", ticket.get("id").getAsLong());
        for (Map.Entry<String, JsonElement> field : ticket.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("status")) {
                holding.add("ticket__" + field.getKey(), field.getValue());
            }
        }
        return give(tickets, phone, holding);
    }

    /** The ticket of that holding id the account of the phone holds (the stored object), or null. */
    synchronized JsonObject heldTicket(String phone, long id) {
        return held(tickets, phone, id);
    }

    /** {coupon_id, merchant_id}: a held coupon, not used and not expired, redeemed at its merchant. */
    private NanoHTTPD.Response use(JsonObject request, String phone) {
        JsonObject holding = heldCoupon(phone, request.get("coupon_id").getAsLong());
        if (holding == null) {
            return answer(status(404, "no such coupon"));
        }
        if (holding.get("status").getAsInt() != 0 || expired(holding)) {
            return answer(status(400, "the coupon is used or expired"));
        }
        JsonElement merchant = first(holding, "coupon__merchant", "merchant");
        if (merchant != null && merchant.getAsLong() != request.get("merchant_id").getAsLong()) {
            return answer(status(400, "the coupon is not of this merchant"));
        }
        holding.addProperty("status", 2);
        return answer(status(200, "used"));
    }

    /**
     * The holder's coupon of that id: the holding itself (im's coupon list passes its id), else,
     * as the service hub's wallet passes the coupon's own id (COUPONID), the holder's first
     * holding of that coupon still to use, or any of them.
     */
    private JsonObject heldCoupon(String phone, long id) {
        JsonObject holding = held(coupons, phone, id);
        for (JsonObject each : coupons.getOrDefault(phone, new ArrayList<>())) {
            if (holding == null && each.has("coupon") && each.get("coupon").getAsLong() == id && each.get("status").getAsInt() == 0 && !expired(each)) {
                holding = each;
            }
        }
        for (JsonObject each : coupons.getOrDefault(phone, new ArrayList<>())) {
            if (holding == null && each.has("coupon") && each.get("coupon").getAsLong() == id) {
                holding = each;
            }
        }
        return holding;
    }

    /** The first of the fields that the item has, or null. */
    private static JsonElement first(JsonObject item, String... names) {
        for (String name : names) {
            if (item.has(name) && !item.get(name).isJsonNull()) {
                return item.get(name);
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

    private static JsonObject held(Map<String, List<JsonObject>> held, String phone, long id) {
        for (JsonObject holding : held.getOrDefault(phone, new ArrayList<>())) {
            if (holding.get("id").getAsLong() == id) {
                return holding;
            }
        }
        return null;
    }

    /**
     * Whether the item's end_date (or coupon__end_date, ticket__end_date), "yyyy-MM-dd...", has come: the app reads
     * the day as its first moment and sells the coupon only while that is still ahead.
     */
    static boolean expired(JsonObject item) {
        JsonElement end = first(item, "end_date", "coupon__end_date", "ticket__end_date");
        return end != null && end.getAsString().length() >= 10
                && !LocalDate.parse(end.getAsString().substring(0, 10)).isAfter(LocalDate.now());
    }

    /** The page asked for of the holdings with the status asked for, and how many there are. */
    private static NanoHTTPD.Response page(Exchange exchange, long userId, List<JsonObject> held, String key) {
        int status = exchange.intParam("status", 0);
        int page = Math.max(1, exchange.intParam("page", 1));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject holding : held == null ? new ArrayList<JsonObject>() : held) {
            int shown = holding.get("status").getAsInt() == 0 && expired(holding) ? 2 : holding.get("status").getAsInt();
            if (shown == status) {
                JsonObject row = holding.deepCopy();
                row.addProperty("user", userId);
                row.addProperty("status", shown);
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

}
