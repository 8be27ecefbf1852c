/*
 * Holds one conversation screen together: initFragment reads the conversation from the Uri, sets
 * up the bars and the input bar, restores the draft, registers on the default EventBus and loads
 * the newest page of history. The input bar's callbacks build text, picture, place and voice
 * messages and send them through RongIM. The events RongIM then posts come back to the bus
 * handlers here, which add or update rows in the MessageListAdapter and drop anything not meant
 * for this conversation. The draft is saved in onPause, and bus registration ends in
 * onDestroyView.
 */
package com.evmelix.imkit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evmelix.imkit.IExtensionClickListener;
import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.model.ConversationInfo;
import com.evmelix.imkit.model.Event;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.widget.adapter.MessageListAdapter;

import io.rong.common.RLog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One conversation: its messages (the latest page, older ones as the list is scrolled to the
 * top), each shown by the provider registered for its type, and the RongExtension input bar whose
 * text, voice, pictures and places are sent as messages. What is shown is marked read (and, where
 * the type has read receipts, the sender is told). The Uri is
 * rong://<package>/conversation/<type>?targetId=…, optionally with isFriend=NO and the bar colours
 * bgColor / lineColor: a private chat with someone who is not a friend shows an "add as friend"
 * bar, one with a business channel a "channel info" bar.
 */
public class ConversationFragment extends UriFragment implements IExtensionClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "ConversationFragment";
    /**
     * Size of a history page. A page shorter than this, or a null result, means there is nothing
     * older, so mHasMore turns false. For example, 20 asked for and 13 returned stops further
     * loads.
     */
    private static final int PAGE = 20;
    /**
     * Milliseconds of SystemClock.elapsedRealtime that must pass between two typing reports.
     */
    private static final long TYPING_INTERVAL = 5000;

    /** What the bars above the messages ask the host to do. */
    public interface OnConversationListener {
        void onAddFriendClicked();

        void onChannelInfoClicked();
    }

    /**
     * Null until initFragment runs, so the handlers and the input callbacks return early on it.
     */
    private ConversationInfo mConversation;
    private ListView mList;
    private MessageListAdapter mAdapter;
    private RongExtension mExtension;
    private View mBar;
    private View mBarLine;
    private View mAddFriend;
    private View mChannelInfo;
    private OnConversationListener mListener;
    /**
     * True while a history request is pending, so scrolling cannot start a second one.
     */
    private boolean mLoading;
    /**
     * Reset to true by initFragment and set false by loadHistory once a page comes back short.
     */
    private boolean mHasMore = true;
    /**
     * Set only by the start message of a location share that this screen sent and saw reach SENT;
     * cleared only by the quit dialog's OK.
     */
    private boolean mLocationSharing;
    /**
     * The elapsedRealtime of the last typing report, or 0 until there has been one.
     */
    private long mLastTyping;

    public void setOnConversationListener(OnConversationListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mList = view.findViewById(R.id.rc_list);
        mExtension = view.findViewById(R.id.rc_extension);
        mBar = view.findViewById(R.id.rc_friend_bar);
        mBarLine = view.findViewById(R.id.rc_friend_bar_line);
        mAddFriend = view.findViewById(R.id.rc_add_friend);
        mChannelInfo = view.findViewById(R.id.rc_channel_info);
        // The adapter and views set here are used by initFragment and the handlers, mostly without
        // null checks.
        mAdapter = new MessageListAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(this);
        // A row click goes to the provider the adapter picks for that message's type.
        mList.setOnItemClickListener((parent, row, position, id) -> onMessageClick(row, position));
        mAddFriend.setOnClickListener(v -> {
            if (mListener != null) mListener.onAddFriendClicked();
        });
        mChannelInfo.setOnClickListener(v -> {
            if (mListener != null) mListener.onChannelInfoClicked();
        });
        // Plugin results come back through onActivityResult, which hands them to the extension's
        // onActivityPluginResult.
        mExtension.setFragment(this);
        mExtension.setExtensionClickListener(this);
        mExtension.setPreviewView(view.findViewById(R.id.rc_emoji_preview));
        return view;
    }

    @SuppressWarnings("unchecked")
    private void onMessageClick(View row, int position) {
        UIMessage message = mAdapter.getItem(position);
        // The unchecked call is on the raw provider type. The provider receives the row's content
        // view, not the whole row.
        mAdapter.provider(message).onItemClick(MessageListAdapter.contentView(row), position, message.getContent(), message);
    }

    @Override
    protected void initFragment(Uri uri) {
        // The last path segment is upper-cased in Locale.US, so "private" becomes PRIVATE even
        // under locale case rules such as Turkish. A name that is not a ConversationType makes
        // valueOf throw IllegalArgumentException.
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mConversation = ConversationInfo.obtain(type, uri.getQueryParameter("targetId"));
        mExtension.setConversation(type, mConversation.getTargetId());

        // Only private chats can be business channels; the ids come from RongIM's shared
        // preferences.
        boolean business = type == Conversation.ConversationType.PRIVATE && RongIM.getInstance().isBusinessChannel(mConversation.getTargetId());
        mChannelInfo.setVisibility(business ? View.VISIBLE : View.GONE);
        // The bar shows only when isFriend is exactly "NO"; when it is absent or has any other
        // value, the bar stays hidden.
        mAddFriend.setVisibility(type == Conversation.ConversationType.PRIVATE && "NO".equals(uri.getQueryParameter("isFriend"))
                ? View.VISIBLE : View.GONE);
        onChangeStyle(uri.getQueryParameter("bgColor"), uri.getQueryParameter("lineColor"));
        // Called after both buttons' visibility is set, because the bar follows both of them.
        updateBar();

        // The draft comes back asynchronously. It is applied only while the input bar exists and
        // is still empty, so text the user has typed in the meantime is kept.
        RongIMClient.getInstance().getTextMessageDraft(type, mConversation.getTargetId(), new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String draft) {
                if (!TextUtils.isEmpty(draft) && mExtension != null && mExtension.getInputEditText().length() == 0) {
                    mExtension.getInputEditText().setText(draft);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.w(TAG, "draft: " + errorCode);
            }
        });
        // Guarded because initFragment can run again on the same fragment, and EventBus refuses to
        // register a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Emptying the list makes loadHistory pass -1 as the oldest id, so it fetches the first
        // page again.
        mAdapter.getList().clear();
        mHasMore = true;
        loadHistory();
    }

    // ---- the bars ----

    /** Shows the "add as friend" bar in the given colours ("#RRGGBB"). */
    public void onShowAddAsFriend(String bgColor, String lineColor) {
        // The views are null before onCreateView, so the call does nothing then.
        if (mAddFriend == null) return;
        mAddFriend.setVisibility(View.VISIBLE);
        onChangeStyle(bgColor, lineColor);
        updateBar();
    }

    public void onHideAddAsFriend() {
        if (mAddFriend == null) return;
        mAddFriend.setVisibility(View.GONE);
        updateBar();
    }

    /** Colours the bars like the host's toolbar; a missing or bad colour keeps the current one. */
    public void onChangeStyle(String bgColor, String lineColor) {
        if (mBar == null) return;
        Integer bg = parseColor(bgColor);
        Integer line = parseColor(lineColor);
        if (bg != null) mBar.setBackgroundColor(bg);
        if (line != null) mBarLine.setBackgroundColor(line);
    }

    private static Integer parseColor(String color) {
        // Color.parseColor accepts forms such as "#1A2B3C" and throws IllegalArgumentException on
        // anything else, which becomes null here.
        if (TextUtils.isEmpty(color)) return null;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void updateBar() {
        // The bar and its line stay visible while at least one of the two buttons is visible.
        boolean shown = mAddFriend.getVisibility() == View.VISIBLE || mChannelInfo.getVisibility() == View.VISIBLE;
        mBar.setVisibility(shown ? View.VISIBLE : View.GONE);
        mBarLine.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    // ---- back and location sharing ----

    /** True when back was used here: the input panel was open (now closed), or a location share is running. */
    public boolean onBackPressed() {
        // The first back press only closes the open panel and reports back as handled.
        if (mExtension != null && mExtension.isExtensionExpanded()) {
            mExtension.collapseExtension();
            return true;
        }
        // While a share runs, back counts as handled, so the screen is not left by it.
        return isLocationSharing();
    }

    /** Whether the user started sharing their location in this conversation and has not quit. */
    public boolean isLocationSharing() {
        return mLocationSharing;
    }

    /** Asks whether to stop sharing the location; yes stops it and closes the screen. */
    public void showQuitLocationSharingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rc_quit_location_sharing)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The flag is cleared before finishing, so isLocationSharing reads false
                    // during teardown.
                    mLocationSharing = false;
                    activity.finish();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---- messages ----

    private boolean isHere(Message message) {
        // Every bus handler filters on this or on matches, because all screens receive every
        // posted event.
        return mConversation != null && mConversation.matches(message.getConversationType(), message.getTargetId());
    }

    private void loadHistory() {
        // Does nothing while a request is pending, after a short page, or before initFragment.
        if (mLoading || !mHasMore || mConversation == null) return;
        mLoading = true;
        // The top row's message id marks where the next page starts. An empty list passes -1, and
        // onSuccess treats that as the first page.
        final int oldest = mAdapter.getCount() > 0 ? mAdapter.getItem(0).getMessageId() : -1;
        RongIMClient.getInstance().getHistoryMessages(mConversation.getConversationType(), mConversation.getTargetId(), oldest, PAGE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        mLoading = false;
                        // The view was destroyed while the request was pending.
                        if (mList == null) return;
                        mHasMore = messages != null && messages.size() == PAGE;
                        if (messages == null) return;
                        // The page is reversed and then inserted at positions 0, 1, 2…, so a page
                        // returned as [c, b, a] sits above the current rows as a, b, c.
                        Collections.reverse(messages);
                        int added = 0;
                        for (Message message : messages) {
                            // Skips types the adapter does not show and ids already listed, such
                            // as a message the bus delivered during the load.
                            if (mAdapter.isShown(message) && mAdapter.indexOf(message.getMessageId()) < 0) {
                                mAdapter.getList().add(added++, UIMessage.obtain(message));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // The first page scrolls to the newest row and marks it read. Later pages
                        // select index added, which keeps the row that was at the top in view.
                        if (oldest < 0) {
                            mList.setSelection(mAdapter.getCount() - 1);
                            markRead();
                        } else {
                            mList.setSelection(added);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        mLoading = false;
                        RLog.w(TAG, "history: " + errorCode);
                    }
                });
    }

    /** Adds the message or, when it is shown already, updates its row. */
    private void show(Message message) {
        // Messages from other conversations, and types the adapter does not show, never get a row.
        if (!isHere(message) || !mAdapter.isShown(message)) return;
        int index = mAdapter.indexOf(message.getMessageId());
        // A send is posted first at SENDING and then at SENT or failure; matching on the id keeps
        // it as one row whose status changes.
        if (index >= 0) {
            mAdapter.getItem(index).setMessage(message);
        } else {
            mAdapter.getList().add(UIMessage.obtain(message));
        }
        mAdapter.notifyDataSetChanged();
        // Only a new row scrolls to the bottom; a status update leaves the scroll position where
        // it is.
        if (index < 0) mList.setSelection(mAdapter.getCount() - 1);
    }

    /** Marks what is shown as read; in conversations with read receipts the other side is told. */
    private void markRead() {
        // Skipped while paused, so messages that arrive off screen stay unread until onResume
        // calls this again.
        if (mConversation == null || !isResumed()) return;
        RongIM.getInstance().clearMessagesUnreadStatus(mConversation.getConversationType(), mConversation.getTargetId(), null);
        RongContext context = RongContext.getInstance();
        if (context == null || !context.isReadReceiptConversationType(mConversation.getConversationType())) return;
        // Walks back from the newest row to the last received message and sends one receipt with
        // its sent time. If every row was sent by this user, no receipt is sent.
        for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
            UIMessage message = mAdapter.getItem(i);
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                RongIMClient.getInstance().sendReadReceiptMessage(mConversation.getConversationType(), mConversation.getTargetId(),
                        message.getSentTime());
                return;
            }
        }
    }

    private void send(MessageContent content, String pushContent) {
        RongContext context = RongContext.getInstance();
        UserInfo me = context != null ? context.getCurrentUserInfo() : null;
        // The user info attached here is what RongIM.onReceived caches on the receiving side.
        if (me != null) content.setUserInfo(me);
        Message message = Message.obtain(mConversation.getTargetId(), mConversation.getConversationType(), content);
        // Pictures go through sendMediaMessage, so the IM layer uploads the file and progress is
        // posted. The cast picks the overload, because a bare null would be ambiguous.
        if (content instanceof ImageMessage) {
            RongIM.getInstance().sendMediaMessage(message, pushContent, null, (IRongCallback.ISendMediaMessageCallback) null);
        } else {
            RongIM.getInstance().sendMessage(message, pushContent, null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when rows exist; an empty screen is marked read by the first history load instead.
        if (mConversation != null && mAdapter.getCount() > 0) markRead();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mConversation != null) {
            // The text is saved even when it is empty.
            RongIMClient.getInstance().saveTextMessageDraft(mConversation.getConversationType(), mConversation.getTargetId(),
                    mExtension.getInputEditText().getText().toString(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code still carrying a fragment index (a host passing its own result on) is not the extension's.
        if (mExtension != null && (requestCode & 0xffff0000) == 0) mExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in initFragment, so a destroyed view gets no more events.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mExtension != null) mExtension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when scrolling stops with the first row visible. An empty list never loads from
        // here; the first load comes from initFragment.
        if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && mAdapter.getCount() > 0) loadHistory();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Older messages load once scrolling stops at the top (onScrollStateChanged).
    }

    // ---- what the kit posts ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        show(message);
        // RongIM posts a sent message at SENDING too, so requiring SENT means only a share that
        // actually started sets the flag.
        if (isHere(message) && message.getContent() instanceof RealTimeLocationStartMessage
                && message.getMessageDirection() == Message.MessageDirection.SEND && message.getSentStatus() == Message.SentStatus.SENT) {
            mLocationSharing = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
        // A failed send is shown or updated so that its row carries the failed status.
        show(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        if (!isHere(message)) return;
        show(message);
        // Marks read once per batch, on the last message (left == 0), and only when it has a
        // stored id.
        if (event.getLeft() == 0 && message.getMessageId() > 0) markRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageProgressEvent event) {
        // The same event carries upload and download progress, and both update the row's progress.
        int index = mAdapter.indexOf(event.getMessage().getMessageId());
        if (!isHere(event.getMessage()) || index < 0) return;
        mAdapter.getItem(index).setProgress(event.getProgress());
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (mConversation == null || !mConversation.matches(event.getType(), event.getTargetId())) return;
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
    }

    /** The other side read what was sent up to the receipt's time: those messages turn READ. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ReadReceiptEvent event) {
        Message receipt = event.getMessage();
        if (!isHere(receipt) || !(receipt.getContent() instanceof ReadReceiptMessage)) return;
        long upTo = ((ReadReceiptMessage) receipt.getContent()).getLastMessageSendTime();
        for (UIMessage message : mAdapter.getList()) {
            // Only SENT rows turn READ; rows that are sending or failed stay as they are. With
            // upTo 1000, a row sent at 900 turns READ and one sent at 1100 does not.
            if (message.getMessageDirection() == Message.MessageDirection.SEND && message.getSentStatus() == Message.SentStatus.SENT
                    && message.getSentTime() <= upTo) {
                message.setSentStatus(Message.SentStatus.READ);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        // Redraws the rows so changed names and portraits appear.
        mAdapter.notifyDataSetChanged();
    }

    // ---- the input bar ----

    @Override
    public void onSendToggleClick(View v, String text) {
        // Input made only of whitespace is ignored. Otherwise the text is sent untrimmed and also
        // serves as the push content.
        if (mConversation == null || TextUtils.isEmpty(text == null ? null : text.trim())) return;
        send(TextMessage.obtain(text), text);
    }

    @Override
    public void onImageResult(List<Uri> selectedImages, boolean sendOrigin) {
        if (mConversation == null || selectedImages == null) return;
        // Each picture becomes its own message, and all of them share the same push text.
        for (Uri uri : selectedImages) send(ImageMessage.obtain(uri, sendOrigin), getString(R.string.rc_message_content_image));
    }

    @Override
    public void onLocationResult(double lat, double lng, String poi, Uri thumbUri) {
        if (mConversation == null) return;
        send(LocationMessage.obtain(lat, lng, poi, thumbUri), getString(R.string.rc_message_content_location));
    }

    @Override
    public void onVoiceResult(Uri voiceUri, int duration) {
        if (mConversation == null || voiceUri == null) return;
        send(VoiceMessage.obtain(voiceUri, duration), getString(R.string.rc_message_content_voice));
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
        // The plugin acts in its own onClick, which follows.
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the input field's normal handling.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Typing is reported from onTextChanged.
    }

    /** Tells the other side of a private chat that the user is typing (at most every few seconds). */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A change with count 0 only removes text and is not reported. A change at 12000 ms after
        // a report at 9000 ms is skipped, because 3000 is less than 5000.
        if (mConversation == null || count == 0 || SystemClock.elapsedRealtime() - mLastTyping < TYPING_INTERVAL) return;
        mLastTyping = SystemClock.elapsedRealtime();
        // The typing status names TextMessage's @MessageTag value as the kind of content being
        // typed.
        RongIMClient.getInstance().sendTypingStatus(mConversation.getConversationType(), mConversation.getTargetId(), TextMessage.class.getAnnotation(MessageTag.class).value());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The draft is kept when the screen is left (onPause).
    }
}
