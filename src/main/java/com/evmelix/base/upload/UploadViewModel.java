/*
 * Uploads a file as the multipart field "file" in a POST to /file/upload and hands the url from
 * the server's ParamInfo back to the caller. Both methods build the same request and return before
 * it finishes. The first method reports one String to an RxJava Consumer. The second reports
 * percent progress, success and failure to an UploadListener.
 */
package com.evmelix.base.upload;

import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.bean.ParamInfo;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class UploadViewModel {
    /**
     * Upload progress is ignored here. The consumer gets model.url on success and an empty string
     * on error, so callers detect failure by checking for empty.
     */
    public static void syncUploadFile(File file, Consumer<String> urlConsumer) {
        MmChatHttpManager.post("/file/upload")
                .params("file", file, new UIProgressResponseCallBack() {
                    @Override
                    public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {

                    }
                })
                .execute(new SimpleApiExceptionCallback<ParamInfo>() {
                    @Override
                    public void onSuccess(ParamInfo model) {
                        Observable.just(model.url).subscribe(urlConsumer);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Observable.just("").subscribe(urlConsumer);
                    }
                });
    }

    public static void syncUploadFileCallBack(File file, UploadListener listener) {
        MmChatHttpManager.post("/file/upload")
                .params("file", file, new UIProgressResponseCallBack() {
                    @Override
                    public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
                        // The multiply is done in long before the int cast, so large files don't
                        // overflow; for example, 512 of 2048 bytes gives 25. A contentLength of 0
                        // makes the division throw ArithmeticException.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        listener.onProgress(progress);
                    }
                })
                .execute(new SimpleApiExceptionCallback<ParamInfo>() {
                    @Override
                    public void onSuccess(ParamInfo model) {
                        listener.onSuccess(model.url);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base class's error handling runs first, then onFail, which passes no
                        // error detail to the listener.
                        super.onError(e);
                        listener.onFail();
                    }
                });
    }

    public interface UploadListener {
        void onSuccess(String url);

        void onProgress(int progress);

        void onFail();
    }
}
