/*
 * Stand-in for RxEasyHttp's CallClazzProxy (see com.zhouyou.http.EasyHttp): the observable form of
 * CallBackProxy, for a data type given by value.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

public abstract class CallClazzProxy<T extends ApiResult<R>, R> {
    private final Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    public Type getCallType() {
        return type;
    }

    public Type getType() {
        return CallBackProxy.envelopeOf(getClass(), type);
    }
}
