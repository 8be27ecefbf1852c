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
 * Gson 特殊处理Long的null和空字符串
 */
public class LongConverter implements JsonSerializer<Long>, JsonDeserializer<Long> {

    /**
     * A null value is written out as 0, never as JSON null.
     */
    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        // A null Long is written as the number 0, so the output never carries JSON null for it.
        return new JsonPrimitive(src == null ? 0L : src);
    }

    /**
     * An empty string reads as 0; any other primitive is read as a number.
     */
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a JSON primitive is accepted; an object or an array throws from getAsJsonPrimitive.
        String text = json.getAsJsonPrimitive().getAsString();
        try {
            // Text such as "1.5", " " or a value beyond the long range fails parseLong and
            // surfaces as JsonParseException.
            return text.isEmpty() ? 0L : Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }
}
