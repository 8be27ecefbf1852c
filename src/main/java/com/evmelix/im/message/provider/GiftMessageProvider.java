/*
 * Shows ticket and coupon gift cards in chat. newView inflates the gift panel and stores its views
 * in a ViewHolder tag. bindView resolves display names for the sender and the target, picks ticket
 * or coupon wording from the gift type, fills in the store, product and image, and attaches
 * throttled click handlers. The button opens the user's ticket or coupon list, and the image opens
 * the detail screen for the gift's ID. The list summary is a fixed bracketed label, and taps on
 * the item itself do nothing.
 */
package com.evmelix.im.message.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.im.R;
import com.evmelix.im.message.GiftMessage;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.model.ProviderTag;
import com.evmelix.imkit.model.UIMessage;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;
import com.evmelix.imkit.widget.provider.IContainerItemProvider;
import com.evmelix.plusservice.activity.ticket.TicketDetailActivity;
import com.evmelix.plusservice.activity.ticket.TicketMineActivity;
import com.evmelix.plusservice.activity.wallet.CouponDetailActivity;
import com.evmelix.plusservice.activity.wallet.CouponWalletActivity;

import io.reactivex.functions.Consumer;
import io.rong.imlib.model.UserInfo;

import java.util.concurrent.TimeUnit;

@ProviderTag(messageContent = GiftMessage.class, showReadState = true)
public class GiftMessageProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_pannel, null);

        ViewHolder holder = new ViewHolder();
        holder.ivGift = (SimpleDraweeView) view.findViewById(R.id.iv_gift);
        holder.tvStoreName = (AppCompatTextView) view.findViewById(R.id.tv_store_name);
        holder.tvProductName = (AppCompatTextView) view.findViewById(R.id.tv_product_name);
        holder.tvDesc = (AppCompatTextView) view.findViewById(R.id.tv_desc);
        holder.btnGoCoupon = (Button) view.findViewById(R.id.btnGoCoupon);
        view.setTag(holder);

        return view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindView(View v, int position, GiftMessage content, UIMessage uiMessage, int i1) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The target starts as the raw target ID and is replaced by the cached display name when
        // the user-info cache has one.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(content.getTargetId());
        String target = content.getTargetId();
        if (userInfo != null)
            target = userInfo.getName();


        // The sender starts as the name carried inside the message and is overridden by the cached
        // entry for that user ID, if present.
        String sender = content.getUserInfo().getName();
        UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(content.getUserInfo().getUserId());
        if (senderInfo != null)
            sender = senderInfo.getName();

        String desc = "";
        // Only the exact string "TICKET" selects ticket wording; every other type value, including
        // other letter cases, gets the coupon text.
        if (content.getGift().getType().equals("TICKET")) {
            // Format arguments go in the order sender, then target, for both resources.
            desc = String.format(v.getContext().getString(R.string.txt_gift_ticket_desc), sender, target);
            holder.btnGoCoupon.setText(v.getContext().getResources().getString(R.string.txt_to_my_ticket));
        } else {
            desc = String.format(v.getContext().getString(R.string.txt_gift_desc), sender, target);
            holder.btnGoCoupon.setText(R.string.txt_to_my_coupon);
        }
        holder.tvDesc.setText(desc);

        holder.tvStoreName.setText(content.getGift().getStoreName());
        holder.ivGift.setImageURI(Uri.parse(content.getGift().getImageUrl()));
        holder.tvProductName.setText(content.getGift().getName());

        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // quick double tap starts only one activity.
        RxView.clicks(holder.btnGoCoupon)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Uses the same "TICKET" rule as the text above, so the button opens the
                        // list that matches its label.
                        switch (content.getGift().getType()) {
                            case "TICKET":
                                Intent intent = new Intent(v.getContext(), TicketMineActivity.class);
                                v.getContext().startActivity(intent);
                                ((AppCompatActivity)  v.getContext()).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                break;
                            default:
                                // This reuses the intent variable declared in the TICKET case,
                                // since all cases of a switch share one scope.
                                intent = new Intent(v.getContext(), CouponWalletActivity.class);
                                v.getContext().startActivity(intent);
                                ((AppCompatActivity)  v.getContext()).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                break;
                        }
                    }
                });
        // Tapping the image opens the detail screen for the gift's ID, throttled in the same way
        // as the button.
        RxView.clicks(holder.ivGift)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent;
                        switch (content.getGift().getType()) {
                            case "TICKET":
                                // An empty ID skips the launch entirely; a non-numeric ID makes
                                // parseLong throw.
                                if (!content.getGift().getId().isEmpty()) {
                                    TicketDetailActivity ticketDetail = new TicketDetailActivity();
                                    ticketDetail.setTicketID(Long.parseLong(content.getGift().getId()));
                                    intent = new Intent(v.getContext(), ticketDetail.getClass());
                                    // NEW_TASK lets the start succeed even if the view's context
                                    // is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    v.getContext().startActivity(intent);
                                }
                                break;
                            default:
                                if (!content.getGift().getId().isEmpty()) {
                                    CouponDetailActivity couponDetail = new CouponDetailActivity();
                                    couponDetail.setCoupon_id(Long.parseLong(content.getGift().getId()));
                                    intent = new Intent(v.getContext(), couponDetail.getClass());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    v.getContext().startActivity(intent);
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public Spannable getContentSummary(GiftMessage data) {
        // The same fixed label is used for every gift type.
        return new SpannableString("[" + RongContext.getInstance().getResources().getString(R.string.pay_gift) + "]");
    }

    /**
     * Clicks are handled only by the button and image listeners set in bindView.
     */
    @Override
    public void onItemClick(View view, int position, GiftMessage content, UIMessage message) {
    }

    static class ViewHolder {
        SimpleDraweeView ivGift;
        AppCompatTextView tvStoreName;
        AppCompatTextView tvProductName;
        AppCompatTextView tvDesc;
        Button btnGoCoupon;
    }

}
