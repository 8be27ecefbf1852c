/*
 * Runs the blocking Downloader.downloadFile on AsyncTask's background thread and hands the
 * absolute path, or null on failure, to the callback.
 */
package com.evmelix.castkit.utils.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.evmelix.castkit.utils.CastCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

public class ResourceDownloadAsyncTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<Context> contextWeakReference;
    private String url;
    private CastCallBack<String> completeCallback;

    public ResourceDownloadAsyncTask(Context context,
                                     String url,
                                     CastCallBack<String> completeCallback) {
        this.contextWeakReference = new WeakReference<>(context);
        this.url = url;
        this.completeCallback = completeCallback;
    }

    /**
     * Adds nothing to AsyncTask's default; the result is delivered from doInBackground instead.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File file = new Downloader(contextWeakReference.get()).downloadFile(url);

        // The callback is called from doInBackground, so it runs on the worker thread, not the
        // main thread; any UI work in it has to be posted back.
        if(completeCallback != null){
            completeCallback.callback(file != null ? file.getAbsolutePath() : null);
        }

        return null;
    }
}
