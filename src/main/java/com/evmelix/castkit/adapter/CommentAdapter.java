/*
 * Shows a comment list in CommentItemView rows and builds that list from a Comments response.
 * getConvertData joins the hot, best and normal lists in that order. removeUselessData tags each
 * comment with its section name and keeps only those with status ACTV. convert binds each row and
 * registers four inner views as child clicks for the owner's listener.
 */
package com.evmelix.castkit.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.model.Comments;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CommentItemView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentAdapter(int layoutResId, @Nullable List<Comment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        CommentItemView commentItemView = helper.getView(R.id.comment_item_view);
        commentItemView.loadingCommentInfo(item, true);

        // Child clicks are registered by the IDs of views inside CommentItemView, so a child-click
        // listener can tell like, comment, more and description apart by view id.
        helper.addOnClickListener(commentItemView.getLikeView().getId());
        helper.addOnClickListener(commentItemView.getCommentView().getId());
        helper.addOnClickListener(commentItemView.getMoreView().getId());
        helper.addOnClickListener(commentItemView.getDescriptionView().getId());
    }

    /**
     * Returns an empty list for null input and skips empty sections. A response with only normal
     * comments yields just those, in their original order.
     */
    public List<Comment> getConvertData(Comments comments) {
        List<Comment> list = new ArrayList<>();

        if (comments == null) {
            return list;
        }
        // hot
        if (!Utils.isEmpty(comments.getHotCommentList())) {
            list.addAll(removeUselessData(comments.getHotCommentList(), "HOT"));
        }
        // best
        if (!Utils.isEmpty(comments.getBestCommentList())) {
            list.addAll(removeUselessData(comments.getBestCommentList(), "BEST"));
        }
        // normal
        if (!Utils.isEmpty(comments.getCommentList())) {
            list.addAll(removeUselessData(comments.getCommentList(), "NORMAL"));
        }

        return list;
    }

    private List<Comment> removeUselessData(List<Comment> list, String type) {
        List<Comment> commentList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Comment comment = list.get(i);
            // The sort type is set before filtering, so dropped comments in the caller's list are
            // tagged as well.
            comment.setSortType(type);
            // Keep only active comments
            if (comment.getStatus().equalsIgnoreCase("ACTV")) {
                commentList.add(comment);
            }
        }

        return commentList;
    }
}
