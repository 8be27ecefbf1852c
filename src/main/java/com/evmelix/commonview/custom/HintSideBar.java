/*
 * Lays a SideBar along the right edge and a hint box in the centre, and listens to the SideBar
 * itself. A chosen letter is shown in the hint and passed to the outer listener; lifting the
 * finger hides the hint and passes that on too.
 */
package com.evmelix.commonview.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.commonview.R;

/**
 * HintSideBar
 * 带提示的字母索引条: 右边是 SideBar, 选中字母时在中间显示这个字母
 *
 * Laid over a list, it takes touches only on the side bar itself.
 */
public class HintSideBar extends RelativeLayout implements SideBar.OnChooseLetterChangedListener {

    // 索引条宽度 (dp) 和提示框大小 (dp)
    private static final int SIDE_BAR_WIDTH = 24;
    /**
     * Both sizes are in dp and are multiplied by the density below, e.g. 72 dp at density 2 gives
     * a 144 px box.
     */
    private static final int HINT_SIZE = 72;

    private final TextView tvHint;
    private SideBar.OnChooseLetterChangedListener listener;

    public HintSideBar(Context context) {
        this(context, null);
    }

    public HintSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        tvHint = new TextView(context);
        tvHint.setGravity(Gravity.CENTER);
        tvHint.setTextColor(ContextCompat.getColor(context, R.color.commonview_white));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        tvHint.setBackgroundResource(R.drawable.commonview_load_background);
        // The hint stays GONE until the first letter is chosen.
        tvHint.setVisibility(GONE);
        LayoutParams hintParams = new LayoutParams((int) (HINT_SIZE * density), (int) (HINT_SIZE * density));
        hintParams.addRule(CENTER_IN_PARENT);
        addView(tvHint, hintParams);

        SideBar sideBar = new SideBar(context);
        // The SideBar reports only to this view; the outer listener is kept separately and called
        // from the two callbacks below.
        sideBar.setOnChooseLetterChangedListener(this);
        LayoutParams barParams = new LayoutParams((int) (SIDE_BAR_WIDTH * density), LayoutParams.MATCH_PARENT);
        barParams.addRule(ALIGN_PARENT_RIGHT);
        // It is added after the hint, so it draws on top wherever the two overlap.
        addView(sideBar, barParams);
    }

    public void setOnChooseLetterChangedListener(SideBar.OnChooseLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChooseLetter(String s) {
        tvHint.setText(s);
        // Every new letter updates the hint's text and shows it again after a release has hidden
        // it.
        tvHint.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onChooseLetter(s);
        }
    }

    @Override
    public void onNoChooseLetter() {
        // GONE also removes the hint from layout until the next letter is chosen.
        tvHint.setVisibility(GONE);
        if (listener != null) {
            listener.onNoChooseLetter();
        }
    }
}
