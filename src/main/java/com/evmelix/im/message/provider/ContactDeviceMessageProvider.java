/*
 * Renders chat items for contact-card messages that carry a name and phone numbers. newView
 * inflates the card layout and stores a ViewHolder of its views as the view tag, and bindView
 * reads that tag back to show the contact's name. getContentSummary builds the conversation-list
 * preview, and tapping the item opens the system new-contact screen prefilled with the card's
 * data. The ProviderTag links this provider to ContactDeviceMessage and turns off the sender-name
 * prefix on summaries.
 */
package com.evmelix.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.message.ContactDeviceMessage;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ContactDeviceMessage.class, showReadState = true, showSummaryWithName = false)
public class ContactDeviceMessageProvider extends IContainerItemProvider.MessageProvider<ContactDeviceMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // With no parent given, the layout root's own layout attributes are not applied until the
        // list container adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_contact_profile, null);

        ViewHolder holder = new ViewHolder();
        holder.mName = (AppCompatTextView) view.findViewById(R.id.tv_name);
        holder.ivHead = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        // bindView casts this tag back to ViewHolder, so every view it binds must come from this
        // method.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ContactDeviceMessage content, UIMessage uiMessage, int i1) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Message.MessageDirection messageDirection = uiMessage.getMessageDirection();
        // Only the name is bound; the head image view keeps whatever the inflated layout shows.
        holder.mName.setText(content.getName());

    }

    @Override
    public Spannable getContentSummary(ContactDeviceMessage data) {
        // A null message, or one missing either sender ID or sender name, gets the generic
        // bracketed label, e.g. "[" + contact label + "]".
        if (data == null || TextUtils.isEmpty(data.getSendUserId()) || TextUtils.isEmpty(data.getSendUserName())) {
            return new SpannableString("[" + RongContext.getInstance().getResources().getString(R.string.rc_plugins_contact) + "]");
        } else if (data.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            String content = RongContext.getInstance().getResources().getString(R.string.rc_recommend_clause_to_others);
            return new SpannableString(String.format(content, data.getName()));
        } else {
            // Otherwise the clause takes two arguments in order: the sender's name, then the
            // contact's name.
            String content = RongContext.getInstance().getResources().getString(R.string.rc_recommend_clause_to_me);
            return new SpannableString(String.format(content, data.getSendUserName(), data.getName()));
        }
    }

    @Override
    public void onItemClick(View view, int position, ContactDeviceMessage content, UIMessage message) {
        // ACTION_INSERT on the Contacts content URI opens the platform contact editor, and the
        // NAME and PHONE extras prefill its fields.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, content.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, content.getPhones());
        view.getContext().startActivity(intent);

    }

    /**
     * Caches the views found in newView so bindView does not look them up again.
     */
    static class ViewHolder {
        AppCompatTextView mName;
        SimpleDraweeView ivHead;
    }

}
