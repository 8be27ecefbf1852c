/*
 * A quiz overlay that shows one question with its answer options, then a countdown and later the
 * result. setQuestion binds the question and starts a 10 second countdown. The first allowed tap
 * on an option marks it and reports it through onChoose, and the end of the countdown blocks
 * further taps and calls deCountEnd. setResult marks every option and compares the user's answer
 * with the correct one; five seconds later a weakly referenced Handler delivers resultEnd.
 * quitDialogEnable decides both whether closing asks for confirmation and whether a tap may still
 * submit an answer.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.livekit.R;
import com.evmelix.livekit.model.AnswerRequestInfo;
import com.evmelix.livekit.model.OptionInfo;
import com.evmelix.livekit.model.QuestionInfo;
import com.evmelix.livekit.util.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LiveAnswerView extends RelativeLayout {
    private AppCompatTextView tvQuestionNumber;
    private AppCompatImageView ivQuestionHeart;
    private AppCompatImageButton ivClose;
    private LinearLayout mAnswerList;
    private TextView mQuestionView;
    private DeCountTitleView decountTitleView;
    private OnTimeRemainListener onTimeRemainListener;

    private DecountTimer decountTimer;

    private Animation popInAnim;
    private Animation popOutAnim;

    private AnswerItemView preItemView;
    private QuestionInfo mQuestionInfo = null;
    private OptionInfo mMyAnswer = null;
    private boolean quitDialogEnable = true;
    private boolean hasLose = false;
    private boolean countEnd = false;

    public LiveAnswerView(Context context) {
        super(context);
        init();
    }

    public LiveAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Setting any click listener, even null, makes the view clickable, so taps on the overlay
        // are consumed instead of reaching views behind it.
        setOnClickListener(null);
        decountTimer = new DecountTimer(this);
        popInAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.lq_pop_in);
        popOutAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.lq_pop_out);
        popOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only once the pop-out animation finishes, while show makes it
                // visible before it pops in.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        LayoutInflater.from(getContext()).inflate(R.layout.lq_view_live_answer, this, true);
        ivClose = findViewById(R.id.iv_question_close);
        tvQuestionNumber = findViewById(R.id.tv_question_number);
        ivQuestionHeart = findViewById(R.id.iv_question_heart);
        decountTitleView = findViewById(R.id.deCount_view);
        mQuestionView = findViewById(R.id.question);
        mAnswerList = findViewById(R.id.answer_list);
        setVisibility(INVISIBLE);
        setKeepScreenOn(true);
        // The countdown length is in milliseconds, 10 seconds per question.
        decountTitleView.setDuration(10 * 1000);
        decountTitleView.setOnDeCountListener(new DeCountTitleView.OnDeCountListener() {
            @Override
            public void onDeCount(int timeSeg) {
            }

            @Override
            public void onDeCountEnd() {
                // From here on, option taps return early until the next setQuestion.
                countEnd = true;
                if (onTimeRemainListener != null) {
                    onTimeRemainListener.deCountEnd();
                }
            }
        });

        // While answering is still open, closing asks for confirmation and passes hide as the
        // callback; otherwise the view hides at once.
        ivClose.setOnClickListener(v -> {
            if (quitDialogEnable) {
                DialogUtils.showQuizExitDialog(getContext(), this::hide);
            } else {
                hide();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        startAnimation(popInAnim);
    }

    public void hide() {
        // Animates out only when visible, but always closes answering, so later close taps skip
        // the dialog and option taps no longer submit.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(popOutAnim);
        }
        quitDialogEnable = false;
    }

    public void setQuestion(QuestionInfo info, boolean quitDialogEnable) {
        // A null question is ignored and leaves the previous state in place.
        if (info == null) {
            return;
        }
        this.quitDialogEnable = quitDialogEnable;
        // Resets the per-question state so the new question can be answered once.
        countEnd = false;
        mMyAnswer = null;
        tvQuestionNumber.setText(info.getQuestionId());
        ivQuestionHeart.setImageResource(info.isSurvive() ? R.drawable.lq_ic_red_heart : R.drawable.lq_ic_grey_heart);
        bindQuestionToView(info, quitDialogEnable);
        decountTitleView.setQuestionMode(hasLose ? DeCountTitleView.TextMode.Lose : DeCountTitleView.TextMode.Normal);
        decountTitleView.start();
    }

    private void bindQuestionToView(QuestionInfo info, boolean quitDialogEnable) {
        mQuestionInfo = info;
        mQuestionView.setText(info.questionTitle);
        addAllAnswerItems(info.getOptions(), quitDialogEnable);
    }

    /**
     * Runs on the Handler's thread when the delayed result message arrives. It passes whatever
     * question is current at that moment, which may have changed since setResult.
     */
    private void handleMessage(Message msg) {
        if (WHAT_RESULT_DECOUNT == msg.what) {
            if (onTimeRemainListener != null) {
                onTimeRemainListener.resultEnd(mQuestionInfo);
            }
        }
    }

    public void setOnTimeRemainListener(OnTimeRemainListener onTimeRemainListener) {
        this.onTimeRemainListener = onTimeRemainListener;
    }

    /**
     * The message code for the delayed end of the result display.
     */
    int WHAT_RESULT_DECOUNT = 1;

    // holds the view weakly so pending messages don't keep it alive
    private static class DecountTimer extends Handler {
        private WeakReference<LiveAnswerView> liveAnswerViewWeakReference;

        /**
         * Created in init through the no-argument Handler constructor, so it uses the looper of
         * the thread that builds the view.
         */
        public DecountTimer(LiveAnswerView liveAnswerView) {
            liveAnswerViewWeakReference = new WeakReference<>(liveAnswerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveAnswerView liveAnswerView = liveAnswerViewWeakReference.get();
            if (liveAnswerView != null) {
                liveAnswerView.handleMessage(msg);
            }
        }
    }

    private void addAllAnswerItems(OptionInfo[] optionInfos, boolean quitDialogEnable) {
        // Old options are removed first, and a null option array leaves the list empty.
        mAnswerList.removeAllViews();
        if (optionInfos == null) {
            return;
        }
        for (OptionInfo optionInfo : optionInfos) {
            AnswerItemView answerItemView = new AnswerItemView(getContext());
            answerItemView.setAnswer(optionInfo);
            // Only the first allowed click submits, because this.quitDialogEnable is set to false after onChoose.
            // onTimeRemainListener must be set before any click, or this call throws.
            answerItemView.setOnClickListener(v -> {
                if (countEnd) {
                    return;
                }
                if (this.quitDialogEnable) {
                    if (preItemView != null) {
                        preItemView.changeChooseThis();
                    }
                    answerItemView.chooseThis();
                    mMyAnswer = answerItemView.getAnswer();

                    onTimeRemainListener.onChoose(getMyAnswer());
                    this.quitDialogEnable = false;
                }
                // preItemView is updated on every tap, even ignored ones, so it tracks the last
                // item tapped rather than the last one submitted.
                preItemView = answerItemView;
            });
            mAnswerList.addView(answerItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public enum ResultStatus {
        None, Right, Wrong, Lose
    }

    public ResultStatus setResult(QuestionInfo info, boolean quitDialogEnable, int resultSeg) {
        // Answering is locked before the null check, so even a null result stops further option
        // taps.
        this.quitDialogEnable = false;
        countEnd = true;
        if (info == null) return ResultStatus.None;
        mQuestionInfo = info;
        mQuestionView.setText(mQuestionInfo.questionTitle);
        tvQuestionNumber.setText(mQuestionInfo.getQuestionId());
        // When the list is empty, the options are built from the result itself so it can still be
        // marked.
        if (mAnswerList.getChildCount() == 0) {
            addAllAnswerItems(info.getOptions(), quitDialogEnable);
        }
        int childCount = mAnswerList.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                AnswerItemView answerItemView = (AnswerItemView) mAnswerList.getChildAt(i);
                answerItemView.showResult(info);
            }
        }
        // Each call queues its own message, which delivers resultEnd five seconds later.
        decountTimer.sendEmptyMessageDelayed(WHAT_RESULT_DECOUNT, 5 * 1000);
        ResultStatus ret = ResultStatus.Wrong;
        // The first option flagged correct supplies trueId. If none is flagged, "-1" stays in
        // place.
        String trueId = "-1";
        for (OptionInfo optionInfo : info.getOptions()) {
            if (optionInfo.isCorrect()) {
                trueId = optionInfo.answerId;
                break;
            }
        }
        DeCountTitleView.TextMode textMode = null;
        // For example, options with answerId 1, 2 and 3 where 2 is correct give trueId "2". A
        // my-answer order of 2 becomes "2" and yields Right, and any other order yields Wrong.
        if (info.getMyAnswerOrder().toString().equals(trueId)) {
            //正确
            textMode = DeCountTitleView.TextMode.Right;
            ret = ResultStatus.Right;
        } else {
            //错误
            textMode = DeCountTitleView.TextMode.Wrong;
            ret = ResultStatus.Wrong;
        }
        decountTitleView.setResultMode(textMode);

        // When the answer is right and isSurvive is false, the heart percentage is shown three
        // seconds later, observed on the main thread.
        if (DeCountTitleView.TextMode.Right == textMode && !info.isSurvive()) {
            Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> decountTitleView.showHeartPercent(info.getHeartPercent()));
        }

        // Returns None only for a null info, otherwise Right or Wrong; Lose is not returned here.
        return ret;
    }

    public AnswerRequestInfo getMyAnswer() {
        // Returns null until an option has been chosen for a bound question. Otherwise it pairs
        // the chosen answerId with the current questionId.
        if (mMyAnswer == null || mQuestionInfo == null) return null;
        AnswerRequestInfo answerRequestInfo = new AnswerRequestInfo();
        answerRequestInfo.answerId = mMyAnswer.answerId;
        answerRequestInfo.questionId = mQuestionInfo.questionId;
        return answerRequestInfo;
    }

    public void setServivor(boolean isServivor) {
    }

    /**
     * deCountEnd fires when the countdown ends, onChoose on the first accepted tap, and resultEnd
     * five seconds after setResult.
     */
    public interface OnTimeRemainListener {
        void deCountEnd();

        void resultEnd(QuestionInfo info);

        void onChoose(AnswerRequestInfo info);
    }
}
