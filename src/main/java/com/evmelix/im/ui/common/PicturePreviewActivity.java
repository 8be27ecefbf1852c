/*
 * Full-screen picture preview opened through the route "/App/common/picturePreview". initChildView
 * binds the views and fills pictureLink from the intent, logic loads that link into a zoomable
 * PhotoDraweeView, and the close button acts as back.
 */
package com.evmelix.im.ui.common;

import android.net.Uri;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.widget.photodraweeview.PhotoDraweeView;
import com.evmelix.im.R;

@Route(path = "/App/common/picturePreview")
public class PicturePreviewActivity extends BaseVMActivity {
    @BindView(R.id.iv_close)
    AppCompatImageButton ivClose;
    @BindView(R.id.photo_view)
    PhotoDraweeView photoDraweeView;
    @Autowired(name = "pciture_link")
    String pictureLink;
    @Override
    public void logic() {
        // A null or empty link leaves the view blank instead of being parsed.
        if (!TextUtils.isEmpty(pictureLink)) {
            photoDraweeView.setPhotoUri(Uri.parse(pictureLink));
        }
    }

    @Override
    public void initViewListener() {
        ivClose.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // logic reads pictureLink, so it only sees the link once this inject has run.
        ARouter.getInstance().inject(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_picture_preview;
    }
}
