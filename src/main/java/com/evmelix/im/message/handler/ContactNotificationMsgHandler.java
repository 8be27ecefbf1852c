/*
 * Handles contact notifications. Only when the operation equals the fixed literal does it parse
 * the JSON in extra into a Friend with Gson and post it as a sticky NewFriendAskEvent. Subscribers
 * that register later still receive the latest one. It returns false.
 */
package com.evmelix.im.message.handler;

import com.evmelix.base.util.GsonUtil;
import com.evmelix.im.db.Friend;
import com.evmelix.im.event.NewFriendAskEvent;
import com.evmelix.im.message.MessageHandler;

import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;

import org.greenrobot.eventbus.EventBus;

public class ContactNotificationMsgHandler  implements MessageHandler {

    @Override
    public boolean handMessage(Message message) {
        ContactNotificationMessage contactMessage = (ContactNotificationMessage) message.getContent();
        String operation = contactMessage.getOperation();
        // A null operation throws here. MsgControl.control catches that and returns false.
        if (operation.equals("好友请求")) {
            String extra = contactMessage.getExtra();
            Friend request = GsonUtil.fromJson(extra, Friend.class);
            NewFriendAskEvent events = new NewFriendAskEvent();
            events.setRequest(request);
            EventBus.getDefault().postSticky(events);
        }
        return false;
    }
}
