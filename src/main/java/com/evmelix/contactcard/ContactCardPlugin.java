/*
 * Adds a "contact card" entry to the chat plugin panel. A tap remembers the extension it came from
 * and opens ContactListActivity for a result. The picked user then comes back as a ContactMessage
 * sent into that extension's conversation, naming the signed-in user as the sender. Because
 * onClick stores the extension, a result arriving before any click is ignored.
 */
package com.evmelix.contactcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.evmelix.contactcard.message.ContactMessage;
import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.plugin.IPluginModule;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * "Contact card" in the plugin panel: opens the contact list, and sends the card of the user
 * picked there to the chat the plugin was tapped in.
 */
public class ContactCardPlugin implements IPluginModule {
    /**
     * onActivityResult checks this code and drops results that carry any other.
     */
    private static final int REQUEST_CONTACT = 55;
    /**
     * Written by onClick and read by onActivityResult; it fixes which conversation the card goes
     * to.
     */
    private RongExtension mExtension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.contactcard_plugin_card);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_contact);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        mExtension = extension;
        Intent intent = new Intent(currentFragment.getActivity(), ContactListActivity.class);
        // The plugin itself travels with the request code, and onActivityResult checks that code.
        extension.startActivityForPluginResult(intent, REQUEST_CONTACT, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a missing intent or no remembered extension ends quietly without
        // sending anything.
        if (requestCode != REQUEST_CONTACT || resultCode != Activity.RESULT_OK || data == null || mExtension == null) {
            return;
        }
        UserInfo contact = data.getParcelableExtra(ContactListActivity.EXTRA_CONTACT);
        if (contact == null) {
            return;
        }
        UserInfo me = RongContext.getInstance().getCurrentUserInfo();
        String myId = RongIM.getInstance().getCurrentUserId();
        // A picked user without a picture gives a null imgUrl. Without current user info, the
        // sender's name falls back to the signed-in user's id.
        ContactMessage card = ContactMessage.obtain(contact.getUserId(), contact.getName(),
                contact.getPortraitUri() != null ? contact.getPortraitUri().toString() : null,
                myId, me != null ? me.getName() : myId);
        // Attaches the sender's profile to the content when the kit has one.
        if (me != null) {
            card.setUserInfo(me);
        }
        // Same string resource and arguments as the received-card summary in
        // ContactMessageItemProvider, so the push text matches the chat list line.
        String pushContent = RongContext.getInstance().getString(R.string.rc_recommend_clause_to_me,
                card.getSendUserName(), card.getName());
        RongIM.getInstance().sendMessage(Message.obtain(mExtension.getTargetId(), mExtension.getConversationType(), card),
                pushContent, null, null);
    }
}
