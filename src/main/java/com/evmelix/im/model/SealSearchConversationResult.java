/*
 * Carries a chat and a display title between screens by flattening the chat into two strings, the
 * type's enum name and the target id, followed by the title. The Parcel constructor reads them
 * back in that order and builds a new Conversation holding only those two values. A null
 * conversation is written as two nulls, and a null type on reading leaves conversation null, so
 * "no conversation" survives the trip.
 */
package com.evmelix.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * The conversation to search in, with the title to show; it travels to the search screen as an
 * extra, carrying the conversation's type and target.
 */
public class SealSearchConversationResult implements Parcelable {
    /**
     * Only the type and target id survive parceling, so any other field set on this conversation
     * is gone after the trip.
     */
    private Conversation conversation;
    private String title;

    public SealSearchConversationResult() {
    }

    protected SealSearchConversationResult(Parcel in) {
        // The read order must match writeToParcel (type, target id, title); changing one side
        // alone shifts every value into the wrong field.
        String type = in.readString();
        String targetId = in.readString();
        if (type != null) {
            conversation = new Conversation();
            // valueOf throws IllegalArgumentException for a string that is not a constant name of
            // ConversationType.
            conversation.setConversationType(Conversation.ConversationType.valueOf(type));
            conversation.setTargetId(targetId);
        }
        title = in.readString();
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name() gives the exact constant name, which valueOf in the Parcel constructor turns back
        // into the same constant.
        dest.writeString(conversation == null ? null : conversation.getConversationType().name());
        dest.writeString(conversation == null ? null : conversation.getTargetId());
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SealSearchConversationResult> CREATOR = new Creator<SealSearchConversationResult>() {
        @Override
        public SealSearchConversationResult createFromParcel(Parcel in) {
            return new SealSearchConversationResult(in);
        }

        @Override
        public SealSearchConversationResult[] newArray(int size) {
            return new SealSearchConversationResult[size];
        }
    };
}
