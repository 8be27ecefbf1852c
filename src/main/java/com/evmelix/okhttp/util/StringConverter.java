/*
 * Gson adapter for String that writes a Java null or the literal text "null" as an empty JSON
 * string, and reads any JSON primitive back as its text.
 */
package com.evmelix.okhttp.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson 特殊处理null导致的解析错误
 */
public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        // Writing null or "null" yields "", so such a value reads back as "" rather than null.
        return new JsonPrimitive(src == null || src.equals("null") ? "" : src);
    }

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A number or boolean comes back as its text, for example 12 becomes "12"; a JSON object
        // or array makes getAsJsonPrimitive throw.
        return json.getAsJsonPrimitive().getAsString();
    }
}
