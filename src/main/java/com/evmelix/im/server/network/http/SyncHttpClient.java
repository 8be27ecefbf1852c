package com.evmelix.im.server.network.http;

import com.zhouyou.http.EasyHttp;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The service hub's blocking HTTP client, failing with the app's HttpException. Its calls go
 * through the app's EasyHttp client, so the app server's session cookie travels with them and an
 * expired session is renewed as for the app's other calls (ExpiredInterceptor).
 */
public class SyncHttpClient {
    private static SyncHttpClient instance;
    /**
     * The hub client runs its calls on the OkHttpClient this override returns, which is EasyHttp's
     * shared one.
     */
    private final com.evmelix.plusservice.server.network.http.SyncHttpClient client =
            new com.evmelix.plusservice.server.network.http.SyncHttpClient() {
                @Override
                protected OkHttpClient client() {
                    return EasyHttp.getOkHttpClient();
                }
            };

    /**
     * One client for the process, created lazily under the class lock.
     */
    public static synchronized SyncHttpClient getInstance() {
        if (instance == null) {
            instance = new SyncHttpClient();
        }
        return instance;
    }

    public String get(String url, String token, Map<String, Object> query) throws HttpException {
        try {
            return client.get(url, token, query);
        } catch (com.evmelix.plusservice.server.network.http.HttpException e) {
            // Failures are rewrapped so callers only need to catch the app's HttpException. The
            // status and message carry over.
            throw new HttpException(e);
        }
    }

    public String post(String url, String token, String json) throws HttpException {
        try {
            return client.post(url, token, json);
        } catch (com.evmelix.plusservice.server.network.http.HttpException e) {
            throw new HttpException(e);
        }
    }
}
