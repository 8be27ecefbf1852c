package com.evmelix.im.server.network.http;

import java.util.Map;

/**
 * The service hub's blocking HTTP client, failing with the app's HttpException.
 */
public class SyncHttpClient {
    private static SyncHttpClient instance;
    private final com.evmelix.plusservice.server.network.http.SyncHttpClient client =
            com.evmelix.plusservice.server.network.http.SyncHttpClient.getInstance();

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
