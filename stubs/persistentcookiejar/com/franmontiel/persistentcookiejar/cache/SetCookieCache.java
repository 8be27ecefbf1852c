/*
 * Stand-in for PersistentCookieJar's SetCookieCache (franmontiel/PersistentCookieJar), which no
 * registry here serves. The cookies in memory, one per identity (name, domain, path, secure,
 * host-only): a newer cookie replaces the one it matches.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Unlike the library's class, this has no CookieCache interface and no clear().
 */
public class SetCookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = key(cookie);
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    /** Its remove() drops the cookie from the cache. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name()
                + (cookie.hostOnly() ? "|hostOnly" : "");
    }
}
