/*
 * Part of the backend stand-in (see StandInServer): the merchants that take payments by QR code,
 * under PayApi. A merchant is a pay account (its phone number) with a name and a picture; the pay
 * staff enter it (addMerchant) and the e-commerce orders of its shop (addOrder), whose QR code the
 * shop shows. merchantInfoById answers a merchant; qrBuy pays a merchant the amount the user typed;
 * buyEcommerce pays an order once, for its amount or for its amount with one of the payer's active
 * promo codes of that merchant applied. The points move through PayWallet. The account of a
 * merchant's phone number is that merchant's: its wallet answers is_merchant, with the id and name
 * of the first merchant entered for it.
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayApi.body;
import static com.evmelix.backend.PayWallet.number;
import static com.evmelix.backend.PayWallet.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PayMerchants {
    private final Map<String, PayApi.Account> accountsByPhone;
    private final PayWallet wallet;
    private final PayHoldings holdings;
    private final Map<Long, Merchant> merchants = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    /** The QR payments made, not yet taken as the payment of a plan (takePayment). */
    private final List<QrPayment> qrPayments = new ArrayList<>();

    PayMerchants(Map<String, PayApi.Account> accountsByPhone, PayWallet wallet, PayHoldings holdings) {
        this.accountsByPhone = accountsByPhone;
        this.wallet = wallet;
        this.holdings = holdings;
    }

    // data entry

    /** A merchant whose points go to the pay account of the phone number; answers its id. */
    public synchronized long addMerchant(String phone, String name, String url) {
        if (!accountsByPhone.containsKey(phone)) {
            throw new IllegalArgumentException("no pay account for " + phone);
        }
        Merchant merchant = new Merchant(merchants.size() + 1, phone, name, url);
        merchants.put(merchant.id, merchant);
        return merchant.id;
    }

    /** An e-commerce order of the merchant's shop, to be paid; answers its invoice id. */
    public synchronized long addOrder(long merchantId, BigDecimal amount) {
        if (!merchants.containsKey(merchantId)) {
            throw new IllegalArgumentException("no merchant " + merchantId);
        }
        Order order = new Order(orders.size() + 1, merchantId, amount);
        orders.put(order.id, order);
        return order.id;
    }

    /** Whether the order has been paid. */
    public synchronized boolean paid(long invoiceId) {
        return orders.get(invoiceId).paid;
    }

    /** The merchant's id, name and url (for PayDirectory), or null when there is none. */
    synchronized JsonObject info(long id) {
        Merchant merchant = merchants.get(id);
        if (merchant == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", merchant.id);
        row.addProperty("name", merchant.name);
        row.addProperty("url", merchant.url);
        return row;
    }

    /** Adds what the wallet answers of the account: is_merchant, and for a merchant's account its merchant_id and merchant_name. */
    synchronized void describe(JsonObject walletAnswer, PayApi.Account account) {
        Merchant own = null;
        for (Merchant merchant : merchants.values()) {
            own = own == null && merchant.phone.equals(account.phone) ? merchant : own;
        }
        walletAnswer.addProperty("is_merchant", own != null);
        if (own != null) {
            walletAnswer.addProperty("merchant_id", own.id);
            walletAnswer.addProperty("merchant_name", own.name);
        }
    }

    /** Takes a QR payment of the payer to the merchant of exactly the amount, not taken before; false when there is none. */
    synchronized boolean takePayment(PayApi.Account payer, long merchantId, BigDecimal amount) {
        for (QrPayment payment : qrPayments) {
            if (payment.payer == payer && payment.merchantId == merchantId && payment.amount.compareTo(amount) == 0) {
                qrPayments.remove(payment);
                return true;
            }
        }
        return false;
    }

    // the served calls

    /** The answer to a merchant call of the signed-in account, or null when the path is not one. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, PayApi.Account payer) {
        if (exchange.is("GET", "/merchantInfoById")) {
            Merchant merchant = merchant(exchange.param("merchant_id"));
            if (merchant == null) {
                return answer(body(404, "no such merchant"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", merchant.id);
            row.addProperty("name", merchant.name);
            row.addProperty("url", merchant.url);
            JsonArray list = new JsonArray();
            list.add(row);
            JsonObject body = body(200, "ok");
            body.add("merchant", list);
            return answer(body);
        }
        if (exchange.is("POST", "/qrBuy")) {
            JsonObject request = exchange.json();
            Merchant merchant = merchant(text(request, "merchant_id"));
            BigDecimal amount = number(request, "amount");
            if (merchant == null) {
                return answer(body(404, "no such merchant"));
            }
            if (amount == null || amount.signum() <= 0) {
                return answer(body(400, "wrong amount"));
            }
            JsonObject row = wallet.pay(payer, accountsByPhone.get(merchant.phone), amount, text(request, "description"));
            if (row != null) {
                qrPayments.add(new QrPayment(payer, merchant.id, amount));
            }
            return paid(row);
        }
        if (exchange.is("POST", "/buyEcommerce")) {
            return buyEcommerce(payer, exchange.json());
        }
        return null;
    }

    /** {phone, amount, description, merchant_id, user_id, invoice_id}: pays the merchant's order once. */
    private NanoHTTPD.Response buyEcommerce(PayApi.Account payer, JsonObject request) {
        Order order = null;
        try {
            order = orders.get(Long.parseLong(text(request, "invoice_id")));
        } catch (NumberFormatException e) {
            // no such order
        }
        Merchant merchant = merchant(text(request, "merchant_id"));
        if (order == null || merchant == null || order.merchantId != merchant.id) {
            return answer(body(404, "no such order"));
        }
        if (order.paid) {
            return answer(body(400, "the order is paid"));
        }
        BigDecimal amount = number(request, "amount");
        if (amount == null || (amount.compareTo(order.amount) != 0
                && !holdings.promoPrices(payer.phone, merchant.id, order.amount).contains(amount.stripTrailingZeros()))) {
            return answer(body(400, "the amount is not the order's"));
        }
        JsonObject row = wallet.pay(payer, accountsByPhone.get(merchant.phone), amount, text(request, "description"));
        order.paid = row != null;
        return paid(row);
    }

    /** The payment's transaction row as the payer sees it, or too few points when there is none. */
    private static NanoHTTPD.Response paid(JsonObject row) {
        if (row == null) {
            return answer(body(PayWallet.TOO_FEW_POINTS, "not enough points"));
        }
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject body = body(200, "paid");
        body.add("transaction", list);
        return answer(body);
    }

    private Merchant merchant(String id) {
        try {
            return id == null ? null : merchants.get((long) Double.parseDouble(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private static final class Merchant {
        final long id;
        final String phone, name, url;

        Merchant(long id, String phone, String name, String url) {
            this.id = id;
            this.phone = phone;
            this.name = name;
            this.url = url;
        }
    }

    private static final class QrPayment {
        final PayApi.Account payer;
        final long merchantId;
        final BigDecimal amount;

        QrPayment(PayApi.Account payer, long merchantId, BigDecimal amount) {
            this.payer = payer;
            this.merchantId = merchantId;
            this.amount = amount;
        }
    }

    private static final class Order {
        final long id, merchantId;
        final BigDecimal amount;
        boolean paid;

        Order(long id, long merchantId, BigDecimal amount) {
            this.id = id;
            this.merchantId = merchantId;
            this.amount = amount;
        }
    }
}
