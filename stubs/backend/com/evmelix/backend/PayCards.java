/*
 * Part of the backend stand-in (see StandInServer): the cards an account keeps in the service hub,
 * under PayApi.
 *
 * Membership cards: the pay staff enter the merchants that issue them (addIssuer), listed by
 * MembershipCardIssuerMerchantsList. MembershipCardInsert {merchant_id, card_number, phone} texts
 * a new four-digit code to the card's phone (a test reads it with sentCode, as that phone would)
 * and answers {membership_id, code_gen}; the card is the account's only once MembershipCardVerify
 * {membership_id, code_gen} gives the code last texted for it (MembershipCardVerifyResend
 * {membership_id} texts a new one, and the old one no longer counts). A card of that issuer and
 * number the account already holds answers 201. MembershipCardListByUser lists the account's
 * verified cards, MembershipCardDetail {id} answers one, MembershipCardRemove {id} drops one. A
 * merchant's page (PayDirectory) shows the account's card of that merchant (cardFor).
 *
 * MNBC (cable TV) cards: the pay staff enter the packages with their price a month
 * (addMnbcPackage) and the merchant the payments go to (setMnbcMerchant, one entered with
 * merchants().addMerchant). MNBCPlan {card_number, phone, package_id, month} prices a package for
 * 1 to 12 months: its price times the months, to be paid to that merchant with qrBuy (PayMerchants).
 * MNBCCardInsert {card_number, phone} registers a card of the account (103 with its card_id when
 * the account holds that number already), MNBCPaymentHistoryInsert {card_id, phone, package_id,
 * month} records a paid plan on one of the account's cards, once only for each qrBuy the account
 * made of the plan's price to the MNBC merchant (402 without one), which MNBCPaymentHistory
 * {card_id} lists, latest first, and MNBCCardList shows as the card's end_month. MNBCCardRemove
 * {id} drops a card.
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PayCards {
    private final PayMerchants merchants;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, JsonObject> issuers = new LinkedHashMap<>();
    private final Map<Long, MembershipCard> membershipCards = new LinkedHashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<Long, JsonObject> packages = new LinkedHashMap<>();
    private final Map<Long, MnbcCard> mnbcCards = new LinkedHashMap<>();
    private JsonObject mnbcMerchant;
    private long lastId;

    PayCards(PayMerchants merchants) {
        this.merchants = merchants;
    }

    // data entry

    /** A merchant (its id in the merchant directory, and category) that issues membership cards. */
    public synchronized void addIssuer(long merchantId, long categoryId, String name, String url, String phone, String description) {
        JsonObject issuer = new JsonObject();
        issuer.addProperty("id", merchantId);
        issuer.addProperty("name", name);
        issuer.addProperty("url", url);
        issuer.addProperty("phone", phone);
        issuer.addProperty("description", description);
        issuer.addProperty("parent", categoryId);
        issuers.put(merchantId, issuer);
    }

    /** An MNBC package at its price a month; answers its id. */
    public synchronized long addMnbcPackage(String name, BigDecimal price) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", packages.size() + 1L);
        offer.addProperty("name", name);
        offer.addProperty("price", price);
        packages.put(packages.size() + 1L, offer);
        return packages.size();
    }

    /** The merchant (PayMerchants) that MNBC plans are paid to, with the name and picture the payment shows. */
    public synchronized void setMnbcMerchant(long merchantId, String name, String image) {
        mnbcMerchant = new JsonObject();
        mnbcMerchant.addProperty("merchant", merchantId);
        mnbcMerchant.addProperty("merchant_name", name);
        mnbcMerchant.addProperty("merchant_image", image);
    }

    /** The code last texted to the phone for a membership card, as that phone shows it; or null. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /**
     * The membership card a merchant's page offers the account: the id of its card of that
     * merchant, "" when the merchant issues cards and the account holds none, "-1" when it issues none.
     */
    synchronized String cardFor(PayApi.Account account, long merchantId) {
        for (MembershipCard card : membershipCards.values()) {
            if (card.owner == account && card.merchantId == merchantId && card.verified) {
                return String.valueOf(card.id);
            }
        }
        return issuers.containsKey(merchantId) ? "" : "-1";
    }

    // the served calls

    /** The answer to a card call of the signed-in account, or null when the path is not one. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        if (exchange.is("GET", "/MembershipCardIssuerMerchantsList")) {
            JsonArray list = new JsonArray();
            for (JsonObject issuer : issuers.values()) {
                JsonObject row = new JsonObject();
                row.add("id", issuer.get("id"));
                row.add("name", issuer.get("name"));
                row.add("url", issuer.get("url"));
                list.add(row);
            }
            return listed("response", list);
        }
        if (exchange.is("POST", "/MembershipCardInsert")) {
            return insertMembershipCard(account, exchange.json());
        }
        if (exchange.is("POST", "/MembershipCardVerify")) {
            JsonObject request = exchange.json();
            MembershipCard card = pending(account, text(request, "membership_id"));
            if (card == null) {
                return answer(body(404, "no such card to verify"));
            }
            if (!card.code.equals(text(request, "code_gen"))) {
                return answer(body(400, "wrong code"));
            }
            card.verified = true;
            return answer(body(200, "verified"));
        }
        if (exchange.is("POST", "/MembershipCardVerifyResend")) {
            MembershipCard card = pending(account, text(exchange.json(), "membership_id"));
            if (card == null) {
                return answer(body(404, "no such card to verify"));
            }
            JsonObject code = new JsonObject();
            code.addProperty("code_gen", textCode(card));
            JsonObject body = body(200, "sent");
            body.add("response", code);
            return answer(body);
        }
        if (exchange.is("GET", "/MembershipCardListByUser")) {
            JsonArray list = new JsonArray();
            for (MembershipCard card : membershipCards.values()) {
                if (card.owner == account && card.verified) {
                    list.add(card.row(issuers.get(card.merchantId)));
                }
            }
            return listed("response", list);
        }
        if (exchange.is("GET", "/MembershipCardDetail")) {
            MembershipCard card = held(account, exchange.param("id"));
            JsonArray list = new JsonArray();
            if (card != null) {
                list.add(card.row(issuers.get(card.merchantId)));
            }
            JsonObject body = body(card == null ? 404 : 200, card == null ? "no such card" : "ok");
            body.add("response", list);
            return answer(body);
        }
        if (exchange.is("POST", "/MembershipCardRemove")) {
            MembershipCard card = held(account, text(exchange.json(), "id"));
            if (card == null) {
                return answer(body(404, "no such card"));
            }
            membershipCards.remove(card.id);
            return answer(body(200, "removed"));
        }
        return handleMnbc(exchange, account);
    }

    /** {merchant_id, card_number, phone}: a card waiting for its code, or 201 when the account holds it. */
    private NanoHTTPD.Response insertMembershipCard(PayApi.Account account, JsonObject request) {
        long merchantId = id(text(request, "merchant_id"));
        String number = text(request, "card_number");
        String phone = text(request, "phone");
        if (!issuers.containsKey(merchantId)) {
            return answer(body(404, "no such issuer"));
        }
        if (number.isEmpty() || phone.isEmpty()) {
            return answer(body(400, "the card number and the phone are needed"));
        }
        MembershipCard card = null;
        for (MembershipCard kept : membershipCards.values()) {
            if (kept.owner == account && kept.merchantId == merchantId && kept.number.equals(number)) {
                if (kept.verified) {
                    return answer(body(201, "the card is registered already"));
                }
                card = kept;
            }
        }
        if (card == null) {
            card = new MembershipCard(++lastId, account, merchantId, number);
            membershipCards.put(card.id, card);
        }
        card.phone = phone;
        JsonObject sent = new JsonObject();
        sent.addProperty("membership_id", card.id);
        sent.addProperty("code_gen", textCode(card));
        JsonObject body = body(200, "a code is texted to the card's phone");
        body.add("response", sent);
        return answer(body);
    }

    /** Texts a new code for the card to its phone; answers the code. */
    private String textCode(MembershipCard card) {
        card.code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(card.phone, card.code);
        return card.code;
    }

    private MembershipCard pending(PayApi.Account account, String id) {
        MembershipCard card = membershipCards.get(id(id));
        return card != null && card.owner == account && !card.verified ? card : null;
    }

    private MembershipCard held(PayApi.Account account, String id) {
        MembershipCard card = membershipCards.get(id(id));
        return card != null && card.owner == account && card.verified ? card : null;
    }

    // MNBC

    private NanoHTTPD.Response handleMnbc(Exchange exchange, PayApi.Account account) {
        if (exchange.is("GET", "/MNBCPackages")) {
            JsonArray list = new JsonArray();
            for (JsonObject offer : packages.values()) {
                list.add(offer.deepCopy());
            }
            return listed("packages", list);
        }
        if (exchange.is("POST", "/MNBCPlan")) {
            return plan(exchange.json());
        }
        if (exchange.is("GET", "/MNBCCardList")) {
            JsonArray list = new JsonArray();
            for (MnbcCard card : mnbcCards.values()) {
                if (card.owner == account) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", card.id);
                    row.addProperty("card_number", card.number);
                    row.addProperty("phone", card.phone);
                    row.addProperty("end_month", card.history.isEmpty() ? 0 : card.history.get(0).get("end_month").getAsInt());
                    list.add(row);
                }
            }
            return listed("cards", list);
        }
        if (exchange.is("POST", "/MNBCCardInsert")) {
            JsonObject request = exchange.json();
            String number = text(request, "card_number");
            if (number.isEmpty()) {
                return answer(body(400, "the card number is needed"));
            }
            for (MnbcCard card : mnbcCards.values()) {
                if (card.owner == account && card.number.equals(number)) {
                    return inserted(103, card);
                }
            }
            MnbcCard card = new MnbcCard(++lastId, account, number, text(request, "phone"));
            mnbcCards.put(card.id, card);
            return inserted(200, card);
        }
        if (exchange.is("POST", "/MNBCCardRemove")) {
            MnbcCard card = mnbcCard(account, text(exchange.json(), "id"));
            if (card == null) {
                return answer(body(404, "no such card"));
            }
            mnbcCards.remove(card.id);
            return answer(body(200, "removed"));
        }
        if (exchange.is("POST", "/MNBCPaymentHistoryInsert")) {
            return recordPayment(account, exchange.json());
        }
        if (exchange.is("GET", "/MNBCPaymentHistory")) {
            MnbcCard card = mnbcCard(account, exchange.param("card_id"));
            JsonArray list = new JsonArray();
            if (card != null) {
                for (JsonObject row : card.history) {
                    list.add(row.deepCopy());
                }
            }
            return listed("history", list);
        }
        return null;
    }

    /** {card_number, phone, package_id, month}: the package's price times the months, and whom to pay. */
    private NanoHTTPD.Response plan(JsonObject request) {
        JsonObject offer = packages.get(id(text(request, "package_id")));
        int months = months(request);
        if (offer == null) {
            return answer(body(404, "no such package"));
        }
        if (months == 0 || text(request, "card_number").isEmpty()) {
            return answer(body(400, "a card number and 1 to 12 months are needed"));
        }
        if (mnbcMerchant == null) {
            return answer(body(503, "payments are not taken now"));
        }
        JsonObject body = body(200, "ok");
        body.addProperty("total_amount", offer.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(months)));
        body.addProperty("card_number", text(request, "card_number"));
        for (Map.Entry<String, JsonElement> field : mnbcMerchant.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        return answer(body);
    }

    /** {card_id, phone, package_id, month}: a paid plan on one of the account's cards. */
    private NanoHTTPD.Response recordPayment(PayApi.Account account, JsonObject request) {
        MnbcCard card = mnbcCard(account, text(request, "card_id"));
        JsonObject offer = packages.get(id(text(request, "package_id")));
        int months = months(request);
        if (card == null || offer == null) {
            return answer(body(404, card == null ? "no such card" : "no such package"));
        }
        if (months == 0) {
            return answer(body(400, "1 to 12 months are needed"));
        }
        BigDecimal amount = offer.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(months));
        if (mnbcMerchant == null || !merchants.takePayment(account, mnbcMerchant.get("merchant").getAsLong(), amount)) {
            return answer(body(402, "no payment was made for this plan"));
        }
        JsonObject row = new JsonObject();
        row.add("package__id", offer.get("id"));
        row.add("package__name", offer.get("name"));
        row.addProperty("end_month", months);
        row.addProperty("phone", text(request, "phone"));
        row.addProperty("card__card_number", card.number);
        row.addProperty("amount", amount);
        card.history.add(0, row);
        return answer(body(200, "recorded"));
    }

    /** The request's month: 1 to 12, else 0. */
    private static int months(JsonObject request) {
        BigDecimal months = number(request, "month");
        return months == null || months.stripTrailingZeros().scale() > 0 || months.signum() <= 0
                || months.compareTo(BigDecimal.valueOf(12)) > 0 ? 0 : months.intValue();
    }

    private static NanoHTTPD.Response inserted(int status, MnbcCard card) {
        JsonObject body = body(status, status == 200 ? "registered" : "the card is registered already");
        body.addProperty("card_id", card.id);
        return answer(body);
    }

    private MnbcCard mnbcCard(PayApi.Account account, String id) {
        MnbcCard card = mnbcCards.get(id(id));
        return card != null && card.owner == account ? card : null;
    }

    private static NanoHTTPD.Response listed(String key, JsonArray list) {
        JsonObject body = body(200, "ok");
        body.add(key, list);
        return answer(body);
    }

    private static long id(String value) {
        try {
            return value == null ? -1 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final class MembershipCard {
        final long id, merchantId;
        final PayApi.Account owner;
        final String number;
        String phone, code;
        boolean verified;

        MembershipCard(long id, PayApi.Account owner, long merchantId, String number) {
            this.id = id;
            this.owner = owner;
            this.merchantId = merchantId;
            this.number = number;
        }

        JsonObject row(JsonObject issuer) {
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("card_number", number);
            row.add("description", issuer.get("description"));
            row.addProperty("merchant", merchantId);
            row.add("merchant_name", issuer.get("name"));
            row.add("merchant_url", issuer.get("url"));
            row.add("merchant_phone", issuer.get("phone"));
            row.add("merchant_parent", issuer.get("parent"));
            return row;
        }
    }

    private static final class MnbcCard {
        final long id;
        final PayApi.Account owner;
        final String number, phone;
        /** The paid plans, latest first. */
        final List<JsonObject> history = new ArrayList<>();

        MnbcCard(long id, PayApi.Account owner, String number, String phone) {
            this.id = id;
            this.owner = owner;
            this.number = number;
            this.phone = phone;
        }
    }
}
