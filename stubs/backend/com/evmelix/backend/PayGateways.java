/*
 * Part of the backend stand-in (see StandInServer): the payment gateways the pay server tops a
 * wallet up through (QPay, SocialPay, Golomt card, HiPay), and the cards each account keeps at
 * them. The gateways are billing services: every request is answered as an invoice of the gateway,
 * unpaid; the wallet gains the invoice's amount only when a test's own call confirms the payment
 * (confirm), as the bank would tell the pay server. Golomt's page pays with a card that it keeps
 * for the account (listed by golomtCardList, removed by golomtCardRemove); HiPay's sign-in issues
 * the token its redirect carries, and the account's HiPay cards are listed by that token and
 * removed by their token id.
 *
 * Links: a QPay bank app's deep link is its scheme with the invoice (the schemes of the bank
 * apps the QPay sheet offers), SocialPay's is its app's payment key.
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayApi.body;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

public final class PayGateways {
    /** The deep-link schemes of the bank apps QPay pays through. */
    private static final Map<String, String> QPAY_BANK_APPS = new HashMap<>();
    static {
        QPAY_BANK_APPS.put("Khan bank", "khanbank://q?qPay_QRcode=");
        QPAY_BANK_APPS.put("Xac bank", "xacbank://q?qPay_QRcode=");
        QPAY_BANK_APPS.put("Trade and Development bank", "tdbbank://q?qPay_QRcode=");
    }
    private static final String SOCIALPAY_LINK = "socialpay-payment://key=";
    /** Golomt's answer for a charge it has done; any other is not (yet) paid. */
    private static final String GOLOMT_PAID = "000", GOLOMT_UNPAID = "101";

    private final Map<String, PayApi.Account> accountsByPhone;
    private final PayWallet wallet;
    private final Map<String, Invoice> invoices = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> golomtCards = new HashMap<>();
    private final Map<String, String> hiPayTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> hiPayCards = new HashMap<>();
    private long lastId;

    PayGateways(Map<String, PayApi.Account> accountsByPhone, PayWallet wallet) {
        this.accountsByPhone = accountsByPhone;
        this.wallet = wallet;
    }

    // what the gateways tell the pay server

    /** The gateway's word that its invoice is paid: the wallet of the invoice's account gains the amount. */
    public synchronized void confirm(String invoiceId) {
        Invoice invoice = invoices.get(invoiceId);
        if (invoice == null || invoice.paid) {
            throw new IllegalStateException("no unpaid invoice " + invoiceId);
        }
        invoice.paid = true;
        wallet.credit(invoice.phone, invoice.amount);
    }

    /** Golomt's page paid the invoice with a card, which it keeps for the account. */
    public synchronized void confirm(String invoiceId, String bankName, String cardNumber) {
        confirm(invoiceId);
        JsonObject card = new JsonObject();
        card.addProperty("id", ++lastId);
        card.addProperty("token", UUID.randomUUID().toString());
        card.addProperty("bank_name", bankName);
        card.addProperty("card_number", cardNumber);
        cards(golomtCards, invoices.get(invoiceId).phone).add(card);
    }

    /** Whether the invoice is paid. */
    public synchronized boolean paid(String invoiceId) {
        return invoices.get(invoiceId).paid;
    }

    /** Where Golomt's page sends the browser back for the invoice: its check URL with the invoice's state. */
    public synchronized String returnUrl(String invoiceId) {
        Invoice invoice = invoices.get(invoiceId);
        return invoice.callback + "?invoice=" + invoiceId + "&errorCode=" + (invoice.paid ? GOLOMT_PAID : GOLOMT_UNPAID);
    }

    /** The user signs in at HiPay: the token its redirect to the given URI carries. */
    public synchronized String hiPaySignIn(String phone, String redirectUri) {
        String token = UUID.randomUUID().toString();
        hiPayTokens.put(token, phone);
        return redirectUri + "?token=" + token + "&expireTime=3600";
    }

    /** A card the user registered at HiPay. */
    public synchronized void addHiPayCard(String phone, String pan, String bankName) {
        JsonObject card = new JsonObject();
        card.addProperty("tokenId", UUID.randomUUID().toString());
        card.addProperty("pan", pan);
        card.addProperty("bankname_mn", bankName);
        card.addProperty("bankname_en", bankName);
        card.addProperty("primary", cards(hiPayCards, phone).isEmpty() ? 1 : 0);
        cards(hiPayCards, phone).add(card);
    }

    private static List<JsonObject> cards(Map<String, List<JsonObject>> kept, String phone) {
        List<JsonObject> cards = kept.get(phone);
        if (cards == null) {
            cards = new ArrayList<>();
            kept.put(phone, cards);
        }
        return cards;
    }

    private Invoice invoice(String gateway, String phone, BigDecimal amount, String callback) {
        Invoice invoice = new Invoice(String.valueOf(++lastId), gateway, phone, amount, callback);
        invoices.put(invoice.id, invoice);
        return invoice;
    }

    // the served calls

    /** SocialPay's request, which the app sends without a token: an invoice for the phone in its remark. */
    synchronized NanoHTTPD.Response socialPay(JsonObject request) {
        String phone = request.get("remark").getAsString();
        BigDecimal amount = request.get("amount").getAsBigDecimal();
        if (!accountsByPhone.containsKey(phone) || amount.signum() <= 0) {
            return answer(body(404, "no pay account to top up"));
        }
        JsonObject body = body(200, "ok");
        body.addProperty("deeplink", SOCIALPAY_LINK + invoice("SocialPay", phone, amount, null).id);
        return answer(body);
    }

    /** A gateway call of the signed-in account, or null when the path is not one. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, String phone) {
        if (exchange.is("POST", "/Qpay_Request")) {
            JsonObject request = exchange.json();
            String bank = request.get("description").getAsString();
            BigDecimal amount = request.get("amount").getAsBigDecimal();
            if (!QPAY_BANK_APPS.containsKey(bank) || amount.signum() <= 0) {
                return answer(body(404, "QPay does not pay through " + bank));
            }
            JsonObject body = body(200, "ok");
            body.addProperty("bank_name", bank);
            body.addProperty("link", QPAY_BANK_APPS.get(bank) + invoice("QPay", phone, amount, null).id);
            return answer(body);
        }
        if (exchange.is("POST", "/golomtInvoice")) {
            JsonObject request = exchange.json();
            JsonObject body = body(200, "ok");
            body.addProperty("invoice", invoice("Golomt", phone, request.get("amount").getAsBigDecimal(),
                    request.get("callback").getAsString()).id);
            return answer(body);
        }
        if (exchange.is("POST", "/golomtTransaction")) {
            return golomtCharge(exchange.json(), phone);
        }
        if (exchange.is("GET", "/golomtCardList")) {
            JsonArray list = new JsonArray();
            for (JsonObject card : cards(golomtCards, phone)) {
                list.add(card.deepCopy());
            }
            JsonObject body = body(200, "ok");
            body.add("cardinfo", list);
            return answer(body);
        }
        if (exchange.is("POST", "/golomtCardRemove")) {
            long id = exchange.json().get("card_id").getAsLong();
            return answer(remove(cards(golomtCards, phone), "id", String.valueOf(id))
                    ? body(200, "removed") : body(404, "no such card"));
        }
        if (exchange.is("GET", "/hiPayCardList")) {
            String owner = hiPayTokens.get(exchange.param("hipay_token"));
            JsonObject body = body(200, "ok");
            body.addProperty("code", owner != null && owner.equals(phone) ? 1 : 0);
            JsonArray list = new JsonArray();
            if (owner != null && owner.equals(phone)) {
                for (JsonObject card : cards(hiPayCards, phone)) {
                    list.add(card.deepCopy());
                }
            }
            body.add("cards", list);
            return answer(body);
        }
        if (exchange.is("POST", "/hiPayDeleteCard")) {
            JsonObject body = body(200, "ok");
            body.addProperty("code", remove(cards(hiPayCards, phone), "tokenId",
                    exchange.json().get("card_token_id").getAsString()) ? 1 : 0);
            return answer(body);
        }
        return null;
    }

    /** A charge of a kept Golomt card: an invoice the bank has yet to confirm. */
    private NanoHTTPD.Response golomtCharge(JsonObject request, String phone) {
        JsonObject body = body(200, "ok");
        for (JsonObject card : cards(golomtCards, phone)) {
            if (card.get("token").getAsString().equals(request.get("token").getAsString())) {
                Invoice invoice = invoice("Golomt", phone, new BigDecimal(request.get("amount").getAsString()), null);
                body.addProperty("errorCode", GOLOMT_UNPAID);
                body.addProperty("errorDesc", "Invoice " + invoice.id + " waits for the bank's confirmation");
                return answer(body);
            }
        }
        body.addProperty("errorCode", "404");
        body.addProperty("errorDesc", "No such card");
        return answer(body);
    }

    private static boolean remove(List<JsonObject> cards, String key, String value) {
        for (Iterator<JsonObject> each = cards.iterator(); each.hasNext(); ) {
            if (each.next().get(key).getAsString().equals(value)) {
                each.remove();
                return true;
            }
        }
        return false;
    }


    private static final class Invoice {
        final String id, gateway, phone, callback;
        final BigDecimal amount;
        boolean paid;

        Invoice(String id, String gateway, String phone, BigDecimal amount, String callback) {
            this.id = id;
            this.gateway = gateway;
            this.phone = phone;
            this.amount = amount;
            this.callback = callback;
        }
    }
}
