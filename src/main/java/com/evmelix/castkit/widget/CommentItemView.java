/*
 * Shows one comment in a list row: photo, name, badge icon, text, date, best-comment tag, like
 * count and reply count. The views are inflated once in the constructor. loadingCommentInfo then
 * binds a Comment, and the view keeps it so that changedLikeState and changedCommonInfo can update
 * that same object and redraw only the like and reply parts. When line limiting is on, the text is
 * measured on its next draw and cut to six lines, with a "more" view shown, if it is longer.
 * Getters hand out the like, reply, text and more views so callers can attach their own click
 * handlers.
 */
package com.evmelix.castkit.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.util.utils.TimeUtil;

/**
 * 通用的comment的展示
 */
public class CommentItemView extends RelativeLayout {

    /**
     * Public, along with photoWrapper, so callers can reach the photo views directly.
     */
    public SimpleDraweeView ivProfile;
    private TextView tvName;
    // 徽章图标
    private SimpleDraweeView vIcon;
    private TextView tvDescription;
    private AppCompatTextView tvMore;
    private TextView tvDate;
    private AppCompatTextView tvLike;
    private AppCompatTextView tvComment;
    private AppCompatTextView tvBadge;
    public FrameLayout photoWrapper;

    /**
     * Set on every bind; true turns on the six-line cut for the description.
     */
    private boolean lineLimit;

    /**
     * 传入的对象，主要用来标记like和comment相关的信息
     */
    private Comment comment;

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cast_comm_comment_view, this);
        photoWrapper = (FrameLayout) v.findViewById(R.id.profile_wrapper);
        ivProfile = (SimpleDraweeView) v.findViewById(R.id.profile);
        tvName = (TextView) v.findViewById(R.id.userName);
        tvDescription = (TextView) v.findViewById(R.id.description);
        tvDate = (TextView) v.findViewById(R.id.comment_date);
        tvLike = (AppCompatTextView) v.findViewById(R.id.tv_like);
        tvComment = (AppCompatTextView) v.findViewById(R.id.tv_comment);
        vIcon = (SimpleDraweeView) v.findViewById(R.id.v_icon);
        tvBadge = (AppCompatTextView) v.findViewById(R.id.tv_badge);
        tvMore = (AppCompatTextView) v.findViewById(R.id.tv_more);
    }

    public void loadingCommentInfo(Comment comment, boolean lineLimit) {
        this.comment = comment;
        this.lineLimit = lineLimit;

        // A null comment is still stored, so the later update methods do nothing, but the views
        // keep whatever they showed before.
        if (comment == null) {
            return;
        }

        displayUserInfo();
    }

    private void displayUserInfo() {
        // In both image blocks, setController(null) clears an image left from an earlier bind, so
        // a reused row shows no photo or badge from another comment.
        if (!TextUtils.isEmpty(comment.getUserPhoto())) {
            ivProfile.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(comment.getUserPhoto()));
        } else {
            ivProfile.setController(null);
        }

        tvName.setText(comment.getUserName());

        if (!TextUtils.isEmpty(comment.getBadgeUrl())) {
            vIcon.setImageURI(ImageBaseService.getInstance().getFullImageUrl(comment.getBadgeUrl()));
        } else {
            vIcon.setController(null);
        }

        // With empty text, the description and the more view keep their current state.
        if (!TextUtils.isEmpty(comment.getText())) {
            if (lineLimit) {
                // Seven lines are allowed first so the measured count can show whether the text
                // runs past six. A 10-line text lays out 7 lines, and 7 > 6, so it is cut to 6
                // with an ellipsis and the more view is shown. A 4-line text gives 4 lines, and
                // the more view is hidden.
                tvDescription.setMaxLines(7);
                tvDescription.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the check runs once per bind.
                        tvDescription.getViewTreeObserver().removeOnPreDrawListener(this);

                        if (tvDescription.getLineCount() > 6) {
                            tvDescription.setMaxLines(6);
                            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
                            tvMore.setVisibility(View.VISIBLE);
                        } else {
                            tvMore.setVisibility(View.GONE);
                        }
                        // Returning false cancels this frame, so the view draws again with the new
                        // line limit and visibility.
                        return false;
                    }
                });
            } else {
                // Without a limit, any earlier cut is undone; this matters when a view bound with
                // the limit is bound again without it.
                tvDescription.setMaxLines(Integer.MAX_VALUE);
                tvDescription.setEllipsize(null);
                tvMore.setVisibility(View.GONE);
            }
            tvDescription.setText(comment.getText());
            tvDescription.invalidate();
        }

        // The creation date is converted by TimeUtil.utc2Local before display.
        tvDate.setText(TimeUtil.utc2Local(comment.getCdate()));
        tvBadge.setVisibility(comment.isBest() ? View.VISIBLE : View.GONE);
        showCommentLikeState();
        showCommentReplyState();
    }

    private void showCommentLikeState() {
        if (comment != null) {
            if (comment.isLiked()) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.cast_ic_like_comment_selected), null, null, null);
                tvLike.setTextColor(ContextCompat.getColor(getContext(), R.color.cast_colorPrimary));
            } else {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.cast_ic_like_comment), null, null, null);
                tvLike.setTextColor(ContextCompat.getColor(getContext(), R.color.cast_505050));
            }
            tvLike.setText(Utils.formatIntNumber(comment.getLikeCount(), getContext()));
        }
    }

    private void showCommentReplyState() {
        if (comment != null) {
            // A null reply count is shown as 0, and the colour marks whether the user has replied.
            int childCommentCount = comment.getChildCommentCount() == null ? 0 : comment.getChildCommentCount();
            tvComment.setText(Utils.formatIntNumber(childCommentCount, getContext()));
            tvComment.setTextColor(ContextCompat.getColor(getContext(), comment.isReplied() ? R.color.cast_colorPrimary : R.color.cast_505050));
        }
    }

    /**
     * Overwrites the stored Comment's fields, so the change is seen by any code holding the same
     * object, then redraws the like and reply parts. The text, name and photo are left as they
     * are.
     */
    public void changedCommonInfo(boolean isLiked, Integer likeCount, boolean isReplied, Integer commentCount) {
        if (comment != null) {
            comment.setLiked(isLiked);
            comment.setLikeCount(likeCount);
            comment.setReplied(isReplied);
            comment.setChildCommentCount(commentCount);

            showCommentLikeState();
            showCommentReplyState();
        }
    }

    /**
     * 点击like后，直接修改本地对象值
     */
    public void changedLikeState(boolean like) {
        if (comment != null) {
            if (like) {
                comment.setLiked(true);
                // A null count becomes 1 on like and 0 on unlike; otherwise a count of 5 becomes 6
                // on like and goes back to 5 on unlike.
                comment.setLikeCount(comment.getLikeCount() != null ? comment.getLikeCount() + 1 : 1);
            } else {
                comment.setLikeCount(comment.getLikeCount() != null ? comment.getLikeCount() - 1 : 0);
                comment.setLiked(false);
            }

            showCommentLikeState();
        }
    }

    /**
     * These getters expose the child views so the owner can attach click listeners, because this
     * view sets none itself.
     */
    public View getLikeView() {
        return tvLike;
    }

    public View getCommentView() {
        return tvComment;
    }

    public View getDescriptionView() {
        return tvDescription;
    }

    public View getMoreView() {
        return tvMore;
    }
}
