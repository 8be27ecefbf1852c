package com.evmelix.castkit.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity changes (register it for ConnectivityManager.CONNECTIVITY_ACTION) and tells
 * the listener whether a network is usable now.
 */
public class NetworkReceiver extends BroadcastReceiver {
    public interface NetworkListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    private final NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The current state is checked rather than the intent's extras, so every broadcast reports
        // availability as it is now. onReceive runs on the main thread.
        if (NetworkUtil.isNetworkAvailable(context)) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }
}
