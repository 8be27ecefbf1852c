/*
 * Binds one reply row per Comment. Photo and badge images go through ImageBaseService full URLs,
 * and the creation time is converted from UTC to local by TimeUtil. The like count is shown with a
 * selected or plain icon and colour. The best badge appears only for best comments, and the like
 * view is registered as a child click for the owner to handle.
 */
package com.evmelix.castkit.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.util.utils.TimeUtil;

import java.util.List;

public class CommentReplyAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentReplyAdapter(int layoutResId, @Nullable List<Comment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        SimpleDraweeView profile = helper.getView(R.id.profile);
        // The profile and badge images are set only when their URLs are present. A recycled row
        // with an empty URL has its previous image cleared.
        if (!TextUtils.isEmpty(item.getUserPhoto())) {
            profile.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(item.getUserPhoto()));
        } else {
            profile.setImageURI((String) null);
        }

        helper.setText(R.id.userName, item.getUserName());

        SimpleDraweeView icon = helper.getView(R.id.v_icon);
        if (!TextUtils.isEmpty(item.getBadgeUrl())){
            icon.setImageURI(ImageBaseService.getInstance().getFullImageUrl(item.getBadgeUrl()));
        } else {
            icon.setImageURI((String) null);
        }

        // 更新文本内容
        helper.setText(R.id.description, item.getText());
        // 更新文本创建时间
        helper.setText(R.id.comment_date, TimeUtil.utc2Local(item.getCdate()));

        AppCompatTextView likeView = helper.getView(R.id.tv_like);
        // 更新 like 图标
        if (item.isLiked()) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(helper.itemView.getContext(), R.drawable.cast_ic_like_comment_selected), null, null, null);
            likeView.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_colorPrimary));
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(helper.itemView.getContext(), R.drawable.cast_ic_like_comment), null, null, null);
            likeView.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.cast_505050));
        }
        // The like count is narrowed to int and formatted by Utils.formatIntNumber, which also
        // takes the row's context.
        likeView.setText(Utils.formatIntNumber(item.getLikeCount().intValue(), helper.itemView.getContext()));

        // Visibility is set on every bind, both true and false, so a recycled best row does not
        // leave its badge on a normal one.
        helper.setVisible(R.id.tv_badge, item.isBest());

        // Only the like view is a child click here; the owner's child-click listener receives its
        // id.
        helper.addOnClickListener(R.id.tv_like);
    }
}
