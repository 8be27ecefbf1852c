package com.evmelix.im.message;

import io.rong.imlib.model.Message;

/**
 * Acts on one received message type (see handler.MsgControl); true when the message was consumed.
 */
public interface MessageHandler {

    boolean handMessage(Message message);
}
