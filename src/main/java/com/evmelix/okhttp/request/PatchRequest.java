package com.evmelix.okhttp.request;

import com.evmelix.okhttp.service.MmChatApiService;
import com.zhouyou.http.request.BaseBodyRequest;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * HTTP PATCH, which the library has no request for: sent through MmChatApiService, a JSON body as
 * patchJson and plain parameters as patch.
 */
public class PatchRequest extends BaseBodyRequest<PatchRequest> {
    public PatchRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(getUrl()).patch(generateRequestBody()).build();
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        MmChatApiService service = retrofit().create(MmChatApiService.class);
        String url = getUrl().toString();
        // A JSON string set on the request takes precedence over params, and only one of the two
        // is sent.
        return json != null ? service.patchJson(url, RequestBody.create(JSON, json)) : service.patch(url, params);
    }
}
