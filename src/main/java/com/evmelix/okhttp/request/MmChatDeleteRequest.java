/*
 * DELETE request whose callback form of execute wraps the caller's CallBack<T> in a proxy that
 * declares BaseBean<T> as the response shape and hands T onward.
 */
package com.evmelix.okhttp.request;

import com.evmelix.okhttp.bean.BaseBean;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.request.DeleteRequest;

import io.reactivex.disposables.Disposable;

public class MmChatDeleteRequest extends DeleteRequest {
    public MmChatDeleteRequest(String url) {
        super(url);
    }


    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        // The empty braces create an anonymous subclass, which keeps the generic arguments
        // readable by reflection at run time.
        return super.execute(new CallBackProxy<BaseBean<T>, T>(callBack) {
        });
    }
}
