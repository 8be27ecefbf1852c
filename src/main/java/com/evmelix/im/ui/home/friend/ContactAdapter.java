/*
 * Binds contact-screen rows of several kinds from ContactFriend items, and picks a layout for each
 * item by its type field: section headers, groups, friends, accepted requests and pending
 * requests. Group and friend rows open a group chat or a profile screen themselves. The accept and
 * ignore buttons of a pending request are passed to an OnBtnClickListener that the hosting screen
 * sets, and without one those two buttons do nothing.
 */
package com.evmelix.im.ui.home.friend;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.imkit.RongIM;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<ContactFriend, BaseViewHolder> {


    /**
     * Stays null until setOnBtnClickListener is called, and the button handlers in convert check
     * for that.
     */
    public OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public ContactAdapter(int layoutResId, @Nullable List<ContactFriend> data) {
        super(layoutResId, data);

        // The delegate returns the item's own type, so the integer in ContactFriend.type decides
        // both the layout registered below and the case taken in convert.
        setMultiTypeDelegate(new MultiTypeDelegate<ContactFriend>() {
            @Override
            protected int getItemType(ContactFriend content) {
                return content.type;
            }
        });
        // Types 6 and 7 share one layout, as do 2 and 5. RecyclerView still pools views per type,
        // so a row restyled as accepted (type 6) is never recycled into a pending row (type 7).
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.include_contact_header)
                .registerItemType(5, R.layout.include_contact_item)
                .registerItemType(3, R.layout.include_contact_business)
                .registerItemType(4, R.layout.include_recommended_friend)
                .registerItemType(7, R.layout.include_friend_request)
                .registerItemType(6, R.layout.include_friend_request)
                .registerItemType(2, R.layout.include_contact_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactFriend item) {
        // The view type here is the item's type field, through the delegate set in the
        // constructor.
        switch (helper.getItemViewType()) {
            // section header
            case 1:
                // With header "Friends" and count 3 the title reads "Friends  3". A count of 0 or
                // less leaves the header followed by two spaces.
                helper.setText(R.id.tv_title, String.format("%s  %s", item.header, item.count > 0 ? "" + item.count : ""));
                // consume clicks on the header
                helper.itemView.setOnClickListener(v -> {
                });
                break;
            // group
            case 5:
                ContactFriend.GroupInfo group = item.group;
                SimpleDraweeView iv_head = helper.getView(R.id.iv_header);
                iv_head.setImageURI(group.getPortraitUri());
                helper.setText(R.id.tv_contact_name, group.getName());
                // The listener goes on the child view whose id is itemView and opens a group chat
                // by the group's id and name.
                helper.setOnClickListener(R.id.itemView, v -> {
                    RongIM.getInstance().startGroupChat(v.getContext(), group.getId(), group.getName());
                });
                break;
            // friend
            case 2:
                SimpleDraweeView ivHeader = helper.getView(R.id.iv_header);
                ivHeader.setImageURI(item.user.getPortraitUri());
                helper.setText(R.id.tv_contact_name, item.user.getNickname());
                helper.setOnClickListener(R.id.itemView, v -> {
                    // Opens the profile screen with a Friend built from the id, nickname and
                    // portrait of the row's user.
                    ARouter.getInstance().build("/App/user/UserProfileActivity")
                            .withParcelable("friend", new Friend(item.user.getId(), item.user.getNickname(), item.user.getPortraitUri()))
                            .navigation();
                });
                break;
            // friend request already accepted
            case 6: {
                ContactFriend.FriendInfo user = item.user;
                Button btnLeft = helper.getView(R.id.btn_left);
                // Accepted requests reuse the request layout: the accept button becomes a label
                // with the added text on a transparent background, and the ignore button is
                // hidden.
                btnLeft.setText(R.string.status_added);
                btnLeft.setBackgroundColor(Color.parseColor("#00000000"));
                btnLeft.setTextColor(ContextCompat.getColor(btnLeft.getContext(), R.color.color_0E80C6));
                helper.setGone(R.id.btn_ignore, false);
                SimpleDraweeView ivHead = helper.getView(R.id.iv_head);
                ivHead.setImageURI(user.getPortraitUri());
                helper.setText(R.id.tv_name, user.getNickname());
                break;
            }
            // pending friend request
            case 7: {
                ContactFriend.FriendInfo user = item.user;
                SimpleDraweeView ivHead = helper.getView(R.id.iv_head);
                ivHead.setImageURI(user.getPortraitUri());
                helper.setText(R.id.tv_name, user.getNickname());
                // The position is read when the button is clicked, not when the row was bound, so
                // it follows later inserts or removals. RecyclerView reports -1 if the row is no
                // longer in the adapter.
                helper.setOnClickListener(R.id.btn_left, v -> {
                    if (onBtnClickListener != null)
                        onBtnClickListener.add(user.getId(), helper.getAdapterPosition());
                });
                helper.setOnClickListener(R.id.btn_ignore, v -> {
                    // Ignore passes only the user id, so the host has to reload the list rather
                    // than remove a row by position.
                    if (onBtnClickListener != null) onBtnClickListener.delete(user.getId());
                });
                helper.setOnClickListener(R.id.iv_head, v -> {
                    ARouter.getInstance().build("/App/user/UserProfileActivity")
                            .withParcelable("friend", new Friend(user.getId(), user.getNickname(), user.getPortraitUri()))
                            .navigation();
                });
                break;
            }
        }
    }

    /**
     * Implemented by the screens that host this adapter: add gets the requesting user's id and the
     * row's adapter position, delete gets only the id.
     */
    public interface OnBtnClickListener {
        void add(String userId, int position);

        void delete(String userId);
    }
}
