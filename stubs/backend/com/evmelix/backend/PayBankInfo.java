/*
 * Part of the backend stand-in (see StandInServer): the pay server's bank info, which the pay staff
 * enter as one whole (enterBankInfo: the banks, the charge amounts, the bonuses with the invite
 * bonus, the notice texts, under the names BankInfoResponse reads), answered by bankInfo to every
 * account. Before any is entered, bankInfo has nothing to answer (HTTP 404). The newer bank info
 * (enterBankInfoNew: the same and the donation's receiver phone_donation and its text_donation,
 * under the names BankInfoNewResponse reads) is kept beside it and answered by bankInfoNew alike.
 */
package com.evmelix.backend;

import com.google.gson.JsonObject;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public final class PayBankInfo {
    private JsonObject info;
    private JsonObject infoNew;

    /** The bank info as the pay staff enter it, in place of what was entered before. */
    public synchronized void enterBankInfo(JsonObject info) {
        this.info = info.deepCopy();
    }

    /** The newer bank info as the pay staff enter it, in place of what was entered before. */
    public synchronized void enterBankInfoNew(JsonObject info) {
        this.infoNew = info.deepCopy();
    }

    /** The account's call for the bank info, or null when the call is another. */
    synchronized NanoHTTPD.Response handle(Exchange exchange) {
        boolean newer = exchange.is("GET", "/bankInfoNew");
        if (!newer && !exchange.is("GET", "/bankInfo")) {
            return null;
        }
        JsonObject info = newer ? infoNew : this.info;
        if (info == null) {
            return StandInServer.notFound(exchange.path);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("readable_response", "ok");
        for (Map.Entry<String, com.google.gson.JsonElement> entry : info.entrySet()) {
            body.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }
}
