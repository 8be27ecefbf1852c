/*
 * Converts between JSON and Java objects, building a new Gson on every call; the methods differ
 * only in which String and Long adapters and output options they register.
 */
package com.evmelix.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evmelix.okhttp.util.LongConverter;
import com.evmelix.okhttp.util.StringConverter;

import java.lang.reflect.Type;

public class GsonUtil {
    public static <T> T fromJson(String value, Type type) {
        // Strings are read through StringConverter; serializeNulls affects only writing, so it has
        // no effect on this parse.
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringConverter()).create();
        return gson.fromJson(value, type);

    }

    public static <T> T fromJson(String value, Class<T> type) {
        // Casting selects the Type overload, so both overloads share one configuration.
        return fromJson(value, (Type) type);
    }

    public static String toJson(Object resp) {
        // Only default settings are added besides pretty printing, so null fields are left out of
        // the output.
        final Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        return gson.toJson(resp);
    }

    public static String toSerializeNullsJson(Object resp) {
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new StringConverter())
                .registerTypeAdapter(Long.class, new LongConverter())
                .disableHtmlEscaping()
                .create();
        return gson.toJson(resp);
    }

    public static <T> T fromJsonArray(String value, Type type) {
        // No adapters are registered here, so strings parse by Gson defaults, unlike fromJson.
        Gson gson = new Gson();
        return gson.fromJson(value, type);
    }
}
