/*
 * Feeds chat friend rows to a RecyclerView from a displayed list, and keeps an unfiltered copy.
 * filter() rebuilds the displayed list by matching names without regard to case, while add and
 * remove keep both lists in step.
 */
package com.evmelix.plusservice.adapter.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.ChatFriendModel;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Rows being shown. This is the caller's list object until an empty filter replaces it with a
     * copy, so changes made here reach the caller's list until then.
     */
    private List<ChatFriendModel> listData;
    /**
     * Unfiltered copy that filter() reads. It is taken once in the constructor.
     */
    private List<ChatFriendModel> listDataTmp;

    public FriendAdapter(Context context, List<ChatFriendModel> listData){
        this.context = context;
        this.listData = listData;
        this.listDataTmp = new ArrayList<>(listData);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_friends, parent, false);
        return new FriendAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendAdapter.ItemViewHolder) {
            populateItemRows((FriendAdapter.ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.chatFriendsImage);
            name = itemView.findViewById(R.id.chatFriendsName);
        }

    }

    private void populateItemRows(FriendAdapter.ItemViewHolder holder, int position) {

    }

    /**
     * Appends to both lists whatever the active filter is, and does not notify the adapter.
     */
    public void add(ChatFriendModel model) {
        this.listData.add(model);
        this.listDataTmp.add(model);
    }

    public void remove (ChatFriendModel model) {
        // Removes the first element equal to the model from each list.
        this.listData.remove(model);
        this.listDataTmp.remove(model);
    }

    //Filter
    public void filter(String text){
        // A null text throws at equals. An empty text restores every row as a fresh list.
        if(text.equals("")||text.isEmpty()){
            this.listData = new ArrayList<>(this.listDataTmp);
        }
        else{
            this.listData.clear();
            String charText = text.toLowerCase();
            for(ChatFriendModel model : this.listDataTmp) {
                // Example: the text "AN" becomes "an" and keeps "Anna" and "Dan" but not "Bob".
                // Case is folded with the default locale.
                if (model.name.toLowerCase().contains(charText)) {
                    this.listData.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }
}
