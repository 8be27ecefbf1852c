/*
 * Shows each image path as a thumbnail resolved to a full URL through ImageBaseService. Tapping
 * any thumbnail opens ImageViewerActivity with the whole list of paths under the "images" extra,
 * not only the tapped one.
 */
package com.evmelix.castkit.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.ImageViewerActivity;
import com.evmelix.castkit.server.ImageBaseService;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.imgBg);
        String url = ImageBaseService.getInstance().getFullImageUrl(item);
        Uri uri = Uri.parse(url);
        simpleDraweeView.setImageURI(uri);
        helper.itemView.setOnClickListener(v -> {
            Intent intent =new Intent(mContext, ImageViewerActivity.class);
            // The data list must be an ArrayList because it is cast for putStringArrayListExtra;
            // any other List type throws ClassCastException on tap.
            intent.putStringArrayListExtra("images", (ArrayList<String>) getData());
            mContext.startActivity(intent);
        });

    }
}
