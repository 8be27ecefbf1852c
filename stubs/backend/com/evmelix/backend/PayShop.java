/*
 * Part of the backend stand-in (see StandInServer): the pay server's shop. The pay staff enter the
 * merchants (addMerchant, with their loyalty percent and whether they are featured), each
 * merchant's loyalty offer (enterLoyalty), the items merchants sell as gifts (addItem, featureItem),
 * the campaigns (addCampaign), the places that reward a visit (addRewardLocation) and the live
 * quiz's prizes (payQuizPrize). The accounts' calls: featured (the featured merchants with their
 * items), featuredItem, merchantItemById (ten to a page), merchantItemDetail, memeSendGift (the
 * sender's wallet pays the item's price and the friend gets the item), allMerchantList (featured,
 * those the account bought from last, the others), loyaltyInfo, campaignListData (the campaigns not
 * ended), currentLocation (a visit's reward, once per place) and getLiveQuizHistory (the account's
 * quiz prizes, newest first, ten to a page). Points move through PayWallet.
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayWallet.number;
import static com.evmelix.backend.PayWallet.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

public final class PayShop {
    /** Answers of currentLocation, as GeneralActivity reads them. */
    static final int REWARDED = 200, OUT_OF_RANGE = 121, NO_LOCATION = 122, WRONG_LOCATION = 123, ALREADY_REWARDED = 124;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final double EARTH_RADIUS_METRES = 6371000;

    private final Map<String, PayApi.Account> accountsByPhone;
    private final PayWallet wallet;
    private final Map<Long, Merchant> merchants = new LinkedHashMap<>();
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final List<Long> featuredItems = new ArrayList<>();
    private final List<JsonObject> campaigns = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<QuizPrize> quizPrizes = new ArrayList<>();

    PayShop(Map<String, PayApi.Account> accountsByPhone, PayWallet wallet) {
        this.accountsByPhone = accountsByPhone;
        this.wallet = wallet;
    }

    // data entry

    /** A merchant with the loyalty percent it gives; answers its id. */
    public synchronized long addMerchant(String name, String url, int loyalty, boolean featured) {
        Merchant merchant = new Merchant(merchants.size() + 1, name, url, loyalty, featured);
        merchants.put(merchant.id, merchant);
        return merchant.id;
    }

    /** The merchant's loyalty offer: sub_title, address, instruction and description (HTML), the day it ends. */
    public synchronized void enterLoyalty(long merchantId, String subTitle, String address, String instruction, String description, LocalDate end) {
        Merchant merchant = merchant(merchantId);
        merchant.loyaltyOffer = new JsonObject();
        merchant.loyaltyOffer.addProperty("sub_title", subTitle);
        merchant.loyaltyOffer.addProperty("address", address);
        merchant.loyaltyOffer.addProperty("instruction", instruction);
        merchant.loyaltyOffer.addProperty("description", description);
        merchant.loyaltyOffer.addProperty("end_date", end.format(DAY));
    }

    /** An item the merchant sells, to be sent as a gift; answers its id. */
    public synchronized long addItem(long merchantId, String name, String description, String url, BigDecimal price) {
        Item item = new Item(items.size() + 1, merchant(merchantId), name, description, url, price);
        items.put(item.id, item);
        return item.id;
    }

    /** Shows the item on the gift screen's pictures. */
    public synchronized void featureItem(long itemId) {
        featuredItems.add(item(itemId).id);
    }

    /** A merchant's campaign from the first to the last day, with its pictures. */
    public synchronized void addCampaign(long merchantId, String title, String subTitle, String description, String address,
                                         LocalDate start, LocalDate end, String... imageUrls) {
        Merchant merchant = merchant(merchantId);
        JsonObject campaign = new JsonObject();
        campaign.addProperty("title", title);
        campaign.addProperty("sub_title", subTitle);
        campaign.addProperty("description", description);
        campaign.addProperty("address", address);
        campaign.addProperty("start_date", start.format(DAY));
        campaign.addProperty("end_date", end.format(DAY));
        campaign.addProperty("merchant__name", merchant.name);
        campaign.addProperty("merchant__url", merchant.url);
        JsonArray images = new JsonArray();
        for (String url : imageUrls) {
            JsonObject image = new JsonObject();
            image.addProperty("url", url);
            images.add(image);
        }
        campaign.add("images", images);
        campaigns.add(campaign);
    }

    /** A place whose visitors within the radius (metres) get the amount once. */
    public synchronized void addRewardLocation(String name, double longitude, double latitude, int radius, String url, BigDecimal amount) {
        places.add(new Place(name, longitude, latitude, radius, url, amount));
    }

    /** The live quiz's prize, paid into the phone number's wallet at the given time. */
    public synchronized void payQuizPrize(String phone, BigDecimal amount, String quiz, LocalDateTime at) {
        PayApi.Account account = accountsByPhone.get(phone);
        if (account == null) {
            throw new IllegalArgumentException("no pay account for " + phone);
        }
        wallet.receive(account, amount, quiz, at);
        quizPrizes.add(new QuizPrize(quizPrizes.size() + 1, account, amount, quiz, at));
    }

    // what the pay staff sees

    /** The names of the items the phone number's account was given, in turn. */
    public synchronized List<String> gifts(String phone) {
        List<String> names = new ArrayList<>();
        for (Gift gift : gifts) {
            if (gift.to.phone.equals(phone)) {
                names.add(gift.item.name);
            }
        }
        return names;
    }

    /** The merchant's loyalty percent and its offer if entered, {loyalty, offer {description, end_date}} (for PayDirectory), or null. */
    synchronized JsonObject loyaltyOf(long id) {
        Merchant merchant = merchants.get(id);
        if (merchant == null) {
            return null;
        }
        JsonObject loyalty = new JsonObject();
        loyalty.addProperty("loyalty", merchant.loyalty);
        if (merchant.loyaltyOffer != null) {
            loyalty.add("offer", merchant.loyaltyOffer.deepCopy());
        }
        return loyalty;
    }

    // the served calls

    /** The answer to a shop call of the signed-in account, or null when the path is not one. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        if (exchange.is("GET", "/featured")) {
            JsonArray list = new JsonArray();
            for (Merchant merchant : merchants.values()) {
                if (merchant.featured) {
                    JsonObject row = merchant.row();
                    row.add("items", itemRows(merchant, 1));
                    list.add(row);
                }
            }
            JsonObject body = body(200, "ok");
            body.add("featured_merchants", list);
            return answer(body);
        }
        if (exchange.is("GET", "/featuredItem")) {
            JsonArray list = new JsonArray();
            for (long id : featuredItems) {
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("url", items.get(id).url);
                list.add(row);
            }
            JsonObject body = body(200, "ok");
            body.add("featureditems", list);
            return answer(body);
        }
        if (exchange.is("GET", "/merchantItemById")) {
            Merchant merchant = merchants.get(longParam(exchange, "merchant_id"));
            if (merchant == null) {
                return answer(body(404, "no such merchant"));
            }
            JsonObject body = body(200, "ok");
            body.add("items", itemRows(merchant, exchange.intParam("page", 1)));
            return answer(body);
        }
        if (exchange.is("GET", "/merchantItemDetail")) {
            Item item = items.get(longParam(exchange, "item_id"));
            if (item == null) {
                return answer(body(404, "no such item"));
            }
            JsonObject body = body(200, "ok");
            JsonObject row = item.row();
            row.addProperty("description", item.description);
            body.add("item", row);
            return answer(body);
        }
        if (exchange.is("POST", "/memeSendGift")) {
            return sendGift(account, exchange.json());
        }
        if (exchange.is("GET", "/allMerchantList")) {
            return merchantList(account);
        }
        if (exchange.is("GET", "/loyaltyInfo")) {
            Merchant merchant = merchants.get(longParam(exchange, "merchant_id"));
            if (merchant == null || merchant.loyaltyOffer == null) {
                return answer(body(404, "no loyalty offer"));
            }
            JsonObject offer = merchant.loyaltyOffer.deepCopy();
            offer.addProperty("merchant__name", merchant.name);
            offer.addProperty("merchant__loyalty", merchant.loyalty);
            JsonArray list = new JsonArray();
            list.add(offer);
            JsonObject body = body(200, "ok");
            body.add("loyalty", list);
            return answer(body);
        }
        if (exchange.is("GET", "/campaignListData")) {
            String today = LocalDate.now().format(DAY);
            JsonArray list = new JsonArray();
            for (JsonObject campaign : campaigns) {
                if (campaign.get("end_date").getAsString().compareTo(today) >= 0
                        && campaign.get("start_date").getAsString().compareTo(today) <= 0) {
                    list.add(campaign.deepCopy());
                }
            }
            JsonObject body = body(200, "ok");
            body.add("campaigns", list);
            return answer(body);
        }
        if (exchange.is("POST", "/currentLocation")) {
            return currentLocation(account, exchange.json());
        }
        if (exchange.is("GET", "/getLiveQuizHistory")) {
            return quizHistory(account, exchange.intParam("page", 1));
        }
        return null;
    }

    /** {phone, item_id, description}: the sender pays the item's price, the friend gets the item. */
    private NanoHTTPD.Response sendGift(PayApi.Account sender, JsonObject request) {
        PayApi.Account receiver = accountsByPhone.get(text(request, "phone"));
        Item item = items.get(longValue(text(request, "item_id")));
        if (receiver == null || item == null) {
            return answer(body("404", "no such friend or item"));
        }
        if (!wallet.pay(sender, item.price, item.merchant.name + ": " + item.name)) {
            return answer(body(String.valueOf(PayWallet.TOO_FEW_POINTS), "not enough points"));
        }
        gifts.add(new Gift(sender, receiver, item, text(request, "description")));
        return answer(body("200", "the gift is sent"));
    }

    /** The featured merchants; those the account bought gifts from, latest first; the others. */
    private NanoHTTPD.Response merchantList(PayApi.Account account) {
        List<Merchant> last = new ArrayList<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Merchant merchant = gifts.get(i).item.merchant;
            if (gifts.get(i).from == account && !merchant.featured && !last.contains(merchant)) {
                last.add(merchant);
            }
        }
        JsonArray featured = new JsonArray(), lastRows = new JsonArray(), others = new JsonArray();
        for (Merchant merchant : merchants.values()) {
            if (merchant.featured) {
                featured.add(merchant.row());
            } else if (!last.contains(merchant)) {
                others.add(merchant.row());
            }
        }
        for (Merchant merchant : last) {
            lastRows.add(merchant.row());
        }
        JsonObject body = body(200, "ok");
        body.add("featured_merchants", featured);
        body.add("last_merchants", lastRows);
        body.add("other_merchants", others);
        return answer(body);
    }

    /**
     * {longitude, latitude}: the nearest place; within its radius the visitor gets its amount the
     * first time (200), else 124; outside every radius 121; 122 when there is no place, 123 when
     * the position is missing. The answer always tells of the nearest place (or an empty one).
     */
    private NanoHTTPD.Response currentLocation(PayApi.Account account, JsonObject request) {
        BigDecimal longitude = number(request, "longitude"), latitude = number(request, "latitude");
        Place nearest = null;
        double nearestMetres = Double.MAX_VALUE;
        for (int i = 0; longitude != null && latitude != null && i < places.size(); i++) {
            double metres = places.get(i).metresTo(longitude.doubleValue(), latitude.doubleValue());
            if (metres < nearestMetres) {
                nearest = places.get(i);
                nearestMetres = metres;
            }
        }
        int status;
        if (longitude == null || latitude == null) {
            status = WRONG_LOCATION;
        } else if (nearest == null) {
            status = NO_LOCATION;
        } else if (nearestMetres > nearest.radius) {
            status = OUT_OF_RANGE;
        } else if (!nearest.rewarded.add(account.phone)) {
            status = ALREADY_REWARDED;
        } else {
            wallet.receive(account, nearest.amount, nearest.name, LocalDateTime.now());
            status = REWARDED;
        }
        JsonObject distance = new JsonObject();
        distance.addProperty("radius", nearest == null ? 0 : nearest.radius);
        distance.addProperty("location_name", nearest == null ? "" : nearest.name);
        distance.addProperty("url", nearest == null ? "" : nearest.url);
        distance.addProperty("amount", nearest == null ? BigDecimal.ZERO : nearest.amount);
        JsonObject body = body(status, "ok");
        body.add("distance", distance);
        return answer(body);
    }

    private NanoHTTPD.Response quizHistory(PayApi.Account account, int page) {
        List<QuizPrize> mine = new ArrayList<>();
        for (QuizPrize prize : quizPrizes) {
            if (prize.to == account) {
                mine.add(prize);
            }
        }
        mine.sort((a, b) -> b.at.compareTo(a.at));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PayWallet.PAGE_SIZE; i >= 0 && i < Math.min(mine.size(), page * PayWallet.PAGE_SIZE); i++) {
            rows.add(mine.get(i).row());
        }
        JsonObject body = body(200, "ok");
        body.addProperty("page", page);
        body.addProperty("pagecount", Math.max(1, (mine.size() + PayWallet.PAGE_SIZE - 1) / PayWallet.PAGE_SIZE));
        body.add("transactions", rows);
        return answer(body);
    }

    private JsonArray itemRows(Merchant merchant, int page) {
        List<Item> sold = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.merchant == merchant) {
                sold.add(item);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PayWallet.PAGE_SIZE; i >= 0 && i < Math.min(sold.size(), page * PayWallet.PAGE_SIZE); i++) {
            rows.add(sold.get(i).row());
        }
        return rows;
    }

    private Merchant merchant(long id) {
        Merchant merchant = merchants.get(id);
        if (merchant == null) {
            throw new IllegalArgumentException("no merchant " + id);
        }
        return merchant;
    }

    private Item item(long id) {
        Item item = items.get(id);
        if (item == null) {
            throw new IllegalArgumentException("no item " + id);
        }
        return item;
    }

    private static Long longParam(Exchange exchange, String name) {
        return longValue(exchange.param(name));
    }

    private static Long longValue(String value) {
        try {
            return value == null ? null : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject body(Object status, String readable) {
        JsonObject body = new JsonObject();
        if (status instanceof String) {
            body.addProperty("status", (String) status);
        } else {
            body.addProperty("status", (Integer) status);
        }
        body.addProperty("readable_response", readable);
        return body;
    }


    private static final class Merchant {
        final long id;
        final String name, url;
        final int loyalty;
        final boolean featured;
        JsonObject loyaltyOffer;

        Merchant(long id, String name, String url, int loyalty, boolean featured) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.loyalty = loyalty;
            this.featured = featured;
        }

        JsonObject row() {
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", name);
            row.addProperty("url", url);
            row.addProperty("loyalty", loyalty);
            return row;
        }
    }

    private static final class Item {
        final long id;
        final Merchant merchant;
        final String name, description, url;
        final BigDecimal price;

        Item(long id, Merchant merchant, String name, String description, String url, BigDecimal price) {
            this.id = id;
            this.merchant = merchant;
            this.name = name;
            this.description = description;
            this.url = url;
            this.price = price;
        }

        JsonObject row() {
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", name);
            row.addProperty("url", url);
            row.addProperty("price", price);
            return row;
        }
    }

    private static final class Gift {
        final PayApi.Account from, to;
        final Item item;
        final String description;

        Gift(PayApi.Account from, PayApi.Account to, Item item, String description) {
            this.from = from;
            this.to = to;
            this.item = item;
            this.description = description;
        }
    }

    private static final class Place {
        final String name, url;
        final double longitude, latitude;
        final int radius;
        final BigDecimal amount;
        final Set<String> rewarded = new HashSet<>();

        Place(String name, double longitude, double latitude, int radius, String url, BigDecimal amount) {
            this.name = name;
            this.longitude = longitude;
            this.latitude = latitude;
            this.radius = radius;
            this.url = url;
            this.amount = amount;
        }

        /** The great-circle distance from the position, in metres. */
        double metresTo(double lon, double lat) {
            double dLat = Math.toRadians(lat - latitude), dLon = Math.toRadians(lon - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
        }
    }

    private static final class QuizPrize {
        final long id;
        final PayApi.Account to;
        final BigDecimal amount;
        final String quiz;
        final LocalDateTime at;

        QuizPrize(long id, PayApi.Account to, BigDecimal amount, String quiz, LocalDateTime at) {
            this.id = id;
            this.to = to;
            this.amount = amount;
            this.quiz = quiz;
            this.at = at;
        }

        JsonObject row() {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(id));
            row.addProperty("type", 1);
            row.addProperty("amount", amount);
            row.addProperty("description", quiz);
            row.addProperty("createdAt", at.format(DAY));
            row.addProperty("createdAtDatetime", at.format(TIME));
            return row;
        }
    }
}
