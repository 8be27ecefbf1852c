/*
 * Stand-in for PersistentCookieJar (franmontiel/PersistentCookieJar), which no registry here
 * serves. An OkHttp CookieJar: cookies from responses go to the in-memory cache, and the persistent
 * ones also to the persistor, which the cache is filled from at start. A request gets the cookies
 * that match its URL; expired ones are dropped from both.
 */
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    /**
     * The library's constructor takes the CookieCache and CookiePersistor interfaces; this one
     * takes only these two classes.
     */
    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        // A session or expired cookie that replaces a stored one takes it out of storage too.
        List<Cookie> keep = new ArrayList<>();
        List<Cookie> drop = new ArrayList<>();
        for (Cookie cookie : cookies) (cookie.persistent() && !expired(cookie) ? keep : drop).add(cookie);
        persistor.removeAll(drop);
        persistor.saveAll(keep);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (expired(cookie)) {
                it.remove();
                expired.add(cookie);
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }

    private static boolean expired(Cookie cookie) {
        return cookie.expiresAt() <= System.currentTimeMillis();
    }
}
