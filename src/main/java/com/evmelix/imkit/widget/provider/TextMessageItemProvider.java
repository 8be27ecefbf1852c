/*
 * Puts a TextMessage's content into the text row, with the right bubble for sent messages and the
 * left for all others. The content, or empty text when it is null, is also the conversation
 * summary, and a tap does nothing here.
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

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A text message: the text in a bubble, with its links clickable.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message, int groupPosition) {
        TextView text = v.findViewById(android.R.id.text1);
        text.setText(content.getContent());
        // Set on every bind since list rows are reused across sent and received messages.
        text.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_bubble_right : R.drawable.rc_bubble_left);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        // A null content gives an empty summary rather than a SpannableString built from null.
        return new SpannableString(data.getContent() != null ? data.getContent() : "");
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        // The text has no action of its own; its links open through AutoLinkTextView.
    }
}
