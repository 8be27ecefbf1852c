/*
 * Shows friends as rows with a tick and lets several be picked. Each tap adds or removes the
 * friend in selectedData, redraws the rows and passes the whole selection to the listener. A
 * search filters by name against a copy of the data taken at the first search, and the results
 * become the adapter data. selectedData keeps its picks across searches because ticks are drawn by
 * membership, not by position.
 */
package com.evmelix.im.ui.friend.adapter;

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
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> implements Filterable {
    /**
     * Must be set before any row is tapped, because the tap handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Marks toggled by adapter position; the ticks shown follow the selected items.
     */
    private SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    /**
     * Friends picked, in the order they were tapped; the same list object is passed to the
     * listener on every tap.
     */
    List<Friend> selectedData = new ArrayList<>();

    public InviteFriendAdapter(int layoutResId, @Nullable List<Friend> data) {
        super(layoutResId, data);
    }

    /**
     * Results of the last filter, which also become the adapter data once published.
     */
    List<Friend> mFilterList = new ArrayList<>();

    /**
     * Null until the first search; it is then a fixed copy of the adapter data at that moment, and
     * every later query searches it.
     */
    private List<Friend> mAllData;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                if (mAllData == null) {
                    mAllData = new ArrayList<>(InviteFriendAdapter.this.getData());
                }
                if (charString.isEmpty()) {
                    // An empty query publishes a copy of the full list captured at the first search.
                    mFilterList = new ArrayList<>(mAllData);
                } else {
                    List<Friend> filteredList = new ArrayList<>();
                    for (Friend row : mAllData) {
                        // Matching is a case-insensitive substring test on getName, while rows
                        // show getDisplayName; for example, "an" matches both "Ann" and "Dana".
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
                mFilterList = (List<Friend>) filterResults.values;
                // Filtered results replace the adapter data; a later filter still searches the
                // full list.
                setNewData(mFilterList);
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {
        // Every bind sets the divider to one pixel high and full width, with no margins.
        View divider = helper.getView(R.id.bottom_line);
        //设置样式
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);
        //为View设置属性
        divider.setLayoutParams(params);

        ImageView ivChecked = helper.getView(R.id.iv_choose);

        helper.setVisible(R.id.iv_choose, true);
        helper.setText(R.id.tv_contact_name, item.getDisplayName());
        SimpleDraweeView ivProfile = helper.getView(R.id.iv_header);
        ivProfile.setImageURI(item.getPortraitUri());

        helper.setVisible(R.id.iv_choose, true);
        // Checked marks follow the selected items, so they stay on the right friends after filtering.
        if (selectedData.contains(item)) {
            ivChecked.setImageResource(R.drawable.ic_check_circle);
        } else {
            ivChecked.setImageResource(R.drawable.ic_payinchat_unselect);
        }

        helper.setOnClickListener(R.id.itemView, v -> {
            // Toggles the mark for the position and redraws, then adds or removes the friend by
            // list equality, so a second tap on the same friend removes them.
            setItemChecked(helper.getAdapterPosition());
            if (selectedData.contains(item)) {
                selectedData.remove(item);
            } else {
                selectedData.add(item);
            }
            onItemClickListener.onSelected(selectedData);
        });
    }


    public void setItemChecked(int position) {
        // Flips the mark, then redraws every row so the ticks refresh.
        mBooleanArray.put(position, !mBooleanArray.get(position));
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onSelected(List<Friend> members);
    }
}
