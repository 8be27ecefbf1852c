/*
 * Binds each post's title and its thumbnail, resolved to a full URL through ImageBaseService, and
 * on tap opens the post's detail through CastKit.showContentsDetail with its contents id.
 */
package com.evmelix.castkit.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.ImageBaseService;

import java.util.List;

public class NewPostAdapter extends BaseQuickAdapter<Contents, BaseViewHolder> {
    public NewPostAdapter(int layoutResId, @Nullable List<Contents> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contents item) {
        helper.setText(R.id.tv_name, item.getTitle());
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.imgBg);
        String url = ImageBaseService.getInstance().getFullImageUrl(item.getThumbnailUrl());
        Uri uri = Uri.parse(url);
        simpleDraweeView.setImageURI(uri);

        // The listener is set again on each bind, so a recycled row opens the item it now shows.
        helper.itemView.setOnClickListener(v -> {
            CastKit.getInstance().showContentsDetail(mContext,item.getContentsId());
        });
    }
}
