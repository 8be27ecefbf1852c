package com.evmelix.imkit.widget.adapter;

import android.content.Context;

/**
 * Rows of a list of the single conversations behind one aggregated entry; they look like the
 * conversation list's rows.
 */
public class SubConversationListAdapter extends ConversationListAdapter {

    /**
     * Adds nothing, so rows bind exactly as in ConversationListAdapter.
     */
    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
