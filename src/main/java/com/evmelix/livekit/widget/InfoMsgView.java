/*
 * A message row that inflates an info layout into itself and shows the text of an information
 * notification message.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evmelix.livekit.R;

import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class InfoMsgView extends BaseMsgView {
	private TextView infoText;

	public InfoMsgView(Context context) {
		super(context);
		infoText = LayoutInflater.from(getContext())
			.inflate(R.layout.lq_msg_info_view, this).findViewById(R.id.info_text);
	}

	@Override
	public void setContent(MessageContent msgContent) {
		// Any other MessageContent type makes this cast throw ClassCastException.
		InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) msgContent;
		infoText.setText(informationNotificationMessage.getMessage());
	}
}
