package com.evmelix.contactcard;

import android.view.View;

import com.evmelix.contactcard.message.ContactMessage;

/**
 * Supplied by the app: what a contact card in a chat does, and what it shows for the user it names.
 */
public interface IContactCardClickListener {

    /** A tap on the card: the named user's profile. */
    void onContactCardClick(View v, ContactMessage content);

    /** The card's "message" button, shown when the named user is a friend. */
    void onChatClick(View v, ContactMessage content);

    boolean isFriend(String userId);

    boolean isBlocked(String userId);

    /** The card's "add friend" button: a friend request with the message. */
    void postAddFriendRequest(View view, String id, String msg);
}
