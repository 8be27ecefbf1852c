/*
 * Adjusts conversation rows before the base adapter binds them. Discussion rows get the
 * remind-only unread style. Group rows start an asynchronous group lookup that sets an empty
 * portrait list and the member count, then rebinds the same view. A weak map from each row view to
 * the data last bound to it lets a late callback tell whether that view still shows the same
 * conversation.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.db.Groups;
import com.evmelix.imkit.model.UIConversation;
import com.evmelix.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ConversationListAdapterEx extends ConversationListAdapter {

    /**
     * Keys are row views, held weakly so views the list drops are not kept alive. The value is
     * replaced on every bind, so it holds the most recent data for that view.
     */
    private final WeakHashMap<View, UIConversation> mBoundData = new WeakHashMap<>();

    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    public void bindView(final View v, final int position, final UIConversation data) {
        // Recorded before the lookup starts so the callback's identity check compares against this
        // binding.
        mBoundData.put(v, data);
        if (data != null&&data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }

        if (data != null && data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            // The group lookup is asynchronous; the row is bound once below at once and again from
            // the callback, unless the view has since been bound to another row.
            SealUserInfoManager.getInstance().getGroupsByID(data.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups groups) {
                    if (mBoundData.get(v) != data) {
                        return;
                    }
                    ArrayList<String> headPic = new ArrayList<>();
                    data.setGroupPortraits(headPic);
                    if (groups != null) {
                        data.setMemberCount(groups.getMemberCount());
                    }else {
                        // When no group is found, the member count is shown as 0.
                        data.setMemberCount(0);
                    }
                    // A new base adapter does the rebind, because calling this class's bindView
                    // here would start another group lookup.
                    new ConversationListAdapter(v.getContext()).bindView(v, position, data);
                }

                @Override
                public void onError(String errString) {

                }
            });
        }
        super.bindView(v, position, data);
    }
}
