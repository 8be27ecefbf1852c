/*
 * Builds one shared CastService whose HTTP client stamps every request with device and auth
 * headers, logs full bodies and inspects every response. RequestInterceptor runs first and reads
 * the current token from UserService. ResponseInterceptor saves any token the server sends back,
 * re-sends a 403 request once with fresh headers, and turns other failures into FailureException
 * through handleError. Cookies persist between launches in SharedPreferences. Call getInstance
 * with a Context before getCastService.
 */
package com.evmelix.castkit.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Failure;
import com.evmelix.castkit.utils.Const;
import com.evmelix.castkit.utils.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 서버와 통신이 가능한 서비스를 만들어내는 팩토리 클래스.
 */
public class CastRetrofit {
    private static final String TAG = CastRetrofit.class.getSimpleName();
    /**
     * Shared singleton, created once by getInstance.
     */
    public static CastRetrofit mInstance;
    /**
     * Holds the application context; only getClient reads it, while the constructor runs, to build
     * the cookie store.
     */
    private WeakReference<Context> contextWeakReference;
    private CastService castService;

    /**
     * contextWeakReference must be set before getClient() runs, because the cookie persistor reads
     * the context from it.
     */
    private CastRetrofit(Context context) {
        contextWeakReference = new WeakReference<>(context);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Const.Server.API_ROOT_URL)
                .client(getClient())
                .addConverterFactory(new CastGsonConverterFactory(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        castService = retrofit.create(CastService.class);
    }

    /**
     * Double-checked locking creates the instance once; a Context passed on later calls is
     * ignored. The application context is stored so that no Activity is kept alive.
     */
    public static CastRetrofit getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CastRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new CastRetrofit(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns a new Gson on each call; maps with non-string keys are written as arrays. It is used
     * both for response conversion and for handleError.
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .create();
    }

    /**
     * Application interceptors run in the order added: RequestInterceptor is outermost, so the
     * logger already sees the added headers, and ResponseInterceptor is innermost, so the logger
     * records the response after any 403 retry or the exception from handleError.
     */
    private OkHttpClient getClient() {
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(contextWeakReference.get()));
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new CastHttpLoggingInterceptor()
                        .setLevel(CastHttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new ResponseInterceptor())
                .cookieJar(cookieJar)
                .build();
    }

    public CastService getCastService() {
        return castService;
    }

    /**
     * addHeader appends rather than replaces. The token is read from UserService on every request,
     * and is an empty string when none is stored.
     */
    private Request.Builder refreshHeaders(Request.Builder request) {
        return request.addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", Utils.getUserAgent(CastKit.getInstance().getContext()))
                .addHeader("uuid", "-1")
                .addHeader("version", "3.0.0")
                .addHeader("x-cast-token", UserService.getInstance().getToken())
                .addHeader("deviceType", "Android")
                .addHeader("Accept", "application/json");
    }

    /**
     * Always ends by throwing FailureException. peekBody copies up to 1024 * 1024 bytes, so the
     * real body stays unread. It unwraps the envelope the same way as GsonResponseBodyConverter,
     * so {"error":{...}} becomes a Failure built from the inner object.
     */
    public void handleError(Response response) throws IOException {
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        Failure failure = null;
        if(response != null) {

            try {
                Gson gson = getGson();
                JsonObject jsonObject = gson.fromJson(new InputStreamReader(responseBody.byteStream(), "UTF-8"), JsonObject.class);

                // Only the first top-level member is read; the loop breaks after one entry.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    String key = entry.getKey();
                    failure = gson.fromJson(jsonObject.get(key), Failure.class);
                    break;
                }

                Log.d(TAG, "response: "+failure.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                responseBody.close();
                if(failure == null) {
                    failure = new Failure("-1", CastKit.getInstance().getContext().getString(R.string.CAST_UNKNOWN_ERROR));
                }
                // Thrown from finally, so parse errors, a JSON null body or a missing member all
                // end here, with the fallback Failure using code "-1" and the CAST_UNKNOWN_ERROR
                // text.
                throw new FailureException(failure.getCode(), failure.getMessage());
            }
        } else {
            responseBody.close();
            if(failure == null) {
                failure = new Failure("-1", CastKit.getInstance().getContext().getString(R.string.CAST_UNKNOWN_ERROR));
            }
            // 아무 메시지도 없을 경우.
            throw new FailureException(failure.getCode(), failure.getMessage());

        }
    }


    private boolean isForbidden(int code) {
        return code == 403;
    }

    /**
     * Copies the outgoing request and adds the shared headers before passing it down the chain.
     */
    public class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request.Builder newRequest = chain.request().newBuilder();
            Request requestWithHeader = refreshHeaders(newRequest).build();
            return chain.proceed(requestWithHeader);
        }
    }

    private class ResponseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if(response != null) {
                // The server may send a new token with any response; it is saved so that later
                // requests use it.
                String token = response.header("x-cast-token");
                if(!TextUtils.isEmpty(token)) {
                    UserService.getInstance().setToken(token);
                }
            }
            if(!response.isSuccessful()) {
                if(isForbidden(response.code())) {
                    // A 403 on a path containing "/connect" is not retried, because refreshToken
                    // itself calls the connect endpoint ("/{imUid}/connect").
                    if(chain != null && chain.request().url().url().getPath().contains("/connect")) {
                        handleError(response);
                    } else {
                        // Re-sends with whatever token UserService holds once refreshToken
                        // returns.
                        UserService.getInstance().refreshToken();
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder();
                        // header() replaces values. chain.request() here already passed through
                        // RequestInterceptor, so it carries the User-Agent.
                        builder.header("User-Agent", originalRequest.headers().get("User-Agent"));
                        builder.header("uuid", "-1");
                        builder.header("version", "3.0");
                        builder.header("x-cast-token", UserService.getInstance().getToken());
                        builder.header("deviceType", "ANDROID");
                        builder.header("Accept", "application/json");

                        // The retried response is returned without further checks, so a second 403
                        // reaches the caller as is.
                        response = chain.proceed(builder.build());
                    }
                } else {
                    handleError(response);
                }
            }

            return response;
        }
    }
}
