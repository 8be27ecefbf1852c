package com.evmelix.im.ui.chat;

import com.evmelix.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Final step after leaving a group: once the messages are cleared, the group conversation is
 * removed from the list.
 */
class ChatInfoActivityLeave$1$1 extends RongIMClient.ResultCallback<Boolean> {
  final ChatInfoActivityLeave$1 parent;

  ChatInfoActivityLeave$1$1(ChatInfoActivityLeave$1 parent) {
    this.parent = parent;
  }

  /**
   * Runs only after clearMessages succeeds; errors leave the conversation in place.
   */
  public void onSuccess(Boolean rs) {
    // Removal comes after the messages are cleared, so the group leaves the list with its history
    // gone.
    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, parent.parent.activity.targetId, null);
  }

  /**
   * Errors are ignored and nothing is retried.
   */
  public void onError(RongIMClient.ErrorCode e) {
  }
}
