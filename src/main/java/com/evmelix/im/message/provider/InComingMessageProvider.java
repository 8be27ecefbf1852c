/*
 * Placeholder provider for InComingMessage: its view is an unsupported-message layout with no data
 * bound, and taps do nothing. Only getContentSummary does real work, producing the
 * conversation-list preview.
 */
package com.evmelix.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.im.R;
import com.evmelix.im.message.InComingMessage;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = InComingMessage.class, showReadState = true)
public class InComingMessageProvider extends IContainerItemProvider.MessageProvider<InComingMessage> {
    private static final String TAG = "InComingMessageProvider";

    @Override
    public void bindView(View v, int position, InComingMessage data, UIMessage message, int i1) {

    }

    @Override
    public Spannable getContentSummary(InComingMessage data) {
        // A null message yields no summary at all.
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            // Any text starting with "http", including "https", is shown as the image label
            // instead of the link.
            if (content.startsWith("http")) {
                return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_image));
            }
            // Longer text is cut to its first 100 characters, e.g. a 250-character message
            // previews as characters 0 to 99.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        // A message with null content also yields no summary.
        return null;
    }


    @Override
    public void onItemClick(View view, int position, InComingMessage content, UIMessage message) {


    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_no_support_msg_type, null);
        ViewHolder holder = new ViewHolder();
        // An empty holder is still set as the tag so the view carries a ViewHolder like the other
        // providers.
        view.setTag(holder);
        return view;
    }

    private static class ViewHolder {

    }

}
