/*
 * Callback for a click on a public service menu item in a given conversation.
 */
package com.evmelix.imkit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceMenuItem;

public interface IPublicServiceMenuClickListener {
    boolean onClick(Conversation.ConversationType conversationType, String targetId, PublicServiceMenuItem menuItem);
}
