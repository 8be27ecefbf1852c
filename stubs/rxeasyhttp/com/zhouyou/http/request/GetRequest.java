/*
 * Stand-in for RxEasyHttp's GetRequest (see com.zhouyou.http.EasyHttp): an HTTP GET.
 */
package com.zhouyou.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        HttpUrl.Builder httpUrl = getUrl().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        return newRequestBuilder(httpUrl.build()).get().build();
    }
}
