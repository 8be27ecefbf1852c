/*
 * Lists friends in a RecyclerView, showing avatar, name and phone number. Tapping a row stores
 * that friend's phone number in the "config" shared preferences and sets enter_charge_amount to
 * false. It then opens the transaction screen through ARouter and finishes the current activity.
 * The adapter uses the friends list it is given as is, and holds the activity both directly and
 * through a weak reference.
 */
package com.evmelix.im.ui.adapter.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private WeakReference<Activity> weakReference;
	private ArrayList<Friend> friends;
	private Activity activity;
	private LayoutInflater mLayoutInflater;
	
	public ContactSearchAdapter(Activity activity, ArrayList<Friend> friends) {
		this.activity = activity;
		this.friends = friends;
		
		weakReference = new WeakReference<>(activity);
		// The inflater is built once here and reused for every row that onCreateViewHolder makes.
		mLayoutInflater = LayoutInflater.from(weakReference.get());
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = mLayoutInflater.inflate(R.layout.include_contact_firend, viewGroup, false);
		return new CharacterHolder(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
		
		RequestOptions requestOptions = new RequestOptions();
		requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(90));
		
		Glide.with(activity)
				.load(friends.get(position).getPortraitUri())
				.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(((CharacterHolder) viewHolder).iv_header);
		
		((CharacterHolder) viewHolder).tv_contact_name.setText(friends.get(position).getDisplayName());
		((CharacterHolder) viewHolder).tv_contact_number.setText(friends.get(position).getPhoneNumber());
		((CharacterHolder) viewHolder).contact_row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
				// apply updates the in-memory preferences at once and writes to disk later, so
				// code that reads these keys after navigation sees the new values.
				sp.edit().putString("pay_user_phone", friends.get(position).getPhoneNumber()).apply();
				sp.edit().putBoolean("enter_charge_amount", false).apply();
				ARouter.getInstance().build("/App/home/TransactionActivity").navigation();
				// Finishing after navigation takes this search screen off the back stack.
				activity.finish();
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return (friends == null) ? 0 : friends.size();
	}
	
	/**
	 * Caches the row's views, found once when the holder is created.
	 */
	public class CharacterHolder extends RecyclerView.ViewHolder {
		private TextView tv_contact_name, tv_contact_number;
		private SimpleDraweeView iv_header;
		private RelativeLayout contact_row;
		
		CharacterHolder(View view) {
			super(view);
			
			tv_contact_name = view.findViewById(R.id.tv_contact_name);
			tv_contact_number = view.findViewById(R.id.tv_contact_number);
			iv_header = view.findViewById(R.id.iv_header);
			contact_row = view.findViewById(R.id.contact_row);
		}
	}
}
