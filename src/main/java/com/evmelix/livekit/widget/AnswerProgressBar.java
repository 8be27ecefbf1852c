/*
 * Draws a horizontal pill-shaped bar: a white rounded background with a light outline, then a
 * colored fill whose length is mProgress out of mMax. setMax, setProgress and setType each store a
 * value and invalidate, so onDraw repaints from the current fields. The fill color comes only from
 * the Type enum. Corner radii are half the view height, which rounds both ends into semicircles.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evmelix.livekit.R;

public class AnswerProgressBar extends View {

    private Paint progressPaint;
    private Paint bkgPaint;
    private Type mType = Type.Gray;
    private int mMax = 100;//最大数
    private int mProgress = 20;//当前值
    private float strokeWidth;
    private int COLOR_BLUE = Color.parseColor("#3CD1FE");
    private int COLOR_GRAY = Color.parseColor("#F2F2F2");
    private int COLOR_DARK = Color.parseColor("#E5E5E5");
    private int COLOR_YELLOW = Color.parseColor("#F8E71C");
    private int COLOR_RED = Color.parseColor("#F85B29");

    public AnswerProgressBar(Context context) {
        super(context);
        init();
    }

    public AnswerProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = getResources().getDimension(R.dimen.answer_progressbar_stroke_width);
        bkgPaint = new Paint();
        bkgPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(Color.RED);
        progressPaint.setAntiAlias(true);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setType(Type type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBkg(canvas);
        drawProgress(canvas);
    }

    private void drawBkg(Canvas canvas) {
        bkgPaint.setStyle(Paint.Style.FILL);
        bkgPaint.setColor(Color.WHITE);
        // The background is inset by the stroke width on every side, so the outline drawn next
        // stays inside the view bounds.
        RectF rectf = new RectF(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, getWidth() - getPaddingRight() - strokeWidth, getHeight() - getPaddingBottom() - strokeWidth);
        canvas.drawRoundRect(rectf, getHeight() / 2, getHeight() / 2, bkgPaint);

        bkgPaint.setStyle(Paint.Style.STROKE);
        bkgPaint.setColor(Color.parseColor("#ECECEC"));
        bkgPaint.setStrokeWidth(getResources().getDimension(R.dimen.answer_progressbar_stroke_width));
        canvas.drawRoundRect(rectf, getHeight() / 2, getHeight() / 2, bkgPaint);
    }

    private void drawProgress(Canvas canvas) {
        // A zero or negative progress or max draws no fill, leaving only the background.
        if (mProgress <= 0 || mMax <= 0) return;
        progressPaint.setStyle(Paint.Style.FILL);
        if (mType == Type.Blue) {
            progressPaint.setColor(COLOR_BLUE);
        } else if (mType == Type.Gray) {
            progressPaint.setColor(COLOR_GRAY);
        } else if (mType == Type.Dark) {
            progressPaint.setColor(COLOR_DARK);
        } else if (mType == Type.Yellow) {
            progressPaint.setColor(COLOR_YELLOW);
        } else if (mType == Type.Red) {
            progressPaint.setColor(COLOR_RED);
        }

        // A complete bar is drawn as one rounded rectangle instead of two caps and a body.
        if (mProgress == mMax) {
            RectF rectf = new RectF(getPaddingLeft(), getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
            canvas.drawRoundRect(rectf, getHeight() / 2, getHeight() / 2, progressPaint);
            return;
        }

        // Otherwise the fill is built from three pieces: a left half circle in a height-by-height
        // square, a rectangle, and a right half circle whose square starts at add.
        RectF rectf = new RectF(getPaddingLeft(), getPaddingTop(), getHeight(), getHeight() - getPaddingBottom());
        canvas.drawArc(rectf, 90, 180, true, progressPaint);

        // Example: width 300, height 40, max 4 and progress 1 give add = 1 * 260 / 4 = 65. The
        // body then spans x 20 to 85 and the right cap ends at 105. Only the width minus one
        // height is scaled, since the two caps together take a full height.
        int add = (int) (mProgress * (getWidth() - getHeight()) * 1.0f / mMax);
        rectf = new RectF(getPaddingLeft() + getHeight() / 2, getPaddingTop(), getHeight() / 2 + add + getPaddingLeft(), getHeight() - getPaddingBottom());
        canvas.drawRect(rectf, progressPaint);
        rectf = new RectF(getPaddingLeft() + add, getPaddingTop(), getPaddingLeft() + add + getHeight(), getHeight() - getPaddingBottom());
        // Android measures arc angles clockwise from three o'clock, so starting at 270 and
        // sweeping 180 covers the right half; the left cap's sweep from 90 covers the left half.
        canvas.drawArc(rectf, 270, 180, true, progressPaint);
    }

    public enum Type {
        Gray, Blue, Yellow, Red, Dark
    }
}
