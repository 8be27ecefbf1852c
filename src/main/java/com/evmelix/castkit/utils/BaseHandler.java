/*
 * Handler that passes each message to an IOnHandlerMessage held only through a WeakReference, so
 * queued messages do not keep that receiver reachable; once it is collected, messages are dropped.
 */
package com.evmelix.castkit.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {
    private final WeakReference<IOnHandlerMessage> mHandlerActivity;

    public BaseHandler(IOnHandlerMessage activity) {
        mHandlerActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        IOnHandlerMessage activity = mHandlerActivity.get();

        if (activity == null) {
            return;
        }

        activity.handleMessage(msg);
    }
}
