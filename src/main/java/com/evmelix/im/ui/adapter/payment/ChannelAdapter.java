/*
 * Shows chat channel rows in a RecyclerView and filters them by title. Two lists are kept:
 * listData is what the view shows, and listDataTmp is a full copy that filter rebuilds listData
 * from. add and remove change both lists so that a later filter still sees the change. filter ends
 * by telling the view to redraw, but add and remove do not notify the view themselves.
 */
package com.evmelix.im.ui.adapter.payment;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.ChatChannelModel;

import info.androidhive.fontawesome.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<ChatChannelModel> listData;
	private List<ChatChannelModel> listDataTmp;
	private Context context;
	
	public ChannelAdapter(Context context, List<ChatChannelModel> listData) {
		this.context = context;
		// listData is the caller's own list object, not a copy. add, remove and a non-empty filter
		// therefore change the caller's list as well, until an empty filter replaces it with a new
		// list.
		this.listData = listData;
		// A snapshot of every item taken at construction. filter only reads it, and only add and
		// remove change it.
		listDataTmp = new ArrayList<>(listData);
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_chat_channels, parent, false);
		
		return new ItemViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			populateItemRows((ItemViewHolder) holder, position);
		}
	}
	
	@Override
	public int getItemCount() {
		return (listData == null) ? 0 : listData.size();
	}
	
	private class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView title;
		TextView msg;
		FontTextView tag;
		TextView date;
		
		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.chatChannelsItemImage);
			title = itemView.findViewById(R.id.chatChannelsItemTitle);
			msg = itemView.findViewById(R.id.chatChannelsItemLastMsgText);
			tag = itemView.findViewById(R.id.chatChannelsItemLastMsgTag);
			date = itemView.findViewById(R.id.chatChannelsItemDate);
		}
	}
	
	private void populateItemRows(ItemViewHolder holder, int position) {
		RequestOptions requestOptions = new RequestOptions();
		// CenterCrop runs first, then RoundedCorners with a 90-pixel radius, so the image is
		// cropped before its corners are rounded.
		requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(90));
		
		// DiskCacheStrategy.ALL lets Glide cache both the source image and the transformed result
		// on disk.
		Glide.with(context).load(Uri.parse(listData.get(position).imagePath)).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);
		
		holder.title.setText(listData.get(position).title);
		holder.msg.setText(listData.get(position).msg);
		holder.tag.setText(listData.get(position).tag);
		holder.date.setText(listData.get(position).date);
	}
	
	public void add(ChatChannelModel pItem) {
		listData.add(pItem);
		listDataTmp.add(pItem);
	}
	
	
	public void remove(ChatChannelModel pItem) {
		listData.remove(pItem);
		listDataTmp.remove(pItem);
	}
	
	public void filter(String pText) {
		// An empty query builds a new list from the snapshot instead of refilling the old one.
		// After this, listData is no longer the caller's list.
		if (pText.equals("") || pText.isEmpty()) {
			listData = new ArrayList<> (listDataTmp);
		} else {
			// listData may hold an earlier filtered subset, so it is emptied and refilled from the
			// full snapshot. Both sides are lowercased, so "Sales" and "Support" both match "s",
			// and only "Support" matches "PORT".
			listData.clear();
			String text = pText.toLowerCase();
			for (ChatChannelModel contact : listDataTmp) {
				String title = contact.title.toLowerCase();
				if (title.contains(text)) {
					listData.add(contact);
				}
			}
		}
		// Both branches may change or replace the shown list, so the whole view is redrawn.
		notifyDataSetChanged();
	}
}
