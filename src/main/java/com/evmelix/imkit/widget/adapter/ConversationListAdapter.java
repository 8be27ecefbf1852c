/*
 * Turns a list of UIConversation into rows for a ListView. setData copies the given list into the
 * adapter's own list and refreshes. getView reuses a recycled row or builds one with newView,
 * which stores the row's views in a ViewHolder tag, and bindView then fills every field from the
 * item. bindView casts the tag to ViewHolder, so a subclass that overrides newView must still tag
 * its rows that way.
 */
package com.evmelix.imkit.widget.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.model.UIConversation;
import com.evmelix.imkit.widget.AsyncImageView;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation list: portrait, title (with the member count of a group), the latest
 * message or the draft, its time and the unread count (or a dot when the conversation is muted).
 */
public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    /**
     * The adapter's own copy of the rows; later changes to the caller's list show only after
     * another setData.
     */
    private final List<UIConversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<UIConversation> list) {
        mList.clear();
        // A null list empties the adapter.
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a conversation and changes when rows
        // move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row must come from newView, because bindView reads its ViewHolder tag.
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        // Inflated without attaching; the ListView adds the row itself.
        View view = LayoutInflater.from(group != null ? group.getContext() : context).inflate(R.layout.rc_item_conversation, group, false);
        ViewHolder holder = new ViewHolder();
        holder.portrait = view.findViewById(R.id.rc_conversation_portrait);
        holder.title = view.findViewById(R.id.rc_conversation_title);
        holder.time = view.findViewById(R.id.rc_conversation_time);
        holder.content = view.findViewById(R.id.rc_conversation_content);
        holder.unread = view.findViewById(R.id.rc_unread_message);
        holder.muted = view.findViewById(R.id.rc_conversation_muted);
        view.setTag(holder);
        return view;
    }

    public void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        boolean group = data.getConversationType() == Conversation.ConversationType.GROUP
                || data.getConversationType() == Conversation.ConversationType.DISCUSSION;
        String title = data.getUIConversationTitle();
        // Groups and discussions with a known member count get the count in the title through a
        // format string; a count of 0 or less leaves the plain title.
        holder.title.setText(group && data.getMemberCount() > 0
                ? context.getString(R.string.rc_conversation_title_count, title, data.getMemberCount()) : title);

        List<String> portraits = data.getGroupPortraits();
        // The first group portrait takes priority over the icon URL; with neither, setResource
        // gets null and shows the group or single placeholder.
        Uri portrait = portraits != null && !portraits.isEmpty() ? Uri.parse(portraits.get(0)) : data.getIconUrl();
        holder.portrait.setResource(portrait, group ? R.drawable.rc_default_group_portrait : R.drawable.rc_default_portrait);

        // A non-empty draft replaces the latest message, prefixed with the draft label and a
        // space.
        if (!TextUtils.isEmpty(data.getDraft())) {
            holder.content.setText(new SpannableStringBuilder(context.getString(R.string.rc_message_content_draft)).append(' ').append(data.getDraft()));
        } else {
            holder.content.setText(data.getConversationContent());
        }
        holder.time.setText(formatTime(context, data.getUIConversationTime()));

        int count = data.getUnReadMessageCount();
        UIConversation.UnreadRemindType type = data.getUnReadType();
        // Example: 120 unread with a count-showing type shows "99+"; REMIND_ONLY shows the badge
        // with empty text; NO_REMIND, or a count of 0 or less, hides it.
        if (count <= 0 || type == UIConversation.UnreadRemindType.NO_REMIND) {
            holder.unread.setVisibility(View.GONE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(type == UIConversation.UnreadRemindType.REMIND_ONLY ? "" : count > 99 ? "99+" : String.valueOf(count));
        }
        holder.muted.setVisibility(data.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                ? View.VISIBLE : View.GONE);
    }

    /** Today's times as the clock time, earlier ones as the date. */
    static CharSequence formatTime(Context context, long time) {
        // A time of 0 or less means no time and leaves the field empty; DateFormat follows the
        // user's 12/24-hour and date settings.
        if (time <= 0) return "";
        if (DateUtils.isToday(time)) return DateFormat.getTimeFormat(context).format(time);
        return DateFormat.getDateFormat(context).format(time);
    }

    /**
     * Views of one row, found once in newView and kept as the row's tag.
     */
    static class ViewHolder {
        AsyncImageView portrait;
        TextView title;
        TextView time;
        TextView content;
        TextView unread;
        View muted;
    }
}
