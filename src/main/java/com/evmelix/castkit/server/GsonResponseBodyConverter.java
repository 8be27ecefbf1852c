/*
 * Unwraps the server's JSON envelope: reads the body as an object and converts the value of its
 * first member into the target type, e.g. {"data":{...}} becomes a T built from the inner object.
 * It returns null when the object has no members or parsing throws. The body is closed in every
 * case.
 */
package com.evmelix.castkit.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    /**
     * json string 을 자동으로 등록한 pojo 클래스로 만들어주는 역할
     * @param responseBody 기본 레스폰스 바디.
     * @return pojo 오브젝트 or null
     */
    @Override public T convert(ResponseBody responseBody) {
        T object = null;
        try {
            JsonObject jsonObject = gson.fromJson(responseBody.charStream(), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()){
                String key = entry.getKey();
                JsonElement jsonElement = jsonObject.get(key);
                object = gson.fromJson(jsonElement, type);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseBody.close();
        }
        return object;
    }
}
