/*
 * Switches one Rong IM conversation's notifications on or off; the client applies the change
 * asynchronously and answers through a callback that logs success or toasts the error.
 */
package com.evmelix.im.server.utils;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class OperationRong {

    /** Turns the conversation's message notifications on (NOTIFY) or off (DO_NOT_DISTURB). */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType type,
                                           String targetId, boolean state) {
        Conversation.ConversationNotificationStatus status = state
                ? Conversation.ConversationNotificationStatus.NOTIFY
                : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        // The call returns at once; the outcome arrives later in the callback, which captures
        // context and targetId.
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus result) {
                        NLog.d("OperationRong", "notification of " + targetId + ": " + result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The context must still be usable when the error comes back, because the
                        // toast is shown with it.
                        NToast.shortToast(context, errorCode.getMessage());
                    }
                });
    }
}
