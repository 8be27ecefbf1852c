package com.evmelix.castkit.server;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory that answers for every type: response bodies are unwrapped from the
 * first member of the top-level JSON object, request bodies are written with the given Gson.
 */
public class CastGsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static CastGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static CastGsonConverterFactory create(Gson gson) {
        return new CastGsonConverterFactory(gson);
    }

    private Gson gson;

    public CastGsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("");
        this.gson = gson;
    }

    /**
     * 서버로부터 json String 을 받아서 retrofit 에 의해서 미리 지정된 타입으로 데이터를 바꿀때 사용되는 컨버터 팩토리.
     * @param type 주어진 콜백의 타입
     * @param annotations 콜백이 지정한 annotations
     * @param retrofit 해당 retrofit 인스턴스
     * @return 해석할 어답터
     */
    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so this factory claims every response type and any converter factory
        // added after it is never asked.
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        // An adapter is resolved for any body type, including plain Object, so a Gson that cannot
        // handle the type fails here when the service is built.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
