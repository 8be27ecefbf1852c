/*
 * Abstract RelativeLayout for chat message views; each subclass renders an io.rong.imlib
 * MessageContent handed to setContent.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

public abstract class BaseMsgView extends RelativeLayout {

    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(MessageContent message);

}
