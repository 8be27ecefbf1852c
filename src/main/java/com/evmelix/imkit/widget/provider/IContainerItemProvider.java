package com.evmelix.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.imkit.model.UIMessage;

import io.rong.imlib.model.MessageContent;

/**
 * Makes the views of the kit's rows.
 */
public interface IContainerItemProvider {

    /**
     * Only inflates the row's view. MessageProvider.bindView fills it with a message.
     */
    View newView(Context context, ViewGroup group);

    /**
     * Shows one message type (the messageContent of its @ProviderTag) in the conversation screen,
     * and sums it up for the conversation list. Registered with RongIM.registerMessageTemplate.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        /**
         * Binds the content view made by newView. groupPosition is the message's place in its run
         * of consecutive messages from the same sender (0 for the first).
         */
        public abstract void bindView(View v, int position, T content, UIMessage message, int groupPosition);

        /** The text the conversation list and notifications show for the content. */
        public abstract Spannable getContentSummary(T data);

        /**
         * Runs on a tap on the message content.
         */
        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }

    /** Title and portrait of a conversation of one type, by its target id. */
    interface ConversationProvider {
        /**
         * Names the conversation with this target id.
         */
        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }
}
