/*
 * Binds review rows: each call to convert fills one row's photo strip, text, author, date, score,
 * star bar, and like and reply counters from a single Review. Liking is toggled against the server
 * through CastRetrofit. The Review object changes only after the call succeeds, so rebinding the
 * row shows the same liked state. When isReviewList is false, getTextLines waits until the text
 * has been laid out and then clamps long reviews to six lines with a "more" view. Taps on content,
 * comment and more are only registered here and are handled by the adapter's child click listener.
 */
package com.evmelix.castkit.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.allure.fragment.utils.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.model.Success;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.ImageBaseService;
import com.evmelix.commonview.custom.StarBar;
import com.evmelix.util.utils.Lists;
import com.evmelix.util.utils.TimeUtil;
import com.xw.repo.VectorCompatTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReviewsAdapter extends BaseQuickAdapter<Review, BaseViewHolder> {
    /**
     * Set once at construction. When true, getTextLines is never called, so no line clamping or
     * "more" view handling happens.
     */
    private boolean isReviewList;
    public ReviewsAdapter(int layoutResId, @Nullable List<Review> data,boolean isReviewList) {
        super(layoutResId, data);
        this.isReviewList = isReviewList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Review item) {
        // setGone shows the view when its flag is true, so every row except the last one in
        // getData() gets the divider line.
        helper.setGone(R.id.v_line,helper.getAdapterPosition() != (getData().size() -1));
        RecyclerView rvPhotos = helper.getView(R.id.recyclerView);
        // A fresh, empty ImageAdapter is created on every bind, so a recycled row never keeps the
        // previous review's photos in its adapter.
        ImageAdapter adapter = new ImageAdapter(R.layout.cast_simple_image,Lists.newArrayList());
        rvPhotos.setAdapter(adapter);
        rvPhotos.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        if(!CollectionUtils.isNullOrEmpty(item.photos)) {
            rvPhotos.setVisibility(View.VISIBLE);
            adapter.setNewData(item.photos);
            // The photo list is also stored as the view tag, where anything holding rvPhotos can
            // read it later.
            rvPhotos.setTag(item.photos);
        }else {
            rvPhotos.setVisibility(View.GONE);
        }
        AppCompatTextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setText(item.text);

        if(!isReviewList) {
            AppCompatTextView tvMore = helper.getView(R.id.tv_more);
            getTextLines(tvContent,tvMore,helper);
        }

        helper.setText(R.id.tv_username,item.name)
                .setText(R.id.tv_date, TimeUtil.utc2Local(item.cdateLong))
                .setText(R.id.tv_score,""+item.score);


        SimpleDraweeView ivPhoto = helper.getView(R.id.iv_photo);

        StarBar starBar =  helper.getView(R.id.starBar);
        starBar.setStarMark(item.score);
        // Returning true consumes every touch, so the bar only displays item.score and cannot be
        // dragged to a new value.
        starBar.setOnTouchListener((v, event) -> true);

        // A null URI is passed when the review has no photo path; otherwise ImageBaseService
        // expands the path to a full user-photo URL.
        ivPhoto.setImageURI(TextUtils.isEmpty(item.photo) ? null : Uri.parse(ImageBaseService.getInstance().getFullUserPhotoUrl(item.photo)));

        VectorCompatTextView tvZan = helper.getView(R.id.tv_zan);
        VectorCompatTextView tvComment = helper.getView(R.id.tv_comment);

        Drawable likeDrawable = DrawableHelper.getVectorDrawable(mContext, R.drawable.ic_like_comment);
        Drawable likeSelectedDrawable = DrawableHelper.getVectorDrawable(mContext, R.drawable.ic_like_comment_selected);
        Drawable replyDrawable = DrawableHelper.getVectorDrawable(mContext, R.drawable.ic_replay_comment);
        Drawable replySelectedDrawable = DrawableHelper.getVectorDrawable(mContext, R.drawable.ic_replay_comment_selected);

        // setCompoundDrawables draws each drawable at its current bounds, so every icon is first
        // given its minimum size; without bounds the icon would have an empty area.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight()); // Need this
        likeSelectedDrawable.setBounds(0, 0, likeSelectedDrawable.getMinimumWidth(), likeSelectedDrawable.getMinimumHeight()); // Need this
        replyDrawable.setBounds(0, 0, replyDrawable.getMinimumWidth(), replyDrawable.getMinimumHeight()); // Need this
        replySelectedDrawable.setBounds(0, 0, replySelectedDrawable.getMinimumWidth(), replySelectedDrawable.getMinimumHeight()); // Need this

        tvZan.setCompoundDrawables( item.isLiked ? likeSelectedDrawable: likeDrawable, null, null, null);
        // Both branches produce the plain number: 0 gives "0" and 12 gives "12".
        tvZan.setText(String.format("%s", item.likeCount == 0 ? "0" : "" + item.likeCount));

        tvComment.setText(String.format("%s", item.replyCount == 0 ? "0" : "" + item.replyCount));

        // Registered as child clicks, so taps on the text and on the comment counter reach the
        // adapter's item child click listener.
        helper.addOnClickListener(R.id.tv_content);

        // The tap picks the request from the current item.isLiked: not liked calls addLike, liked
        // calls deleteLike. Each request runs on the io scheduler and is observed on the main
        // thread, which lets the success handler update tvZan.
        helper.setOnClickListener(R.id.tv_zan, v ->{
            if(!item.isLiked) {
                CastRetrofit.getInstance(mContext).getCastService().addLike(item.reviewId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Success>() {
                            @Override
                            public void accept(Success data) throws Exception {
                                // The Review changes only on success, so the flag and count in the
                                // list data match what the server accepted, and a later rebind
                                // draws from them. Example: not liked with 4 likes becomes liked
                                // with 5.
                                item.isLiked = true;
                                item.likeCount++;
                                tvZan.setCompoundDrawables( !item.isLiked ? likeDrawable : likeSelectedDrawable, null, null, null);
                                tvZan.setText(String.format("%s", item.likeCount == 0 ? "0" : "" + item.likeCount));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the item and the view keep their old state; the error
                                // is only printed.
                                throwable.printStackTrace();
                            }
                        });
            }else {
                CastRetrofit.getInstance(mContext).getCastService().deleteLike(item.reviewId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Success>() {
                            @Override
                            public void accept(Success data) throws Exception {
                                item.isLiked = false;
                                // Mirrors the add case: liked with 5 likes becomes not liked with
                                // 4.
                                item.likeCount--;
                                tvZan.setCompoundDrawables( !item.isLiked ? likeDrawable : likeSelectedDrawable, null, null, null);
                                tvZan.setText(String.format("%s", item.likeCount == 0 ? "0" : "" + item.likeCount));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }

        });

        helper.addOnClickListener(R.id.tv_comment);
    }

    /**
     * The line count is read in a pre-draw callback because getLineCount only reflects the text
     * after the TextView has been laid out.
     */
    public void getTextLines(final AppCompatTextView tv, final AppCompatTextView tvMore, BaseViewHolder helper){
        tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the check run once per call, not on every later
                // draw.
                tv.getViewTreeObserver().removeOnPreDrawListener(this);
                // Six or more lines triggers clamping. For example, 8 lines are cut to 6 and the
                // more view is shown, while 5 lines hide it. Exactly 6 lines also shows the more
                // view.
                if(tv.getLineCount() >= 6) {
                    tv.setMaxLines(6);
                    tvMore.setVisibility(View.VISIBLE);
                    helper.addOnClickListener(R.id.tv_more);
                }else {
                    tvMore.setVisibility(View.INVISIBLE);
                    tvMore.setVisibility(View.GONE);

                }

                // Returning false cancels this drawing pass, so the next frame is drawn with the
                // new line limit and visibility.
                return false;
            }

        });
    }
}
