/*
 * PATCH request built on this package's PatchRequest, overriding the Type, Class and CallBack
 * forms of execute so each treats BaseBean<T> as the response and passes T on.
 */
package com.evmelix.okhttp.request;

import com.evmelix.okhttp.bean.BaseBean;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

public class MmChatPatchRequest extends PatchRequest {

    public MmChatPatchRequest(String url) {
        super(url);
    }


    @Override
    public <T> Observable<T> execute(Type type) {
        // Type and Class overloads differ only in how T is described; both build the same kind of
        // anonymous CallClazzProxy.
        return super.execute(new CallClazzProxy<BaseBean<T>, T>(type) {
        });
    }

    @Override
    public <T> Observable<T> execute(Class<T> clazz) {
        return super.execute(new CallClazzProxy<BaseBean<T>, T>(clazz) {
        });
    }

    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        // The anonymous subclass keeps the BaseBean<T> to T mapping visible to reflection after
        // erasure.
        return super.execute(new CallBackProxy<BaseBean<T>, T>(callBack) {
        });
    }
}
