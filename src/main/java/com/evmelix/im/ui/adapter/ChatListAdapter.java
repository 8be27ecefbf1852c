/*
 * Holds MessageContent items in an in-memory list that grows through addMessage; count and item
 * lookup read that list directly.
 */
package com.evmelix.im.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {
    private ArrayList<MessageContent> messageContents;

    public ChatListAdapter() {
        this.messageContents = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return messageContents.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
        return messageContents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    public void addMessage(MessageContent content) {
        // Appends to the end; duplicates and null are kept as given.
        this.messageContents.add(content);
    }
}
