package com.evmelix.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.message.ContactNotificationMessage;

/**
 * A contact notice (a friend request and the like) as a grey centred line: the notice's text, or
 * a plain "friend request" when it carries none.
 */
@ProviderTag(messageContent = ContactNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // attachToRoot is false because the list attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ContactNotificationMessage content, UIMessage message, int groupPosition) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(ContactNotificationMessage data) {
        // A null notice, or one with empty text, falls back to the fixed friend-request string.
        if (data != null && !TextUtils.isEmpty(data.getMessage())) {
            return new SpannableString(data.getMessage());
        }
        // Uses the app-wide context, so this works without a view's context.
        return new SpannableString(RongContext.getInstance().getString(R.string.contact_notification_friend_request));
    }

    @Override
    public void onItemClick(View view, int position, ContactNotificationMessage content, UIMessage message) {
        // The notice is only read; requests are answered in the friend request list.
    }
}
