/*
 * Screen for reviewing one channel, whose id arrives as the "uid" extra through ARouter. The base
 * class calls initChildView to bind the views and fill uid, then initViewListener to wire the star
 * bar, the text counter and the submit button, then logic to show the empty state. The score comes
 * from touches read here and the text from the edit field. submitReview checks both before sending
 * one request through CastRetrofit.
 */
package com.evmelix.castkit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.event.RefreshChannelEvent;
import com.evmelix.castkit.model.ReviewParam;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.utils.MaxLengthWatcher;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.commonview.custom.StarBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes a review of channel uid: a score of 1 to 5 stars and a text, sent to POST /reviews/add.
 * On success the channel page reloads its reviews (sticky RefreshChannelEvent) and this screen
 * closes.
 */
@Route(path = "/cast/add/reviews/AddReviewsActivitiy")
public class AddReviewsActivitiy extends BaseVMActivity {

    /**
     * The most characters counted for a review, and the number of stars on the bar.
     */
    private static final int MAX_LENGTH = 500;
    private static final int STAR_COUNT = 5;

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.starBar)
    StarBar starBar;
    @BindView(R.id.et_review)
    AppCompatEditText etReview;
    @BindView(R.id.tv_review_count)
    AppCompatTextView tvReviewCount;
    @BindView(R.id.tv_submit)
    AppCompatTextView tvSubmit;

    @Autowired(name = "uid")
    int uid;

    /** Whole stars chosen; 0 until the user touches the bar. */
    private int score;

    @Override
    public int initLayout() {
        return R.layout.castkit_ac_add_reviews;
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        // Runs after setContentView, so ButterKnife finds the views; inject reads the "uid" extra
        // into uid, which submitReview sends.
        ARouter.getInstance().inject(this);
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });
        // The bar is read here rather than inside StarBar: the star under the finger, 1 to 5.
        starBar.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                float width = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                float x = event.getX() - v.getPaddingLeft();
                // Each star covers a fifth of the inner width. With width 500, no padding and x
                // 230, this gives ceil(230 / 100) = 3. An x at or left of the padding gives 0 or
                // less, clamped to 1, and an unmeasured bar (width 0) gives 5.
                int mark = width <= 0 ? STAR_COUNT : (int) Math.ceil(x / (width / STAR_COUNT));
                score = Math.max(1, Math.min(STAR_COUNT, mark));
                starBar.setStarMark(score);
            } else if (action == MotionEvent.ACTION_UP) {
                // Returning true takes every event, so StarBar never handles touches itself; the
                // click is reported on lift for accessibility.
                v.performClick();
            }
            return true;
        });
        etReview.addTextChangedListener(new MaxLengthWatcher(MAX_LENGTH, etReview,
                new MaxLengthWatcher.OnTextWatcherListener() {
                    @Override
                    public void onTextChanged(int length) {
                        // The shown count stops at the limit: a length of 512 is passed as 500.
                        tvReviewCount.setText(getString(R.string.castkit_add_review_count, Math.min(length, MAX_LENGTH), MAX_LENGTH));
                    }

                    @Override
                    public void showToast(int resId) {
                        ToastUtils.showShort(resId);
                    }
                }));
        // A double tap within a second sends one review; the button is off while it is sent.
        RxView.clicks(tvSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> submitReview());
    }

    @Override
    public void logic() {
        // Starts empty, matching score 0, so submitting before any touch asks for a score.
        starBar.setStarMark(0);
        tvReviewCount.setText(getString(R.string.castkit_add_review_count, 0, MAX_LENGTH));
    }

    @SuppressLint("CheckResult")
    private void submitReview() {
        String text = etReview.getText().toString().trim();
        // The score is checked first, so with neither score nor text only the score message shows;
        // the text is trimmed, so a whitespace-only review counts as empty.
        if (score == 0) {
            ToastUtils.showShort(R.string.castkit_add_review_no_score);
            return;
        }
        if (text.isEmpty()) {
            ToastUtils.showShort(R.string.castkit_add_review_no_text);
            return;
        }
        hideSoftwareKeyboard(this, getCurrentFocus());
        showProgressDialog();
        // Disabled until the reply, so a second tap after the one-second throttle cannot send a
        // duplicate.
        tvSubmit.setEnabled(false);
        CastRetrofit.getInstance(getActivity()).getCastService()
                .submitReviews(new ReviewParam(uid, text, score, new ArrayList<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // Once the screen is closing, nothing more is shown or posted.
                    if (isFinishing()) return;
                    hideProgressDialog();
                    ToastUtils.showShort(R.string.castkit_add_review_done);
                    // Sticky, so the channel page gets it on its next EventBus registration even
                    // if it is not registered now.
                    EventBus.getDefault().postSticky(new RefreshChannelEvent());
                    setResult(Activity.RESULT_OK);
                    finish();
                }, throwable -> {
                    if (isFinishing()) return;
                    hideProgressDialog();
                    // On failure the score and text stay, and the button is enabled again for a
                    // retry.
                    tvSubmit.setEnabled(true);
                    ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                });
    }
}
