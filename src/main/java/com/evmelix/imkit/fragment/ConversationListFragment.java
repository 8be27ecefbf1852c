package com.evmelix.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.model.Event;
import com.evmelix.imkit.model.UIConversation;
import com.evmelix.imkit.widget.adapter.ConversationListAdapter;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The current user's conversations, the latest first, with their unread counts. The Uri
 * (rong://<package>/conversationlist?private=false&group=false) names the conversation types
 * listed as query parameters (none: all types). The list follows received and sent messages,
 * clears and user or group changes, and is read again whenever the screen returns; a tap opens
 * the conversation.
 */
public class ConversationListFragment extends UriFragment {
    private static final String TAG = "ConversationListFragment";
    private ListView mList;
    private View mEmpty;
    private ConversationListAdapter mAdapter;
    private String mCurrentUid;
    /**
     * Empty means no type was named in the Uri; it is passed as is to getConversationList, which
     * then lists all types.
     */
    private Conversation.ConversationType[] mTypes = {};

    public void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
        // Before onCreateView the list does not exist yet; onCreateView then attaches whichever
        // adapter is held.
        if (mList != null) mList.setAdapter(adapter);
    }

    /** The user whose list this is; nothing is listed while another user (or none) is connected. */
    public void setCurrentUid(String uid) {
        mCurrentUid = uid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        mList = view.findViewById(R.id.rc_list);
        mEmpty = view.findViewById(R.id.rc_empty);
        mList.setEmptyView(mEmpty);
        // A default adapter is made only when setAdapter was not called before the view.
        if (mAdapter == null) mAdapter = new ConversationListAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener((parent, v, position, id) -> {
            UIConversation item = mAdapter.getItem(position);
            RongIM.getInstance().startConversation(getActivity(), item.getConversationType(), item.getConversationTargetId(),
                    item.getUIConversationTitle());
        });
        return view;
    }

    @Override
    protected void initFragment(Uri uri) {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // A type is listed when its name appears as a query parameter, whatever the value, so
            // "private=false" still lists private chats.
            if (uri.getQueryParameter(type.getName()) != null) types.add(type);
        }
        mTypes = types.toArray(new Conversation.ConversationType[0]);
        // initFragment runs again when setUri is called on a fragment that has a view. EventBus
        // throws on a second registration, so this check is needed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a Uri is set the types are not known, so nothing is read.
        if (getUri() != null) refresh();
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view so that no event refreshes a list that is gone. onViewCreated
        // leads to initFragment, which registers again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void refresh() {
        String userId = RongIM.getInstance().getCurrentUserId();
        // When no user is signed in, or a different user than setCurrentUid named is connected,
        // the rows are cleared. An empty mCurrentUid accepts any user.
        if (userId == null || (!TextUtils.isEmpty(mCurrentUid) && !mCurrentUid.equals(userId))) {
            mAdapter.setData(null);
            return;
        }
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The result can arrive after the fragment has left its activity or lost its view;
                // it is then dropped.
                if (getActivity() == null || mList == null) return;
                List<UIConversation> list = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation conversation : conversations) list.add(UIConversation.obtain(getActivity(), conversation));
                }
                mAdapter.setData(list);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the rows already shown stay as they were.
                RLog.w(TAG, "conversation list: " + errorCode);
            }
        }, mTypes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        // Only the last message of a batch (left 0) refreshes, so a batch of 20 messages reads the
        // list once, not 20 times.
        if (event.getLeft() == 0) refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        // A sent message is posted several times (attach, SENDING, SENT or CANCELED), and each
        // post reads the list again.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.MessagesClearEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ConnectEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Group group) {
        refresh();
    }
}
