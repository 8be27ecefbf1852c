package com.evmelix.im.ui.chat;

import com.evmelix.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Runs after the conversation lookup succeeds and clears that group's messages.
 */
class ChatInfoActivityLeave$1 extends RongIMClient.ResultCallback<Conversation> {
  final ChatInfoActivityLeave parent;

  ChatInfoActivityLeave$1(ChatInfoActivityLeave parent) {
    this.parent = parent;
  }

  /**
   * The conversation object is ignored; the lookup result is used only as a trigger for the next
   * step.
   */
  public void onSuccess(Conversation conversation) {

    // The clear uses the stored targetId rather than the looked-up conversation.
    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, parent.activity.targetId, new ChatInfoActivityLeave$1$1(this));
  }

  /**
   * A failed lookup ends the chain, so the messages and the conversation stay.
   */
  public void onError(RongIMClient.ErrorCode e) {

  }
}
