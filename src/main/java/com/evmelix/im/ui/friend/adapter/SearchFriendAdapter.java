/*
 * Renders user search results, choosing each row's layout and behaviour from the UserFriend's type
 * field: 11 is a registered user and 12 is a phone number to invite. The payment value fixed at
 * construction decides where a tap on a type-11 row goes. Payment modes 1 and 2 open the coin
 * entry screen with different use statuses, and any other value opens the user profile. Type-12
 * rows send an invitation SMS and record the phone in MMKV, so later binds label the button as
 * invited.
 */
package com.evmelix.im.ui.friend.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.server.utils.CommonUtils;
import com.evmelix.im.ui.activity.vega.payment.CoinDigitsBoardActivity;

import java.util.List;

public class SearchFriendAdapter extends BaseQuickAdapter<UserFriend, BaseViewHolder> {


    /**
     * Read only in convert. Values 1 and 2 send row taps to the coin screen, and every other value
     * sends them to the profile route.
     */
    private int payment=0;
    public SearchFriendAdapter(int layoutResId, @Nullable List<UserFriend> data,int payment) {
        super(layoutResId, data);
        // The delegate maps each item to its view type through the same type field that convert
        // switches on. Only 11 and 12 are registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<UserFriend>() {
            @Override
            protected int getItemType(UserFriend userFriend) {
                return userFriend.type;
            }
        });
        // Both types share one layout, which convert reshapes per type, for example by hiding the
        // phone line for type 12.
        getMultiTypeDelegate().registerItemType(11, R.layout.item_new_friend_view)
                .registerItemType(12, R.layout.item_new_friend_view);
        this.payment = payment;
    }

    @Override
    protected void convert(BaseViewHolder helper,UserFriend userFriend) {
        // Switching on the item's type matches the holder's view type because the delegate reads
        // the same field. Any other type leaves the row unbound.
        switch (userFriend.type){
            case 11:
                SimpleDraweeView ivPhoto=helper.getView(R.id.iv_photo);
                ivPhoto.setImageURI(userFriend.getPortraitUri());
                helper.setText(R.id.tv_name,userFriend.getNickname());
                // Joins region and display number, so region "86" and display "1380000" give "+86
                // 1380000".
                helper.setText(R.id.tv_phone,String.format("+%s %s",userFriend.getRegion(),userFriend.getPhoneDisplay()));
                // Status "10" or "20" counts as already added: the button becomes transparent,
                // reads "added" and gets no child click. Any other status, including null or
                // empty, gets the add style.
                if (!TextUtils.isEmpty(userFriend.getFriendStatus())&&(userFriend.getFriendStatus().equals("20")||userFriend.getFriendStatus().equals("10"))){
                    helper.getView(R.id.tv_status).setBackgroundColor(Color.parseColor("#00000000"));
                    helper.setText(R.id.tv_status,helper.itemView.getContext().getString(R.string.status_added));
                    ((AppCompatButton)helper.getView(R.id.tv_status)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(),R.color.color_0E81C6));

                }else{
                    helper.getView(R.id.tv_status).setBackgroundResource(R.drawable.rounded_corner_text_bg);
                    helper.setText(R.id.tv_status,helper.itemView.getContext().getString(R.string.status_add));
                    ((AppCompatButton)helper.getView(R.id.tv_status)).setTextColor(ContextCompat.getColor(helper.itemView.getContext(),R.color.white));
                    // Routes button taps to the adapter's item-child click listener, so the host
                    // decides what adding does.
                    helper.addOnClickListener(R.id.tv_status);
                }
                // The row listener is set on every bind and replaces the previous one, so a
                // recycled row never keeps another item's action.
                if(payment == 1){
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CoinDigitsBoardActivity coinDigitsBoardActivity = new CoinDigitsBoardActivity();
                            coinDigitsBoardActivity.setPhone( userFriend.getPhone());
                            // Use status 1 here and 11 in the next branch are the only difference
                            // between the two payment modes.
                            coinDigitsBoardActivity.setUse_status(1);
                            Intent intent = new Intent(mContext, coinDigitsBoardActivity.getClass());
                            mContext.startActivity(intent);
                        }

                    });
                }else if(payment == 2){

                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CoinDigitsBoardActivity coinDigitsBoardActivity = new CoinDigitsBoardActivity();
                            coinDigitsBoardActivity.setPhone(userFriend.getPhone());
                            coinDigitsBoardActivity.setUse_status(11);
                            Intent intent = new Intent(mContext, coinDigitsBoardActivity.getClass());
                            mContext.startActivity(intent);
                        }

                    });
                }else{
                    // Builds a Friend from id, nickname and portrait and passes it as the "friend"
                    // parcelable to the profile route through ARouter.
                    helper.itemView.setOnClickListener(v -> ARouter.getInstance()
                            .build("/App/user/UserProfileActivity")
                            .withParcelable("friend", new com.evmelix.im.db.Friend(userFriend.getId(),userFriend.getNickname(),userFriend.getPortraitUri()))
                            .navigation()
                    );
                }
                break;
            case 12:

                // Invite rows have no nickname, so the phone number takes the name slot, and the
                // next line hides the separate phone line.
                helper.setText(R.id.tv_name,userFriend.getPhone());
                helper.setGone(R.id.tv_phone,false);
                helper.setBackgroundRes(R.id.tv_status,R.drawable.shape_gray_stroke);
                helper.setText(R.id.tv_status,R.string.status_invite);
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext,R.color.color_484848));
                // Sends an SMS with the share text, marks the phone as invited, then redraws the
                // whole list so the flag read below relabels the button.
                helper.setOnClickListener(R.id.tv_status,v->{
                   CommonUtils.sendSmsTo(mContext,userFriend.getPhone(),mContext.getString(R.string.share_message_contents));
                   MMKVUtils.getInstance().putBoolean(userFriend.getPhone(),true);
                   notifyDataSetChanged();
                });
                // The flag is keyed by the raw phone string, so every row with the same number
                // shares one invited state. SynPhoneContactAdapter reads the same key.
                boolean isInvited=MMKVUtils.getInstance().getBoolean(userFriend.getPhone(),false);
                helper.setText(R.id.tv_status,isInvited?R.string.status_invited:R.string.status_invite);
                break;
        }
    }
}
