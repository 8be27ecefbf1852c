/*
 * Process-wide holder, created lazily, that maps a contents ID to its HTML in an LruCache of at
 * most 50 entries and evicts the least recently used entry first.
 */
package com.evmelix.castkit.utils.cache;

import android.util.LruCache;

/**
 * 소셜용 html 데이터를 임시로 저장함
 */

public class SocialHtmlCache {

    private static final int CACHE_SIZE = 50;

    private final LruCache<Integer, String> map;

    private static SocialHtmlCache socialHtmlCache;

    private SocialHtmlCache() {
        map = new LruCache<>(CACHE_SIZE);
    }

    public static SocialHtmlCache getInstance() {
        if (socialHtmlCache == null)
            socialHtmlCache = new SocialHtmlCache();

        return socialHtmlCache;
    }

    /**
     * Keeps the first HTML stored for an ID; a later put with the same ID is ignored rather than
     * replacing it.
     */
    public void put(int contentsId, String html) {
        if (!containsKey(contentsId))
            map.put(contentsId, html);
    }

    public boolean containsKey(int contentsId) {
        return map.get(contentsId) != null;
    }

    public String get(int contentsId) {
        return map.get(contentsId);
    }

    public void clear() {
        map.evictAll();
    }
}
