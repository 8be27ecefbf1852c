/*
 * Draws a row of five stars, fills them from the left up to a mark that may be fractional, and
 * lets touches set the mark to a whole number. onMeasure asks for five 16dp stars with 4dp gaps
 * plus padding. starSize then fits the stars into the bounds the view actually got. onDraw
 * rebuilds one shared Path at that size and stamps it into each slot: first in the off colour,
 * then clipped to the filled fraction in the on colour. setStarMark clamps the mark to 0..5 and
 * redraws, and the touch handler feeds it a star index worked out from the finger's x position.
 */
package com.evmelix.commonview.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmelix.commonview.R;

/**
 * StarBar
 * 评分星星条: 画 5 颗星, 按分数填充 (可以是小数, 例如 3.5 颗)
 *
 * Touching the bar sets the mark to the star under the finger; screens that only show a score
 * swallow the touches.
 */
public class StarBar extends View {

    /**
     * Drives the measured width, the number of slots drawn, the upper clamp in setStarMark and the
     * touch mapping, so all of them stay in step.
     */
    private static final int STAR_COUNT = 5;
    // 默认星星大小 (dp) 和间隔 (dp)
    private static final float STAR_SIZE = 16f;
    private static final float STAR_SPACE = 4f;

    /**
     * One paint serves both passes of every star, so its colour is set again before each drawPath.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int colorOn;
    private final int colorOff;
    /**
     * Always within 0..STAR_COUNT because only setStarMark writes it; it starts at 0, so no star
     * is filled until a mark is set.
     */
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both colours come from library colour resources once, at construction; XML attributes do
        // not change them.
        colorOn = ContextCompat.getColor(context, R.color.commonview_star_on);
        colorOff = ContextCompat.getColor(context, R.color.commonview_star_off);
    }

    /**
     * 设置分数, 限制在 0 到星星个数之间
     */
    public void setStarMark(float mark) {
        // Examples: 7 becomes 5, -1 becomes 0, and 3.5 stays 3.5, which onDraw shows as three full
        // stars and half of the fourth.
        starMark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the width is (16*5 + 4*4)*2 = 192 px and the height is 16*2 = 32 px, each
        // plus padding; resolveSize lets an exact or smaller at-most parent spec override them.
        int width = (int) ((STAR_SIZE * STAR_COUNT + STAR_SPACE * (STAR_COUNT - 1)) * density)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (STAR_SIZE * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The star size follows the height, unless the width is too small for five such stars.
     */
    private float starSize() {
        float space = STAR_SPACE * getResources().getDisplayMetrics().density;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // At density 2 with a 192 px content width and 40 px content height, (192 - 4*8)/5 = 32
        // beats 40, so stars are 32 px. The max keeps the size from going negative when the width
        // cannot even hold the gaps.
        return Math.max(0f, Math.min(height, (width - space * (STAR_COUNT - 1)) / STAR_COUNT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float space = STAR_SPACE * getResources().getDisplayMetrics().density;
        // Centres the stars vertically in the padded area; horizontally they start at the left
        // padding and any spare width stays on the right.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Rebuilt on every draw so the path follows the current size without separate size-change
        // handling.
        buildStar(size);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + space);
            // save/restore brackets the translate and the clip so each star starts from the
            // untouched canvas; without it offsets would add up and the first clip would cut every
            // later star.
            canvas.save();
            canvas.translate(left, top);
            paint.setColor(colorOff);
            canvas.drawPath(starPath, paint);
            // The filled part of this star: whole, none or the fraction of the mark left over.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0f) {
                // The clip is in the star's translated coordinates, so a fill of 0.5 on a 32 px
                // star shows the on colour over its left 16 px.
                canvas.clipRect(0, 0, size * fill, size);
                paint.setColor(colorOn);
                canvas.drawPath(starPath, paint);
            }
            canvas.restore();
        }
    }

    /**
     * A five-pointed star inside a size x size square, points alternating on the outer and the
     * inner circle.
     */
    private void buildStar(float size) {
        starPath.reset();
        float center = size / 2f;
        float outer = size / 2f;
        // Inner points sit at 0.4 of the outer radius, which sets how deep the notches between the
        // points are.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten steps of 36 degrees, shifted by a quarter turn, so i = 0 lands at the top centre
            // (y = center - outer = 0) and even steps are the outer points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = center + (float) (radius * Math.cos(angle));
            float y = center + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float space = STAR_SPACE * getResources().getDisplayMetrics().density;
                float x = event.getX() - getPaddingLeft();
                // Each star owns a slot of starSize plus one gap. With 32 px stars and 8 px gaps,
                // x = 50 gives ceil(1.25) = 2, and the gap after a star counts toward the next
                // star. A touch left of the padding gives 0 or less, and one past the end gives
                // more than 5; setStarMark clamps both.
                setStarMark((float) Math.ceil(x / (starSize() + space)));
                // Returning true for the down event is what keeps the move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
                // The up event goes through performClick, so click listeners and accessibility see
                // the gesture as a click.
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
