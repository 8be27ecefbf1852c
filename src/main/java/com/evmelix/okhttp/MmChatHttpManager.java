/*
 * Builds one request object per HTTP verb, returning this app's subclasses typed as the EasyHttp
 * base classes, so callers chain the usual builder methods while each execute call still routes
 * through a BaseBean<T> proxy. The factories are static and keep no state, so getInstance is not
 * needed to use them.
 */
package com.evmelix.okhttp;

import com.evmelix.okhttp.request.MmChatDeleteRequest;
import com.evmelix.okhttp.request.MmChatGetRequest;
import com.evmelix.okhttp.request.MmChatPatchRequest;
import com.evmelix.okhttp.request.MmChatPostRequest;
import com.evmelix.okhttp.request.MmChatPutRequest;
import com.evmelix.okhttp.request.PatchRequest;
import com.zhouyou.http.request.DeleteRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.request.PutRequest;

/**
 * <pre>
 *     desc   : 请求管理类，重写EasyHttp请求方式，用于封装切换CallBack，CallClazzProxy回调监听
 * </pre>
 */
public class MmChatHttpManager {
    private static MmChatHttpManager instance;
    private final static String TAG = "HttpManager";

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static MmChatHttpManager getInstance() {
        if (instance == null) {
            synchronized (MmChatHttpManager.class) {
                if (instance == null) {
                    instance = new MmChatHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a fresh request, so options set on one request never carry over to the
     * next.
     */
    public static GetRequest get(String url) {
        return new MmChatGetRequest(url);
    }

    public static PostRequest post(String url) {
        return new MmChatPostRequest(url);
    }

    public static PutRequest put(String url) {
        return new MmChatPutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new MmChatDeleteRequest(url);
    }
    /**
     * PatchRequest here is this app's own type from the request package, not one of the EasyHttp
     * imports.
     */
    public static PatchRequest patch(String url) {
        return new MmChatPatchRequest(url);
    }
}
