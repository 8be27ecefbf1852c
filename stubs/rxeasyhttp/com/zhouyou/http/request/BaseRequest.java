/*
 * Stand-in for RxEasyHttp's BaseRequest (see com.zhouyou.http.EasyHttp). A request is resolved
 * against its own base URL or EasyHttp's, carries the common headers, and delivers its response
 * either as an Observable or to a CallBack (on the main thread, or on the calling thread when
 * syncRequest is set). The response is parsed into the proxy's envelope, which must report isOk()
 * for its data to be delivered; a String data type gets the raw body.
 */
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpHeaders;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    private static final Gson GSON = new Gson();

    protected final String url;
    protected String baseUrl;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected boolean syncRequest;

    public BaseRequest(String url) {
        this.url = url;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return (R) this;
    }

    /** The absolute URL: the path is appended to the base URL, keeping the base URL's own path. */
    protected HttpUrl getUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return HttpUrl.get(url);
        }
        String base = baseUrl != null ? baseUrl : EasyHttp.getBaseUrl();
        String separator = base.endsWith("/") || url.startsWith("/") ? "" : "/";
        String path = base.endsWith("/") && url.startsWith("/") ? url.substring(1) : url;
        return HttpUrl.get(base + separator + path);
    }

    /** Common headers first, then this request's own. */
    protected Request.Builder newRequestBuilder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl);
        HttpHeaders all = new HttpHeaders();
        all.put(EasyHttp.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> header : all.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /** The OkHttp request of this verb. */
    protected abstract Request buildRequest();

    /** The response body, or ApiException with the HTTP status when it is not a success. */
    protected Observable<ResponseBody> generateRequest() {
        return Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Response response = EasyHttp.getOkHttpClient().newCall(buildRequest()).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new ApiException(response.code(), response.message());
                }
                return response.body();
            }
        });
    }

    /** Retrofit on EasyHttp's client, for requests that go through a Retrofit service; adds the headers. */
    protected Retrofit retrofit() {
        final HttpUrl target = getUrl();
        return new Retrofit.Builder()
                .baseUrl(target.newBuilder().encodedPath("/").build())
                .client(EasyHttp.getOkHttpClient().newBuilder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws java.io.IOException {
                        Request original = chain.request();
                        return chain.proceed(newRequestBuilder(original.url())
                                .method(original.method(), original.body()).build());
                    }
                }).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> Observable<T> execute(Class<T> clazz) {
        return execute(new CallClazzProxy<ApiResult<T>, T>(clazz) {
        });
    }

    public <T> Observable<T> execute(Type type) {
        return execute(new CallClazzProxy<ApiResult<T>, T>(type) {
        });
    }

    public <T> Observable<T> execute(final CallClazzProxy<? extends ApiResult<T>, T> proxy) {
        return schedule(generateRequest().map(new Function<ResponseBody, T>() {
            @Override
            public T apply(ResponseBody body) throws Exception {
                T data = (T) parse(body, proxy.getType(), proxy.getCallType());
                if (data == null) {
                    throw new ApiException(ApiException.ERROR.PARSE_ERROR, "response has no data");
                }
                return data;
            }
        }));
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(new CallBackProxy<ApiResult<T>, T>(callBack) {
        });
    }

    public <T> Disposable execute(final CallBackProxy<? extends ApiResult<T>, T> proxy) {
        final CallBack<T> callBack = proxy.getCallBack();
        callBack.onStart();
        // wrapped in an array: a null data is delivered to the callback, and Rx does not carry nulls
        return schedule(generateRequest().map(new Function<ResponseBody, Object[]>() {
            @Override
            public Object[] apply(ResponseBody body) throws Exception {
                return new Object[]{parse(body, proxy.getType(), callBack.getType())};
            }
        })).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] data) {
                callBack.onSuccess((T) data[0]);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callBack.onError(ApiException.handleException(e));
            }
        }, new Action() {
            @Override
            public void run() {
                callBack.onCompleted();
            }
        });
    }

    private <T> Observable<T> schedule(Observable<T> observable) {
        return syncRequest ? observable
                : observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static Object parse(ResponseBody body, Type envelopeType, Type dataType) throws Exception {
        String json = body.string();
        if (dataType == String.class) {
            return json;
        }
        ApiResult<?> result = GSON.fromJson(json, envelopeType);
        if (result == null) {
            throw new ApiException(ApiException.ERROR.PARSE_ERROR, "empty response");
        }
        if (!result.isOk()) {
            throw new ApiException(result.getCode(), result.getMsg());
        }
        return result.getData();
    }
}
