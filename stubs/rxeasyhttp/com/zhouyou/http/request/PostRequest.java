/*
 * Stand-in for RxEasyHttp's PostRequest (see com.zhouyou.http.EasyHttp): an HTTP POST.
 */
package com.zhouyou.http.request;

import okhttp3.Request;

public class PostRequest extends BaseBodyRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(getUrl()).method("POST", generateRequestBody()).build();
    }
}
