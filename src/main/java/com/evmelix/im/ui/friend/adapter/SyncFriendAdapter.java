/*
 * Shows synced phone contacts in a list as three kinds of contact rows plus collapsible group
 * headers, and each row's layout comes from the item's own type value. convert binds each row and
 * sends its button taps to an OnBtnClickListener set from outside. Invite rows also read a payment
 * flag from the host activity's launch intent and rebind that activity's pay button. getFilter
 * searches a kept flat copy of the contacts. For a non-empty query it regroups the matches under
 * two group titles, then publishes the result as the adapter's new data and expands the first
 * entry.
 */
package com.evmelix.im.ui.friend.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.allure.fragment.utils.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;
import com.evmelix.im.ui.friend.bean.SyncExpandTitle;
import com.evmelix.im.ui.friend.bean.SyncFriendInfo;
import com.evmelix.util.utils.Lists;

import java.util.ArrayList;
import java.util.List;

public class SyncFriendAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> implements Filterable {

    /**
     * The constructor maps each of these codes to a row layout, and the filter sorts contacts into
     * groups by them.
     */
    public static final int HEADER = 10;
    public static final int ADD_FRIEND = 11;
    public static final int INVITE_FRIEND = 12;
    public static final int ADDED = 13;

    /**
     * Last list the filter handed to the adapter: either a copy of mAllList or a list of group
     * titles.
     */
    private List<MultiItemEntity> mFilterList;

    /**
     * Flat contact list that filtering searches. It is copied from the adapter's data only while
     * that data holds no group titles, so a grouped filter result never replaces it.
     */
    private List<MultiItemEntity> mAllList;

    /**
     * True when any entity is a group title; filtering uses this to tell an original flat list
     * from its own grouped output.
     */
    private static boolean hasHeader(List<MultiItemEntity> list) {
        for (MultiItemEntity entity : list) {
            if (entity instanceof SyncExpandTitle) return true;
        }
        return false;
    }

    /**
     * Receiver for row button taps; it is null until set, and taps made while it is null do
     * nothing.
     */
    OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }


    public SyncFriendAdapter(List<MultiItemEntity> data) {
        super(data);

        // The row type comes straight from the entity's getItemType, so a contact's public type
        // field decides its layout.
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {
                return entity.getItemType();
            }
        });

        getMultiTypeDelegate().registerItemType(HEADER, R.layout.include_contact_header)
                .registerItemType(ADD_FRIEND, R.layout.include_sync_contact)
                .registerItemType(ADDED, R.layout.include_contact_added)
                .registerItemType(INVITE_FRIEND, R.layout.include_invite_contact);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each cast below relies on HEADER rows being SyncExpandTitle items and the other three
        // types being SyncFriendInfo items.
        switch (helper.getItemViewType()) {
            case HEADER:
                SyncExpandTitle syncExpandTitle = (SyncExpandTitle) item;
                // Title and child count are joined by two spaces. A group with three children
                // reads as its title, two spaces, then 3, while a group with no children ends in
                // two spaces and nothing.
                helper.setText(R.id.tv_title, String.format("%s  %s", syncExpandTitle.getTitle(), (!CollectionUtils.isNullOrEmpty(syncExpandTitle.getSubItems()) && syncExpandTitle.getSubItems().size() > 0) ? "" + syncExpandTitle.getSubItems().size() : ""));
                helper.setImageResource(R.id.ivArrow, syncExpandTitle.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                // The position is read at tap time rather than bind time, so rows added or removed
                // above by another group's expand or collapse do not leave a stale index; both
                // calls animate the change.
                helper.itemView.setOnClickListener(v -> {
                    if (!syncExpandTitle.isExpanded()) {
                        expand(helper.getAdapterPosition(), true);
                    } else {
                        collapse(helper.getAdapterPosition(), true);
                    }
                });

                break;
            case ADD_FRIEND:
                SyncFriendInfo addFriendInfo = (SyncFriendInfo) item;
                SimpleDraweeView requestHeader = helper.getView(R.id.iv_header);
                requestHeader.setImageURI(addFriendInfo.portraitUri);
                helper.setText(R.id.tv_contact_name, addFriendInfo.nickname);
                helper.setText(R.id.tv_phone, addFriendInfo.phone);

                // Add rows pass the contact id, not the phone, to the listener.
                helper.setOnClickListener(R.id.btn_left, v -> {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.add(addFriendInfo.id);
                    }
                });
                break;
            // Already-added rows only show avatar, name and phone, and set no click handler.
            case ADDED:
                SyncFriendInfo friendInfoAdded = (SyncFriendInfo) item;
                SimpleDraweeView header = helper.getView(R.id.iv_header);
                header.setImageURI(friendInfoAdded.portraitUri);
                helper.setText(R.id.tv_contact_name, friendInfoAdded.nickname);
                helper.setText(R.id.tv_phone, friendInfoAdded.phone);
                break;


            case INVITE_FRIEND:
                SyncFriendInfo inviteFriendInfo = (SyncFriendInfo) item;
                helper.setText(R.id.tv_contact_name, inviteFriendInfo.nickname);
                helper.setText(R.id.tv_phone, inviteFriendInfo.phone);


                // Invite rows pass the phone number, not the id, to the listener.
                helper.setOnClickListener(R.id.btn_left, v -> {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.invite(inviteFriendInfo.phone);
                    }
                });


                // In payment mode the host activity's pay button opens the coin board for this contact
                Activity mActivity=(Activity) mContext;
                // The pay button lives in the host activity, not in the row, so every bind of an
                // invite row replaces its listener, and the button opens the board for whichever
                // invite row was bound last. Payment value 1 sets use status 1 and value 2 sets
                // 11; any other value leaves the button as it was. mContext must be an Activity
                // whose intent carries extras.
                if(mActivity.getIntent().getExtras().getInt("payment")==1){

                    LinearLayout click_to_pay = (LinearLayout) mActivity.findViewById(R.id.click_to_pay);
                    if(click_to_pay!=null) {
                        click_to_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CoinDigitsBoardActivity cdb = new CoinDigitsBoardActivity();
                                // Phone and use status are passed through static setters rather
                                // than intent extras; the new instance only supplies the class for
                                // the Intent.
                                CoinDigitsBoardActivity.setPhone(inviteFriendInfo.phone);
                                CoinDigitsBoardActivity.setUse_status(1);
                                mContext.startActivity(new Intent(mContext, cdb.getClass()));
                            }
                        });
                    }

                }else if(mActivity.getIntent().getExtras().getInt("payment")==2){

                    LinearLayout click_to_pay = (LinearLayout) mActivity.findViewById(R.id.click_to_pay);

                    if(click_to_pay!=null) {
                        click_to_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CoinDigitsBoardActivity cdb = new CoinDigitsBoardActivity();
                                CoinDigitsBoardActivity.setPhone(inviteFriendInfo.phone);
                                CoinDigitsBoardActivity.setUse_status(11);
                                mContext.startActivity(new Intent(mContext, cdb.getClass()));
                            }
                        });
                    }
                }

                // Invited state is stored per phone number
                boolean isInvited = MMKVUtils.getInstance().getBoolean(inviteFriendInfo.phone, false);
                // The label is set on every bind, so a recycled row never keeps the label of the
                // contact it showed before.
                helper.setText(R.id.btn_left, isInvited ? R.string.status_invited : R.string.status_invite);
                break;
        }

    }

    @Override
    public Filter getFilter() {
        // Both group titles are created once per getFilter call and reused by every filtering run
        // of the returned Filter, which is why their child lists are reset at the start of each
        // run.
        SyncExpandTitle usingAppTitle = new SyncExpandTitle();
        SyncExpandTitle notUsingAppTitle = new SyncExpandTitle();
        usingAppTitle.setTitle(BaseApplication.getAppContext().getString(R.string.txt_contacts_use_memechat));
        notUsingAppTitle.setTitle(BaseApplication.getAppContext().getString(R.string.txt_friend_not_use));
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                usingAppTitle.setSubItems(Lists.newArrayList());
                notUsingAppTitle.setSubItems(Lists.newArrayList());

                // The query must not be null, since toString is called on it.
                String searchKey = charSequence.toString();
                List<MultiItemEntity> current = getData();
                // The flat list is captured on the first run, and again whenever the current data
                // is non-empty and holds no titles, as after an empty query restored it. After a
                // query has grouped the rows, the data holds only titles, so mAllList stays as it
                // is.
                if (mAllList == null || (!current.isEmpty() && !hasHeader(current))) {
                    mAllList = new ArrayList<>(current);
                }
                // An empty query shows the full contact set kept from the unfiltered data.
                if (searchKey.isEmpty()) {
                    mFilterList = new ArrayList<>(mAllList);
                } else {
                    List<MultiItemEntity> filteredList = new ArrayList<>();

                    // Every item is cast to SyncFriendInfo, so the kept contact set must hold no
                    // header entities.
                    for (MultiItemEntity entity : mAllList) {

                        SyncFriendInfo friendInfo = (SyncFriendInfo) entity;
                        // A contact that lacks a nickname or a phone never matches any query.
                        if (TextUtils.isEmpty(friendInfo.nickname) || TextUtils.isEmpty(friendInfo.phone))
                            continue;
                        // Nickname matches by case-insensitive substring, phone only by exact
                        // equality: the query an finds Anna, while 555 finds a contact only if its
                        // phone is exactly 555.
                        if (friendInfo.nickname.toLowerCase().contains(searchKey.toLowerCase()) ||
                                friendInfo.phone.equals(searchKey)) {
                            // A matching contact whose type is none of the three codes goes into
                            // neither group and is dropped.
                            if (friendInfo.type == ADD_FRIEND || friendInfo.type == ADDED)
                                usingAppTitle.addSubItem(friendInfo);
                            if (friendInfo.type == INVITE_FRIEND)
                                notUsingAppTitle.addSubItem(friendInfo);
                        }
                    }

                    // Empty groups are left out, and the app-user group always comes first; with
                    // no matches the result is an empty list.
                    if (!CollectionUtils.isNullOrEmpty(usingAppTitle.getSubItems()))
                        filteredList.add(usingAppTitle);
                    if (!CollectionUtils.isNullOrEmpty(notUsingAppTitle.getSubItems()))
                        filteredList.add(notUsingAppTitle);

                    mFilterList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter delivers results on the main thread, where the list is swapped in and
                // position 0 is expanded without animation, so for a grouped result the first
                // group opens with its matches shown.
                mFilterList = (List<MultiItemEntity>) filterResults.values;
                setNewData(mFilterList);
                expand(0, false);

            }
        };
    }


    /**
     * Implemented by the screen that owns the list, which handles the add and invite buttons.
     */
    public interface OnBtnClickListener {

        void add(String id);

        void invite(String phone);
    }
}
