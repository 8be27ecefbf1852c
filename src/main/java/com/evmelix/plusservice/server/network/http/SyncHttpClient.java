package com.evmelix.plusservice.server.network.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP over OkHttp for the actions, which run on AsyncTaskManager's worker threads. A
 * token, when there is one, goes in the header "Authorization: Bearer <token>".
 */
public class SyncHttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static SyncHttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            // the app server's session cookie, from signing in through EasyHttp, goes with SealAction's calls
            .cookieJar(com.zhouyou.http.EasyHttp.getOkHttpClient().cookieJar())
            .build();

    public static synchronized SyncHttpClient getInstance() {
        if (instance == null) {
            instance = new SyncHttpClient();
        }
        return instance;
    }

    /** GET url with the query parameters; answers the body. */
    public String get(String url, String token, Map<String, Object> query) throws HttpException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new HttpException(0, "bad url " + url, null);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, Object> param : query.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return execute(new Request.Builder().url(builder.build()), token);
    }

    /** POST url with the JSON body; answers the body. */
    public String post(String url, String token, String json) throws HttpException {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), token);
    }

    private String execute(Request.Builder request, String token) throws HttpException {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), body, null);
            }
            return body;
        } catch (IOException e) {
            throw new HttpException(0, e.getMessage(), e);
        }
    }
}
