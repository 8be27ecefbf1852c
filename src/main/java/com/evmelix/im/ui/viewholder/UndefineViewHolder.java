package com.evmelix.im.ui.viewholder;

import android.content.Context;
import android.view.View;

/** A message of a type the timeline cannot show. */
public class UndefineViewHolder extends BaseViewHolder {

    /**
     * Binds nothing, so every unshowable message renders the same layout.
     */
    public UndefineViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
