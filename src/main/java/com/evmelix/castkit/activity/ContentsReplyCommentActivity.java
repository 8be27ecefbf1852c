/*
 * Shows one root comment as a header above a paged list of its replies, and lets the user post a
 * reply and like or unlike the root or any reply. The root comment arrives in the "comment" extra
 * and is required: loading replies, liking the root and posting all read its id. The first reply
 * page (offset 0) also refreshes the root's counts and redraws the header; later pages are
 * appended using the number of loaded replies as offset. On back, the updated root comment is
 * returned as the activity result so the calling list can refresh its row.
 */
package com.evmelix.castkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.CastViewModel;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.adapter.CommentReplyAdapter;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.utils.MaxLengthWatcher;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CommentItemView;
import com.evmelix.castkit.widget.CustomLoadMoreView;
import com.evmelix.commonview.CommonTitleBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * <PRE>
 * 대 댓글 전체보기
 * </PRE>
 *
 *
 * 코멘트 댓글 관련 뷰
 */

public class ContentsReplyCommentActivity extends BaseVMActivity {

    /**
     * Page size for reply requests; a page with any other size ends load-more.
     */
    private static final int LOAD_COUNT = 20;

    private CommentReplyAdapter commentReplyAdapter;
    public CastViewModel viewModel;

    private Integer cardId;
    private Integer contentsId;
    /**
     * The root comment shared by the header, every reply request, the root like toggle and the
     * result sent back on exit.
     */
    private Comment mComment;

    @BindView(R2.id.title_bar)          CommonTitleBar commonTitleBar;
    @BindView(R2.id.rv_comments)        RecyclerView   rvComments;
    @BindView(R2.id.et_comment)         AppCompatEditText etComment;
    @BindView(R2.id.tv_comment_submit)  AppCompatTextView tvCommentSubmit;
    /**
     * Header view that draws the root comment and exposes its like control.
     */
    @BindView(R2.id.comment_item_view)  CommentItemView commentItemView;



    @Override
    public int initLayout() {
        return R.layout.cast_activity_contents_reply;
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        viewModel = new CastViewModel(this);
        initViewModel(viewModel);

        injectArguments();

        initCommentListViews();

    }

    @Override
    public void initViewListener() {
        commonTitleBar.setListener((view, action, extra) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                // The title back button goes through onBackPressed so the result intent is set
                // before closing.
                onBackPressed();
            }
        });

        etComment.addTextChangedListener(new MaxLengthWatcher(140, etComment, new MaxLengthWatcher.OnTextWatcherListener() {
            @Override
            public void onTextChanged(int currentLength) {
                setSendEnable(currentLength > 0);
            }

            @Override
            public void showToast(int resId) {
                ToastUtils.showShort(resId);
            }
        }));

        RxView.clicks(tvCommentSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> sendComment());


        // Clicks on the header's like control are throttled to one per second and toggled by the
        // root comment's current liked flag.
        RxView.clicks(commentItemView.getLikeView())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {

                    if (mComment != null) {
                        if (mComment.isLiked()) {
                            deleteRootLikeComment();
                        } else {
                            addRootLikeComment();
                        }
                    }
                });
    }

    @Override
    public void logic() {
        // The header is first drawn from the comment passed in, then redrawn once the offset-0
        // reply load returns fresh counts.
        etComment.setHint(R.string.cast_review_reply_hint_text);
        loadingRootComment();
        getChildComments(0);
    }


    private void injectArguments() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("cardId")) {
                cardId = (Integer) extras.getSerializable("cardId");
            }

            if (extras.containsKey("contentsId")) {
                contentsId = extras.getInt("contentsId");
            }

            if (extras.containsKey("comment")) {
                mComment = (Comment) extras.getSerializable("comment");
            }
        }
    }

    private void initCommentListViews() {
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        commentReplyAdapter = new CommentReplyAdapter(R.layout.cast_item_comment_reply_view, new ArrayList<>());
        rvComments.setAdapter(commentReplyAdapter);


        commentReplyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if (view.getId() == R.id.tv_like) {
                likeClicked(comment, position);
            }
        });

        commentReplyAdapter.setLoadMoreView(new CustomLoadMoreView());
        commentReplyAdapter.setPreLoadNumber(2);
        // The offset for the next page is the number of replies loaded, e.g. 20 after one full page.
        commentReplyAdapter.setOnLoadMoreListener(() -> getChildComments(commentReplyAdapter.getData().size()), rvComments);

    }

    //Root Commnet
    private void loadingRootComment() {
        commentItemView.loadingCommentInfo(mComment, false);
    }

    private void getChildComments(int offset) {
        // The callback result is the root comment again, with current counts plus one page of its
        // replies.
        viewModel.getChildComment(mComment.getCommentId(), offset, LOAD_COUNT, comment -> {
            if (isFinishing()) return;
            if (comment == null) return;

            if (offset == 0) {
                // Copying the server counts into mComment keeps both the header and the result
                // returned on back up to date.
                mComment.setChildCommentCount(comment.getChildCommentCount());
                mComment.setReplied(comment.isReplied());
                mComment.setLiked(comment.isLiked());
                mComment.setLikeCount(comment.getLikeCount());

                //RootComment View Loading
                loadingRootComment();

                if (!Utils.isEmpty(comment.getChildCommentList())) {
                    commentReplyAdapter.setNewData(comment.getChildCommentList());
                } else {
                    View emptyView = View.inflate(getActivity(), R.layout.cast_comment_empty_view, null);
                    commentReplyAdapter.setEmptyView(emptyView);
                }

            } else {
                // Later pages are appended and the loading state ended; the offset-0 branch
                // replaces the list or shows the empty view instead.
                commentReplyAdapter.addData(comment.getChildCommentList());
                commentReplyAdapter.loadMoreComplete();
            }

            // A page of 7 replies (fewer than 20) disables load-more; exactly 20 allows another
            // request.
            if (Utils.isEmpty(comment.getChildCommentList()) || comment.getChildCommentList().size() != LOAD_COUNT) {
                commentReplyAdapter.setEnableLoadMore(false);
            }
        });
    }

    private void likeClicked(Comment comment, int position) {
        if (comment == null) return;

        if (comment.isLiked()) {
            deleteLikeComment(comment, position);
        } else {
            addLikeComment(comment, position);
        }
    }


    private void addLikeComment(Comment comment, int position) {
        viewModel.addLikeComment(comment.getCommentId(), success -> {
            if (isFinishing()) return;
            // The reply model itself is updated and its row rebound: a like count of 4 becomes 5,
            // and a null count becomes 1.
            comment.setLiked(true);
            int likeCount = comment.getLikeCount() != null ? comment.getLikeCount() + 1 : 1;
            comment.setLikeCount(likeCount);

            commentReplyAdapter.notifyItemChanged(position);
        });
    }

    private void deleteLikeComment(Comment comment, int position) {
        viewModel.deleteLikeComment(comment.getCommentId(), success -> {
            if (isFinishing()) return;
            try {
                // A like count of 5 becomes 4; a null count becomes 0.
                int likeCount = comment.getLikeCount() != null ? comment.getLikeCount() - 1 : 0;
                comment.setLikeCount(likeCount);
                comment.setLiked(false);
                commentReplyAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                showToast(R.string.CAST_UNKNOWN_ERROR);
            }
        });
    }

    private void addRootLikeComment() {
        viewModel.addLikeComment(mComment.getCommentId(), success -> {
            if (isFinishing()) return;

            // Only the header view is switched to liked here.
            commentItemView.changedLikeState(true);
        });
    }

    private void deleteRootLikeComment() {
        viewModel.deleteLikeComment(mComment.getCommentId(), success -> {
            if (isFinishing()) return;
            commentItemView.changedLikeState(false);
        });
    }


    protected void sendComment() {
        String msg = etComment.getText().toString();


        if (msg.trim().length() == 0) return;

        hideSoftwareKeyboard(this, getCurrentFocus());

        // The reply is posted under the root comment's id; the offset-0 reload then replaces the
        // list and refreshes the root's counts.
        viewModel.addReplyComment(contentsId, mComment.getCommentId(), cardId, msg, comment -> {
            if (isFinishing()) return;
            getChildComments(0);
            etComment.setText("");
        });
    }


    /**
     * Only recolors the submit button; blank input is stopped in sendComment.
     */
    private void setSendEnable(boolean enable) {
        if (isFinishing()) return;
        int color;
        if (enable)
            color = ContextCompat.getColor(this, R.color.cast_colorPrimary);
        else
            color = ContextCompat.getColor(this, R.color.cast_AAAAAA);

        tvCommentSubmit.setTextColor(color);
    }



    @Override
    public void onBackPressed() {
        // The launching intent is returned as the result, with the updated root comment under
        // "comment", which ContentsCommentActivity reads in onActivityResult; setResult must come
        // before super.onBackPressed finishes the screen.
        Intent intent = getIntent();
        if (mComment != null) {
            intent.putExtra("comment", mComment);
        }

        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
