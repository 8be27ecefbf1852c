/*
 * Declares Retrofit PATCH calls whose full target comes from the @Url argument, each emitting the
 * raw ResponseBody through an RxJava Observable; variants send query parameters, an object body, a
 * prebuilt RequestBody, or a RequestBody with fixed JSON headers.
 */
package com.evmelix.okhttp.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MmChatApiService {
    @PATCH
    Observable<ResponseBody> patch(@Url String url, @QueryMap Map<String, String> map);

    /**
     * The two patchBody overloads are chosen by the argument's static type, so a RequestBody
     * passed as Object goes to the Object overload.
     */
    @PATCH
    Observable<ResponseBody> patchBody(@Url String url, @Body Object obj);

    @PATCH
    Observable<ResponseBody> patchBody(@Url String url, @Body RequestBody body);

    @PATCH
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBody> patchJson(@Url String url, @Body RequestBody body);
}
