package com.evmelix.im.ui.viewholder;

import android.content.Context;
import android.view.View;

/** The row that shows the other side is typing. */
public class TypingViewHolder extends BaseViewHolder {

    /**
     * Nothing to bind; the layout alone shows the typing state.
     */
    public TypingViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
