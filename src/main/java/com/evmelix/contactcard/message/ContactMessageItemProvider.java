/*
 * Renders ContactMessage items in a chat and describes them in the conversation list. newView
 * inflates the card layout and caches its views in a ViewHolder tag. bindView fills the picture
 * and name and picks the action button from the app listener's isFriend and isBlocked answers.
 * getContentSummary builds the one-line text, and onItemClick forwards taps. With a null listener
 * the button stays hidden and taps do nothing.
 */
package com.evmelix.contactcard.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.contactcard.IContactCardClickListener;
import com.evmelix.imkit.R;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.UserInfo;

/**
 * A contact card in a chat: the named user's picture and name, and a button to message them (a
 * friend) or to ask them as a friend (anyone else not blocked). A tap opens their profile.
 */
@ProviderTag(messageContent = ContactMessage.class, showReadState = true, showSummaryWithName = false)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {
    /**
     * May be null; bindView and onItemClick check it before any call.
     */
    private final IContactCardClickListener mListener;

    public ContactMessageItemProvider(IContactCardClickListener listener) {
        mListener = listener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.contactcard_item_card, group, false);
        ViewHolder holder = new ViewHolder();
        holder.portrait = view.findViewById(R.id.contactcard_iv_portrait);
        holder.name = view.findViewById(R.id.contactcard_tv_name);
        holder.action = view.findViewById(R.id.contactcard_btn_action);
        // The holder rides on the view tag so bindView can refill a recycled view without looking
        // its children up again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final ContactMessage content, UIMessage message, int groupPosition) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.name.setText(content.getName());
        if (!TextUtils.isEmpty(content.getImgUrl())) {
            holder.portrait.setImageURI(content.getImgUrl());
        } else {
            // An empty URL clears the picture, so a recycled view does not keep the previous
            // card's portrait.
            holder.portrait.setImageURI((String) null);
        }
        final String id = content.getId();
        // Cases are checked in order: no id, your own card or no listener hides the button; a
        // friend gets "message"; otherwise blocked hides it; anyone else gets "add friend". Since
        // isFriend is checked first, a friend who is also blocked still gets the message button.
        if (TextUtils.isEmpty(id) || id.equals(RongIM.getInstance().getCurrentUserId()) || mListener == null) {
            holder.action.setVisibility(View.GONE);
        } else if (mListener.isFriend(id)) {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.contactcard_send_message);
            // Listeners are set afresh on every bind because views are reused across cards.
            holder.action.setOnClickListener(view -> mListener.onChatClick(view, content));
        } else if (mListener.isBlocked(id)) {
            holder.action.setVisibility(View.GONE);
        } else {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.contactcard_add_friend);
            holder.action.setOnClickListener(view -> {
                // The request text uses the sender's name at tap time, falling back to the
                // signed-in user's id.
                UserInfo me = RongContext.getInstance().getCurrentUserInfo();
                String myName = me != null ? me.getName() : RongIM.getInstance().getCurrentUserId();
                mListener.postAddFriendRequest(view, id, view.getContext().getString(R.string.add_friend_message, myName));
            });
        }
    }

    @Override
    public Spannable getContentSummary(ContactMessage data) {
        // Three cases: no sender id gives the bracketed plugin title; a card you sent gives the
        // "to others" clause with the card name; a card from someone else gives the sender's and
        // the card's names.
        if (data == null || TextUtils.isEmpty(data.getSendUserId())) {
            return new SpannableString("[" + RongContext.getInstance().getString(R.string.rc_plugins_contact) + "]");
        } else if (data.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            return new SpannableString(RongContext.getInstance().getString(R.string.rc_recommend_clause_to_others, data.getName()));
        }
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_recommend_clause_to_me, data.getSendUserName(), data.getName()));
    }

    @Override
    public void onItemClick(View view, int position, ContactMessage content, UIMessage message) {
        if (mListener != null) {
            // A tap anywhere on the card goes to the listener's profile handler.
            mListener.onContactCardClick(view, content);
        }
    }

    /**
     * Holds the three views that bindView fills.
     */
    static class ViewHolder {
        SimpleDraweeView portrait;
        TextView name;
        Button action;
    }
}
