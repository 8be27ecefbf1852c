/*
 * Displays phone contacts under expandable headers: contacts who use the app appear as addable or
 * already added, and the rest appear as invitable. convert binds each entity by view type and
 * forwards add and invite taps to an OnBtnClickListener set by the host. When the host activity's
 * "payment" extra is 1 or 2, binding an invite row also attaches a pay action for that phone to
 * the activity's click_to_pay view. The Filter rebuilds the list under two headers that hold the
 * matching contacts, publishes it and expands the first header.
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

public class SynPhoneContactAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> implements Filterable {

    /**
     * View types returned by each entity. The filter groups ADD_FRIEND and ADDED under its first
     * header and INVITE_FRIEND under its second.
     */
    public static final int HEADER = 10;
    public static final int ADD_FRIEND = 11;
    public static final int INVITE_FRIEND = 12;
    public static final int ADDED = 13;

    /**
     * The list last published by the filter. An identity check against getData() detects new data
     * set by the caller.
     */
    private List<MultiItemEntity> mFilterList;

    /**
     * The flat contact list that every query searches, replaced whenever the caller sets new data.
     */
    private List<MultiItemEntity> mOriginalList;

    /**
     * May be null, so each tap checks it before calling.
     */
    OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }


    /**
     * add receives the contact's id and invite receives the contact's phone.
     */
    public interface OnBtnClickListener {
        void add(String id);

        void invite(String phone);
    }

    /**
     * No default layout is passed, so every row layout comes from the delegate registrations
     * below.
     */
    public SynPhoneContactAdapter(List<MultiItemEntity> data) {
        super(data);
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
        switch (helper.getItemViewType()) {
            case HEADER:
                SyncExpandTitle title = (SyncExpandTitle) item;
                // Appends two spaces and the child count, so title "Contacts" with 3 children
                // shows "Contacts  3". With no children only the spaces follow.
                helper.setText(R.id.tv_title, String.format("%s  %s", title.getTitle(), !CollectionUtils.isNullOrEmpty(title.getSubItems()) && title.getSubItems().size() > 0 ? title.getSubItems().size() + "" : ""));
                helper.setImageResource(R.id.ivArrow, title.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                // Reads the adapter position at click time, not at bind time, because expanding an
                // earlier header shifts every row below it.
                helper.itemView.setOnClickListener(view -> {
                    if (!title.isExpanded()) {
                        expand(helper.getAdapterPosition(), true);
                    } else {
                        collapse(helper.getAdapterPosition(), true);
                    }
                });
                break;
            case ADD_FRIEND:
                SyncFriendInfo addFriendInfo = (SyncFriendInfo) item;
                SimpleDraweeView ivHeader = helper.getView(R.id.iv_header);
                ivHeader.setImageURI(addFriendInfo.portraitUri);
                helper.setText(R.id.tv_contact_name, addFriendInfo.nickname);
                helper.setText(R.id.tv_phone, addFriendInfo.phone);
                // Add passes the contact id, not the phone, to the host.
                helper.setOnClickListener(R.id.btn_left, view -> {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.add(addFriendInfo.id);
                    }
                });
                break;
            case ADDED:
                SyncFriendInfo friendInfoAdded = (SyncFriendInfo) item;
                // Reuses the ivHeader variable declared in the ADD_FRIEND case, since all cases of
                // a switch share one scope.
                ivHeader = helper.getView(R.id.iv_header);
                ivHeader.setImageURI(friendInfoAdded.portraitUri);
                helper.setText(R.id.tv_contact_name, friendInfoAdded.nickname);
                helper.setText(R.id.tv_phone, friendInfoAdded.phone);
                break;
            case INVITE_FRIEND:
                SyncFriendInfo inviteFriendInfo = (SyncFriendInfo) item;
                helper.setText(R.id.tv_contact_name, inviteFriendInfo.nickname);
                helper.setText(R.id.tv_phone, inviteFriendInfo.phone);
                helper.setOnClickListener(R.id.btn_left, view -> {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.invite(inviteFriendInfo.phone);
                    }
                });



                // The cast requires the list's context to be an Activity, and the payment mode
                // comes from the extras of the Intent that started it.
                Activity activity = (Activity)mContext;
                if(activity.getIntent().getExtras().getInt("payment") == 1){
                    // click_to_pay is looked up in the activity, not in the row, so each bound
                    // invite row replaces that single view's listener. The invite row bound most
                    // recently decides which phone a tap pays for.
                    LinearLayout clickToPay = ((LinearLayout)activity.findViewById(R.id.click_to_pay));
                    if(clickToPay != null){
                        clickToPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CoinDigitsBoardActivity coinDigitsBoardActivity = new CoinDigitsBoardActivity();
                                coinDigitsBoardActivity.setPhone(inviteFriendInfo.phone);
                                // Use status 1 here and 11 in the payment 2 branch are the only
                                // difference between the two modes.
                                coinDigitsBoardActivity.setUse_status(1);
                                Intent intent = new Intent(mContext, coinDigitsBoardActivity.getClass());
                                mContext.startActivity(intent);
                            }

                        });
                    }
                }else if(activity.getIntent().getExtras().getInt("payment") == 2){
                    LinearLayout clickToPay = ((LinearLayout)activity.findViewById(R.id.click_to_pay));
                    if(clickToPay != null){
                        clickToPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CoinDigitsBoardActivity coinDigitsBoardActivity = new CoinDigitsBoardActivity();
                                coinDigitsBoardActivity.setPhone(inviteFriendInfo.phone);
                                coinDigitsBoardActivity.setUse_status(11);
                                Intent intent = new Intent(mContext, coinDigitsBoardActivity.getClass());
                                mContext.startActivity(intent);
                            }

                        });
                    }
                }

                // Reads the invited flag keyed by phone number, which SearchFriendAdapter sets
                // when it sends an invitation SMS.
                boolean isInvited=MMKVUtils.getInstance().getBoolean(inviteFriendInfo.phone,false);
                helper.setText(R.id.btn_left,isInvited?R.string.status_invited:R.string.status_invite);
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // The two headers are built once per getFilter call and shared by every query of that
        // Filter, so performFiltering has to empty their children first.
        SyncExpandTitle addFriend = new SyncExpandTitle();
        SyncExpandTitle invitedFriend = new SyncExpandTitle();
        addFriend.setTitle(BaseApplication.getAppContext().getString(R.string.txt_contacts_use_memechat));
        invitedFriend.setTitle(BaseApplication.getAppContext().getString(R.string.txt_friend_not_use));
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Without this reset, matches from earlier queries would pile up under the
                // headers.
                addFriend.setSubItems(Lists.newArrayList());
                invitedFriend.setSubItems(Lists.newArrayList());
                String charString = constraint.toString();
                // Data that this filter did not publish is the full list and becomes the source.
                if (getData() != mFilterList) {
                    mOriginalList = getData();
                }
                FilterResults filterResults = new FilterResults();

                if (charString.isEmpty()) {
                    filterResults.values = mOriginalList;
                } else {
                    List<MultiItemEntity> filteredList = new ArrayList<>();

                    for (MultiItemEntity multiItemEntity : mOriginalList) {
                        // The cast assumes the source list holds only SyncFriendInfo; a header
                        // in it would make it throw.
                        SyncFriendInfo item = (SyncFriendInfo) multiItemEntity;
                        // A contact missing a nickname or phone never matches a non-empty query.
                        if (!TextUtils.isEmpty(item.nickname) && !TextUtils.isEmpty(item.phone)) {
                            // Nicknames match by case-insensitive substring, but phones match only
                            // by exact equality. Query "ann" matches "Joanne", while "138" does
                            // not match "13800000000".
                            if (item.nickname.toLowerCase().contains(charString.toLowerCase()) || item.phone.equals(charString)) {
                                if (item.type == ADD_FRIEND || item.type == ADDED) {
                                    addFriend.addSubItem(item);
                                }
                                if (item.type == INVITE_FRIEND) {
                                    invitedFriend.addSubItem(item);
                                }
                            }

                        }
                    }
                    // A header is added only when it has matches, so a query with no hits
                    // publishes an empty list.
                    if (!CollectionUtils.isNullOrEmpty(addFriend.getSubItems())) {
                        filteredList.add(addFriend);
                    }
                    if (!CollectionUtils.isNullOrEmpty(invitedFriend.getSubItems())) {
                        filteredList.add(invitedFriend);
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterList = (List<MultiItemEntity>) results.values;
                setNewData(mFilterList);
                // Expands position 0, the first header, so its matches are visible without a tap.
                expand(0, false);
            }
        };
    }
}
