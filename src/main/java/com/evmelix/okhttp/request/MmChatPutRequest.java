/*
 * PUT request that overrides the Type, Class and CallBack forms of execute, each routing through a
 * proxy that declares BaseBean<T> as the response and yields T.
 */
package com.evmelix.okhttp.request;

import com.evmelix.okhttp.bean.BaseBean;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.request.PutRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

public class MmChatPutRequest extends PutRequest {
    public MmChatPutRequest(String url) {
        super(url);
    }


    @Override
    public <T> Observable<T> execute(Type type) {
        // The anonymous subclass keeps the generic arguments readable at run time, which a plain
        // new CallClazzProxy<>(type) would lose.
        return super.execute(new CallClazzProxy<BaseBean<T>, T>(type) {
        });
    }

    @Override
    public <T> Observable<T> execute(Class<T> type) {
        return super.execute(new CallClazzProxy<BaseBean<T>, T>(type) {
        });
    }

    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        // Same wrapping for callbacks; the returned Disposable cancels the in-flight request.
        return super.execute(new CallBackProxy<BaseBean<T>, T>(callBack) {
        });
    }
}
