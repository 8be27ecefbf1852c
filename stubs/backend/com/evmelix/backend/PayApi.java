/*
 * Part of the backend stand-in (see StandInServer): the pay server under /pay. Pay accounts are
 * kept by phone number; logging in issues the account's access and refresh tokens (the earlier
 * ones stay good, as the main screen logs in on each resume while other calls are on the way), and
 * every other call carries the access token as "Authorization: Bearer <token>", else it is refused (HTTP 401).
 * Every answer is {"status", "readable_response", <payload under its own key>}, status 200 on
 * success.
 */
package com.evmelix.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class PayApi {
    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final ServiceTiles serviceTiles = new ServiceTiles();
    private final PayWallet wallet = new PayWallet(accountsByPhone);
    private final PayHoldings holdings = new PayHoldings(wallet, accountsByPhone);
    private final PayStickers stickers = new PayStickers(wallet);
    private final PayBankInfo bankInfo = new PayBankInfo();
    private final PayReferrals referrals = new PayReferrals(accountsByPhone::containsKey, wallet);
    private final PayGateways gateways = new PayGateways(accountsByPhone, wallet);
    private final PayMerchants merchants = new PayMerchants(accountsByPhone, wallet, holdings);
    private final PayShop shop = new PayShop(accountsByPhone, wallet);
    private final PayCards cards = new PayCards(merchants);
    private final PayAssignments assignments = new PayAssignments(wallet);
    private final PayTickets tickets = new PayTickets(holdings, wallet);
    private final PayDirectory directory = new PayDirectory(merchants, shop, holdings, wallet, cards);

    /** The service hub's tiles (see ServiceTiles). */
    public ServiceTiles serviceTiles() {
        return serviceTiles;
    }

    /** The wallets, with their data-entry methods. */
    public PayWallet wallet() {
        return wallet;
    }

    /** The coupons, tickets and promo codes the accounts hold, which the pay staff give them. */
    public PayHoldings holdings() {
        return holdings;
    }

    /** The bank info, which the pay staff enter. */
    public PayBankInfo bankInfo() {
        return bankInfo;
    }

    /** The friends the accounts invite, and the bonus of each step the pay staff set. */
    public PayReferrals referrals() {
        return referrals;
    }

    /** The payment gateways' invoices and cards (see PayGateways). */
    public PayGateways gateways() {
        return gateways;
    }

    /** The merchants paid by QR code and their e-commerce orders, which the pay staff enter. */
    public PayMerchants merchants() {
        return merchants;
    }

    /** The merchants, their items, loyalty offers and campaigns, reward places and quiz prizes (see PayShop). */
    public PayShop shop() {
        return shop;
    }

    /** The membership and MNBC cards, with their issuers and packages, which the pay staff enter (see PayCards). */
    public PayCards cards() {
        return cards;
    }

    /** The rewarded assignments, which the pay staff enter (see PayAssignments). */
    public PayAssignments assignments() {
        return assignments;
    }

    /** The ticket shop: ticket categories, tickets on sale, likes (see PayTickets). */
    public PayTickets tickets() {
        return tickets;
    }

    /** The merchant directory of the service hub (see PayDirectory). */
    public PayDirectory directory() {
        return directory;
    }

    /** The device that the pay account of the phone number registered last, or null. */
    public synchronized JsonObject device(String phone) {
        Account account = accountsByPhone.get(phone);
        return account == null ? null : account.device;
    }

    synchronized NanoHTTPD.Response handle(Exchange exchange) {
        if (exchange.is("POST", "/memePayRegister")) {
            return register(exchange.json());
        }
        if (exchange.is("POST", "/memePayLogin")) {
            return login(exchange.json());
        }
        if (exchange.is("POST", "/Socialpay_Request")) {
            return gateways.socialPay(exchange.json());
        }
        Account account = accountsByToken.get(bearer(exchange));
        if (account == null) {
            return answer(Status.UNAUTHORIZED, 401, "unknown access token");
        }
        if (exchange.is("POST", "/registerPhoneInfo")) {
            account.device = exchange.json();
            return answer(Status.OK, 200, "device registered");
        }
        if (exchange.is("GET", "/RequestServiceCategory")) {
            return answer(Status.OK, serviceTiles.page(Integer.parseInt(exchange.param("page"))));
        }
        if (exchange.is("GET", "/wallet")) {
            JsonObject body = body(200, "ok");
            body.add("wallet", account.wallet());
            wallet.describe(body, account);
            merchants.describe(body, account);
            return answer(Status.OK, body);
        }
        NanoHTTPD.Response served = wallet.handle(exchange, account);
        served = served != null ? served : tickets.handle(exchange, account);
        served = served != null ? served : holdings.handle(exchange, account);
        served = served != null ? served : bankInfo.handle(exchange);
        served = served != null ? served : referrals.handle(exchange, account.phone);
        served = served != null ? served : gateways.handle(exchange, account.phone);
        served = served != null ? served : merchants.handle(exchange, account);
        served = served != null ? served : stickers.handle(exchange, account);
        served = served != null ? served : shop.handle(exchange, account);
        served = served != null ? served : cards.handle(exchange, account);
        served = served != null ? served : assignments.handle(exchange, account);
        served = served != null ? served : directory.handle(exchange, account);
        return served != null ? served : StandInServer.notFound(exchange.path);
    }

    /** {phone, region}: a pay account for the phone number, with an empty wallet. */
    private NanoHTTPD.Response register(JsonObject request) {
        String phone = request.get("phone").getAsString();
        if (accountsByPhone.containsKey(phone)) {
            return answer(Status.OK, 409, "a pay account with this phone number exists");
        }
        Account account = new Account(accountsByPhone.size() + 1, phone,
                request.has("region") ? request.get("region").getAsString() : "");
        accountsByPhone.put(phone, account);
        return answer(Status.OK, 200, "registered");
    }

    /**
     * {phone}: the account's fresh tokens; none when the phone number has no pay account. Earlier
     * tokens stay valid: the main screen signs in again on each resume while its pages send the
     * token they read before.
     */
    private NanoHTTPD.Response login(JsonObject request) {
        Account account = accountsByPhone.get(request.get("phone").getAsString());
        if (account == null) {
            return answer(Status.OK, 404, "no pay account with this phone number");
        }
        account.accessToken = UUID.randomUUID().toString();
        account.refreshToken = UUID.randomUUID().toString();
        accountsByToken.put(account.accessToken, account);
        JsonObject body = body(200, "ok");
        body.addProperty("access_token", account.accessToken);
        body.addProperty("refresh_token", account.refreshToken);
        return answer(Status.OK, body);
    }

    private static String bearer(Exchange exchange) {
        String header = exchange.headers.get("authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
    }

    /** The pay server's envelope: {status, readable_response}. */
    static JsonObject body(int status, String readable) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("readable_response", readable);
        return body;
    }

    private static NanoHTTPD.Response answer(Status http, int status, String readable) {
        return answer(http, body(status, readable));
    }

    /** An envelope answered with HTTP 200. */
    static NanoHTTPD.Response answer(JsonObject body) {
        return answer(Status.OK, body);
    }

    private static NanoHTTPD.Response answer(Status http, JsonObject body) {
        return NanoHTTPD.newFixedLengthResponse(http, "application/json; charset=utf-8", body.toString());
    }

    static final class Account {
        final long id;
        final String phone;
        final String region;
        String accessToken, refreshToken;
        /** The phone the app last registered: api_version, model, version, device_id, device, brand. */
        JsonObject device;
        /** Points, kept to the cent as the app shows them. */
        BigDecimal terraBalance = BigDecimal.ZERO.setScale(2);
        BigDecimal loyalty = BigDecimal.ZERO.setScale(2);

        Account(long id, String phone, String region) {
            this.id = id;
            this.phone = phone;
            this.region = region;
        }

        JsonObject wallet() {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("id", id);
            // the gift shop and the emoji shop read the spendable points under this older name
            wallet.addProperty("balance", terraBalance);
            wallet.addProperty("terra_balance", terraBalance);
            wallet.addProperty("loyalty", loyalty);
            return wallet;
        }
    }
}
