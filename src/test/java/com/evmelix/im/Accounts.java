/*
 * Makes phone accounts on the app server through its domain HTTP endpoints, in the app's order:
 * send a code, read back the code the server sent for that number, verify it for a token, then
 * register with that token. The server's domain handle supplies the sent code, and post makes each
 * call, turning any envelope code other than 200 into an IOException.
 */
package com.evmelix.im;

import com.evmelix.backend.DomainApi;
import com.evmelix.backend.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Accounts made earlier on the app server, the way the app makes them: a texted code, then sign-up. */
public final class Accounts {
    private Accounts() {
    }

    public static DomainApi domain() throws IOException {
        return StandInServer.get().domain();
    }

    /** A new phone account; answers the sign-up's result (id, IM token...). */
    public static JsonObject phone(String region, String phone, String nickname, String password) throws IOException {
        JsonObject number = new JsonObject();
        number.addProperty("region", region);
        number.addProperty("phone", phone);
        domain().forgetCodeTimes();
        post("/user/send_code", number);
        // The same object gains the code, so verify_code receives region, phone and code together.
        number.addProperty("code", domain().sentCode(region, phone));
        String token = post("/user/verify_code", number).get("verification_token").getAsString();
        JsonObject account = new JsonObject();
        account.addProperty("nickname", nickname);
        account.addProperty("password", password);
        account.addProperty("verification_token", token);
        return post("/user/register", account);
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder().url(StandInServer.get().getRootUrl() + "/domain" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response body once it has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 200) {
                throw new IOException(path + ": " + envelope);
            }
            // send_code's answer is ignored by its caller, so a missing or non-object result
            // becomes an empty object instead of failing.
            return envelope.has("result") && envelope.get("result").isJsonObject() ? envelope.getAsJsonObject("result") : new JsonObject();
        }
    }
}
