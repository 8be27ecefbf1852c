/*
 * Wraps one default MMKV instance behind a lazily created process-wide singleton, with typed
 * put/get pairs and JSON storage of objects through one shared Gson.
 */
package com.evmelix.base.util;

import com.evmelix.base.application.BaseApplication;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * Key-value store of the app on the default MMKV instance; objects are kept as JSON.
 */
public class MMKVUtils {
    /**
     * Volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile MMKVUtils instance;

    private static final Gson GSON = new Gson();

    private final MMKV mmkv;

    private MMKVUtils() {
        // Needs BaseApplication.getAppContext() to be set, so call getInstance only after the
        // application's onCreate has run, which also initialises MMKV.
        MMKV.initialize(BaseApplication.getAppContext());
        mmkv = MMKV.defaultMMKV();
    }

    public static MMKVUtils getInstance() {
        if (instance == null) {
            synchronized (MMKVUtils.class) {
                if (instance == null) {
                    instance = new MMKVUtils();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    public void putObject(String key, Object value) {
        // A null object stores a null string, which getObject then reads back as null.
        mmkv.encode(key, value == null ? null : GSON.toJson(value));
    }

    /** Returns null when nothing (or nothing readable) is stored under the key. */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = mmkv.decodeString(key, null);
        if (json == null || json.isEmpty()) return null;
        try {
            // Malformed JSON, or JSON of another shape, makes Gson throw a runtime exception,
            // which becomes null.
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void clear() {
        // Removes every key in the default instance, the stored user among them.
        mmkv.clearAll();
    }
}
