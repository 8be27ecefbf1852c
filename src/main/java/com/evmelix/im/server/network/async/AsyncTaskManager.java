package com.evmelix.im.server.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmelix.base.application.BaseApplication;

/**
 * The app's requests, run by the service hub's AsyncTaskManager: doInBackground on a worker
 * thread, its result to onSuccess or its error to onFailure on the main thread. cancelRequest
 * drops the answers of the requests made before it.
 */
public class AsyncTaskManager {
    /**
     * The same value as the hub's, so failures compare equal whichever class callers check
     * against.
     */
    public static final int HTTP_ERROR_CODE = com.evmelix.plusservice.server.network.async.AsyncTaskManager.HTTP_ERROR_CODE;
    /** The state onFailure gets when a request that checks the network finds none. */
    public static final int HTTP_NULL_CODE = -200;

    private static AsyncTaskManager instance;
    /**
     * The hub's single manager, asked for with no context.
     */
    private final com.evmelix.plusservice.server.network.async.AsyncTaskManager tasks =
            com.evmelix.plusservice.server.network.async.AsyncTaskManager.getInstance(null);
    /**
     * It is volatile because cancelRequest may bump it on one thread while callbacks read it on
     * the main thread.
     */
    private volatile int generation;

    /** One manager for the process; the context may be one not attached yet (a screen's field). */
    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    /** With checkNetwork, a device without a connection fails at once with HTTP_NULL_CODE. */
    public void request(int requestCode, boolean checkNetwork, OnDataListener listener) {
        if (checkNetwork && !isNetworkConnected()) {
            // This failure is reported on the calling thread before request returns, not posted to
            // the main thread.
            listener.onFailure(requestCode, HTTP_NULL_CODE, null);
            return;
        }
        request(requestCode, listener);
    }

    /** id is handed to doInBackground as its second argument. A request with no listener has nothing to run. */
    public void request(final String id, int requestCode, final OnDataListener listener) {
        if (listener == null) {
            return;
        }
        // The generation is fixed when the request is made. For example, a request made at 2, then
        // cancelRequest raises it to 3, and onSuccess sees 2 != 3 and drops the answer. The
        // background work still runs to its end.
        final int requestGeneration = generation;
        tasks.request(requestCode, new com.evmelix.plusservice.server.network.async.OnDataListener() {
            @Override
            public Object doInBackground(int tag, String url) throws com.evmelix.plusservice.server.network.http.HttpException {
                // The hub's url argument is not used; the app's id takes its place.
                return listener.doInBackground(tag, id);
            }

            @Override
            public void onSuccess(int tag, Object out) {
                if (requestGeneration == generation) {
                    listener.onSuccess(tag, out);
                }
            }

            @Override
            public void onFailure(int tag, int exp, Object out) {
                if (requestGeneration == generation) {
                    listener.onFailure(tag, exp, out);
                }
            }
        });
    }

    public void cancelRequest() {
        // Only equality is tested, so wrapping past Integer.MAX_VALUE does no harm.
        generation++;
    }

    private boolean isNetworkConnected() {
        // The application context is used because the context given to getInstance is not kept. A
        // missing ConnectivityManager counts as no connection.
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
