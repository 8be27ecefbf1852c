/*
 * Shows an InComingMessage's text in a timeline row. The constructor finds the row's tv_message
 * view once, and bindData puts the message content into it for each bound position.
 */
package com.evmelix.im.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.message.InComingMessage;

import io.rong.imlib.model.MessageContent;

/** A text the bot sent, in the timeline. */
public class InComingViewHolder extends BaseViewHolder {
    private final TextView tvMessage;

    public InComingViewHolder(Context context, View itemView) {
        super(context, itemView);
        tvMessage = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void bindData(MessageContent content, int position) {
        // content must be an InComingMessage, or the cast throws ClassCastException.
        tvMessage.setText(((InComingMessage) content).getContent());
    }
}
