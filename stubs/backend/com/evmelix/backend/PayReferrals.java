/*
 * Part of the backend stand-in (see StandInServer): the friends each pay account invites for a
 * bonus. addReferral invites a phone number (not one's own, nor one already a pay account's, nor
 * one another account invited within the last hour); sendReferral texts the invitation (kept as
 * the friend's phone would show it, invitationsTo); referralList lists the invited numbers, each
 * with the steps of its bonus in order: sign-up (type 4), activation (3), first top-up (2), first
 * purchase (1), with the amounts the pay staff enter (enterReferralBonuses); each step is done
 * (active 1) once the friend's phone has a pay account, that account has set up MemePay, its
 * wallet has had a confirmed top-up, and it has bought something (PayWallet). An invitation not
 * taken up within the hour is withdrawn by the app (removeReferral). ageReferrals lets time pass.
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import fi.iki.elonen.NanoHTTPD;

public final class PayReferrals {
    /** InviteWalkthroughActivity's codes: one's own number, a number another account invited. */
    private static final int OWN_NUMBER = 122;
    private static final int INVITED_BY_ANOTHER = 120;
    private static final long HOUR_MILLIS = 3_600_000;
    /** Step types, in the order a friend takes them. */
    private static final int[] STEPS = {4, 3, 2, 1};

    private final Predicate<String> hasPayAccount;
    private final PayWallet wallet;
    /** By the inviter's phone: the invited phones, in the order invited, and when. */
    private final Map<String, LinkedHashMap<String, Long>> referrals = new HashMap<>();
    private final Map<String, List<String>> texts = new HashMap<>();
    private BigDecimal sign = BigDecimal.ZERO, activate = BigDecimal.ZERO, topUp = BigDecimal.ZERO, purchase = BigDecimal.ZERO;

    PayReferrals(Predicate<String> hasPayAccount, PayWallet wallet) {
        this.hasPayAccount = hasPayAccount;
        this.wallet = wallet;
    }

    /** The bonus of each step, as the pay staff set it. */
    public synchronized void enterReferralBonuses(BigDecimal sign, BigDecimal activate, BigDecimal topUp, BigDecimal purchase) {
        this.sign = sign;
        this.activate = activate;
        this.topUp = topUp;
        this.purchase = purchase;
    }

    /** The phone numbers whose accounts texted an invitation to this phone, as its inbox shows them. */
    public synchronized List<String> invitationsTo(String phone) {
        return new ArrayList<>(texts.getOrDefault(phone, new ArrayList<>()));
    }

    /** The numbers the account of the phone has invited. */
    public synchronized List<String> invitedBy(String phone) {
        return new ArrayList<>(referrals.getOrDefault(phone, new LinkedHashMap<>()).keySet());
    }

    /** Lets time pass: every invitation was made that much earlier. */
    public synchronized void ageReferrals(long millis) {
        for (Map<String, Long> invited : referrals.values()) {
            invited.replaceAll((phone, time) -> time - millis);
        }
    }

    /** The account's call about its referrals, or null when the call is another. */
    synchronized NanoHTTPD.Response handle(Exchange exchange, String phone) {
        LinkedHashMap<String, Long> mine = referrals.computeIfAbsent(phone, key -> new LinkedHashMap<>());
        if (exchange.is("GET", "/referralList")) {
            JsonObject list = new JsonObject();
            for (Map.Entry<String, Long> invited : mine.entrySet()) {
                list.add(invited.getKey(), steps(invited.getKey(), invited.getValue()));
            }
            JsonObject body = body(200, "ok");
            body.add("referrals", list);
            return answer(body);
        }
        if (!exchange.method.equals("POST") || !exchange.path.matches("/(add|send|remove)Referral")) {
            return null;
        }
        String friend = exchange.json().get("phone").getAsString();
        switch (exchange.path) {
            case "/addReferral":
                return add(phone, mine, friend);
            case "/sendReferral":
                if (!mine.containsKey(friend)) {
                    return answer(body(404, "this number was not invited"));
                }
                texts.computeIfAbsent(friend, key -> new ArrayList<>()).add(phone);
                return answer(body(200, "sent"));
            default:
                return answer(mine.remove(friend) == null ? body(404, "this number was not invited") : body(200, "removed"));
        }
    }

    private NanoHTTPD.Response add(String phone, Map<String, Long> mine, String friend) {
        if (friend.equals(phone)) {
            return answer(body(OWN_NUMBER, "you can't invite yourself"));
        }
        if (hasPayAccount.test(friend)) {
            return answer(body(409, "this number already has an account"));
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, LinkedHashMap<String, Long>> other : referrals.entrySet()) {
            Long when = other.getValue().get(friend);
            if (!other.getKey().equals(phone) && when != null && now - when < HOUR_MILLIS) {
                return answer(body(INVITED_BY_ANOTHER, "another person invited this number"));
            }
        }
        mine.put(friend, now);
        return answer(body(200, "invited"));
    }

    private JsonArray steps(String friend, long invitedAt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        boolean signedUp = hasPayAccount.test(friend);
        boolean[] done = {signedUp && wallet.purchased(friend), signedUp && wallet.toppedUp(friend),
                signedUp && wallet.activated(friend), signedUp};
        JsonArray steps = new JsonArray();
        for (int type : STEPS) {
            JsonObject step = new JsonObject();
            step.addProperty("type", type);
            step.addProperty("active", done[type - 1] ? 1 : 0);
            step.addProperty("ref_phone", friend);
            step.addProperty("createdAt", format.format(new Date(invitedAt)));
            step.addProperty("amount_sign", sign);
            step.addProperty("amount_activate", activate);
            step.addProperty("amount_topup", topUp);
            step.addProperty("amount_purchase", purchase);
            steps.add(step);
        }
        return steps;
    }

    /** The pay envelope; AddReferralResponse reads the readable text as "response". */
    private static JsonObject body(int status, String readable) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("readable_response", readable);
        body.addProperty("response", readable);
        return body;
    }

}
