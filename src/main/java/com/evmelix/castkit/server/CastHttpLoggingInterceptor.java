/*
 * An OkHttp interceptor that does nothing beyond forwarding unless the level is above NONE and the
 * server setting allows logs. When logging, it writes the request line, then the headers and text
 * body if the level asks for them, and passes the request on. It then writes the status, final URL
 * and elapsed time, followed by the response headers and text body. A failure in the call is
 * logged and rethrown unchanged, so the caller sees the same IOException.
 */
package com.evmelix.castkit.server;

import android.util.Log;

import com.evmelix.okhttp.setting.ServerManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs cast calls to logcat (tag "CastHttp") when the server setting shows logs: the request and
 * response lines (BASIC), their headers too (HEADERS), and text bodies too (BODY).
 */
public class CastHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "CastHttp";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Volatile so a setLevel from any thread is seen by the threads running calls; the default
     * NONE logs nothing until setLevel is called.
     */
    private volatile Level level = Level.NONE;

    /**
     * Returns this so the level can be chained onto the constructor.
     */
    public CastHttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Copied into a local so a concurrent setLevel cannot switch levels halfway through one
        // call.
        Level level = this.level;
        if (level == Level.NONE || !ServerManager.getInstance().getServer().showLog()) {
            return chain.proceed(request);
        }
        // HEADERS and BODY both log headers, and only BODY logs bodies.
        boolean logHeaders = level != Level.BASIC;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        if (logBody && requestBody != null && isText(requestBody.contentType())) {
            // The body is written into a separate buffer just for the log, and the request itself
            // is still handed to chain.proceed afterwards.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Log.d(TAG, buffer.readString(charset(requestBody.contentType())));
        }

        // Timing starts after request logging, so tookMs covers the network call and the
        // interceptors after this one.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null && isText(responseBody.contentType())) {
            BufferedSource source = responseBody.source();
            // Pulls the whole response body into memory; reading from a clone leaves the caller's
            // buffer untouched, so the body still starts at its first byte.
            source.request(Long.MAX_VALUE);
            Log.d(TAG, source.buffer().clone().readString(charset(responseBody.contentType())));
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        // A missing content type counts as text, so such bodies are logged at BODY level.
        return type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        // UTF-8 is used when there is no content type, or when the type names no charset.
        Charset charset = type == null ? null : type.charset(UTF_8);
        return charset == null ? UTF_8 : charset;
    }
}
