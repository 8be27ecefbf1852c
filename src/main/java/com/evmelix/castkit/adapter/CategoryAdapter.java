/*
 * Binds channel users into rows with a photo, name and intro text. Tapping a row opens the channel
 * info screen for that user through ARouter, passing the channel type given at construction.
 */
package com.evmelix.castkit.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.User;
import com.evmelix.castkit.server.ImageBaseService;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    private String channelType;
    public CategoryAdapter(int layoutResId, String channelType, @Nullable List<User> data) {
        super(layoutResId, data);
        this.channelType = channelType;
    }

    @Override
    protected void convert(BaseViewHolder holder, User item) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_user);
        // The photo path goes through the image service's general image URL builder, while
        // ChannelsListAdapter uses the user-photo builder.
        simpleDraweeView.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(item.getPhoto())));
        holder.setText(R.id.tv_title,item.getName());
        holder.setText(R.id.tv_desc,item.getIntroMessage());
        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a recycled row opens the user it currently shows.
        holder.itemView.setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/cast/channel/ChannelInfoActivity")
                    .withInt("inquiryUid",item.getUid())
                    .withString("channelType",channelType)
                    .navigation();
        });
    }
}
