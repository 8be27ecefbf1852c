package com.evmelix.plusservice.server.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a listener's doInBackground on a worker thread, then hands its result to onSuccess, or the
 * error to onFailure, on the main thread.
 */
public class AsyncTaskManager {
    /** The state onFailure gets when the request failed: an HTTP error, no answer, or an unreadable one. */
    public static final int HTTP_ERROR_CODE = -400;

    private static AsyncTaskManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads and starts new ones without limit, so requests never queue
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** One manager for the process; the context may be null (a fragment's field before attach). */
    public static synchronized AsyncTaskManager getInstance(Context context) {
        // The context is never kept; only the first call creates the manager, and later calls
        // answer the same one.
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(final int requestCode, final OnDataListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The second argument is always null from this manager.
                    final Object result = listener.doInBackground(requestCode, null);
                    // onSuccess runs only when doInBackground returned, and the result may be
                    // null.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(requestCode, result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(requestCode, HTTP_ERROR_CODE, e);
                        }
                    });
                }
            }
        });
    }
}
