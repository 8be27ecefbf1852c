package com.evmelix.im.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.rong.imlib.model.MessageContent;

/**
 * A row of the timeline; rows that carry a message show it in bindData, the others (footer,
 * typing, unsupported) show their layout as it is.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * Empty by default, so rows without a message need not override it.
     */
    public void bindData(MessageContent content, int position) {
    }
}
