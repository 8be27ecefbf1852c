/*
 * Supplies the chat-list item for outgoing messages. newView inflates the standard text-message
 * layout and keeps its text view in a holder tag, but bindView and onItemClick leave the item
 * unchanged. Only getContentSummary yields output: the message text, cut to 100 characters.
 */
package com.evmelix.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.im.R;
import com.evmelix.im.message.OutGoingMessage;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.AutoLinkTextView;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

/**
 * Ties this provider to OutGoingMessage content, with read state shown.
 */
@ProviderTag(messageContent = OutGoingMessage.class, showReadState = true)
public class OutGoingMessageProvider extends IContainerItemProvider.MessageProvider<OutGoingMessage> {
    private static final String TAG = "OutGoingMessageProvider";

    private static class ViewHolder {
        AutoLinkTextView message;
        boolean longClick;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);

        ViewHolder holder = new ViewHolder();
        // The text view is found by the platform id text1 in the inflated layout.
        holder.message = view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, OutGoingMessage outGoingMessage, UIMessage message, int i1) {

    }

    @Override
    public Spannable getContentSummary(OutGoingMessage data) {
        // A null message and a null content string both give a null summary.
        if (data == null) return null;

        String content = data.getContent();

        if (null != content) {
            // Keeps characters 0 to 99, so a 250-character text yields its first 100 characters.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }

            return new SpannableString(content);
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int position, OutGoingMessage content, UIMessage message) {

    }
}
