/*
 * Displays a RealTimeLocationStartMessage in the shared bubble layout, either with the message's
 * own content or with a localized sentence built from the sender's name, and picks the right or
 * left bubble by message direction. The summary is a fixed localized string, and a tap only shows
 * a toast.
 */
package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;

import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The message a user sends when starting to share their live location: "<name> started sharing
 * location" in a bubble.
 */
@ProviderTag(messageContent = RealTimeLocationStartMessage.class, showProgress = false)
public class RealTimeLocationMessageProvider extends IContainerItemProvider.MessageProvider<RealTimeLocationStartMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_bubble_message, group, false);
    }

    @Override
    public void bindView(View v, int position, RealTimeLocationStartMessage content, UIMessage message, int groupPosition) {
        TextView text = v.findViewById(android.R.id.text1);
        // The sender id is the fallback name, replaced by the user-info name only when user info
        // is present and its name is non-empty.
        String name = message.getSenderUserId();
        UserInfo sender = message.getUserInfo();
        if (sender != null && !TextUtils.isEmpty(sender.getName())) name = sender.getName();
        // Non-empty content carried by the message wins; otherwise the chosen name fills the
        // rc_location_sharing_started format string.
        text.setText(!TextUtils.isEmpty(content.getContent()) ? content.getContent()
                : v.getContext().getString(R.string.rc_location_sharing_started, name));
        // Sent messages get the right-hand bubble and every other direction the left-hand one; the
        // background is set on each bind because a reused row may have shown the other direction.
        text.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_bubble_right : R.drawable.rc_bubble_left);
    }

    @Override
    public Spannable getContentSummary(RealTimeLocationStartMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_message_content_location_sharing));
    }

    @Override
    public void onItemClick(View view, int position, RealTimeLocationStartMessage content, UIMessage message) {
        // The live map is shown on the sharer's screen only; a tap says so.
        Toast.makeText(view.getContext(), R.string.rc_location_sharing_view_unavailable, Toast.LENGTH_SHORT).show();
    }
}
