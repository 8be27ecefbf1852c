package com.evmelix.castkit.utils;

import android.os.Message;

/**
 * Interface definition for a callbacks to be invoked when a message arrives.
 */
public interface IOnHandlerMessage {

    /**
     * Called when a message arrives.
     */
    void handleMessage(Message message);
}
