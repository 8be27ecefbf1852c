/*
 * Feeds chat channel rows to a RecyclerView from a displayed list, and keeps a second, unfiltered
 * copy. filter() rebuilds the displayed list from that copy by matching titles without regard to
 * case, while add and remove change both lists.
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
import com.evmelix.plusservice.model.ChatChannelModel;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Rows being shown. This is the caller's own list object until an empty filter swaps in a
     * fresh copy, so add, remove and a non-empty filter change the caller's list too.
     */
    private List<ChatChannelModel> listData;
    /**
     * Unfiltered source that filter() reads. It is copied once from the constructor argument.
     */
    private List<ChatChannelModel> listDataTmp;

    public ChannelAdapter(Context context, List<ChatChannelModel> listData){
        this.context = context;
        this.listData = listData;
        this.listDataTmp = new ArrayList<>(listData);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_channels, parent, false);
        return new ChannelAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ChannelAdapter.ItemViewHolder){
            populateItemRows((ChannelAdapter.ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, msg, date;
        FontTextView tag;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.chatChannelsItemImage);
            title = itemView.findViewById(R.id.chatChannelsItemTitle);
            msg = itemView.findViewById(R.id.chatChannelsItemLastMsgText);
            tag = itemView.findViewById(R.id.chatChannelsItemLastMsgTag);
            date = itemView.findViewById(R.id.chatChannelsItemDate);
        }
    }

    private void populateItemRows(ChannelAdapter.ItemViewHolder holder, int position) {
        // Positions index the displayed list, so after filtering they refer to matching rows only.
        holder.title.setText(listData.get(position).title);
        holder.msg.setText(listData.get(position).msg);
        holder.tag.setText(listData.get(position).tag);
        holder.date.setText(listData.get(position).date);
    }

    /**
     * Appends to both lists, even while a filter is active and the title does not match.
     * notifyDataSetChanged is not called, so the caller must notify.
     */
    public void add(ChatChannelModel model) {
        this.listData.add(model);
        this.listDataTmp.add(model);
    }

    public void remove (ChatChannelModel model) {
        // List.remove(Object) drops only the first element that equals the model in each list.
        this.listData.remove(model);
        this.listDataTmp.remove(model);
    }

    //Filter
    public void filter(String text){
        // A null text throws at equals. An empty text restores every row as a new list, separate
        // from the caller's.
        if(text.equals("")||text.isEmpty()){
            this.listData = new ArrayList<>(this.listDataTmp);
        }
        else{
            this.listData.clear();
            String charText = text.toLowerCase();
            // Example: with titles "Sales", "Support" and "News", the text "SU" becomes "su", and
            // only "Support" is kept. toLowerCase uses the default locale.
            for(ChatChannelModel model : this.listDataTmp) {
                if (model.title.toLowerCase().contains(charText)) {
                    this.listData.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }
}
