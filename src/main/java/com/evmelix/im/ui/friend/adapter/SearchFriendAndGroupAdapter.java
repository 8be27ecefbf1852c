/*
 * Shows combined search results as one flat list of section headers, groups and friends, with each
 * ContactFriend carrying its own type: 1 for a header, 5 for a group and 2 for a friend. Tapping a
 * group or friend row opens a group or private chat through RongIM. The Filter narrows the list by
 * display name and publishes by replacing the adapter data. mSourceList keeps the unfiltered list,
 * so every later query, including an empty one, starts from it.
 */
package com.evmelix.im.ui.friend.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.entity.ContactFriend;
import com.evmelix.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAndGroupAdapter extends BaseQuickAdapter<ContactFriend, BaseViewHolder> implements Filterable {

    /**
     * The list last published by the filter. Comparing getData() against it by identity tells a
     * filter result apart from new data set by the caller.
     */
    private List<ContactFriend> mFilterList;
    /**
     * The full list that every query searches.
     */
    private List<ContactFriend> mSourceList;
    /**
     * The list is a raw type, but the delegate and convert treat every item as a ContactFriend.
     */
    public SearchFriendAndGroupAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        setMultiTypeDelegate(new MultiTypeDelegate<ContactFriend>() {
            @Override
            protected int getItemType(ContactFriend item) {
                return item.type;
            }
        });
        // Groups and friends share one row layout, and convert shows or hides the group icon to
        // tell them apart.
        getMultiTypeDelegate().registerItemType(1, R.layout.include_result_header)
                .registerItemType(5, R.layout.include_item_conversation)
                .registerItemType(2, R.layout.include_item_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactFriend bean) {
        switch (helper.getItemViewType()) {
            case 5:
                SimpleDraweeView gAvatar = (SimpleDraweeView) helper
                        .getView(R.id.rc_iv_avatar);
                gAvatar.setImageURI(bean.group.getPortraitUri());
                // Shows the group badge. The friend branch hides it again, which matters because
                // recycled rows move between the two types.
                helper.setGone(R.id.rc_group_icon,true);
                helper.setText(R.id.tv_name,bean.group.getName());
                helper.itemView.setOnClickListener(view -> {
                    RongIM.getInstance().startGroupChat(mContext,bean.group.getId(),bean.group.getName());
                });
                break;
            case 2:
                SimpleDraweeView friendAvatar = (SimpleDraweeView) helper
                        .getView(R.id.rc_iv_avatar);
                friendAvatar.setImageURI(bean.user.getPortraitUri());
                helper.setGone(R.id.rc_group_icon,false);
                helper.setText(R.id.tv_name,bean.user.getNickname());
                helper.itemView.setOnClickListener(view -> {
                    RongIM.getInstance().startPrivateChat(mContext,bean.user.getId(),bean.user.getNickname());
                });
                break;
            case 1:
                helper.setText(R.id.tv_title,bean.header);
                break;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();

                // Data not set by publishResults is a new full list, so it becomes the source.
                if (mSourceList == null || getData() != mFilterList) {
                    mSourceList = getData();
                }

                // An empty query restores the full source list kept from before any filter.
                if (charString.isEmpty()) {
                    mFilterList = mSourceList;
                } else {
                    List<ContactFriend> filteredList = new ArrayList<>();

                    for (ContactFriend contactFriend : mSourceList) {
                        // An item with no displayName passes every query. For query "bo", an item
                        // with an empty name stays, while one named "Ann" is dropped.
                        if (TextUtils.isEmpty(contactFriend.displayName)){
                            filteredList.add(contactFriend);
                        }else{
                            // Case-insensitive substring match, so "Bob" matches query "OB".
                            if (contactFriend.displayName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(contactFriend);
                            }
                        }

                    }

                    mFilterList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mFilterList = (List<ContactFriend>) results.values;
                // setNewData makes mFilterList the adapter's data, and that is what lets the
                // identity check recognise it on the next query.
                setNewData(mFilterList);
            }
        };
    }
}
