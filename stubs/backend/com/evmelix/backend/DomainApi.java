/*
 * Part of the backend stand-in (see StandInServer): the app server's accounts. A phone number or an
 * email proves itself with a code the server sends (kept here so a test can read it, as the phone
 * or mailbox would), which gives a verification token; registering, resetting a password and
 * binding take that token. Signing in (phone, email, Facebook or the user id) issues the user's IM
 * token from the IM cloud, as the app server does with RongCloud's server API, and starts a session
 * kept in a cookie. The calls about the signed-in user need that session: without one, or once the
 * sessions have expired (expireSessions, as time would), they answer HTTP 403. An account made by
 * a Facebook sign-in keeps the Facebook email and name the app sent, and has no password until one
 * is set: it can't sign in by password.
 */
package com.evmelix.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;
import io.rong.imlib.RongCloudStandIn;

public final class DomainApi {
    /** ExpiredInterceptor's code for a login that fails: the user must sign in again. */
    private static final int LOGIN_FAILED = 1000;
    /** RegisterPhoneActivity2's code for a wrong code. */
    private static final int WRONG_CODE = 400;
    /** SimpleApiExceptionCallback's codes: a code asked for too soon, a spent verification. */
    private static final int TOO_SOON = 5000;
    private static final int VERIFICATION_EXPIRED = 91002;
    /** SimpleApiExceptionCallback's codes for a phone or an email that another account holds. */
    private static final int PHONE_OF_ANOTHER = 10062;
    private static final int EMAIL_OF_ANOTHER = 10052;
    /** ConnectFacebookActivity's code for a Facebook account that another account holds. */
    private static final int FACEBOOK_OF_ANOTHER = 10072;
    /** A new code may be asked for a number or address this long after the last one. */
    public static final long RESEND_MILLIS = 60_000;
    private static final String SESSION_COOKIE = "mmchat_session";

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Codes sent, and when, by "<region>-<phone>" or by email. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    /** Verification tokens: the phone key or email they prove. */
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final PhoneBooks phoneBooks = new PhoneBooks();
    private final Friendships friendships;

    DomainApi(StandInServer server) {
        this.server = server;
        this.friendships = new Friendships(this, server);
    }

    /** The friends side: friendships, QR codes, groups (see Friendships). */
    public Friendships friendships() {
        return friendships;
    }

    /** Every account's profile. */
    synchronized java.util.List<JsonObject> profiles() {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (Account account : accounts.values()) {
            list.add(account.profile());
        }
        return list;
    }

    // ------------------------------------------------------------- what a phone or time would do

    /** The last code sent to the phone number, as its SMS shows it; null when none was sent. */
    public synchronized String sentCode(String region, String phone) {
        return codes.get(region + "-" + phone);
    }

    /** The last code mailed to the address; null when none was sent. */
    public synchronized String sentEmailCode(String email) {
        return codes.get(email);
    }

    /** Lets time pass: a code may be asked for again at once. */
    public synchronized void forgetCodeTimes() {
        codeTimes.clear();
    }

    /** Lets the sessions expire, as the server's session timeout does. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The phone books the users synced. */
    public PhoneBooks phoneBooks() {
        return phoneBooks;
    }

    /** The account's profile as the server keeps it; null when there is no such account. */
    public synchronized JsonObject profile(String id) {
        Account account = accounts.get(id);
        return account == null ? null : account.profile();
    }

    // ------------------------------------------------------------------------------- the calls

    synchronized NanoHTTPD.Response handle(Exchange exchange) throws java.io.IOException {
        if (exchange.is("POST", "/file/upload")) {
            return server.upload(exchange);
        }
        JsonObject body = exchange.json();
        switch (exchange.method + " " + exchange.path) {
            case "POST /user/send_code":
                return sendCode(phoneKey(body));
            case "GET /user/send/email":
                return sendCode(exchange.param("email"));
            case "POST /user/verify_code":
                return verify(phoneKey(body), body);
            case "POST /user/verify_code_email":
                return verify(body.get("email").getAsString(), body);
            case "POST /user/check_phone_available":
                return ok(find(phoneKey(body)) == null);
            case "POST /user/check_email_available":
                return ok(find(body.get("email").getAsString()) == null);
            case "POST /user/register":
                return register(body);
            case "POST /user/login":
                return login(find(phoneKey(body)), body);
            case "POST /user/login/email":
                return login(find(body.get("email").getAsString()), body);
            case "POST /user/login/memechat":
                return login(accounts.get(body.get("memechat_id").getAsString()), body);
            case "POST /user/login/facebook":
                return loginByFacebook(body);
            case "POST /user/reset_password":
                return resetPassword(body);
            default:
                break;
        }
        if (Friendships.serves(exchange)) {
            Account me = accounts.get(sessions.get(exchange.cookie(SESSION_COOKIE)));
            return me == null ? NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "no session")
                    : friendships.handle(exchange, body, me.id);
        }
        boolean profile = exchange.method.equals("GET") && exchange.path.startsWith("/user/");
        String call = exchange.method + " " + exchange.path;
        if (!profile && !call.equals("POST /user/change_password") && !call.equals("POST /user/set_nickname")
                && !call.equals("POST /user/set_portrait_uri")
                && !call.startsWith("POST /user/connect/") && !call.equals("POST /user/disconnect/facebook")
                && !call.equals("POST /syncFriendShip")) {
            return StandInServer.notFound(exchange.path);
        }
        Account me = accounts.get(sessions.get(exchange.cookie(SESSION_COOKIE)));
        if (me == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "no session");
        }
        if (profile) {
            Account user = accounts.get(exchange.path.substring("/user/".length()));
            return user == null ? StandInServer.envelope(404, "no such user", null) : ok(user.profile());
        }
        switch (call) {
            case "POST /user/change_password":
                me.password = body.get("newPassword").getAsString();
                return ok(null);
            case "POST /user/set_nickname":
                me.nickname = body.get("nickname").getAsString();
                server.cast().updateProfile(me.id, me.nickname, me.portraitUri);
                return ok(null);
            case "POST /user/set_portrait_uri":
                me.portraitUri = body.get("portraitUri").getAsString();
                server.cast().updateProfile(me.id, me.nickname, me.portraitUri);
                return ok(null);
            case "POST /user/connect/facebook":
                return connectFacebook(me, body);
            case "POST /user/disconnect/facebook":
                me.facebookId = null;
                me.facebookEmail = null;
                me.facebookName = null;
                return ok(null);
            case "POST /user/connect/phone":
                return bind(me, body, PHONE_OF_ANOTHER);
            case "POST /syncFriendShip":
                return phoneBooks.sync(me.id, body);
            default:
                return bind(me, body, EMAIL_OF_ANOTHER);
        }
    }

    private NanoHTTPD.Response sendCode(String key) {
        Long last = codeTimes.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - last < RESEND_MILLIS) {
            return StandInServer.envelope(TOO_SOON, "a code was sent a moment ago", null);
        }
        codes.put(key, String.format("%04d", random.nextInt(10_000)));
        codeTimes.put(key, now);
        return ok(null);
    }

    /** {code} for the phone or email key: a verification token, which the code then stops giving. */
    private NanoHTTPD.Response verify(String key, JsonObject body) {
        String code = codes.get(key);
        if (code == null || !code.equals(body.get("code").getAsString())) {
            return StandInServer.envelope(WRONG_CODE, "wrong code", null);
        }
        codes.remove(key);
        String token = UUID.randomUUID().toString();
        verified.put(token, key);
        JsonObject result = new JsonObject();
        result.addProperty("verification_token", token);
        return ok(result);
    }

    /** {nickname, password, verification_token}: an account for the verified phone number, signed in. */
    private NanoHTTPD.Response register(JsonObject body) {
        String key = verified.remove(body.get("verification_token").getAsString());
        if (key == null) {
            return StandInServer.envelope(VERIFICATION_EXPIRED, "the verification has expired", null);
        }
        if (find(key) != null) {
            return StandInServer.envelope(PHONE_OF_ANOTHER, "phone number already registered", null);
        }
        Account account = new Account(String.valueOf(accounts.size() + 1), body.get("nickname").getAsString());
        account.setPhoneKey(key);
        account.password = body.get("password").getAsString();
        accounts.put(account.id, account);
        server.cast().updateProfile(account.id, account.nickname, "");
        return signedIn(account, account.profile());
    }

    private NanoHTTPD.Response login(Account account, JsonObject body) {
        if (account == null || account.password == null || !account.password.equals(body.get("password").getAsString())) {
            return StandInServer.envelope(LOGIN_FAILED, "wrong account or password", null);
        }
        return signedIn(account, account.profile());
    }

    /** {facebook_id, facebook_email, username, portraitUri}: the account of that Facebook id, made on first use. */
    private NanoHTTPD.Response loginByFacebook(JsonObject body) {
        String facebookId = body.get("facebook_id").getAsString();
        Account account = null;
        for (Account each : accounts.values()) {
            if (facebookId.equals(each.facebookId)) {
                account = each;
            }
        }
        if (account == null) {
            account = new Account(String.valueOf(accounts.size() + 1), body.get("username").getAsString());
            account.facebookId = facebookId;
            account.facebookEmail = text(body, "facebook_email");
            account.facebookName = body.get("username").getAsString();
            account.portraitUri = text(body, "portraitUri");
            accounts.put(account.id, account);
            server.cast().updateProfile(account.id, account.nickname, account.portraitUri);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", account.id);
        return signedIn(account, result);
    }

    /** {verification_token, password}: the verified phone number's account gets the new password. */
    private NanoHTTPD.Response resetPassword(JsonObject body) {
        String key = verified.remove(body.get("verification_token").getAsString());
        Account account = key == null ? null : find(key);
        if (account == null) {
            return StandInServer.envelope(VERIFICATION_EXPIRED, "the verification has expired", null);
        }
        account.password = body.get("password").getAsString();
        return ok(null);
    }

    /** {verification_token, isForce}: the verified phone or email becomes the user's; another account's only when forced. */
    private NanoHTTPD.Response bind(Account me, JsonObject body, int ofAnother) {
        String key = verified.remove(body.get("verification_token").getAsString());
        if (key == null) {
            return StandInServer.envelope(VERIFICATION_EXPIRED, "the verification has expired", null);
        }
        Account holder = find(key);
        if (holder != null && holder != me) {
            if (!body.get("isForce").getAsBoolean()) {
                return StandInServer.envelope(ofAnother, "held by another account", null);
            }
            holder.setPhoneKey(null);
            holder.email = null;
        }
        if (key.contains("@")) {
            me.email = key;
        } else {
            me.setPhoneKey(key);
        }
        return ok(null);
    }

    /** {facebook_id, facebook_email, facebook_name, isForce}: the Facebook account becomes the user's; another's only when forced. */
    private NanoHTTPD.Response connectFacebook(Account me, JsonObject body) {
        String facebookId = body.get("facebook_id").getAsString();
        for (Account each : accounts.values()) {
            if (each != me && facebookId.equals(each.facebookId)) {
                if (!body.get("isForce").getAsBoolean()) {
                    return StandInServer.envelope(FACEBOOK_OF_ANOTHER, "held by another account", null);
                }
                each.facebookId = null;
            }
        }
        me.facebookId = facebookId;
        me.facebookEmail = text(body, "facebook_email");
        me.facebookName = text(body, "facebook_name");
        return ok(null);
    }

    /** The IM token issued for the account, in the result, and a new session in a cookie. */
    private NanoHTTPD.Response signedIn(Account account, JsonObject result) {
        result.addProperty("token", RongCloudStandIn.get().registerUser(account.id, account.nickname, account.portraitUri));
        String session = UUID.randomUUID().toString();
        sessions.put(session, account.id);
        NanoHTTPD.Response response = ok(result);
        response.addHeader("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        return response;
    }

    private Account find(String phoneKeyOrEmail) {
        for (Account account : accounts.values()) {
            if (phoneKeyOrEmail.equals(account.phoneKey()) || phoneKeyOrEmail.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static NanoHTTPD.Response ok(Object result) {
        return StandInServer.envelope(200, "ok", result);
    }

    private static String phoneKey(JsonObject body) {
        return text(body, "region") + "-" + body.get("phone").getAsString();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static final class Account {
        final String id;
        String nickname;
        String region, phone, password, email, facebookId, facebookEmail, facebookName, portraitUri = "";

        Account(String id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }

        String phoneKey() {
            return phone == null ? null : region + "-" + phone;
        }

        void setPhoneKey(String key) {
            region = key == null ? null : key.substring(0, key.indexOf('-'));
            phone = key == null ? null : key.substring(key.indexOf('-') + 1);
        }

        JsonObject profile() {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", id);
            profile.addProperty("nickname", nickname);
            profile.addProperty("phone", phone);
            profile.addProperty("region", region);
            profile.addProperty("email", email);
            profile.addProperty("facebookId", facebookId);
            profile.addProperty("facebookEmail", facebookEmail);
            profile.addProperty("facebookName", facebookName);
            profile.addProperty("portraitUri", portraitUri);
            return profile;
        }
    }
}
