/*
 * Shows one quiz answer option as text over an AnswerProgressBar, then its vote count and outcome.
 * setAnswer binds the option and resets a gray full bar. chooseThis or changeChooseThis marks it
 * as the user's pick. showResult finds this option's counts in a QuestionInfo by answerId and
 * recolors the bar. The mChooseThis flag set between these calls decides whether a wrong option
 * turns red or dark.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.livekit.R;
import com.evmelix.livekit.model.OptionInfo;
import com.evmelix.livekit.model.QuestionInfo;

public class AnswerItemView extends RelativeLayout {

    private TextView mAnswerMsg;
    private TextView mAnswerNum;
    private AnswerProgressBar mIndicator;
    private OptionInfo mAnswerInfo;
    /**
     * Set by either choose method and cleared by setAnswer; it is read only when the result is
     * drawn.
     */
    private boolean mChooseThis = false;


    public AnswerItemView(Context context) {
        super(context);
        init();
    }

    public AnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lq_view_answer_item, this, true);
        mIndicator = findViewById(R.id.answer_indcator);
        mAnswerMsg = findViewById(R.id.answer_msg);
        mAnswerNum = findViewById(R.id.answer_num);

    }

    public void setAnswer(OptionInfo answerInfo) {
        mChooseThis = false;
        mAnswerInfo = answerInfo;
        // Max 1 with progress 1 makes progress equal the max, so the bar draws as one full pill.
        mIndicator.setMax(1);
        mIndicator.setProgress(1);
        mAnswerMsg.setText(answerInfo.answerDesc);
        mAnswerMsg.setTextColor(Color.parseColor("#9B9B9B"));
        mIndicator.setType(AnswerProgressBar.Type.Gray);
    }

    public void chooseThis() {
        mChooseThis = true;
        mIndicator.setMax(1);
        mIndicator.setProgress(1);
        mAnswerMsg.setTextColor(Color.parseColor("#000000"));
        mIndicator.setType(AnswerProgressBar.Type.Yellow);
    }

    /**
     * Marks the pick like chooseThis but keeps the gray, unhighlighted look; a later showResult
     * still treats this option as chosen.
     */
    public void changeChooseThis() {
        mChooseThis = true;
        mIndicator.setMax(1);
        mIndicator.setProgress(1);
        mAnswerMsg.setTextColor(Color.parseColor("#9B9B9B"));
        mIndicator.setType(AnswerProgressBar.Type.Gray);
    }

    /**
     * setAnswer must have run first, since matching reads mAnswerInfo.answerId. A null question,
     * null options or no matching id leaves the view unchanged.
     */
    public void showResult(QuestionInfo questionInfo) {
        if (questionInfo == null) return;
        OptionInfo[] optionInfo = questionInfo.options;
        if (optionInfo == null) return;

        OptionInfo myOption = null;
        for (OptionInfo item : optionInfo) {
            if (item.answerId.equals(mAnswerInfo.answerId)) {
                myOption = item;
            }
        }
        if (myOption == null) return;
        showResult(questionInfo.totalUserNumber, myOption.userNumber, myOption.correct, mChooseThis);
    }

    private void showResult(int totalNum, int num, boolean correct, boolean chooseMe) {
        mAnswerNum.setTextColor(Color.parseColor("#CBCBCB"));
        mAnswerNum.setText(num + "");
        // Example: total 200 and num 50 give a quarter bar. Num 0 sets progress to the max, so a
        // full bar in the outcome color shows. Total 0 becomes 1 to keep the max positive.
        if (totalNum == 0) totalNum = 1;
        if (totalNum < num) totalNum = num;
        mIndicator.setMax(totalNum);
        mIndicator.setProgress(num == 0 ? totalNum : num);
        if (correct) {
            mIndicator.setType(AnswerProgressBar.Type.Blue);
            mAnswerMsg.setTextColor(Color.parseColor("#000000"));
            mAnswerNum.setTextColor(Color.parseColor("#4A4A4A"));
        } else {
            if (chooseMe) {
                mIndicator.setType(AnswerProgressBar.Type.Red);
            } else {
                mIndicator.setType(AnswerProgressBar.Type.Dark);
            }
        }
    }

    public OptionInfo getAnswer() {
        return mAnswerInfo;
    }
}
