/*
 * Shows group members with a tick and allows only one to be checked at a time; a tap checks the
 * tapped adapter position, unchecks the previous one and reports the member. mBooleanArray and
 * mLastCheckedPosition together track that single check by adapter position, so a search has to
 * carry it over. It finds the checked member before the data is replaced and checks it again at
 * its new position if it survived the filter. Every query filters mSourceList by name.
 */
package com.evmelix.im.ui.friend.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.im.R;
import com.evmelix.im.db.GroupMember;
import com.evmelix.util.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PickFriendAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> implements Filterable {
    private OnItemClickListener onItemClickListener;
    /**
     * Check flags by adapter position; setItemChecked keeps at most one of them true, the one at
     * mLastCheckedPosition.
     */
    private SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    /** The caller's whole list, which every query filters, so a shorter query brings rows back. */
    private final List<GroupMember> mSourceList;

    public PickFriendAdapter(int layoutResId, @Nullable List<GroupMember> data) {
        super(layoutResId, data);
        // Keeps the list object the adapter starts with, not a copy.
        mSourceList = getData();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    // An empty query publishes the whole list itself, not a copy.
                    mFilterList = mSourceList;
                } else {
                    List<GroupMember> filteredList = new ArrayList<>();
                    for (GroupMember row : mSourceList) {
                        // Matching is a case-insensitive substring test on getName; for example,
                        // "li" matches both "Lisa" and "Ali".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    mFilterList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filtered results replace the adapter data; the checked member stays checked at
                // its position in them, if it is among them. Checked positions are adapter
                // positions, which count the header.
                GroupMember checked = mLastCheckedPosition > -1 ? getData().get(mLastCheckedPosition - getHeaderLayoutCount()) : null;
                mFilterList = (List<GroupMember>) filterResults.values;
                setNewData(mFilterList);
                // The flags are cleared before the member is checked again, so the old position's
                // flag is gone and setItemChecked does not return early on an equal position. For
                // example, a member checked at 3 who is now data item 0 is checked again at
                // position 1.
                clearSelectedData();
                if (checked != null && mFilterList.contains(checked)) {
                    setItemChecked(mFilterList.indexOf(checked) + getHeaderLayoutCount());
                }
            }
        };
    }

    /**
     * Results of the last filter, which also become the adapter data once published.
     */
    private List<GroupMember> mFilterList = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        View divider = helper.getView(R.id.bottom_line);
        //设置样式
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);
        //为View设置属性
        divider.setLayoutParams(params);

        ImageView ivChecked = helper.getView(R.id.iv_choose);

        helper.setVisible(R.id.iv_choose, true);
        helper.setText(R.id.tv_contact_name, item.getName());
        SimpleDraweeView ivProfile = helper.getView(R.id.iv_header);
        ivProfile.setImageURI(item.getPortraitUri());
        helper.setVisible(R.id.iv_choose, true);
        helper.setText(R.id.tv_phone, item.getPhone());
        // Ticks come from the position flags; the check drawable is given square bounds of 24dp.
        if (mBooleanArray.get(helper.getAdapterPosition())) {
            Drawable drawable = DrawableHelper.getVectorDrawable(mContext, R.drawable.ic_check_circle);
            drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
            ivChecked.setImageDrawable(drawable);
        } else {
            ivChecked.setImageResource(R.drawable.ic_payinchat_unselect);
        }

        // A second tap on the checked row leaves the selection unchanged but still reports the
        // member, so a listener must be set before any row is tapped.
        helper.setOnClickListener(R.id.itemView, v -> {
            setItemChecked(helper.getAdapterPosition());
            onItemClickListener.onSelected(item);
        });
    }

    // -1 means no item is checked yet
    private int mLastCheckedPosition = -1;

    /**
     * Moves the single check to the given position. For example, with the check at 2 and a tap at
     * 4, flag 2 becomes false, flag 4 becomes true, and mLastCheckedPosition becomes 4.
     */
    public void setItemChecked(int position) {
        if (mLastCheckedPosition == position) {
            return;
        }
        mBooleanArray.put(position, true);
        if (mLastCheckedPosition > -1) {
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyItemChanged(mLastCheckedPosition);
        }
        notifyDataSetChanged();
        mLastCheckedPosition = position;
    }

    /**
     * Drops every flag and marks nothing as checked, but does not notify the adapter, so the rows
     * redraw only when the caller next notifies it.
     */
    public void clearSelectedData() {
        if (mBooleanArray != null) {
            mBooleanArray.clear();
        }
        mLastCheckedPosition = -1;
    }

    public interface OnItemClickListener {
        void onSelected(GroupMember member);
    }
}
