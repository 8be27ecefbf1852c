/*
 * Shows one chat conversation as a timeline list and drives a scripted exchange in it.
 * initFragment parses the conversation type and target id from the Uri, builds the adapter, loads
 * history and registers on EventBus. History is paged 20 at a time from the local store by
 * getLocalHistoryMessage, which falls back to getRemoteHistoryMessages when the store returns
 * nothing. Both paths end in saveHistoryMsg, which on the first load either sends a join message
 * or shows the last incoming message's options. Live sends and receives arrive as main-thread
 * EventBus events that append rows, toggle a typing placeholder and show options in the
 * ActionView, whose clicks are sent back through sendMessage.
 */
package com.evmelix.im.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.R;
import com.evmelix.im.message.InComingMessage;
import com.evmelix.im.message.OutGoingMessage;
import com.evmelix.im.model.news.InComing;
import com.evmelix.im.model.news.Option;
import com.evmelix.im.model.news.OutGoing;
import com.evmelix.im.model.news.TypingMessage;
import com.evmelix.im.ui.adapter.TimeLineAdapter;
import com.evmelix.im.ui.widget.ActionView;
import com.evmelix.im.ui.widget.SmoothScrollLayoutManager;
import com.evmelix.im.utils.DateUtils;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.fragment.UriFragment;
import com.evmelix.imkit.model.ConversationInfo;
import com.evmelix.imkit.model.Event;

import io.rong.common.RLog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ReadReceiptMessage;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeLineFragment extends UriFragment {

    private final static String TAG = "TimeLineFragment";
    private RecyclerView listView;
    private SmoothScrollLayoutManager layoutManager;
    private ActionView actionView;
    /**
     * True while a history fetch is in flight. It is set before the local query and cleared in
     * saveHistoryMsg or the local onError, so the scroll listener does not start a second page
     * request meanwhile.
     */
    private boolean isLoading;
    /**
     * Page size passed to both the local and the remote history queries.
     */
    private int mMessageCount = 20;
    private TimeLineAdapter timeLineAdapter;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private ConversationInfo mCurrentConversationInfo;
    /**
     * Read from the launching Intent in initFragment, defaulting to 0; here it is only logged.
     */
    private long indexMessageTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        // Views must be bound before initViews, which attaches the layout manager and listeners to
        // them.
        findViewById(view);
        initViews();
        return view;
    }

    private void findViewById(View view) {
        listView = view.findViewById(R.id.timeline_recycler_view);
        actionView = view.findViewById(R.id.timeline_action_view);
    }

    private void initViews() {
        layoutManager = new SmoothScrollLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative dy means the list moved toward earlier rows. The options are hidden,
                // and when row 0 is visible and no fetch is running the next older page is
                // requested.
                if (dy < 0) {// 上滑
                    actionView.forceHide();
                    if (layoutManager != null) {
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition == 0) {
                            if (!isLoading) {
                                loadMoreData();
                            }
                        }
                    }
                } else {// 下滑
                    if (layoutManager != null) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                        // True once the last row is on screen. For example, first visible 15 plus
                        // 5 visible children reaches a total of 20, which brings the options back.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                            actionView.forceShow();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                recyclerView.canScrollVertically(1);
            }
        });

        // A tapped option is sent as an option message through the same path as the automatic
        // join.
        actionView.setActionClickListener(this::sendMessage);
    }


    @Override
    protected void initFragment(Uri uri) {
        Intent intent = getActivity().getIntent();
        indexMessageTime = intent.getLongExtra("indexMessageTime", 0);
        RLog.d(TAG, "initFragment : " + uri + ",this=" + this + ", time = " + indexMessageTime);
        if (uri != null) {
            // The last path segment is upper-cased and matched to an enum constant, so a Uri
            // ending in private gives PRIVATE; a segment that matches no constant makes valueOf
            // throw. When uri is null the three fields keep their previous values.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
            mCurrentConversationInfo = ConversationInfo.obtain(mConversationType, mTargetId);
        }

        RongIMClient.getInstance().getConversation(mConversationType, mTargetId, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    if (!isActivityExist()) {
                        return;
                    }

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });

        // The adapter has to exist before loadData, because getLocalHistoryMessage reads its
        // message count and first item.
        setTimeLineAdapter();


        // Clears the unread state only if the stored conversation has unread messages and the
        // hosting activity is still alive when the callback arrives.
        RongIMClient.getInstance().getConversation(mConversationType, mTargetId, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    return;
                }

                if (!isActivityExist()) {
                    return;
                }

                if (conversation.getUnreadMessageCount() > 0) {
                    RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });


        // 获取历史消息
        loadData();

        // Guarded so that running initFragment again does not register twice, which EventBus
        // rejects with an exception; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadData() {
        getLocalHistoryMessage();
    }

    private void loadMoreData() {
        getLocalHistoryMessage();
    }

    /**
     * 初始化 Adapter
     */
    private void setTimeLineAdapter() {
        timeLineAdapter = new TimeLineAdapter(getActivity());
        listView.setAdapter(timeLineAdapter);

    }

    /**
     * 从本地数据库获取历史消息
     */
    private void getLocalHistoryMessage() {
        int lastMessageId;

        // A value of -1 asks for the newest page. Otherwise the page ends before the oldest loaded
        // row's id, which relies on row 0 being a Message.
        if (timeLineAdapter.getMessageCount() == 0) {
            lastMessageId = -1;
        } else {
            Message oldestMessage = (Message) timeLineAdapter.getItem(0);
            lastMessageId = oldestMessage.getMessageId();
        }
        // The flag is raised before the asynchronous query, so a scroll event during the query
        // sees it set.
        isLoading = true;

        RLog.d(TAG, "getLocalHistoryMessage start: ");

        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, lastMessageId, mMessageCount, new RongIMClient.ResultCallback<List<Message>>() {

            @Override
            public void onSuccess(final List<Message> messages) {
                RLog.d(TAG, "getLocalHistoryMessage size: " + (messages == null ? 0 : messages.size()));
                // An empty or null local page falls through to the server, with isLoading still
                // set until saveHistoryMsg clears it.
                if (messages != null && !messages.isEmpty()) {
                    saveHistoryMsg(timeLineAdapter.getMessageCount(), messages);
                } else {
                    getRemoteHistoryMessages();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A local failure only clears the flag. No remote fallback and no join message
                // follow.
                isLoading = false;
            }
        });
    }

    /**
     * 从服务器端获取历史消息
     */
    private void getRemoteHistoryMessages() {
        // Stays 0 when nothing is loaded or row 0 is not a Message. Otherwise the sent time of the
        // oldest row bounds the server page.
        long firstTime = 0;
        if (timeLineAdapter.getMessageCount() > 0) {
            Object item = timeLineAdapter.getItem(0);
            if (item instanceof Message)
                firstTime = ((Message) item).getSentTime();
        }
        RLog.d(TAG, "getRemoteHistoryMessages start: ");

        RongIMClient.getInstance().getRemoteHistoryMessages(mConversationType, mTargetId, firstTime, mMessageCount,
                new RongIMClient.ResultCallback<List<Message>>() {

                    @Override
                    public void onSuccess(List<Message> messages) {
                        RLog.d(TAG, "getRemoteHistoryMessages size: " + (messages == null ? 0 : messages.size()));
                        saveHistoryMsg(timeLineAdapter.getMessageCount(), messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        RLog.d(TAG, "getRemoteHistoryMessages onError: " + e.getMessage());
                        // A remote failure is handled like an empty page, so a first visit still
                        // records the join date and sends the join message.
                        saveHistoryMsg(timeLineAdapter.getMessageCount(), null);
                    }
                });
    }

    /**
     * oldMsgListSize is the adapter count read before the batch is added. A value of 0 marks the
     * first load of the screen, and a larger value marks a scroll-triggered older page.
     */
    private void saveHistoryMsg(int oldMsgListSize, List<Message> messages) {
        isLoading = false;

        RLog.d(TAG, "saveHistoryMsg size: " + (messages != null ? messages.size() : 0) + " timeLineAdapter: " + timeLineAdapter.getMessageCount());

        if (messages != null && messages.size() > 0) {
            // The batch is reversed in place before it goes to the adapter, turning the fetch
            // order around; ids fetched as 40, 39, 38 are added as 38, 39, 40.
            Collections.reverse(messages);
            timeLineAdapter.addNewData(messages);
            // Jumps to the index of the batch's last element, for example 19 for a full page of
            // 20.
            moveToPosition(messages.size() - 1);

            // On first entry the stored join date decides the path. If it already equals today
            // only the options reappear; otherwise today is stored and a join message is sent.
            if (oldMsgListSize == 0) {
                String date = getLastJoinTime();
                if (date.equals(DateUtils.getCurrentDate())) {
                    // 同一天再次进入时不自动发送 join 消息，只显示 Action
                    Handler handler = new Handler();
                    // showActionButtons is posted to the calling thread's Looper and runs 200 ms
                    // after the rows above were added.
                    handler.postDelayed(this::showActionButtons, 200);
                } else {
                    // 记录进入时间
                    updateLastJoinTime();

                    // 进入时自动发送 join 消息
                    sendMessage(null);
                }
            }

        } else {
            // 进入时自动发送 join 消息
            if (oldMsgListSize == 0) {
                // 记录进入时间
                updateLastJoinTime();
                // With no history at all on first load, the join message is sent without checking
                // the stored date. An empty older page, where oldMsgListSize is above 0, only
                // clears isLoading.
                sendMessage(null);
            }

        }


    }

    /**
     * Stores today's date string from DateUtils under the lastJoinTime key; saveHistoryMsg
     * compares it with String.equals.
     */
    private void updateLastJoinTime() {
        MMKVUtils.getInstance().putString("lastJoinTime", DateUtils.getCurrentDate());
    }

    private String getLastJoinTime() {
        return MMKVUtils.getInstance().getString("lastJoinTime", "");
    }

    /**
     * 从消息项中取出action并显示
     */
    private void showActionButtons() {
        // Reads the last message (the adapter's last row is the footer), or the one before it
        // when the last message is a TypingMessage.
        int position = timeLineAdapter.getMessageCount() - 1;
        // With 3 messages and a TypingMessage at index 2, position moves to 1. At position 0 no
        // step back is made, and a non-Message item there is skipped by the instanceof check
        // below.
        if (position > 0 && timeLineAdapter.getItem(position) instanceof TypingMessage) {
            position--;
        }
        if (position < 0) {
            return;
        }
        Object item = timeLineAdapter.getItem(position);
        if (item instanceof Message) {
            Message message = (Message) item;
            if (message.getContent() instanceof InComingMessage) {
                actionView.show(((InComingMessage) message.getContent()).getExtra().getOptions());
            }
        }
    }

    private boolean hasActions() {
        boolean hasActions = false;
        Object item = timeLineAdapter.getItem(timeLineAdapter.getItemCount() - 2);
        if (item instanceof Message) {
            Message message = (Message) item;
            if (message.getContent() instanceof InComingMessage) {
                actionView.show(((InComingMessage) message.getContent()).getExtra().getOptions());
                List<Option> options = ((InComingMessage) message.getContent()).getExtra().getOptions();
                if (options != null && !options.isEmpty()) {
                    hasActions = true;
                }
            }
        }
        return hasActions;
    }

    /**
     * Send 文字消息
     */
    private void sendMessage(Option option) {
        // A null option means the automatic join, with type join and empty content. Otherwise the
        // type is option and the option title is used as both the message content and the push
        // content. The send callbacks take no action.
        String type = "join", content = "";
        if (option != null) {
            content = option.getTitle();
            type = "option";
        }
        OutGoing outGoing = new OutGoing(type, option);

        OutGoingMessage outGoingMessage = OutGoingMessage.obtain(content);
        outGoingMessage.setExtra(outGoing);
        Message msg = Message.obtain(mTargetId, mConversationType, outGoingMessage);

        RongIM.getInstance().sendMessage(msg, content, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {//消息成功存到本地数据库的回调
            }

            @Override
            public void onSuccess(Message message) {//消息发送成功的回调
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {//消息发送失败的回调
            }
        });

        // Options are hidden as soon as the send is started, before any callback runs.
        actionView.animateHide();
    }

    private void removeTypingMessage() {
        Object lastMessage = timeLineAdapter.getLastItem();
        // Only a trailing TypingMessage is removed. Any other last item leaves the list untouched
        // and unscrolled.
        if (lastMessage != null && lastMessage instanceof TypingMessage) {
            timeLineAdapter.removeItem(lastMessage);
            moveToBottom();
        }
    }

    private void showTypingMessage() {
        // Appends a fresh TypingMessage placeholder as the last row and scrolls to it;
        // removeTypingMessage takes it out again when a message is received.
        timeLineAdapter.addLastItem(new TypingMessage());
        moveToBottom();
    }

    private boolean isActivityExist() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * 滚动列表到指定位置
     */
    public void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        if (n >= 0 && n < timeLineAdapter.getItemCount()) {
            // An out-of-range n is ignored. Any running scroll is stopped before the jump.
            listView.stopScroll();

            LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            //然后区分情况
            if (n <= firstItem ) {
                //当要置顶的项在当前显示的第一个项的前面时
                listView.scrollToPosition(n);
            } else if ( n <= lastItem ){
                //当要置顶的项已经在屏幕上显示时
                int top = listView.getChildAt(n - firstItem).getTop();
                // When row n is already visible, its child index is n minus the first visible
                // position; first 5 and n 7 give child 2. Scrolling by that child's top offset
                // brings it to the top edge.
                listView.scrollBy(0, top);
            } else{
                //当要置顶的项在当前显示的最后一项的后面时
                listView.scrollToPosition(n);
            }
        }
    }

    public void moveToBottom() {
        // Targets the adapter's full row count minus one, not the message count.
        listView.smoothScrollToPosition(timeLineAdapter.getItemCount() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.ReadReceiptRequestEvent event) {
        RLog.d(TAG, "ReadReceiptRequestEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.ReadReceiptResponseEvent event) {
        RLog.d(TAG, "ReadReceiptResponseEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.MessageDeleteEvent delete) {
        RLog.d(TAG, "MessageDeleteEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.PublicServiceFollowableEvent event) {
        RLog.d(TAG, "PublicServiceFollowableEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.MessagesClearEvent clear) {
        RLog.d(TAG, "MessagesClearEvent");
        // Only a clear for this conversation empties the list and resets the option panel.
        if (clear.getTargetId().equals(mTargetId) && clear.getType().equals(mConversationType)) {
            timeLineAdapter.clearData();
            actionView.reset();
            moveToBottom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.MessageRecallEvent recallEvent) {
        RLog.d(TAG, "MessageRecallEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.RemoteMessageRecallEvent recallEvent) {
        RLog.d(TAG, "RemoteMessageRecallEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Message message) {
        RLog.d(TAG, "Event message : " + message.getMessageId() + ", " + message.getObjectName() + ", " + message.getSentStatus() + " type " + message.getConversationType() + ", " + message.getContent().toString());

        // Only this conversation's messages that already have a positive local id and are still
        // SENDING are appended. Each such message is followed by a typing placeholder.
        if (mTargetId.equals(message.getTargetId()) && mConversationType.equals(message.getConversationType())) {

            //过滤发送过程中状态的消息
            if (message.getMessageId() > 0 && message.getSentStatus().getValue() == Message.SentStatus.SENDING.getValue()) {
                if (timeLineAdapter != null) {
                    timeLineAdapter.addLastItem(message);
                    moveToBottom();

                    showTypingMessage();
                }


            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.OnReceiveMessageProgressEvent onReceiveMessageProgressEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.OnMessageSendErrorEvent event) {
        // Send errors go through the Message handler above, so they are appended only if they pass
        // its id and SENDING-status filter.
        onEventMainThread(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.OnReceiveMessageEvent receiveEvent) {
        Message message = receiveEvent.getMessage();

        RLog.i(TAG, "OnReceiveMessageEvent, " + message.getMessageId() + ", " + message.getObjectName() + ", " + message.toString());

        Conversation.ConversationType conversationType = message.getConversationType();
        String targetId = message.getTargetId();

        /*
         * 在前台新收到会话消息进行处理
         */
        if (receiveEvent.getLeft() == 0 && mConversationType.equals(conversationType) && mTargetId.equals(targetId)) {
            // This runs only for a receive in this conversation with nothing left in the batch. A
            // received private message also syncs read status when read receipts are enabled for
            // private chats, and a read receipt is sent for every such message.
            if (receiveEvent.getLeft() == 0) {
                //如果是单聊同步已读
                if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) &&
                        RongContext.getInstance().isReadReceiptConversationType(Conversation.ConversationType.PRIVATE) &&
                        message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    RongIMClient.getInstance().syncConversationReadStatus(message.getConversationType(), message.getTargetId(), message.getSentTime(), null);
                }
                //发送已读回执
                RongIMClient.getInstance().sendReadReceiptMessage(message.getConversationType(), message.getTargetId(), message.getSentTime());
            }

            // Messages without a positive local id are not shown. The typing placeholder is
            // removed at once, and the new row is added 100 ms later with animation enabled.
            if (message.getMessageId() > 0) {
                if (timeLineAdapter != null) {

                    // 收到消息时，移除 typingMessage
                    removeTypingMessage();


                    // 延迟 100ms 添加新消息
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        timeLineAdapter.setNeedAnimation(true);
                        timeLineAdapter.addLastItem(message);
                        RLog.i(TAG, "OnReceiveMessageEvent, add " + message.getMessageId() + " " + timeLineAdapter.getMessageCount());

                        moveToBottom();

                        // 显示Action
                        if (message.getContent() instanceof InComingMessage) {
                            InComing inComing = ((InComingMessage) message.getContent()).getExtra();
                            if (inComing.getOptions() == null || inComing.getOptions().isEmpty()) {
                                // An incoming message without options shows a new typing
                                // placeholder unless its isEnd value is 1. A message with options
                                // shows them instead.
                                if (inComing.isEnd() != 1) {
                                    showTypingMessage();
                                }

                            } else {
                                // 显示 Actions
                                actionView.show(inComing.getOptions());
                            }
                        }
                    }, 100);

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ConnectEvent event) {
        RLog.i(TAG, "ConnectEvent : " + event.getConnectStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(UserInfo userInfo) {
        RLog.i(TAG, "userInfo " + userInfo.getUserId());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.ReadReceiptEvent receiptEvent) {
        RLog.i(TAG, "ReadReceiptEvent");
        // Acts only on received receipts for this conversation whose type has read receipts
        // enabled. The content is cast to ReadReceiptMessage to read its last send time.
        if (RongContext.getInstance().isReadReceiptConversationType(receiptEvent.getMessage().getConversationType())
                && mTargetId.equals(receiptEvent.getMessage().getTargetId())
                && mConversationType.equals(receiptEvent.getMessage().getConversationType())
                && receiptEvent.getMessage().getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
            ReadReceiptMessage content = (ReadReceiptMessage) receiptEvent.getMessage().getContent();
            long lastMessageSendTime = content.getLastMessageSendTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen marks the conversation's messages as read.
        RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, matching the guarded register call in initFragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
