package com.evmelix.im;

import com.evmelix.backend.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Another person's phone on the app server: signed in with its number and password, it makes the
 * calls that person's app would make, in that person's session.
 */
public final class ServerSession {
    private final String cookie;

    private ServerSession(String cookie) {
        this.cookie = cookie;
    }

    /** Signs in by phone, as LoginPhoneActivity does. */
    public static ServerSession login(String region, String phone, String password) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("region", region);
        body.addProperty("phone", phone);
        body.addProperty("password", password);
        try (Response response = call(null, "POST", "/user/login", body)) {
            String setCookie = response.header("Set-Cookie");
            // Without a cookie the session cannot go on, so the server's answer goes into the
            // exception.
            if (setCookie == null) {
                throw new IOException("login refused: " + response.body().string());
            }
            // Keeps only "name=value" and drops attributes such as Path, which must not be sent
            // back in a Cookie header.
            return new ServerSession(setCookie.split(";")[0]);
        }
    }

    /** Signs in as the user of that id, by the region and phone the server keeps for them. */
    public static ServerSession of(String userId, String password) throws IOException {
        // Each call reads the profile and signs in anew, so every of() is a fresh session.
        JsonObject profile = Accounts.domain().profile(userId);
        return login(profile.get("region").getAsString(), profile.get("phone").getAsString(), password);
    }

    /**
     * The asker asks the other user to be friends (with the message, if any), and that user agrees,
     * each on their own phone.
     */
    public static void befriend(String asker, String asked, String message, String password) throws IOException {
        JsonObject invite = new JsonObject();
        invite.addProperty("friendId", asked);
        if (message != null) {
            invite.addProperty("message", message);
        }
        // The invite has to exist before the agree, so the asker's call comes first.
        of(asker, password).post("/friendship/invite", invite);
        JsonObject agree = new JsonObject();
        agree.addProperty("friendId", asker);
        // A separate session, so the server sees the agree coming from the asked user.
        of(asked, password).post("/friendship/agree", agree);
    }

    /** POSTs the body; answers the envelope's result (null when there is none). */
    public JsonElement post(String path, JsonObject body) throws IOException {
        return result("POST", path, body);
    }

    public JsonElement get(String path) throws IOException {
        return result("GET", path, null);
    }

    private JsonElement result(String method, String path, JsonObject body) throws IOException {
        try (Response response = call(cookie, method, path, body)) {
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // Success is decided by the envelope's code, not by the HTTP status.
            if (envelope.get("code").getAsInt() != 200) {
                throw new IOException(path + ": " + envelope);
            }
            return envelope.get("result");
        }
    }

    private static Response call(String cookie, String method, String path, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url(StandInServer.get().getRootUrl() + "/domain" + path);
        if (cookie != null) {
            request.header("Cookie", cookie);
        }
        if (method.equals("POST")) {
            // A POST without a body still sends an empty JSON object. Any other method stays at
            // the builder's default, GET, with no body.
            request.post(RequestBody.create(MediaType.parse("application/json"), body == null ? "{}" : body.toString()));
        }
        // A new client per call has no cookie jar, so the session cookie is added by hand.
        return new OkHttpClient().newCall(request.build()).execute();
    }
}
