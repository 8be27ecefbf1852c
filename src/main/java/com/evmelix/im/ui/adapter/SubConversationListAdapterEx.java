/*
 * Sub-conversation list adapter whose only change is in bindView: discussion conversations are set
 * to REMIND_ONLY unread reminding before the base class binds them. newView defers to the base
 * class unchanged.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.imkit.model.UIConversation;
import com.evmelix.imkit.widget.adapter.SubConversationListAdapter;

import io.rong.imlib.model.Conversation;

public class SubConversationListAdapterEx extends SubConversationListAdapter {

    public SubConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        // The unread type is changed on the UIConversation itself before super.bindView runs, so
        // the base binding sees it and the change stays on that object.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(view, position, data);
    }
}
