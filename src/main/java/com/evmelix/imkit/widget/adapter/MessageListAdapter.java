/*
 * Builds the rows of a conversation's message list for a ListView. For each message, provider
 * picks the item provider from RongContext's templates by content class and falls back to the
 * adapter's unknown-message provider. getView keeps a recycled row only when it was built for the
 * same provider instance; otherwise newRow inflates the frame and puts the provider's new content
 * view inside it. bindFrame then sets the time line, portraits, sender name, alignment and send
 * state from the message and the provider's ProviderTag, and the provider binds its own content
 * view. getList returns the adapter's live list, not a copy.
 */
package com.evmelix.imkit.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.AsyncImageView;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;
import com.evmelix.imkit.widget.provider.UnknownMessageItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a conversation, the oldest first. Each row is the frame of rc_item_message (time,
 * portraits, sender name, send state) around the content view of the provider registered for the
 * message's content type.
 */
public class MessageListAdapter extends BaseAdapter {
    /** Messages further apart than this get a time line above them. */
    private static final long TIME_GAP = 3 * 60 * 1000;
    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();
    /**
     * One unknown-message provider per adapter; rows are reused by provider instance, so every
     * unknown message shares its rows.
     */
    private final UnknownMessageItemProvider mUnknown = new UnknownMessageItemProvider();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    /** The provider for the message's content, or the unknown-message one. */
    public IContainerItemProvider.MessageProvider provider(UIMessage message) {
        MessageContent content = message.getContent();
        RongContext rong = RongContext.getInstance();
        // With no content or no RongContext instance there is no lookup, and the unknown provider
        // is used.
        IContainerItemProvider.MessageProvider provider = content != null && rong != null ? rong.getMessageTemplate(content.getClass()) : null;
        return provider != null ? provider : mUnknown;
    }

    private ProviderTag tag(IContainerItemProvider.MessageProvider provider) {
        // Null when the provider class has no ProviderTag; bindFrame then uses defaults: not
        // centered, portrait and progress shown, no read receipt.
        return provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** Whether the message shows as a row (kept by the IM layer, and its provider doesn't hide it). */
    public boolean isShown(Message message) {
        // A message id of 0 or less rules the message out before any provider lookup.
        if (message.getMessageId() <= 0) return false;
        // The message is wrapped only to find its provider; a tag with hide set keeps it out of
        // the list.
        ProviderTag tag = tag(provider(UIMessage.obtain(message)));
        return tag == null || !tag.hide();
    }

    public List<UIMessage> getList() {
        return mList;
    }

    /** The row of the message id, or -1. */
    public int indexOf(int messageId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageId() == messageId) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the position, the row id is the message id, so it stays with the message.
        return mList.get(position).getMessageId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = getItem(position);
        IContainerItemProvider.MessageProvider provider = provider(message);
        Holder holder = convertView != null ? (Holder) convertView.getTag() : null;
        // A row built for another provider holds that provider's content view, so it cannot be
        // reused and a new row is made.
        if (holder == null || holder.provider != provider) holder = newRow(provider, parent);
        bindFrame(holder, position, message, tag(provider));
        // Content is bound after the frame and gets the message's place in its sender run from
        // groupPosition.
        provider.bindView(holder.contentView, position, message.getContent(), message, groupPosition(position));
        return holder.row;
    }

    private Holder newRow(IContainerItemProvider.MessageProvider provider, ViewGroup parent) {
        Holder holder = new Holder();
        holder.provider = provider;
        holder.row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        holder.time = holder.row.findViewById(R.id.rc_time);
        holder.layout = holder.row.findViewById(R.id.rc_layout);
        holder.leftPortrait = holder.row.findViewById(R.id.rc_left);
        holder.rightPortrait = holder.row.findViewById(R.id.rc_right);
        holder.name = holder.row.findViewById(R.id.rc_title);
        holder.contentRow = holder.row.findViewById(R.id.rc_content_row);
        holder.progress = holder.row.findViewById(R.id.rc_progress);
        holder.warning = holder.row.findViewById(R.id.rc_warning);
        holder.readReceipt = holder.row.findViewById(R.id.rc_read_receipt);
        holder.content = holder.row.findViewById(R.id.rc_content);
        // The provider creates its content view for the content frame, which then holds it as a
        // child; the holder keeps it for binding and for contentView.
        holder.contentView = provider.newView(parent.getContext(), holder.content);
        holder.content.addView(holder.contentView);
        holder.row.setTag(holder);
        return holder;
    }

    private void bindFrame(Holder holder, int position, UIMessage message, ProviderTag tag) {
        Context context = holder.row.getContext();
        UIMessage previous = position > 0 ? getItem(position - 1) : null;
        // Example: with TIME_GAP at 180000 ms, a message sent 200000 ms after the previous one
        // gets a time line and one sent 60000 ms after does not; the first row always gets one.
        if (previous == null || message.getSentTime() - previous.getSentTime() > TIME_GAP) {
            holder.time.setVisibility(View.VISIBLE);
            // Today's messages show only the clock time; older ones show both date and time.
            holder.time.setText(DateUtils.isToday(message.getSentTime())
                    ? DateFormat.getTimeFormat(context).format(message.getSentTime())
                    : DateUtils.formatDateTime(context, message.getSentTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag != null && tag.centerInHorizontal();
        // Centered messages never show a portrait; otherwise the tag can turn portraits off.
        boolean portrait = !center && (tag == null || tag.showPortrait());
        UserInfo user = message.getUserInfo();
        holder.leftPortrait.setVisibility(portrait && !sent ? View.VISIBLE : View.GONE);
        holder.rightPortrait.setVisibility(portrait && sent ? View.VISIBLE : View.GONE);
        AsyncImageView shown = sent ? holder.rightPortrait : holder.leftPortrait;
        // Only the visible side's portrait is loaded, with the default picture when there is no
        // user info or portrait.
        if (portrait) shown.setResource(user != null ? user.getPortraitUri() : null, R.drawable.rc_default_portrait);

        Conversation.ConversationType type = message.getConversationType();
        boolean groupLike = type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION
                || type == Conversation.ConversationType.CHATROOM;
        // Sender names show only for received, uncentered messages in group, discussion or chat
        // room conversations, and fall back to the sender id when the user info has no name.
        if (!center && !sent && groupLike) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : message.getSenderUserId());
        } else {
            holder.name.setVisibility(View.GONE);
        }

        // One gravity aligns both the content row and the name: END for sent, START for received,
        // centered when the tag asks for it.
        int gravity = center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START;
        holder.contentRow.setGravity(gravity);
        ((LinearLayout.LayoutParams) holder.name.getLayoutParams()).gravity = gravity;
        holder.layout.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.TOP);

        Message.SentStatus status = message.getSentStatus();
        // Progress shows while sending unless the tag turns it off; the warning shows on failure
        // whatever the tag says.
        holder.progress.setVisibility(sent && status == Message.SentStatus.SENDING && (tag == null || tag.showProgress()) ? View.VISIBLE : View.GONE);
        holder.warning.setVisibility(sent && status == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        RongContext rong = RongContext.getInstance();
        // The read receipt needs a READ status, a tag that shows read state, and a conversation
        // type that RongContext accepts for receipts.
        holder.readReceipt.setVisibility(sent && status == Message.SentStatus.READ && tag != null && tag.showReadState()
                && rong != null && rong.isReadReceiptConversationType(type) ? View.VISIBLE : View.GONE);
    }

    /** The message's place in its run of consecutive messages from the same sender. */
    private int groupPosition(int position) {
        int index = 0;
        String sender = getItem(position).getSenderUserId();
        // Counts the messages directly before this one that share its sender. Example: senders A,
        // B, B, B at positions 0 to 3 give 2 for position 3 and 0 for position 1.
        for (int i = position - 1; i >= 0 && TextUtils.equals(sender, getItem(i).getSenderUserId()); i--) index++;
        return index;
    }

    /** The provider's content view in the row (what its onItemClick gets). */
    public static View contentView(View row) {
        // A row that was not built by newRow is returned as it is.
        return row.getTag() instanceof Holder ? ((Holder) row.getTag()).contentView : row;
    }

    /**
     * A row's views, plus the provider that built its content view, which getView checks before
     * reusing the row.
     */
    static class Holder {
        IContainerItemProvider.MessageProvider provider;
        View row;
        TextView time;
        LinearLayout layout;
        AsyncImageView leftPortrait;
        AsyncImageView rightPortrait;
        TextView name;
        LinearLayout contentRow;
        View progress;
        View warning;
        TextView readReceipt;
        FrameLayout content;
        View contentView;
    }
}
