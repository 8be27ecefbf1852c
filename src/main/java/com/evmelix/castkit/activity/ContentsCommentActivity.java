/*
 * Shows a paged feed of top-level comments for one content item and lets the user post a comment,
 * like or unlike comments, and open the reply screen for a comment. The base activity's hooks
 * drive setup: initChildView binds views, creates the view model, reads the intent extras and
 * prepares the list; initViewListener wires the title bar, text input and submit button; logic
 * requests the first page. Each page arrives through a view model callback, and accumulateCount
 * holds the offset for the next request. When the reply screen returns, selectPosition tells which
 * row to refresh with the comment it sends back.
 */
package com.evmelix.castkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.evmelix.castkit.adapter.CommentAdapter;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.utils.Const;
import com.evmelix.castkit.utils.MaxLengthWatcher;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CommentItemView;
import com.evmelix.castkit.widget.CustomLoadMoreView;
import com.evmelix.commonview.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <PRE>
 * Comment 전체 피드
 * </PRE>
 *
 *
 */

public class ContentsCommentActivity extends BaseVMActivity {

    /**
     * Page size sent with each request; a page with any other size is taken as the last one and
     * turns load-more off.
     */
    private static final int LOAD_COUNT = 20;

    private CommentAdapter commentAdapter;
    public CastViewModel viewModel;

    private Integer cardId;
    private Integer contentsId;
    /**
     * Count of top-level comments loaded so far, used as the next offset; an offset-0 reload
     * resets it to the size of the first page.
     */
    private int accumulateCount = 0;
    /**
     * Adapter position of the comment whose reply screen was opened last; -1 means none, and
     * onActivityResult then leaves every row alone.
     */
    private int selectPosition = -1;

    @BindView(R2.id.title_bar)        CommonTitleBar    commonTitleBar;
    @BindView(R2.id.rv_comments)      RecyclerView      rvComments;
    @BindView(R2.id.et_comment)       AppCompatEditText etComment;
    @BindView(R2.id.tv_comment_submit)   AppCompatTextView tvCommentSubmit;


    @Override
    public int initLayout() {
        return R.layout.cast_activity_contents_comment;
    }

    @Override
    public void initChildView() {
        // Views must be bound before injectArguments and initCommentListViews run, since the list
        // setup uses rvComments.
        ButterKnife.bind(this);
        viewModel = new CastViewModel(this);
        initViewModel(viewModel);

        injectArguments();
        initCommentListViews();

    }

    @Override
    public void initViewListener() {
        commonTitleBar.setListener((view, action, extra) -> {
            // The left button action from the title bar closes this screen.
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish();
            }
        });

        // MaxLengthWatcher caps input at 140 characters and reports each new length; any non-empty
        // text gives the submit button the primary color, and the watcher's toast resource is
        // shown as is.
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

        // throttleFirst drops further taps for one second after a handled tap, so a quick double
        // tap posts the comment only once.
        RxView.clicks(tvCommentSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> sendComment());
    }

    @Override
    public void logic() {
        // accumulateCount is 0 here on a fresh start, so this loads the first page.
        getComments(accumulateCount);
    }


    private void injectArguments() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("cardId")) {
                // cardId is read as a boxed Integer, so it stays null when the key is absent; both
                // ids are only set when their key is present.
                cardId = (Integer) extras.getSerializable("cardId");
            }

            if (extras.containsKey("contentsId")) {
                contentsId = extras.getInt("contentsId");
            }
        }
    }

    private void initCommentListViews() {
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(R.layout.cast_item_comment_default, new ArrayList<>());
        rvComments.setAdapter(commentAdapter);


        // A tap on the like control toggles the like; a tap on the comment icon, the body text or
        // the more control opens the reply screen for that row.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            int viewId = view.getId();
            if (viewId == R.id.tv_like) {
                likeClicked(comment, position);
            } else if (viewId == R.id.tv_comment || viewId == R.id.description || viewId == R.id.tv_more) {
                replyClicked(comment, position);
            }
        });

        commentAdapter.setLoadMoreView(new CustomLoadMoreView());
        commentAdapter.setPreLoadNumber(2);
        // The next page starts at accumulateCount: after two full pages of 20 the request uses
        // offset 40.
        commentAdapter.setOnLoadMoreListener(() -> getComments(accumulateCount), rvComments);

    }

    //피드의 Comment 조회
    private void getComments(final int offset) {
        // Results that arrive after the screen starts finishing, or that are null, are dropped
        // without touching the adapter.
        viewModel.getComments(contentsId, cardId, offset, LOAD_COUNT, "TIME", comments ->  {
            if (isFinishing()) return;
            if (comments == null) return;

            try {
                // Offset 0 covers both the first load and the reload after posting: the list is
                // replaced with the adapter's converted data, or the empty view is shown when
                // conversion yields nothing.
                if (offset == 0) {
                    List<Comment> commentList = commentAdapter.getConvertData(comments);

                    if (Utils.isEmpty(commentList)) {
                        View emptyView = View.inflate(getActivity(), R.layout.cast_comment_empty_view, null);
                        commentAdapter.setEmptyView(emptyView);
                    } else {

                        if (!Utils.isEmpty(comments.getCommentList())) {
                            // The offset comes from the raw page list, not the converted one; a
                            // first page of 20 sets it to 20.
                            accumulateCount = comments.getCommentList().size();
                        }

                        commentAdapter.setNewData(commentList);
                    }

                } else {
                    // Later pages append the raw page list directly, without getConvertData, and
                    // advance the offset by its size.
                    if (!Utils.isEmpty(comments.getCommentList())) {
                        accumulateCount += comments.getCommentList().size();
                        commentAdapter.addData(comments.getCommentList());
                    }
                }

                // Ends the adapter's loading state for both branches before deciding whether more
                // pages exist.
                commentAdapter.loadMoreComplete();

                // A page of 13 comments (fewer than 20) disables load-more; exactly 20 leaves it
                // on for another request.
                if (Utils.isEmpty(comments.getCommentList()) || comments.getCommentList().size() != LOAD_COUNT) {
                    commentAdapter.setEnableLoadMore(false);
                }

            } catch (Exception e) {
                // Any exception while applying a page shows a generic error and closes the screen.
                showToast(R.string.CAST_UNKNOWN_ERROR);
                getActivity().finish();
            }

        });
    }


    /**
     * The toggle direction is chosen from the comment's current liked flag.
     */
    private void likeClicked(Comment comment, int position) {
        if (comment == null) return;

        if (comment.isLiked()) {
            deleteLikeComment(comment, position);
        } else {
            addLikeComment(comment, position);
        }

    }

    private void replyClicked(Comment comment, int position) {
        // Remembered so onActivityResult knows which row to update when the reply screen returns.
        selectPosition = position;

        Intent intent = new Intent(this, ContentsReplyCommentActivity.class);

        if (cardId != null) {
            intent.putExtra("cardId", cardId);
        }
        intent.putExtra("contentsId", contentsId);
        intent.putExtra("comment", comment);
        // The current launching intent is passed along under "backIntent".
        intent.putExtra("backIntent", getActivity().getIntent());

        // The reply screen's result, carrying the updated comment, comes back through
        // onActivityResult.
        startActivityForResult(intent, Const.RequestCode.REPLY_COMMENT_ACTIVITY);
    }


    private void addLikeComment(Comment comment, int position) {
        // On the callback only the row's CommentItemView is switched to liked; the null check
        // skips a row that has no bound view.
        viewModel.addLikeComment(comment.getCommentId(), success -> {
            if (isFinishing()) return;

            if (commentAdapter != null) {
                CommentItemView commentItemView = (CommentItemView) commentAdapter.getViewByPosition(position, R.id.comment_item_view);
                if (commentItemView != null) {
                    commentItemView.changedLikeState(true);
                }
            }
        });
    }



    /**
     * Mirror of addLikeComment, switching the row's view to unliked and showing a generic error if
     * updating the view throws.
     */
    private void deleteLikeComment(Comment comment, int position) {
        viewModel.deleteLikeComment(comment.getCommentId(), success -> {
            if (isFinishing()) return;

            try {
                if (commentAdapter != null) {
                    CommentItemView commentItemView = (CommentItemView) commentAdapter.getViewByPosition(position, R.id.comment_item_view);
                    if (commentItemView != null) {
                        commentItemView.changedLikeState(false);
                    }
                }
            } catch (Exception e) {
                showToast(R.string.CAST_UNKNOWN_ERROR);
            }
        });
    }


    protected void sendComment() {
        String msg = etComment.getText().toString();


        // Blank or whitespace-only input is ignored and nothing is sent.
        if (msg.trim().length() == 0) return;

        hideSoftwareKeyboard(this, getCurrentFocus());


        // After a successful post the list reloads from offset 0, so the new comment appears and
        // accumulateCount restarts from the first page; the input is cleared afterwards.
        viewModel.addComment(contentsId, cardId, msg, comment -> {
            if (isFinishing()) return;

            getComments(0);

            etComment.setText("");
        });
    }

    /**
     * Only recolors the submit button and never disables it; the blank-text check in sendComment
     * is what stops empty posts.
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // The "comment" extra is the one ContentsReplyCommentActivity puts in its result in
        // onBackPressed.
        Bundle extras = data.getExtras();
        if (extras != null) {
            if (extras.containsKey("comment")) {
                Comment comment = (Comment) extras.getSerializable("comment");

                if (!isFinishing()) {
                    if (commentAdapter != null && selectPosition != -1 && comment != null) {
                        if (commentAdapter != null) {
                            // findViewByPosition returns null when that row is not currently laid
                            // out, and then no view is updated.
                            final CommentItemView commentItemView = (CommentItemView) rvComments.getLayoutManager().findViewByPosition(selectPosition);
                            if (commentItemView != null) {
                                // Copies liked state, like count, replied flag and reply count
                                // from the returned comment onto the row's view.
                                commentItemView.changedCommonInfo(comment.isLiked(), comment.getLikeCount(), comment.isReplied(), comment.getChildCommentCount());
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
