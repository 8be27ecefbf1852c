/*
 * Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry here serves. Only the members
 * that the project calls, doing real HTTP through OkHttp: a global base URL, common headers,
 * interceptors and a cookie jar shared by every request.
 */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.model.HttpHeaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static Application sContext;
    private static EasyHttp sInstance;

    private String baseUrl;
    private HttpHeaders commonHeaders;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;
    /** Cookies by host and name, so that a session cookie set by a login travels with later calls. */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized EasyHttp getInstance() {
        if (sInstance == null) {
            sInstance = new EasyHttp();
        }
        return sInstance;
    }

    public EasyHttp setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public static String getBaseUrl() {
        return getInstance().baseUrl;
    }

    public synchronized EasyHttp addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        if (commonHeaders == null) {
            commonHeaders = new HttpHeaders();
        }
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        EasyHttp http = getInstance();
        if (http.client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .cookieJar(http.new MemoryCookieJar());
            for (Interceptor interceptor : http.interceptors) {
                builder.addInterceptor(interceptor);
            }
            http.client = builder.build();
        }
        return http.client;
    }

    private class MemoryCookieJar implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            synchronized (cookies) {
                Map<String, Cookie> byName = cookies.get(url.host());
                if (byName == null) {
                    byName = new HashMap<>();
                    cookies.put(url.host(), byName);
                }
                for (Cookie cookie : list) {
                    byName.put(cookie.name(), cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            synchronized (cookies) {
                Map<String, Cookie> byName = cookies.get(url.host());
                if (byName != null) {
                    for (Cookie cookie : byName.values()) {
                        if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                            result.add(cookie);
                        }
                    }
                }
            }
            return result;
        }
    }
}
