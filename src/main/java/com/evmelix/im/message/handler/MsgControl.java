/*
 * Finds a handler for a received message by the exact runtime class of its content. On first use,
 * one handler per content class is created by reflection and cached. control returns that
 * handler's result, or false when no handler is registered or anything throws.
 */
package com.evmelix.im.message.handler;

import com.evmelix.im.message.MessageHandler;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgControl {
    /**
     * Lists which handler class serves each content class. Only ContactNotificationMessage is
     * registered, so every other content type gets false.
     */
    private static Map<Class<? extends MessageContent>, Class<? extends MessageHandler>> classMap = new HashMap<Class<? extends MessageContent>, Class<? extends MessageHandler>>();
    /**
     * Holds the handler built for each content class, so later messages of that type reuse the
     * same object.
     */
    private static Map<Class<? extends MessageContent>, MessageHandler> instanceMap = new HashMap<Class<? extends MessageContent>, MessageHandler>();
    static {
        classMap.put(ContactNotificationMessage.class, ContactNotificationMsgHandler.class);

    }

    public static boolean control(Message message) {
        try {
            MessageHandler handler = instanceMap.get(message.getContent().getClass());
            if (handler != null) {
                return handler.handMessage(message);
            } else {
                Class<? extends MessageHandler> _class = classMap.get(message.getContent().getClass());
                if (_class == null) return false;
                // Needs an accessible no-argument constructor. If creation fails, the catch
                // returns false, nothing is cached, and the next message of that type tries again.
                handler = _class.newInstance();
                instanceMap.put(message.getContent().getClass(), handler);
                return handler.handMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
