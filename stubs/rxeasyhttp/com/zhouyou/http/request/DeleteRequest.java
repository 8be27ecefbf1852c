/*
 * Stand-in for RxEasyHttp's DeleteRequest (see com.zhouyou.http.EasyHttp): an HTTP DELETE.
 */
package com.zhouyou.http.request;

import okhttp3.Request;

public class DeleteRequest extends BaseBodyRequest<DeleteRequest> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(getUrl()).method("DELETE", generateRequestBody()).build();
    }
}
