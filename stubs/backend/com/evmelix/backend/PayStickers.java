/*
 * Part of the backend stand-in (see StandInServer): the pay server's side of a sticker pack bought
 * with points. The sticker keyboard first asks whether the wallet covers the price
 * (transaction/check/balance {amount}: readable_response "Insufficient" when it does not, else
 * "Sufficient", with the wallet); the cast API records the purchase, and the PIN screen then pays
 * it (memeBuyEmoji {purchase_id, points, user_id}): the pack's price is taken from the wallet and
 * the cast API marks the purchase paid, so the pack shows as owned.
 */
package com.evmelix.backend;

import static com.evmelix.backend.PayApi.answer;
import static com.evmelix.backend.PayApi.body;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;

import fi.iki.elonen.NanoHTTPD;

final class PayStickers {
    private final PayWallet wallet;

    PayStickers(PayWallet wallet) {
        this.wallet = wallet;
    }

    /** The account's sticker call, or null when the call is not one of these. */
    NanoHTTPD.Response handle(Exchange exchange, PayApi.Account account) {
        if (exchange.is("POST", "/transaction/check/balance")) {
            JsonObject request = exchange.json();
            BigDecimal amount = request.has("amount") ? request.get("amount").getAsBigDecimal() : null;
            if (amount == null || amount.signum() < 0) {
                return answer(body(400, "wrong amount"));
            }
            JsonObject body = body(200, account.terraBalance.compareTo(amount) < 0 ? "Insufficient" : "Sufficient");
            body.add("wallet", account.wallet());
            return answer(body);
        }
        if (exchange.is("POST", "/memeBuyEmoji")) {
            return pay(exchange.json(), account);
        }
        return null;
    }

    private NanoHTTPD.Response pay(JsonObject request, PayApi.Account account) {
        CastApi cast;
        try {
            cast = StandInServer.get().cast();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject purchase = cast.emojiPurchase(request.get("purchase_id").getAsLong());
        if (purchase == null || purchase.get("userId").getAsLong() != request.get("user_id").getAsLong()) {
            return answer(body(404, "no such sticker purchase"));
        }
        if (purchase.get("done").getAsBoolean()) {
            return answer(body(400, "the sticker pack is paid"));
        }
        BigDecimal price = purchase.get("price").getAsBigDecimal();
        if (price.compareTo(request.get("points").getAsBigDecimal()) != 0) {
            return answer(body(400, "wrong points"));
        }
        if (!wallet.charge(account, price, "Sticker pack " + purchase.get("packageId").getAsLong())) {
            return answer(body(PayWallet.TOO_FEW_POINTS_PURCHASE, "not enough points"));
        }
        cast.completeEmojiPurchase(purchase.get("purchaseId").getAsLong());
        return answer(body(200, "paid"));
    }

}
