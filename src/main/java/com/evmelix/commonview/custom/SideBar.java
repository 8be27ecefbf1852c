/*
 * Draws LETTERS in equal vertical slices of the padded height and maps a touch's y position to a
 * slice index. Moving onto a new letter highlights it and reports it; lifting or cancelling resets
 * the highlight and reports that nothing is chosen.
 */
package com.evmelix.commonview.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmelix.commonview.R;

/**
 * SideBar
 * 字母索引条: A - Z 和 #, 手指按住或滑过时回调当前字母, 抬起时回调没有选中
 */
public class SideBar extends View {

    /**
     * There are 27 entries, and both drawing and touch divide the height by this count.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int colorText;
    private final int colorChosen;
    // 当前选中的字母, -1 为没有
    private int choose = -1;
    private OnChooseLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorText = ContextCompat.getColor(context, R.color.commonview_text_light);
        colorChosen = ContextCompat.getColor(context, R.color.commonview_accent);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnChooseLetterChangedListener(OnChooseLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Each letter gets an equal slice of the height; the text size follows the slice and the
     * width, but never grows beyond 12sp.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 540 px of padded height gives 20 px per letter.
        float slice = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
        float maxSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        // With a 20 px slice and a wide view, the size is 16 px unless 12sp is smaller at the
        // current scale.
        paint.setTextSize(Math.min(maxSize, Math.min(slice * 0.8f, getWidth() * 0.8f)));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? colorChosen : colorText);
            paint.setFakeBoldText(i == choose);
            // This is the middle of slice i, moved so the glyph is centred vertically rather than
            // sitting on its baseline.
            float y = getPaddingTop() + slice * i + slice / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The pressed background is set on every down and move event while the finger is
                // on the bar.
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.commonview_side_bar_pressed));
                float slice = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
                // Example: y = 105 with 20 px slices gives index 5, which is F.
                int index = (int) ((event.getY() - getPaddingTop()) / slice);
                // Clamping keeps a drag above or below the bar on A or #.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of letter is reported, not every move inside the same letter.
                if (index != choose) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.onChooseLetter(LETTERS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 0 is fully transparent, which removes the pressed background.
                setBackgroundColor(0);
                // Resetting to -1 makes the next touch report a letter even if it is the same one
                // as before.
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onNoChooseLetter();
                }
                return true;
        }
        // Other actions go to View's default handling.
        return super.onTouchEvent(event);
    }

    public interface OnChooseLetterChangedListener {
        void onChooseLetter(String s);

        void onNoChooseLetter();
    }
}
