/*
 * Stand-in for RxEasyHttp's UIProgressResponseCallBack (see com.zhouyou.http.EasyHttp): upload
 * progress of a request body, reported on the main thread.
 */
package com.zhouyou.http.body;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressResponseCallBack {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);

    public void onResponseProgress(final long bytesWritten, final long contentLength, final boolean done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUIResponseProgress(bytesWritten, contentLength, done);
            }
        });
    }
}
