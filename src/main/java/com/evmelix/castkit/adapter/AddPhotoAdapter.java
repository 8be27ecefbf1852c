package com.evmelix.castkit.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.ImageInfo;

import java.util.List;

/**
 * Each row's layout comes from ImageInfo.type, read through the multi-type delegate.
 */
public class AddPhotoAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {
    public AddPhotoAdapter(int layoutResId, @Nullable List<ImageInfo> data) {
        super(layoutResId, data);
        // Must be set before registerItemType, because getMultiTypeDelegate returns this instance.
        setMultiTypeDelegate(new MultiTypeDelegate<ImageInfo>() {
            @Override
            protected int getItemType(ImageInfo imageInfo) {
                return imageInfo.type;
            }
        });

        // 1: photo item, 2: add-photo button
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.adpter_photo_item)
                .registerItemType(2, R.layout.adpter_add_photo);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ImageInfo item) {
        // A type other than 1 or 2 binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                // Clicks on the delete and add buttons reach the adapter's child-click listener,
                // not the row click.
                helper.addOnClickListener(R.id.btn_delete);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.iv_photo);
                simpleDraweeView.setImageURI(item.imgUrl);
                break;
            case 2:
                helper.addOnClickListener(R.id.btn_add_photo);
                break;
        }
    }
}
