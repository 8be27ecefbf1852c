/*
 * Lists friends with checkboxes for multi-selection and filters them by name. mSourceList holds
 * all friends, mFilterList holds the rows on screen, and mSelectedFriend holds the chosen friends
 * across filters, so a friend stays selected while a query hides it. Each checkbox tap updates the
 * selection and hands it to the OnCheckedChangeListener, if one is set.
 */
package com.evmelix.im.ui.friend.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectFriendAdapter extends RecyclerView.Adapter<SelectFriendAdapter.ViewHolder> implements Filterable {

    /**
     * Held weakly so the adapter does not keep the Activity reachable. Row inflation reads it, so
     * the Activity must still exist when rows are created.
     */
    private WeakReference<Activity> activityWeakReference;
    private List<Friend> mSourceList;
    private List<Friend> mFilterList;
    /**
     * contains and remove on this list compare with Friend.equals, so membership follows that
     * method.
     */
    private List<Friend> mSelectedFriend;

    public SelectFriendAdapter(Activity context, List<Friend> sourceList) {
        activityWeakReference = new WeakReference<>(context);
        mSelectedFriend = new ArrayList<>();
        this.mSourceList = sourceList;
        mFilterList = sourceList;
    }

    /**
     * Replacing the data clears the selection and any active filter, then redraws every row.
     */
    public void setData(List<Friend> sourceList) {
        mSelectedFriend = new ArrayList<>();
        this.mSourceList = sourceList;
        mFilterList = sourceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.item_select_friend_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mFilterList.get(position));
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    /**
     * Returns the field itself, so later checkbox taps change the list the caller holds.
     */
    public List<Friend> getSelectedList() {
        return mSelectedFriend;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Friend> result;
                if (charString.isEmpty()) {
                    result = mSourceList;
                } else {
                    List<Friend> filteredList = new ArrayList<>();
                    for (Friend row : mSourceList) {

                        // Case-insensitive substring match on the name only. The user id shown for
                        // nameless friends is not searched.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the visible list changes and the selection is kept. A checked friend that
                // is filtered out and then back in still shows as checked.
                mFilterList = (List<Friend>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivPhoto;
        private AppCompatTextView tvName;
        private AppCompatCheckBox cbSelect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvName = itemView.findViewById(R.id.tv_name);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }

        public void bindData(Friend friend) {
            if (friend == null) return;
            if (!TextUtils.isEmpty(friend.getPortraitUri())) {
                ivPhoto.setImageURI(Uri.parse(friend.getPortraitUri()));
            } else {
                // The default image must be set explicitly because a recycled row would otherwise
                // keep the previous friend's photo.
                ivPhoto.setImageResource(R.drawable.ic_profile_default_s);
            }
            // Friends with an empty name show their user id instead.
            tvName.setText(TextUtils.isEmpty(friend.getName()) ? friend.getUserId() : friend.getName());
            cbSelect.setChecked(mSelectedFriend.contains(friend));
            // The tap toggles membership instead of reading isChecked. The box flips itself on
            // click, and each rebind sets it from the selection again.
            cbSelect.setOnClickListener(v -> {
                if (mSelectedFriend.contains(friend)) {
                    mSelectedFriend.remove(friend);
                } else {
                    mSelectedFriend.add(friend);
                }
                if (onCheckedChangeListener != null) {
                    // The listener gets the live selection list on every tap, not a snapshot.
                    onCheckedChangeListener.onCheckedChanged(mSelectedFriend);
                }
            });
        }
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<Friend> selectedFriend);
    }
}
