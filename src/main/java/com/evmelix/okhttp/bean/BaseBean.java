package com.evmelix.okhttp.bean;

import com.zhouyou.http.model.ApiResult;

/**
 * The app server's envelope {code, msg, result}: code 200 is success and result is the payload.
 */
public class BaseBean<T> extends ApiResult<T> {
    public T result;

    @Override
    public boolean isOk() {
        // Only exactly 200 counts as success; any other code makes isOk false whatever result
        // holds.
        return getCode() == 200;
    }

    @Override
    public T getData() {
        return result;
    }
}
