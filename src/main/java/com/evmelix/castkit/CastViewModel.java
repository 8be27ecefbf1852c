/*
 * Wraps the cast service's comment, like and review endpoints for screens. Each method builds its
 * request, gets the service through CastRetrofit with BaseViewModel's getActivity(), subscribes on
 * the io scheduler and observes on the main thread. A result is handed to the caller's RxJava
 * Consumer by wrapping it in Observable.just, while any failure shows the same short toast and
 * never reaches the consumer. No state is kept between calls, and the returned subscriptions are
 * not stored.
 */
package com.evmelix.castkit;

import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.base.base.BaseViewModel;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.model.Comments;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.model.Reviews;
import com.evmelix.castkit.model.Success;
import com.evmelix.castkit.server.CastRetrofit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CastViewModel extends BaseViewModel {

    /**
     * o goes to BaseViewModel unchanged; the getActivity() that every request uses comes from that
     * base class.
     */
    public CastViewModel(Object o) {
        super(o);
    }


    /**
     * Every value is sent as a string: with contentId 7, offset 20 and limit 10 the map holds
     * contentsId=7, offset=20, limit=10 and sortingBy=TIME. A null contentId becomes the text null
     * through String.valueOf.
     */
    public void getComments(Integer contentId, Integer cardId, int offset, int limit, String sortingBy, Consumer<Comments> cb) {

        Map<String, String> map = new HashMap<>();
        map.put("contentsId", String.valueOf(contentId));
        map.put("offset", String.valueOf(offset));
        map.put("limit", String.valueOf(limit));
        map.put("sortingBy", "TIME");

        // cardId is added only when positive; null, zero and negative values are left out of the
        // request.
        if (cardId != null && cardId > 0) {
            map.put("cardId", String.valueOf(cardId));
        }

        CastRetrofit.getInstance(getActivity()).getCastService()
                .getComments(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comments ->
                {
                    if (cb != null) {
                        // Subscribing the Consumer to Observable.just calls it once,
                        // synchronously, with the value on the main thread, since this lambda
                        // already runs after observeOn; every method below repeats this pattern.
                        Observable.just(comments).subscribe(cb);
                    }
                }, throwable ->
                {
                    // Any error, network or parsing, ends here: the user sees a generic toast and
                    // cb is never called, so a caller waiting on it gets no signal.
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });
    }

    /**
     * Passes commentId and the paging values straight through as call arguments rather than in a
     * map.
     */
    public void getChildComment(Integer commentId, int offset, int limit, Consumer<Comment> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().getChildComment(commentId, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comment ->
                {
                    if (cb != null) {
                        Observable.just(comment).subscribe(cb);
                    }
                }, throwable ->
                {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });
    }

    /**
     * Like and unlike for a comment differ only in the service method called; deleteLikeComment
     * below mirrors this one.
     */
    public void addLikeComment(Integer id, Consumer<Success> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().likeComment(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success ->
                {
                    if (cb != null) {
                        Observable.just(success).subscribe(cb);
                    }
                }, throwable ->
                {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });
    }

    public void deleteLikeComment(Integer id, Consumer<Success> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().deleteLikeComment(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success ->
                {
                    if (cb != null) {
                        Observable.just(success).subscribe(cb);
                    }
                }, throwable ->
                {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });
    }

    /**
     * Adds a like to contents by cid; no matching removal is offered in this class.
     */
    public void likeContents(Integer cid, Consumer<Success> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().addContentsLike(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success ->
                {
                    if (cb != null) {
                        Observable.just(success).subscribe(cb);
                    }
                }, throwable ->
                {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });
    }

    /**
     * cardId is dropped only when null or 0, so unlike getComments a negative id is sent. For cid
     * 5, cardId 0 and text hi the map is contentsId=5, text=hi.
     */
    public void addComment(Integer cid, Integer cardId, String comment, Consumer<Comment> cb) {

        Map<String, String> map = new HashMap<>();
        map.put("contentsId", String.valueOf(cid));

        if (cardId != null && !cardId.equals(0)) {
            map.put("cardId", String.valueOf(cardId));
        }

        // HashMap accepts a null value, so a null comment is put into the map without error.
        map.put("text", comment);

        CastRetrofit.getInstance(getActivity()).getCastService().addComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (cb != null) {
                        Observable.just(result).subscribe(cb);
                    }
                }, throwable -> {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }

    /**
     * Posts through the same addComment endpoint as addComment, adding parentCommentId to mark the
     * reply; a null parentCid is sent as the text null.
     */
    public void addReplyComment(Integer cid, Integer parentCid, Integer cardId, String comment, Consumer<Comment> cb) {

        Map<String, String> map = new HashMap<>();
        map.put("contentsId", String.valueOf(cid));
        map.put("parentCommentId", String.valueOf(parentCid));
        if (cardId != null && !cardId.equals(0)) {
            map.put("cardId", String.valueOf(cardId));
        }

        map.put("text", comment);

        CastRetrofit.getInstance(getActivity()).getCastService().addComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (cb != null) {
                        Observable.just(result).subscribe(cb);
                    }
                }, throwable -> {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }

    /**
     * uid is already a String and goes in unchanged; parentReviewId links the reply to the review
     * it answers.
     */
    public void addReplyReviews(String uid, Integer parentId, String comment, Consumer<Success> cb) {

        Map<String, String> map = new HashMap<>();

        map.put("uid", uid);
        map.put("parentReviewId", String.valueOf(parentId));
        map.put("text", comment);

        CastRetrofit.getInstance(getActivity()).getCastService().submitReviewsReply(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (cb != null) {
                        Observable.just(success).subscribe(cb);
                    }
                }, throwable -> {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }


    /**
     * Review likes use the addLike and deleteLike endpoints, separate from the comment-like
     * endpoints above.
     */
    public void addReviewLike(Integer cid, Consumer<Success> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().addLike(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (cb != null) {
                        Observable.just(success).subscribe(cb);
                    }
                }, throwable -> {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }


    public void deleteReviewLike(Integer cid, Consumer<Success> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().deleteLike(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (cb != null) {
                        Observable.just(success).subscribe(cb);
                    }
                }, throwable -> {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }

    /**
     * Fetches a review by cid together with offset and limit paging values, delivering a single
     * Review to cb.
     */
    public void getChildReviews(Integer cid, int offset, int limit, Consumer<Review> cb) {
        CastRetrofit.getInstance(getActivity()).getCastService().getReviewsById(cid, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(review ->
                {
                    if (cb != null) {
                        Observable.just(review).subscribe(cb);
                    }
                }, throwable ->
                {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }

    /**
     * Unlike getChildReviews, the channel is addressed by a String uid and the result is a Reviews
     * object.
     */
    public void getChannelReviews(String uid, int offset, int limit, Consumer<Reviews> cb) {

        CastRetrofit.getInstance(getActivity()).getCastService().getChannelReviews(uid, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reviews ->
                {
                    if (cb != null) {
                        Observable.just(reviews).subscribe(cb);
                    }
                }, throwable ->
                {
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });

    }
}
