/*
 * Plugs TestMessage into the chat list: newView inflates the plain text item, bindView fills it
 * for each row and picks the bubble by direction, and getContentSummary gives the preview used
 * outside the bubble.
 */
package com.evmelix.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.message.TestMessage;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Message;

/**
 * Shows a TestMessage as a text bubble, like a plain text message.
 */
@ProviderTag(messageContent = TestMessage.class, showReadState = true)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
    }

    @Override
    public void bindView(View v, int position, TestMessage content, UIMessage message, int groupPosition) {
        TextView text = v.findViewById(android.R.id.text1);
        // A null content leaves the TextView empty, since setText treats null as empty text.
        text.setText(content.getContent());
        // Sent messages take the right-hand bubble; every other direction takes the left.
        text.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_bubble_right : R.drawable.rc_bubble_left);
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        // A null content becomes an empty summary rather than being passed to SpannableString.
        return new SpannableString(data.getContent() != null ? data.getContent() : "");
    }

    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {
        // A test text has no action of its own.
    }
}
