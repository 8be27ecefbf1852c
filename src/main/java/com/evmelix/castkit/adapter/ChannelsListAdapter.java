/*
 * Binds channel users into rows with a user photo, name and intro. Tapping a row opens the channel
 * info screen for that user through ARouter, passing the channel type supplied at construction.
 */
package com.evmelix.castkit.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;

import java.util.List;

public class ChannelsListAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    private String channelType;

    public ChannelsListAdapter(int layoutResId, @Nullable List<User> data, String channelType) {
        super(layoutResId, data);
        this.channelType = channelType;
    }

    @Override
    protected void convert(BaseViewHolder holder, User item) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_photo);
        // The photo path goes through the image service's user-photo URL builder.
        simpleDraweeView.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullUserPhotoUrl(item.getPhoto())));
        holder.setText(R.id.tv_name, item.getName());
        // A null or empty intro is shown as empty text, so a recycled row never keeps the previous
        // user's intro.
        holder.setText(R.id.tv_desc,
                item.getIntroMessage() != null && !TextUtils.isEmpty(item.getIntroMessage()) ?
                        item.getIntroMessage() : "");
        // The listener is set on every bind, so a tap on a recycled row opens the item currently
        // bound to it.
        holder.itemView.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/cast/channel/ChannelInfoActivity")
                    .withInt("inquiryUid", item.getUid())
                    .withString("channelType", channelType)
                    .navigation();
        });
    }
}
