package com.evmelix.im.ui.viewholder;

import android.content.Context;
import android.view.View;

/** The footer row below the last message. */
public class SimpleViewHolder extends BaseViewHolder {

    /**
     * Keeps the empty bindData, so the footer never changes once inflated.
     */
    public SimpleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
