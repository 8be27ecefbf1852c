/*
 * Lists photos for a picker grid with a separate add-photo button, choosing each row's layout from
 * the item's type field. The constructor registers the two layouts through the library's
 * multi-type delegate. convert then binds by view type: a photo row shows its image and reports
 * delete-button clicks, and the add row reports only add-button clicks.
 */
package com.evmelix.castkit.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.ImageInfo;

import java.util.List;

public class AddPhotoAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {
    public AddPhotoAdapter(int layoutResId, @Nullable List<ImageInfo> data) {
        super(layoutResId, data);
        // The delegate has to be set before types are registered, because getMultiTypeDelegate
        // returns the instance set here.
        setMultiTypeDelegate(new MultiTypeDelegate<ImageInfo>() {
            @Override
            protected int getItemType(ImageInfo imageInfo) {
                return imageInfo.type;
            }
        });

        // NORMAL: photo item, ADD: add-photo button
        getMultiTypeDelegate()
                .registerItemType(ImageInfo.NORMAL, R.layout.adpter_photo_item)
                .registerItemType(ImageInfo.ADD, R.layout.adpter_add_photo);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ImageInfo item) {
        // A type other than NORMAL or ADD binds nothing.
        switch (helper.getItemViewType()) {
            case ImageInfo.NORMAL:
                // Registering the child click routes taps on the delete button to the adapter's
                // child-click listener, together with this row's position.
                helper.addOnClickListener(R.id.btn_delete);
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_photo);
                // imgUrl goes straight to the drawee view as a URI string, with no URL expansion.
                simpleDraweeView.setImageURI(item.imgUrl);
                break;
            case ImageInfo.ADD:
                helper.addOnClickListener(R.id.btn_add_photo);
                break;
        }
    }
}
