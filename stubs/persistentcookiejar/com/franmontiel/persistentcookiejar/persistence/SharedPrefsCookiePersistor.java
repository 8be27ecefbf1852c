/*
 * Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (franmontiel/PersistentCookieJar),
 * which no registry here serves. Keeps persistent cookies in the SharedPreferences file
 * "CookiePersistence", one JSON entry per cookie identity, so they outlive the process.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            Cookie cookie = value instanceof String ? decode((String) value) : null;
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) editor.putString(key(cookie), encode(cookie));
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) editor.remove(key(cookie));
        editor.apply();
    }

    /**
     * Host-only cookies get a "|hostOnly" suffix on this stub's key, unlike PersistentCookieJar,
     * whose key is scheme, domain, path and name alone.
     */
    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name()
                + (cookie.hostOnly() ? "|hostOnly" : "");
    }

    /**
     * This stub writes a JSON object, where PersistentCookieJar stores a hex string of a
     * serialized cookie, so that library's entries fail in decode and are skipped.
     */
    private static String encode(Cookie cookie) {
        try {
            return new JSONObject()
                    .put("name", cookie.name()).put("value", cookie.value())
                    .put("expiresAt", cookie.expiresAt()).put("domain", cookie.domain())
                    .put("path", cookie.path()).put("secure", cookie.secure())
                    .put("httpOnly", cookie.httpOnly()).put("hostOnly", cookie.hostOnly())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(o.getString("name")).value(o.getString("value"))
                    .expiresAt(o.getLong("expiresAt")).path(o.getString("path"));
            if (o.getBoolean("hostOnly")) builder.hostOnlyDomain(o.getString("domain"));
            else builder.domain(o.getString("domain"));
            if (o.getBoolean("secure")) builder.secure();
            if (o.getBoolean("httpOnly")) builder.httpOnly();
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            return null; // an entry that can't be read back is skipped
        }
    }
}
