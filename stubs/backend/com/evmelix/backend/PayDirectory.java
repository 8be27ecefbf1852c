/*
 * Part of the backend stand-in (see StandInServer): the merchant directory that the service hub
 * reads, under PayApi. The pay staff enter the categories (addCategory) and list merchants of
 * PayMerchants in it (list): a category, the parent merchant of a branch, the PayShop merchant
 * whose loyalty (cashback percent and offer) it gives, and the place as the app shows it (address,
 * phone, email, description, latitude, longitude, is_featured, images, timetable). Names and
 * pictures are PayMerchants', coupons PayHoldings' (those on sale whose "merchant" is the id).
 *
 * The accounts' calls: RequestServiceMerchant (the featured merchants, or a category's, ten to a
 * page; pagecount is the page size, as the hub reads it), RequestServiceMerchantAll and the search
 * suggestions, RequestServiceMerchantDetail, the reviews (newest first) and
 * RequestServiceMerchantDetailPostReview {merchant_id, rate 1-5, comment}: a user's later review
 * takes the place of the earlier one, and a merchant's star is the mean of its reviews' rates to
 * one decimal, review_user_count how many users reviewed it. categoryListForMerchants,
 * merchantsListByCategory (the merchants that are no branch, with their branch counts; category 0
 * is every category), merchantsListByType (1 most cashback first, 2 newest listed first, 3 most
 * stars first) and merchantsBranchList are paged ten to a page, pagecount being the number of
 * pages, as those screens read it; merchantsSuggestionListForSearch answers every merchant.
 * couponListByMerchantID answers the merchant's coupons on sale. A merchant's detail carries the
 * membership card the account holds of it (PayCards.cardFor).
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayApi.body;
import static com.evmelix.backend.PayWallet.number;
import static com.evmelix.backend.PayWallet.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PayDirectory {
    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] TEXTS = {"address", "phone", "email", "description"};

    private final PayMerchants merchants;
    private final PayShop shop;
    private final PayHoldings holdings;
    private final PayWallet wallet;
    private final PayCards cards;
    private final Map<Long, String> categories = new LinkedHashMap<>();
    private final Map<Long, Listing> listings = new LinkedHashMap<>();

    PayDirectory(PayMerchants merchants, PayShop shop, PayHoldings holdings, PayWallet wallet, PayCards cards) {
        this.merchants = merchants;
        this.shop = shop;
        this.holdings = holdings;
        this.wallet = wallet;
        this.cards = cards;
    }

    // data entry

    /** A merchant category; answers its id. */
    public synchronized long addCategory(String name) {
        long id = categories.size() + 1;
        categories.put(id, name);
        return id;
    }

    /**
     * Lists the merchant (a PayMerchants id) in the category, as a branch of the listed parent (0:
     * none), giving the loyalty of the PayShop merchant shopId (0: none), with what the app shows
     * of the place: address, phone, email, description, latitude, longitude, is_featured, images
     * [{url}], timetable [{day, start_time, end_time}].
     */
    public synchronized void list(long merchantId, long categoryId, long parentId, long shopId, JsonObject place) {
        if (merchants.info(merchantId) == null) {
            throw new IllegalArgumentException("no merchant " + merchantId);
        }
        if (!categories.containsKey(categoryId)) {
            throw new IllegalArgumentException("no category " + categoryId);
        }
        if (parentId != 0 && !listings.containsKey(parentId)) {
            throw new IllegalArgumentException("no listed parent " + parentId);
        }
        if (shopId != 0 && shop.loyaltyOf(shopId) == null) {
            throw new IllegalArgumentException("no shop merchant " + shopId);
        }
        listings.put(merchantId, new Listing(merchantId, categoryId, parentId, shopId, place.deepCopy(), listings.size()));
    }

    // the served calls

    /** The answer to a directory call of the signed-in account, or null when the path is not one. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        if (exchange.is("GET", "/RequestServiceMerchant")) {
            long category = exchange.param("category_id") == null ? 0 : (long) exchange.doubleParam("category_id");
            List<Listing> shown = new ArrayList<>();
            for (Listing listing : listings.values()) {
                if (category == 0 ? listing.place.has("is_featured") && listing.place.get("is_featured").getAsBoolean()
                        : listing.categoryId == category) {
                    shown.add(listing);
                }
            }
            JsonObject body = page(shown, exchange.intParam("page", 1), false);
            body.addProperty("pagecount", PAGE_SIZE);
            return answer(body);
        }
        if (exchange.is("GET", "/RequestServiceMerchantAll")) {
            return answer(page(new ArrayList<>(listings.values()), 1, true));
        }
        if (exchange.is("GET", "/RequestServiceMerchantSearchSuggestion") || exchange.is("GET", "/merchantsSuggestionListForSearch")) {
            JsonArray rows = new JsonArray();
            for (Listing listing : listings.values()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", listing.id);
                row.addProperty("name", name(listing));
                row.addProperty("category_id", listing.categoryId);
                row.addProperty("category__name", categories.get(listing.categoryId));
                rows.add(row);
            }
            JsonObject body = body(200, "ok");
            body.add("merchants", rows);
            return answer(body);
        }
        if (exchange.is("GET", "/RequestServiceMerchantDetail")) {
            Listing listing = listing(exchange.param("merchant_id"));
            if (listing == null) {
                return answer(body(404, "no such merchant"));
            }
            JsonObject body = body(200, "ok");
            body.add("merchant", detail(listing, account));
            return answer(body);
        }
        if (exchange.is("GET", "/RequestServiceMerchantDetailReview")) {
            Listing listing = listing(exchange.param("merchant_id"));
            if (listing == null) {
                return answer(body(404, "no such merchant"));
            }
            JsonArray rows = new JsonArray();
            for (int i = listing.reviews.size() - 1; i >= 0; i--) {
                rows.add(listing.reviews.get(i).row);
            }
            JsonObject body = body(200, "ok");
            body.add("reviews", rows);
            return answer(body);
        }
        if (exchange.is("POST", "/RequestServiceMerchantDetailPostReview")) {
            return review(account, exchange.json());
        }
        if (exchange.is("GET", "/categoryListForMerchants")) {
            JsonArray rows = new JsonArray();
            for (Map.Entry<Long, String> category : categories.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", category.getKey());
                row.addProperty("name", category.getValue());
                rows.add(row);
            }
            JsonObject body = body(200, "ok");
            body.add("category_info", rows);
            return answer(body);
        }
        if (exchange.is("GET", "/merchantsListByCategory")) {
            long category = (long) exchange.doubleParam("category_id");
            List<Listing> shown = new ArrayList<>();
            for (Listing listing : listings.values()) {
                if (listing.parentId == 0 && (category == 0 || listing.categoryId == category)) {
                    shown.add(listing);
                }
            }
            return answer(page(shown, exchange.intParam("page", 1), false));
        }
        if (exchange.is("GET", "/merchantsListByType")) {
            List<Listing> shown = new ArrayList<>(listings.values());
            int type = exchange.intParam("type", 0);
            if (type == 1) {
                shown.sort(Comparator.comparingInt(this::loyalty).reversed());
            } else if (type == 2) {
                shown.sort(Comparator.comparingInt((Listing listing) -> listing.order).reversed());
            } else if (type == 3) {
                shown.sort(Comparator.comparing(Listing::star).reversed());
            } else {
                return answer(body(400, "no such type"));
            }
            return answer(page(shown, exchange.intParam("page", 1), false));
        }
        if (exchange.is("GET", "/merchantsBranchList")) {
            long parent = (long) exchange.doubleParam("parent_id");
            List<Listing> shown = new ArrayList<>();
            for (Listing listing : listings.values()) {
                if (listing.parentId == parent) {
                    shown.add(listing);
                }
            }
            return answer(page(shown, exchange.intParam("page", 1), false));
        }
        if (exchange.is("GET", "/couponListByMerchantID")) {
            JsonArray coupons = holdings.couponsOnSaleOf((long) exchange.doubleParam("merchant_id"));
            JsonObject body = body(200, "ok");
            body.addProperty("page", 1);
            body.addProperty("pagecount", 1);
            body.addProperty("count", coupons.size());
            body.add("coupons", coupons);
            return answer(body);
        }
        return null;
    }

    /** {merchant_id, rate, comment}: the user's review of the merchant, in place of an earlier one. */
    private NanoHTTPD.Response review(PayApi.Account account, JsonObject request) {
        Listing listing = listing(text(request, "merchant_id"));
        BigDecimal rate = number(request, "rate");
        if (listing == null) {
            return answer(body(404, "no such merchant"));
        }
        if (rate == null || rate.compareTo(BigDecimal.ONE) < 0 || rate.compareTo(BigDecimal.valueOf(5)) > 0) {
            return answer(body(400, "the rate is from 1 to 5"));
        }
        String[] details = wallet.personalDetails(account.phone);
        JsonObject row = new JsonObject();
        row.addProperty("star", rate);
        row.addProperty("description", text(request, "comment"));
        row.addProperty("createdAt", LocalDateTime.now().format(TIME));
        row.addProperty("user__first_name", details == null ? account.phone : details[1]);
        row.addProperty("user__portrait_url", "");
        listing.reviews.removeIf(review -> review.by == account);
        listing.reviews.add(new Review(account, rate, row));
        return answer(body(200, "reviewed"));
    }

    /** The page (from 1) of the merchants, ten to a page; pagecount is the number of pages. */
    private JsonObject page(List<Listing> shown, int page, boolean all) {
        JsonArray rows = new JsonArray();
        int from = all ? 0 : (page - 1) * PAGE_SIZE, to = all ? shown.size() : Math.min(shown.size(), page * PAGE_SIZE);
        for (int i = Math.max(0, from); i < to; i++) {
            rows.add(row(shown.get(i)));
        }
        JsonObject body = body(200, "ok");
        body.addProperty("page", page);
        body.addProperty("pagecount", Math.max(1, (shown.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        body.addProperty("count", shown.size());
        body.add("merchants", rows);
        return body;
    }

    /** A merchant as the lists show it. */
    private JsonObject row(Listing listing) {
        JsonObject row = new JsonObject();
        row.addProperty("id", listing.id);
        row.addProperty("name", name(listing));
        row.addProperty("url", merchants.info(listing.id).get("url").getAsString());
        row.addProperty("address", text(listing.place, "address"));
        row.addProperty("category_id", listing.categoryId);
        row.addProperty("category__name", categories.get(listing.categoryId));
        row.addProperty("star", listing.star());
        row.addProperty("review_user_count", listing.reviews.size());
        row.addProperty("loyalty", loyalty(listing));
        row.addProperty("latitude", number(listing.place, "latitude") == null ? 0 : listing.place.get("latitude").getAsDouble());
        row.addProperty("longitude", number(listing.place, "longitude") == null ? 0 : listing.place.get("longitude").getAsDouble());
        row.addProperty("is_featured", listing.place.has("is_featured") && listing.place.get("is_featured").getAsBoolean());
        row.add("images", listing.place.has("images") ? listing.place.get("images").deepCopy() : new JsonArray());
        int branches = 0;
        for (Listing other : listings.values()) {
            branches += other.parentId == listing.id ? 1 : 0;
        }
        row.addProperty("branch_count", branches);
        return row;
    }

    /** A merchant in detail, as the account sees it: its row with its texts, hours, coupons, loyalty offer, parent and the account's card. */
    private JsonObject detail(Listing listing, PayApi.Account account) {
        JsonObject merchant = row(listing);
        for (String field : TEXTS) {
            merchant.addProperty(field, text(listing.place, field));
        }
        merchant.add("timetable", listing.place.has("timetable") ? listing.place.get("timetable").deepCopy() : new JsonArray());
        merchant.add("coupons", holdings.couponsOnSaleOf(listing.id));
        JsonObject loyalty = listing.shopId == 0 ? null : shop.loyaltyOf(listing.shopId);
        merchant.add("loyalty_info", loyalty == null || !loyalty.has("offer") ? new JsonArray() : single(loyalty.get("offer")));
        merchant.addProperty("parent__name", name(listing.parentId == 0 ? listing : listings.get(listing.parentId)));
        merchant.addProperty("membership_card_id", cards.cardFor(account, listing.id));
        return merchant;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray list = new JsonArray();
        list.add(element.deepCopy());
        return list;
    }

    private String name(Listing listing) {
        return merchants.info(listing.id).get("name").getAsString();
    }

    private int loyalty(Listing listing) {
        return listing.shopId == 0 ? 0 : shop.loyaltyOf(listing.shopId).get("loyalty").getAsInt();
    }

    private Listing listing(String id) {
        try {
            return id == null ? null : listings.get((long) Double.parseDouble(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private static final class Listing {
        final long id, categoryId, parentId, shopId;
        final JsonObject place;
        /** The order of listing: the later, the newer. */
        final int order;
        final List<Review> reviews = new ArrayList<>();

        Listing(long id, long categoryId, long parentId, long shopId, JsonObject place, int order) {
            this.id = id;
            this.categoryId = categoryId;
            this.parentId = parentId;
            this.shopId = shopId;
            this.place = place;
            this.order = order;
        }

        /** The mean of the reviews' rates, to one decimal; 0 with none. */
        BigDecimal star() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Review review : reviews) {
                sum = sum.add(review.rate);
            }
            return reviews.isEmpty() ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(reviews.size()), 1, RoundingMode.HALF_UP);
        }
    }

    private static final class Review {
        final PayApi.Account by;
        final BigDecimal rate;
        final JsonObject row;

        Review(PayApi.Account by, BigDecimal rate, JsonObject row) {
            this.by = by;
            this.rate = rate;
            this.row = row;
        }
    }
}
