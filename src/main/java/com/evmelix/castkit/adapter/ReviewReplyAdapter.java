/*
 * Binds a review reply row: author photo, name, text, creation date and a like count. The date is
 * converted from UTC to local time. The like count's icon and colour show whether the item is
 * liked. Taps on the like view are not handled here; they are registered as a child click, so the
 * BaseQuickAdapter child-click listener set by the owner receives them with the row position.
 */
package com.evmelix.castkit.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.util.utils.TimeUtil;

import java.util.List;

public class ReviewReplyAdapter extends BaseQuickAdapter<Review, BaseViewHolder> {
    public ReviewReplyAdapter(int layoutResId, @Nullable List<Review> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Review item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.profile);
        // An empty photo clears the image, so a recycled row never keeps the previous user's photo.
        if (!TextUtils.isEmpty(item.getPhoto())) {
            simpleDraweeView.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(item.getPhoto()));
        } else {
            simpleDraweeView.setImageURI((String) null);
        }

        helper.setText(R.id.userName, item.getName());
        helper.setText(R.id.description, item.getText());

        // cdate is read as a UTC time and shown in local time by TimeUtil.utc2Local.
        helper.setText(R.id.comment_date, TimeUtil.utc2Local(item.getCdate()));

        AppCompatTextView appCompatTextView = helper.getView(R.id.tv_like);

        // Both branches set the icon and the colour, so a recycled row never keeps the other
        // state's look. The WithIntrinsicBounds call sizes the icon itself.
        if (item.isLiked()) {
            Drawable drawable = ContextCompat.getDrawable(helper.itemView.getContext(), R.drawable.cast_ic_like_comment_selected);
            appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            appCompatTextView.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_colorPrimary));
        } else {
            Drawable drawable = ContextCompat.getDrawable(helper.itemView.getContext(), R.drawable.cast_ic_like_comment);
            appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            appCompatTextView.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_505050));
        }

        // The count is formatted through Utils.formatIntNumber with the row's own context.
        appCompatTextView.setText(Utils.formatIntNumber(item.getLikeCount(), helper.itemView.getContext()));

        helper.addOnClickListener(R.id.tv_like);
    }
}
