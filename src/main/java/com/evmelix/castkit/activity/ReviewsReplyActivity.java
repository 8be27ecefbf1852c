/*
 * Shows one review with its replies, lets the user like the review or any reply, and posts new
 * replies. The review and channel id arrive as intent extras. The root review is drawn from them,
 * then replies are fetched through CastViewModel in pages of LOAD_COUNT, and the first page also
 * refreshes the root's counts. Like toggles and posts go through the view model, and their
 * callbacks update mReview or the reply item in place only while the activity is not finishing.
 * logic needs initChildView to have run first, since it uses viewModel, mReview and the bound
 * views.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.CastViewModel;
import com.evmelix.castkit.R;
import com.evmelix.castkit.adapter.ReviewReplyAdapter;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.DividerItemDecoration;
import com.evmelix.castkit.utils.MaxLengthWatcher;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CustomLoadMoreView;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.custom.StarBar;
import com.evmelix.util.utils.TimeUtil;
import com.xw.repo.VectorCompatTextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 评论及回复页
 */
@Route(path = "/cast/ReviewsReplyActivity")
public class ReviewsReplyActivity extends BaseVMActivity {

    /**
     * Page size for reply requests; a response with exactly this many items is the only case that
     * leaves load-more enabled.
     */
    private static final int LOAD_COUNT = 20;

    @BindView(R.id.title_bar)
    CommonTitleBar commonTitleBar;
    @BindView(R.id.rv_comments)
    RecyclerView rvComments;
    @BindView(R.id.et_comment)
    AppCompatEditText etComment;
    @BindView(R.id.tv_comment_submit)
    AppCompatTextView tvCommentSubmit;

    // 父评论数据
    @BindView(R.id.iv_photo)
    SimpleDraweeView profile;
    @BindView(R.id.tv_username)
    TextView userName;
    @BindView(R.id.starBar)
    StarBar starBar;
    @BindView(R.id.tv_content)
    TextView description;
    @BindView(R.id.recyclerView)
    RecyclerView rvImages;
    @BindView(R.id.tv_date)
    TextView commentDate;
    @BindView(R.id.tv_zan)
    VectorCompatTextView tvLike;
    @BindView(R.id.tv_comment)
    VectorCompatTextView tvComment;
    @BindView(R.id.v_line)
    View vLine;

    /**
     * Set by the router injection and again by injectArguments when the extras hold the key;
     * sendReview passes it through String.valueOf, so a null id is sent as the text "null".
     */
    @Autowired(name = "channelId")
    String channelId;
    /**
     * The review whose replies are shown; most methods read it without a null check, so the screen
     * expects a "review" extra. Its like and reply fields are changed in place and handed back by
     * onBackPressed.
     */
    @Autowired(name = "review")
    Review mReview;

    public CastViewModel viewModel;

    private ReviewReplyAdapter reviewReplyAdapter;

    @Override
    public int initLayout() {
        return R.layout.cast_activity_reviews_reply;
    }

    @Override
    public void initChildView() {
        // Views are bound first so later steps can use them; the router then fills channelId and
        // mReview, and injectArguments reads the extras again, replacing a field only when its key
        // is in the bundle.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        viewModel = new CastViewModel(this);
        initViewModel(viewModel);
        injectArguments();
        initCommentListViews();
    }

    @Override
    public void initViewListener() {
        commonTitleBar.setListener((v, action, extra) ->{
            // Only the title bar's left button action is handled, and it goes through onBackPressed
            // so the updated review is returned to the caller.
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });
        // The watcher gets 140 as its first argument and reports the length on each change. A
        // positive length only recolors the submit text and does not block clicks, so sendReview
        // still drops blank input itself.
        etComment.addTextChangedListener(new MaxLengthWatcher(140, etComment,
                new MaxLengthWatcher.OnTextWatcherListener() {
                    @Override
                    public void onTextChanged(int length) {
                        setSendEnable(length > 0);
                    }

                    @Override
                    public void showToast(int resId) {
                        ToastUtils.showShort(resId);
                    }
                }));
        // throttleFirst passes a click and drops further clicks for one second, so a quick double
        // tap sends one reply.
        RxView.clicks(tvCommentSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> sendReview());
        // The root like is toggled from its current isLiked state, which only flips once the
        // server callback arrives.
        RxView.clicks(tvLike)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> {
                    if (mReview != null) {
                        if (mReview.isLiked()) {
                            deleteRootLikeReview();
                        } else {
                            addRootLikeReview();
                        }
                    }
                });
    }

    @Override
    public void logic() {
        etComment.setHint(R.string.cast_review_reply_hint_text);
        // The header is drawn from the intent's copy of the review first, then the offset-0 page
        // refreshes its counts from the server.
        loadingRootReview();
        getChildReviews(0);
    }

    /**
     * Reads the extras straight from the bundle; a missing bundle or key leaves the field as the
     * router set it.
     */
    private void injectArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("channelId")) {
                channelId = bundle.getString("channelId");
            }
            if (bundle.containsKey("review")) {
                mReview = (Review) bundle.getSerializable("review");
            }
        }
    }

    private void initCommentListViews() {
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        reviewReplyAdapter = new ReviewReplyAdapter(R.layout.cast_item_comment_reply_view, new ArrayList());
        rvComments.setAdapter(reviewReplyAdapter);
        // Only taps on a reply's tv_like child are handled; the position is passed on so the like
        // callback can redraw just that row.
        reviewReplyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Review item = (Review) adapter.getItem(position);
            if (view.getId() == R.id.tv_like) {
                likeClicked(item, position);
            }
        });
        reviewReplyAdapter.setLoadMoreView(new CustomLoadMoreView());
        reviewReplyAdapter.setPreLoadNumber(2);
        reviewReplyAdapter.setOnLoadMoreListener(() -> {
            // The offset is the number of replies loaded, so after one full page the next request
            // starts at 20.
            getChildReviews(reviewReplyAdapter.getData().size());
        }, rvComments);
    }

    /**
     * Draws the static header content, then the like and reply state that later callbacks redraw
     * on their own.
     */
    private void loadingRootReview() {
        loadingReviewCommonData();
        loadingReviewPersonData();
    }

    private void loadingReviewCommonData() {
        if (!TextUtils.isEmpty(mReview.getPhoto())) {
            profile.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(mReview.getPhoto()));
        }
        userName.setText(mReview.getName());
        description.setText(mReview.getText());
        commentDate.setText(TimeUtil.utc2Local(mReview.cdateLong));
        starBar.setStarMark(mReview.getScore());
        // Returning true consumes every touch, so the star bar only displays the score and cannot
        // be changed.
        starBar.setOnTouchListener((v, event) -> true);
        vLine.setVisibility(View.GONE);
        // The image strip is set up only when the review has photos; otherwise rvImages keeps the
        // visibility from its layout.
        if (!CollectionUtils.isNullOrEmpty(mReview.photos)) {
            rvImages.setVisibility(View.VISIBLE);
            rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvImages.addItemDecoration(new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL, Utils.getCalculatePx720(3)));
            rvImages.addItemDecoration(new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL, Utils.getCalculatePx720(3), true));
            rvImages.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cast_simple_image, mReview.photos) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    SimpleDraweeView imgBg = helper.getView(R.id.imgBg);
                    imgBg.setImageURI(Uri.parse(ImageBaseService.getInstance().getFullImageUrl(item)));
                    helper.itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, ImageViewerActivity.class);
                        // Tapping any image opens the viewer with the whole photo list; the cast
                        // requires photos to be an ArrayList at runtime, or it throws
                        // ClassCastException.
                        intent.putStringArrayListExtra("images", (ArrayList<String>) mReview.photos);
                        mContext.startActivity(intent);
                    });

                }
            });
        }
    }

    /**
     * Redraws only the like and reply indicators from mReview, so like callbacks and the first
     * reply page can refresh them without touching the rest of the header. A liked or replied
     * state uses the primary color, otherwise the 505050 grey.
     */
    private void loadingReviewPersonData() {
        if (mReview.isLiked()) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                    R.drawable.cast_ic_like_comment_selected), null, null, null);
            tvLike.setTextColor(ContextCompat.getColor(this, R.color.cast_colorPrimary));
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                    R.drawable.cast_ic_like_comment), null, null, null);
            tvLike.setTextColor(ContextCompat.getColor(this, R.color.cast_505050));
        }
        tvLike.setText(Utils.formatIntNumber(mReview.getLikeCount(), this));
        tvComment.setText(Utils.formatIntNumber(mReview.getReplyCount(), this));
        tvComment.setTextColor(ContextCompat.getColor(this, mReview.isReplied() ?
                R.color.cast_colorPrimary : R.color.cast_505050));
    }

    /**
     * Requests LOAD_COUNT replies starting at offset. A null result returns before
     * loadMoreComplete, so the footer stays in its loading state.
     */
    private void getChildReviews(int offset) {
        viewModel.getChildReviews(mReview.getReviewId(), offset, LOAD_COUNT, review -> {
            if (!isFinishing()) {
                if (review == null) return;
                // Offset 0 is a refresh: it copies the server's counts and flags into mReview,
                // redraws them, and replaces the list, or sets the empty view when there are no
                // replies.
                if (offset == 0) {
                    mReview.setReplyCount(review.getReplyCount());
                    mReview.setReplied(review.isReplied());
                    mReview.setLiked(review.isLiked());
                    mReview.setLikeCount(review.getLikeCount());
                    loadingReviewPersonData();
                    if (!Utils.isEmpty(review.getBcReviewModelList())) {
                        reviewReplyAdapter.setNewData(review.getBcReviewModelList());
                    } else {
                        @SuppressLint("InflateParams") View emptyView = View.inflate(getActivity(),
                                R.layout.cast_comment_empty_view, null);
                        reviewReplyAdapter.setEmptyView(emptyView);
                    }
                } else if (review.getBcReviewModelList() != null) {
                    reviewReplyAdapter.addData(review.getBcReviewModelList());
                }
                // this page is in: the next one may be asked for
                reviewReplyAdapter.loadMoreComplete();
                // A page shorter than LOAD_COUNT marks the end. With 20 per page, a response of 13
                // turns load-more off while exactly 20 keeps it on, so a total that is a multiple
                // of 20 costs one extra request that comes back empty.
                if (Utils.isEmpty(review.getBcReviewModelList())
                        || review.getBcReviewModelList().size() != LOAD_COUNT) {
                    reviewReplyAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    // ---------- 点赞/回复 ----------
    private void likeClicked(Review item, int pos) {
        // A null item is ignored; otherwise the current liked flag chooses between unlike and
        // like.
        if (item == null) return;
        if (item.isLiked()) {
            deleteLikeReview(item, pos);
        } else {
            addLikeReview(item, pos);
        }
    }

    private void addLikeReview(Review target, int pos) {
        viewModel.addReviewLike(target.getReviewId(), success -> {
            if (!isFinishing()) {
                target.setLiked(true);
                // The count is updated locally instead of refetched: 0 becomes 1 and 5 becomes 6.
                target.setLikeCount(target.getLikeCount() != 0 ? target.getLikeCount() + 1 : 1);
                reviewReplyAdapter.notifyItemChanged(pos);
            }
        });
    }

    private void deleteLikeReview(Review target, int pos) {
        viewModel.deleteReviewLike(target.getReviewId(), success -> {
            if (!isFinishing()) {
                try {
                    // An unlike lowers the count but never below zero: 5 becomes 4 and 0 stays 0.
                    // Any exception during the update shows a generic error toast instead.
                    target.setLikeCount(target.getLikeCount() != 0 ? target.getLikeCount() - 1 : 0);
                    target.setLiked(false);
                    reviewReplyAdapter.notifyItemChanged(pos);
                } catch (Exception e) {
                    showToast(R.string.CAST_UNKNOWN_ERROR);
                }
            }
        });
    }

    /**
     * Works like addLikeReview but for the root review, redrawing the header instead of a list
     * row.
     */
    private void addRootLikeReview() {
        viewModel.addReviewLike(mReview.getReviewId(), success -> {
            if (!isFinishing()) {
                mReview.setLiked(true);
                mReview.setLikeCount(mReview
                        .getLikeCount() != 0 ? mReview.getLikeCount() + 1 : 1);
                loadingReviewPersonData();
            }
        });
    }

    private void deleteRootLikeReview() {
        viewModel.deleteReviewLike(mReview.getReviewId(), success -> {
            if (!isFinishing()) {
                mReview.setLiked(false);
                mReview.setLikeCount(mReview
                        .getLikeCount() != 0 ? mReview.getLikeCount() - 1 : 0);
                loadingReviewPersonData();
            }
        });
    }

    /**
     * Blank or whitespace-only text is not sent, though the untrimmed text is what goes to the
     * server. On success the replies reload from offset 0, so the new reply and the updated counts
     * appear, and the input is cleared.
     */
    protected void sendReview() {
        String text = etComment.getText().toString();
        if (text.trim().length() == 0) return;
        hideSoftwareKeyboard(this, this.getCurrentFocus());
        String channel = String.valueOf(channelId);
        viewModel.addReplyReviews(channel, mReview.getReviewId(), text, success -> {
            if (!isFinishing()) {
                getChildReviews(0);
                etComment.setText("");
            }
        });
    }

    /**
     * Only the submit text color changes: grey when the input is empty, the primary color when it
     * has text.
     */
    private void setSendEnable(boolean enable) {
        if (!isFinishing()) {
            tvCommentSubmit.setTextColor(ContextCompat.getColor(this, enable ?
                    R.color.cast_colorPrimary : R.color.cast_AAAAAA));
        }
    }

    /**
     * Puts the possibly updated mReview into the launching intent and always returns RESULT_OK, so
     * the caller receives the latest like and reply state even if nothing changed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (mReview != null) {
            intent.putExtra("review", mReview);
        }
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
