/*
 * Renders an InformationNotificationMessage as one line of its text in the
 * information-notification layout, and uses the same text as the conversation summary; a tap does
 * nothing.
 */
package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.imkit.R;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;

import io.rong.message.InformationNotificationMessage;

/**
 * A notice in the conversation (e.g. someone joined a group): a grey centred line.
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // attachToRoot is false, so the list container adds the row itself; group only supplies
        // the layout params.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
    }

    /**
     * Fills only android.R.id.text1 of the inflated row; the position arguments are not used.
     */
    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message, int groupPosition) {
        ((TextView) v.findViewById(android.R.id.text1)).setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        // A null message gives an empty summary, so the SpannableString is always built from text.
        return new SpannableString(data.getMessage() != null ? data.getMessage() : "");
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {
        // A notice is only read; it has no action.
    }
}
