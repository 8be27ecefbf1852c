/*
 * Stand-in for RxEasyHttp's CallBackProxy (see com.zhouyou.http.EasyHttp): names the envelope (T,
 * read from an anonymous subclass's type arguments) in which the callback's data (R) arrives.
 */
package com.zhouyou.http.callback;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    /** The envelope type, e.g. BaseBean<User> for a CallBack<User>. */
    public Type getType() {
        return envelopeOf(getClass(), callBack.getType());
    }

    static Type envelopeOf(Class<?> proxyClass, Type dataType) {
        Class<?> raw = ApiResult.class;
        Type superType = proxyClass.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type envelope = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (envelope instanceof ParameterizedType) {
                raw = (Class<?>) ((ParameterizedType) envelope).getRawType();
            } else if (envelope instanceof Class) {
                raw = (Class<?>) envelope;
            }
        }
        return TypeToken.getParameterized(raw, dataType).getType();
    }
}
