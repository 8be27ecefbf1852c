/*
 * Part of the backend stand-in (see StandInServer): the app server's accounts. Registering or
 * logging in issues the user's IM token from the IM cloud, as the app server does with RongCloud's
 * server API, and gives cast the user's name.
 */
package com.evmelix.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import io.rong.imlib.RongCloudStandIn;

final class DomainApi {
    /** SimpleApiExceptionCallback's code for a phone number that another account uses. */
    private static final int PHONE_USED = 10062;
    /** ExpiredInterceptor's code for a login that fails: the user must sign in again. */
    private static final int LOGIN_FAILED = 1000;

    private final StandInServer server;
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();

    DomainApi(StandInServer server) {
        this.server = server;
    }

    synchronized NanoHTTPD.Response handle(Exchange exchange) throws java.io.IOException {
        if (exchange.is("POST", "/file/upload")) {
            return server.upload(exchange);
        }
        if (exchange.is("POST", "/user/register")) {
            return register(exchange.json());
        }
        if (exchange.is("POST", "/user/login")) {
            return login(exchange.json());
        }
        return StandInServer.notFound(exchange.path);
    }

    /** {phone, region, password, nickname}: a new account, signed in. */
    private NanoHTTPD.Response register(JsonObject body) {
        String key = phoneKey(body);
        if (usersByPhone.containsKey(key)) {
            return StandInServer.envelope(PHONE_USED, "phone number already registered", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(usersByPhone.size() + 1));
        user.addProperty("nickname", body.has("nickname") ? body.get("nickname").getAsString() : key);
        user.addProperty("phone", body.get("phone").getAsString());
        user.addProperty("region", region(body));
        user.addProperty("portraitUri", "");
        usersByPhone.put(key, user);
        passwords.put(key, body.get("password").getAsString());
        server.cast().updateProfile(user.get("id").getAsString(), user.get("nickname").getAsString(), "");
        return signedIn(user);
    }

    /** {phone, region, password}: the account, with a fresh IM token. */
    private NanoHTTPD.Response login(JsonObject body) {
        String key = phoneKey(body);
        JsonObject user = usersByPhone.get(key);
        if (user == null || !passwords.get(key).equals(body.get("password").getAsString())) {
            return StandInServer.envelope(LOGIN_FAILED, "wrong phone number or password", null);
        }
        return signedIn(user);
    }

    private NanoHTTPD.Response signedIn(JsonObject user) {
        JsonObject result = user.deepCopy();
        result.addProperty("token", RongCloudStandIn.get().registerUser(user.get("id").getAsString(),
                user.get("nickname").getAsString(), user.get("portraitUri").getAsString()));
        return StandInServer.envelope(200, "ok", result);
    }

    private static String region(JsonObject body) {
        return body.has("region") ? body.get("region").getAsString() : "";
    }

    private static String phoneKey(JsonObject body) {
        return region(body) + "-" + body.get("phone").getAsString();
    }
}
