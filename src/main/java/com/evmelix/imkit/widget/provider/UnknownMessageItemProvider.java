package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;

import io.rong.imlib.model.MessageContent;

/**
 * Stands for a message no provider is registered for (or whose type this app doesn't know): a
 * centred "unsupported message" line.
 */
@ProviderTag(messageContent = MessageContent.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // This reuses the notice layout so an unknown message looks like a notice line.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
    }

    /**
     * The content is never read, so every unknown type shows the same fixed text.
     */
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message, int groupPosition) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(R.string.rc_message_unknown);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        // The summary is the same fixed text as the row.
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_unknown));
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        // Nothing can be done with a message this app can't show.
    }
}
