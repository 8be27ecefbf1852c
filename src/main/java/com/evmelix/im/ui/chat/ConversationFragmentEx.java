package com.evmelix.im.ui.chat;

import com.evmelix.imkit.fragment.ConversationFragment;

/** The chat fragment ConversationActivity hosts: imkit's conversation with the add-friend and channel bars. */
public class ConversationFragmentEx extends ConversationFragment {
}
