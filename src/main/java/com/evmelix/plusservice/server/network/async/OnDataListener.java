/*
 * Callback contract for a request: doInBackground produces a result for a tag and URL, and
 * onSuccess or onFailure take a result for a tag.
 */
package com.evmelix.plusservice.server.network.async;

import com.evmelix.plusservice.server.network.http.HttpException;

/**
 * 网络回调监听器
 */
public interface OnDataListener {
    /**
     * 传入tag值，用于区分不同的请求
     */
    public abstract Object doInBackground(int tag, String url) throws HttpException;

    public abstract void onSuccess(int tag, Object out);

    public abstract void onFailure(int tag, int exp, Object out);
}
