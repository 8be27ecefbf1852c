/*
 * Shows one piece of content as a vertically scrolling page with a cover header, uploader info, a
 * list of typed cards, the best comments and a comment input. lazyLoadData runs the setup in
 * order: it fills the header, registers the scroll listener, builds the card and comment lists,
 * then wires the click handlers. While the page scrolls, the toolbar colours change, a playing
 * video card that has left the screen is paused, and a fixed action bar appears or hides relative
 * to the scrolling copy's position. Like, follow and comment actions go through the view model or
 * the Retrofit service. Their results update views on the main thread only while the fragment is
 * still attached. The contents and extra-info fields inherited from the base class are the shared
 * state, and selectPosition links replyClicked to onActivityResult.
 */
package com.evmelix.castkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.castkit.CastViewModel;
import com.evmelix.castkit.R;
import com.evmelix.castkit.R2;
import com.evmelix.castkit.activity.ContentsReplyCommentActivity;
import com.evmelix.castkit.adapter.CommentAdapter;
import com.evmelix.castkit.adapter.VerticalCardAdapter;
import com.evmelix.castkit.model.Card;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.model.Comments;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.VerticalCard;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.castkit.utils.Const;
import com.evmelix.castkit.utils.MaxLengthWatcher;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.castkit.widget.CommentItemView;
import com.evmelix.castkit.widget.CommonRollView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VerticalContentsFragment extends BaseContentsFragment {

    Unbinder unbinder;
    @BindView(R2.id.nestedScrollView) NestedScrollView nestedScrollView;
    @BindView(R2.id.rv_contents) RecyclerView rvContents;

    @BindView(R2.id.tv_title) AppCompatTextView tvTitle;
    @BindView(R2.id.iv_back) AppCompatImageButton ivBack;
    @BindView(R2.id.toolbar) RelativeLayout toolbar;
    @BindView(R2.id.cast_topbar) View topBarView;
    @BindView(R2.id.comm_scroll_view) CommonRollView commScrollView;
    @BindView(R2.id.comm_fixed_view) CommonRollView commFixedView;

    @BindView(R2.id.tv_cover_name) AppCompatTextView tvCoverName;
    @BindView(R2.id.tv_cover_date) AppCompatTextView tvCoverDate;
    @BindView(R2.id.tv_cover_category) AppCompatTextView tvCoverCategory;
    @BindView(R2.id.tv_cover_title) AppCompatTextView tvCoverTitle;
    @BindView(R2.id.tv_cover_desc) AppCompatTextView tvCoverDesc;
    @BindView(R2.id.iv_cover_avatar) SimpleDraweeView ivCoverAvatar;
    @BindView(R2.id.iv_cover_cover) SimpleDraweeView ivCoverCover;
    @BindView(R2.id.btn_cover_follow) AppCompatButton btnCoverFollow;

    @BindView(R2.id.tv_action_name) AppCompatTextView tvActionName;
    @BindView(R2.id.iv_action_avatar) SimpleDraweeView ivActionAvatar;
    @BindView(R2.id.btn_action_follow) AppCompatButton btnActionFollow;

    @BindView(R2.id.rv_comment) RecyclerView rvComment;
    @BindView(R2.id.et_comment) AppCompatEditText etComment;
    @BindView(R2.id.tv_comment_submit) AppCompatTextView tvCommentSubmit;
    @BindView(R2.id.ll_more) LinearLayout llMore;

    private LinearLayoutManager linearLayoutManager;

    private VerticalCardAdapter verticalCardAdapter;
    private CommentAdapter commentAdapter;
    private CastViewModel viewModel;

    /**
     * Cover height in pixels, set from 308dp in loadingCommonInfo before the scroll listener is
     * registered; on a density-3 screen it is 924, so any scrollY below 924 keeps the transparent
     * toolbar.
     */
    int coverHeight = 0;
    /**
     * Window coordinates of the fixed action bar, captured once after its first layout; only index
     * 1 (the y value) is compared during scrolling.
     */
    private int[] fixedViewPos = new int[2];

    /**
     * Stores the contents as a Serializable argument under the key "contents", so the fragment can
     * be recreated from its arguments rather than through a constructor.
     */
    public static VerticalContentsFragment newInstance(Contents contents) {
        VerticalContentsFragment verticalContentsFragment = new VerticalContentsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("contents", contents);
        verticalContentsFragment.setArguments(arguments);
        return verticalContentsFragment;
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.cast_fragment_vertical_contents;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen on the view returned by super, which holds the layout from
        // initFragmentLayout; any bound field used before this point is still null.
        unbinder = ButterKnife.bind(this, view);
        ARouter.getInstance().inject(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view model is created each time the view is created, bound to the hosting
        // activity; the comment like and unlike calls go through it.
        viewModel = new CastViewModel(getActivity());
        initViewModel(viewModel);
    }

    @Override
    protected void lazyLoadData() {
        // The top bar spacer becomes visible only on API 19 (KitKat) and later; on older versions
        // it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topBarView.setVisibility(View.VISIBLE);
        }

        getExtraInfo();
        // The order matters: loadingCommonInfo registers the scroll listener before loadingCards
        // creates linearLayoutManager, and pausePlayVideoCard is protected from that gap only by
        // its null check on verticalCardAdapter.
        loadingCommonInfo();
        loadingCards();
        loadingBestComment();
        bindEvent();
    }

    /**
     * Both follow buttons share this handler and toggle the current follow state; nothing happens
     * until the personal extra info has been loaded.
     */
    @OnClick({R2.id.btn_action_follow, R2.id.btn_cover_follow})
    public void onViewClicked(View view) {
        if (contentsPersonalExtraInfo != null) {
            if (contentsPersonalExtraInfo.isFollowed()) {
                deleteFollow();
            } else {
                addFollow();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            getActivity().finish();
        }
    }

    private void bindEvent() {
        // throttleFirst passes the first click in each window and drops the rest: the back and
        // "more" actions use a 1-second window, and submit uses 2 seconds so a double tap does not
        // post the same comment twice.
        RxView.clicks(ivBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onBackPressed());
        RxView.clicks(llMore).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> showCommentView(contents.getContentsId(), null, 0));
        RxView.clicks(tvCommentSubmit).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> sendComment());
        // Caps the input at 140 characters; the watcher reports the new length, which recolours
        // the submit label, and sends toast messages back through onTextWatcherListener.
        etComment.addTextChangedListener(new MaxLengthWatcher(140, etComment, onTextWatcherListener));
        commFixedView.setOnCommonRollListener(onCommonRollListener);
        commScrollView.setOnCommonRollListener(onCommonRollListener);
    }

    /**
     * show is true while the cover is still under the toolbar, which gives a transparent
     * background, a white back icon and a white title; false switches to a white background with
     * black content.
     */
    private void changeToolbarStyle(boolean show) {
        toolbar.setBackgroundColor(show ? Color.TRANSPARENT : ContextCompat.getColor(getContext(), R.color.white));
        ivBack.setImageResource(show ? R.drawable.cast_ic_back_w : R.drawable.cast_ic_back_b_30dp);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), show ? R.color.white : R.color.black));
    }

    private void loadingCommonInfo() {
        tvTitle.setText(contents.getUploaderName());
        coverHeight = SizeUtils.dp2px(308f);
        ivCoverCover.setImageURI(ImageBaseService.getInstance().getFullImageUrl(contents.getCoverUrl()));
        if (!TextUtils.isEmpty(contents.getTitle())) {
            tvCoverTitle.setText(contents.getTitle());
        }
        if (!TextUtils.isEmpty(contents.getDescription())) {
            tvCoverDesc.setText(contents.getDescription());
            tvCoverDesc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(contents.getUploaderPhoto())) {
            ivCoverAvatar.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(contents.getUploaderPhoto()));
            ivActionAvatar.setImageURI(ImageBaseService.getInstance().getFullUserPhotoUrl(contents.getUploaderPhoto()));
        }
        if (!TextUtils.isEmpty(contents.getUploaderName())) {
            tvCoverName.setText(contents.getUploaderName());
            tvActionName.setText(contents.getUploaderName());
        }
        // The UTC upload date is converted to local time and then to milliseconds, and shown as
        // year.month.day with 24-hour hours and minutes; when the date is empty, the layout's
        // default text stays.
        if (!TextUtils.isEmpty(contents.getUdate())) {
            Date d = new Date();
            d.setTime(Utils.getTimeMillis(Utils.utc2Local(contents.getUdate())));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            tvCoverDate.setText(sdf.format(d));
        }
        // The listener removes itself on the first layout pass, so fixedViewPos reflects only that
        // first position and is not updated by later layout changes.
        commFixedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                commFixedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                commFixedView.getLocationInWindow(fixedViewPos);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Runs on every scroll change, so the toolbar style, the video pause check and the
                // fixed bar visibility are all re-evaluated per scroll step.
                changeToolbarStyle(scrollY < coverHeight);
                pausePlayVideoCard();
                int[] scrollPos = new int[2];
                commScrollView.getLocationInWindow(scrollPos);
                // The fixed bar shows while the scrolling copy sits lower on screen than the fixed
                // bar. For example, with the fixed bar at y=1800 and the copy at 2500 it is
                // visible, and once scrolling lifts the copy to 1700 it is hidden.
                changeRollViewStyle(scrollPos[1] > fixedViewPos[1]);
            }
        });
    }

    private void loadingCards() {
        // Nested scrolling is turned off so the outer NestedScrollView does all the scrolling and
        // the RecyclerView lays out every card inside it.
        rvContents.setNestedScrollingEnabled(false);
        rvContents.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getContext()));
        rvContents.addItemDecoration(getCardProperItemDecorator());
        // The adapter starts with an empty list and is bound before any data arrives; setNewData
        // below replaces that list once the cards are mapped.
        verticalCardAdapter = new VerticalCardAdapter(getLifecycle(), Arrays.asList(new VerticalCard[] {}));
        verticalCardAdapter.bindToRecyclerView(rvContents);
        if (contents != null && contents.getCardList() != null) {
            List<Card> cardList = contents.getCardList();
            List<VerticalCard> verticalCards = new ArrayList<>();

            // Maps server card type strings onto adapter view types. Several strings share one
            // type, so "GIF" becomes PHOTO and any "SNS_*" listed becomes SNS, while an unlisted
            // string keeps -1 and the card is left out.
            for (Card card : cardList) {
                int cardType = -1;
                switch (card.getCardType()) {
                    case "LANDING":
                    case "LANDING2":
                        cardType = VerticalCard.LANDING;
                        break;
                    case "PHOTO":
                    case "GIF":
                        cardType = VerticalCard.PHOTO;
                        break;
                    case "TEXT":
                        cardType = VerticalCard.TEXT;
                        break;
                    case "VIDEO":
                        cardType = VerticalCard.VIDEO;
                        break;
                    case "YOUTUBE":
                        cardType = VerticalCard.YOUTUBE;
                        break;
                    case "SNS_FB":
                    case "SNS_IS":
                    case "SNS_PT":
                    case "SNS_TB":
                    case "SNS_TW":
                    case "SNS_WH":
                        cardType = VerticalCard.SNS;
                        break;
                    case "SHOPPING":
                        cardType = VerticalCard.SHOPPING;
                        break;
                }

                if (cardType != -1) {
                    verticalCards.add(new VerticalCard(cardType, card));
                }
            }
            verticalCardAdapter.setNewData(verticalCards);
        }
    }

    private void loadingBestComment() {
        rvComment.setNestedScrollingEnabled(false);
        rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
        // Falls back to an empty list when the content has no best comments, so the adapter is
        // never given a null list.
        rvComment.setAdapter(commentAdapter = new CommentAdapter(R.layout.cast_item_comment_default,
                Utils.isEmpty(contents.getBestCommentList()) ? new ArrayList<>() : contents.getBestCommentList()));
        // Taps on the like view toggle the like state; taps on the comment icon, the description
        // or "more" open the reply screen for that row.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            int viewId = view.getId();
            if (viewId == R.id.tv_like) {
                likeClicked(comment, position);
            } else if (viewId == R.id.tv_comment || viewId == R.id.description || viewId == R.id.tv_more) {
                replyClicked(comment, position);
            }
        });
    }

    /**
     * Pauses the playing video card only once it has scrolled completely out of the scroll view's
     * hit rect; a positionPlay of -1 means no card is playing.
     */
    private void pausePlayVideoCard() {
        if (verticalCardAdapter != null && verticalCardAdapter.getPositionPlay() != -1) {
            View view = linearLayoutManager.findViewByPosition(verticalCardAdapter.getPositionPlay());
            Rect rect = new Rect();
            nestedScrollView.getHitRect(rect);
            // getLocalVisibleRect is false when no part of the card is visible; findViewByPosition
            // can return null for a position with no attached view, and that case is skipped
            // here.
            if (view != null && !view.getLocalVisibleRect(rect)) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) rvContents.findViewHolderForAdapterPosition(verticalCardAdapter.getPositionPlay());
                verticalCardAdapter.pausePlayVideoCard(baseViewHolder);
                // Resetting positionPlay to -1 stops later scroll events from pausing the same
                // card again.
                verticalCardAdapter.setPositionPlay(-1);
            }
        }
    }

    @Override
    protected void processFollowResult(boolean following) {
        btnCoverFollow.setText(following ? R.string.CAST_FOLLOWING : R.string.CAST_FOLLOW);
        btnCoverFollow.setBackgroundResource(following ? R.drawable.cast_btn_following_v : R.drawable.cast_btn_follow_v);
        btnCoverFollow.setTextColor(ContextCompat.getColor(getContext(), following ? R.color.white : R.color.black));

        btnActionFollow.setText(following ? R.string.CAST_FOLLOWING : R.string.CAST_FOLLOW);
        btnActionFollow.setBackgroundResource(following ? R.drawable.cast_btn_following_v : R.drawable.cast_btn_follow_v);
        btnActionFollow.setTextColor(ContextCompat.getColor(getContext(), following ? R.color.white : R.color.black));
    }

    @Override
    protected void processLikeResult() {
        loadContentsPersonalExtraInfo();
        loadContentsCommonExtraInfo();
    }

    @Override
    protected void loadContentsPersonalExtraInfo() {
        if (contentsPersonalExtraInfo != null) {
            processFollowResult(contentsPersonalExtraInfo.isFollowed());
            // The fixed and scrolling roll views are updated together because only one of them is
            // visible at a time, depending on scroll position.
            commFixedView.loadPersonalExtraInfo(contentsPersonalExtraInfo.isLiked());
            commScrollView.loadPersonalExtraInfo(contentsPersonalExtraInfo.isLiked());
        }
    }

    @Override
    protected void loadContentsCommonExtraInfo() {
        if (contentsCommonExtraInfo != null) {
            commFixedView.loadCommonExtraInfo(contentsCommonExtraInfo.getLikeCount(), contentsCommonExtraInfo.getAllCommentCount());
            commScrollView.loadCommonExtraInfo(contentsCommonExtraInfo.getLikeCount(), contentsCommonExtraInfo.getAllCommentCount());
        }
    }

    /**
     * Visibility is changed only when it differs from the target, since this runs on every scroll
     * step.
     */
    private void changeRollViewStyle(boolean fixed) {
        if (fixed) {
            if (commFixedView.getVisibility() != View.VISIBLE) {
                commFixedView.setVisibility(View.VISIBLE);
            }
        } else {
            if (commFixedView.getVisibility() == View.VISIBLE) {
                commFixedView.setVisibility(View.GONE);
            }
        }
    }

    private void likeClicked(Comment comment, int position) {
        if (comment == null) {
            return;
        }
        if (comment.isLiked()) {
            deleteLikeComment(comment, position);
        } else {
            addLikeComment(comment, position);
        }
    }

    /**
     * Row index of the comment last opened for reply; it stays -1 until a reply is opened and is
     * not cleared after the result arrives.
     */
    private int selectPosition = -1;
    private void replyClicked(Comment comment, int position) {
        selectPosition = position;
        Intent intent = new Intent(getActivity(), ContentsReplyCommentActivity.class);
        intent.putExtra("contentsId", contents.getContentsId());
        intent.putExtra("comment", comment);
        intent.putExtra("backIntent", getActivity().getIntent());
        // Passes the hosting activity's own intent as backIntent along with the comment and
        // contents id; the request code is not checked when the result comes back.
        startActivityForResult(intent, Const.RequestCode.REPLY_COMMENT_ACTIVITY);
    }

    private void addLikeComment(Comment comment, int position) {
        // The callback does not read the success value; it marks the row liked if the fragment is
        // alive and the row view is currently attached, because getViewByPosition gives null for
        // rows that are off screen.
        viewModel.addLikeComment(comment.getCommentId(), success -> {
            if (!isFinishing() && commentAdapter != null) {
                View view = commentAdapter.getViewByPosition(rvComment, position, R.id.comment_item_view);
                if (view != null) {
                    ((CommentItemView) view).changedLikeState(true);
                }
            }
        });
    }

    private void deleteLikeComment(Comment comment, int position) {
        // Same flow as addLikeComment, but any exception while updating the row view is turned
        // into a generic error toast.
        viewModel.deleteLikeComment(comment.getCommentId(), success -> {
            if (!isFinishing()) {
                try {
                    if (commentAdapter != null) {
                        View view = commentAdapter.getViewByPosition(rvComment, position, R.id.comment_item_view);
                        if (view != null) {
                            ((CommentItemView) view).changedLikeState(false);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                }
            }
        });
    }

    /**
     * Only the colour changes, so submit stays clickable; sendComment itself rejects blank input.
     */
    private void changeSubmitStatus(boolean enable) {
        tvCommentSubmit.setTextColor(ContextCompat.getColor(getContext(), enable ? R.color.cast_colorPrimary : R.color.cast_AAAAAA));
    }

    /**
     * Shared by both roll views, so like, comment and share behave the same whichever bar was
     * tapped; like does nothing until the personal extra info has been loaded.
     */
    private CommonRollView.OnCommonRollListener onCommonRollListener = type -> {
        if (type == CommonRollView.ViewType.LIKE) {
            if (contentsPersonalExtraInfo != null) {
                if (contentsPersonalExtraInfo.isLiked()) {
                    deleteLikeContents();
                } else {
                    likeContents();
                }
            }
        } else if (type == CommonRollView.ViewType.COMMENT) {
            if (contents != null) {
                showCommentView(contents.getContentsId(), null, 0);
            }
        } else if (type == CommonRollView.ViewType.SHARE) {
            if (contents != null) {
                showAppShareDialog();
            }
        }
    };

    private MaxLengthWatcher.OnTextWatcherListener onTextWatcherListener = new MaxLengthWatcher.OnTextWatcherListener() {

        @Override
        public void onTextChanged(int length) {
            // A length above zero marks submit as enabled, for example 1 gives the primary colour
            // and 0 the grey.
            changeSubmitStatus(length > 0);
        }

        @Override
        public void showToast(int id) {
            ToastUtils.showShort(id);
        }
    };

    private void resetInput() {
        etComment.setText("");
    }

    protected void sendComment() {
        String text = etComment.getText().toString();
        // Input made only of whitespace is ignored, but non-blank text is sent untrimmed, so "  hi
        // " is posted with its spaces.
        if (text.trim().length() == 0) {
            return;
        }

        hideKeyboard();

        Map<String, String> param = new HashMap<>();
        param.put("contentsId", String.valueOf(contents.getContentsId()));
        param.put("text", text);
        CastRetrofit.getInstance(getActivity()).getCastService()
                .addComment(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comment -> {
                            // The response may arrive after the user has left, so the UI is
                            // touched only while the fragment is still attached.
                            if (!isFinishing() && isAdded()) {
                                try {
                                    ToastUtils.showShort(R.string.CAST_COMMENT_UPLOAD_SUCCESS);
                                    resetInput();
                                    // After a successful post, the newest comments are fetched
                                    // again so the new comment appears in the list.
                                    getLatestComment();
                                } catch (Exception e) {
                                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                                }
                            }
                        },
                        throwable -> {
                            ToastUtils.showShort("failure !!!");
                        });
    }

    /**
     * Requests the first page of up to five comments sorted by time, which replaces the
     * best-comment list shown below the content.
     */
    private void getLatestComment() {
        Map<String, String> param = new HashMap<>();
        param.put("contentsId", String.valueOf(contents.getContentsId()));
        param.put("offset", String.valueOf(0));
        param.put("limit", String.valueOf(5));
        param.put("sortingBy", "TIME");
        CastRetrofit.getInstance(getActivity()).getCastService()
                .getComments(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comments -> {
                    if (!isFinishing() && isAdded()) {
                        loadingLatestComment(comments);
                    }
                }, throwable -> ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR));
    }

    private void loadingLatestComment(Comments comments) {
        if (!isFinishing() && isAdded()) {
            if (comments == null) {
                return;
            }

            // The total comment count is updated only if the common extra info already exists, and
            // then both roll views are redrawn.
            if (contentsCommonExtraInfo != null) {
                contentsCommonExtraInfo.setAllCommentCount(comments.getCount());
                loadContentsCommonExtraInfo();
            }

            // An empty or missing list leaves the current comments in place instead of clearing
            // them.
            if (commentAdapter != null && !Utils.isEmpty(comments.getCommentList())) {
                commentAdapter.setNewData(comments.getCommentList());
            }
        }
    }

    @NonNull
    private RecyclerView.ItemDecoration getCardProperItemDecorator() {
        return new RecyclerView.ItemDecoration() {
            // The 20dp gap is computed once per decoration and is added above every card,
            // including the first.
            final int pixels = SizeUtils.dp2px(20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, pixels, 0, 0);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The returned comment is read whether or not the request or result code matches, as long
        // as the intent carries a "comment" extra.
        Bundle bundle = data != null ? data.getExtras() : null;
        if (bundle != null && bundle.containsKey("comment")) {
            Comment comment = (Comment) bundle.getSerializable("comment");
            if (!isFinishing() && commentAdapter != null && selectPosition != -1
                    && comment != null && commentAdapter != null) {
                // The row view found through the layout manager is cast to CommentItemView, so the
                // comment item layout's root must be that view; if the row is off screen, no
                // update is made.
                CommentItemView view = (CommentItemView) rvComment.getLayoutManager().findViewByPosition(selectPosition);
                if (view != null) {
                    view.changedCommonInfo(comment.isLiked(), comment.getLikeCount(), comment.isReplied(), comment.getChildCommentCount());
                }
            }
        }
        // Called after the row update so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
