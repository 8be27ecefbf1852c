/*
 * Lays out the friends tab as expandable groups, choosing a layout for each row by its type. Title
 * rows toggle their group. Friend rows open a profile or the amount board. Entry rows open
 * channels, requests, contact sync, a Facebook friend search or a team chat. The payment value
 * chosen at construction decides where a tapped friend leads, and setFabAdd ties the floating
 * button to the list's scrolling.
 */
package com.evmelix.im.ui.home.friend;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.im.ui.widget.fab.FloatingActionButton;
import com.evmelix.imkit.RongIM;

import java.util.List;

/**
 * The friends tab: expandable groups (ExpandTitleItem) of ContactFriend rows, whose type says what
 * they are. With payment 1 (send points) or 2 (request points) a friend opens the amount board
 * instead of the profile.
 */
public class SelectionAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * TITLE is 0 and friend entries use 1 to 8, so the delegate can tell the two kinds of row
     * apart by number alone.
     */
    public static final int TITLE = ExpandTitleItem.TYPE_TITLE;
    public static final int BUSINESS_CHANNEL = 1;
    public static final int NEW_FRIENDS = 2;
    public static final int FRIEND = 3;
    public static final int TEAM_CHANNEL = 4;
    public static final int EDITOR_CHANNEL = 5;
    public static final int ADD_CONTACT = 7;
    public static final int ADD_FACEBOOK = 8;

    /**
     * 1 sends points and 2 requests them; any other value opens the friend's profile instead.
     */
    private final int payment;
    private FloatingActionButton fabAdd;

    public SelectionAdapter(List<MultiItemEntity> data, int payment) {
        super(data);
        this.payment = payment;
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {
                // Every row that is not an ExpandTitleItem is cast to ContactFriend, so the data
                // list must hold only these two kinds.
                return entity instanceof ExpandTitleItem ? TITLE : ((ContactFriend) entity).type;
            }
        });
        // Seven of the eight types share the entry layout; convert tells them apart by type and
        // fills their text and click.
        getMultiTypeDelegate().registerItemType(TITLE, R.layout.include_contact_header)
                .registerItemType(FRIEND, R.layout.include_contact_item)
                .registerItemType(BUSINESS_CHANNEL, R.layout.item_selection_entry)
                .registerItemType(NEW_FRIENDS, R.layout.item_selection_entry)
                .registerItemType(TEAM_CHANNEL, R.layout.item_selection_entry)
                .registerItemType(EDITOR_CHANNEL, R.layout.item_selection_entry)
                .registerItemType(ADD_CONTACT, R.layout.item_selection_entry)
                .registerItemType(ADD_FACEBOOK, R.layout.item_selection_entry);
    }

    /** The add button hides while the list scrolls down and shows again when it scrolls up. */
    public void setFabAdd(FloatingActionButton fab) {
        // The listener is attached to the adapter's RecyclerView, so the adapter must already be
        // bound to it before this call.
        this.fabAdd = fab;
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0, as in a layout pass, leaves the button as it is.
                if (dy > 0) fabAdd.hide(true);
                else if (dy < 0) fabAdd.show(true);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (helper.getItemViewType() == TITLE) {
            ExpandTitleItem title = (ExpandTitleItem) item;
            // Joins the title and amount with two spaces, so "Friends" and "12" become "Friends
            // 12".
            helper.setText(R.id.tv_title, String.format("%s  %s", title.getTitle(), title.getAmount()));
            helper.setImageResource(R.id.ivArrow, title.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            // The position is read when the click happens, not at bind time, so it stays right
            // after groups above have expanded or collapsed.
            helper.itemView.setOnClickListener(v -> {
                if (title.isExpanded()) collapse(helper.getAdapterPosition(), true);
                else expand(helper.getAdapterPosition(), true);
            });
            return;
        }
        ContactFriend contact = (ContactFriend) item;
        if (helper.getItemViewType() == FRIEND) {
            ((SimpleDraweeView) helper.getView(R.id.iv_header)).setImageURI(contact.user.getPortraitUri());
            helper.setText(R.id.tv_contact_name, contact.user.getNickname());
            helper.setOnClickListener(R.id.itemView, v -> openFriend(contact.user));
            return;
        }
        // The icon is reset to the default drawable on every bind because rows are recycled;
        // otherwise a team portrait could stay on a later row.
        SimpleDraweeView icon = helper.getView(R.id.iv_icon);
        icon.setActualImageResource(R.drawable.selection_ic_entry);
        // A count of 3 shows "3", while 0 or a negative count shows an empty badge.
        helper.setText(R.id.tv_count, contact.count > 0 ? String.valueOf(contact.count) : "");
        switch (helper.getItemViewType()) {
            case BUSINESS_CHANNEL:
                helper.setText(R.id.tv_name, R.string.cast_business_channels);
                helper.itemView.setOnClickListener(v -> openChannels("B"));
                break;
            case EDITOR_CHANNEL:
                helper.setText(R.id.tv_name, R.string.cast_txt_editor_channels);
                helper.itemView.setOnClickListener(v -> openChannels("E"));
                break;
            case TEAM_CHANNEL:
                // A team row keeps the default icon when it has no portrait URI.
                if (!TextUtils.isEmpty(contact.portraitUri)) icon.setImageURI(contact.portraitUri);
                helper.setText(R.id.tv_name, contact.displayName);
                helper.itemView.setOnClickListener(v -> RongIM.getInstance().startPrivateChat(v.getContext(), contact.id, contact.displayName));
                break;
            case NEW_FRIENDS:
                helper.setText(R.id.tv_name, R.string.selection_friend_requests);
                helper.itemView.setOnClickListener(v -> ARouter.getInstance().build("/App/contcats/friend/recommended/").navigation());
                break;
            case ADD_CONTACT:
                helper.setText(R.id.tv_name, R.string.selection_add_contacts);
                helper.itemView.setOnClickListener(v -> ARouter.getInstance().build("/App/sync/contact/SyncContactActivitiy").navigation());
                break;
            case ADD_FACEBOOK:
                helper.setText(R.id.tv_name, R.string.selection_add_facebook);
                helper.itemView.setOnClickListener(v -> ARouter.getInstance().build("/App/friend/SearchFriendActivity")
                        .withBoolean("facebook", true).navigation());
                break;
        }
    }

    private void openChannels(String channelType) {
        // The channel list is the same screen for both kinds; the "B" or "E" passed as channelType
        // selects which channels it shows.
        ARouter.getInstance().build("/cast/channel/EditorChannelActivity").withString("channelType", channelType).navigation();
    }

    private void openFriend(ContactFriend.FriendInfo user) {
        // For payment 1 or 2 the phone and use status are stored in static fields of the board
        // before it starts, so the board can read them when it opens. Payment 1 gives status 1 and
        // payment 2 gives status 11. The new instance only supplies the class for the Intent.
        if (payment == 1 || payment == 2) {
            CoinDigitsBoardActivity board = new CoinDigitsBoardActivity();
            CoinDigitsBoardActivity.setPhone(user.getPhone());
            CoinDigitsBoardActivity.setUse_status(payment == 1 ? 1 : 11);
            mContext.startActivity(new Intent(mContext, board.getClass()));
            return;
        }
        // Otherwise a Friend is built from id, nickname and portrait and passed to the profile
        // screen as a parcelable.
        ARouter.getInstance().build("/App/user/UserProfileActivity")
                .withParcelable("friend", new Friend(user.getId(), user.getNickname(), user.getPortraitUri()))
                .navigation();
    }
}
