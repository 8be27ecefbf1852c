/*
 * Stand-in for RxEasyHttp's PutRequest (see com.zhouyou.http.EasyHttp): an HTTP PUT.
 */
package com.zhouyou.http.request;

import okhttp3.Request;

public class PutRequest extends BaseBodyRequest<PutRequest> {
    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(getUrl()).method("PUT", generateRequestBody()).build();
    }
}
