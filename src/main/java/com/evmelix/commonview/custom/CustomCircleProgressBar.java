/*
 * Draws a grey track ring, a progress arc starting at the top and a centred percentage label, all
 * inside the largest circle that fits within the padding. setProgress clamps the value and asks
 * for a redraw.
 */
package com.evmelix.commonview.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evmelix.commonview.R;

/**
 * CustomCircleProgressBar
 * 圆形进度条: 底圈, 按进度 (0 - 100) 画的弧和中间的百分比
 */
public class CustomCircleProgressBar extends View {

    private static final int MAX = 100;
    // 圆环宽度 (dp)
    private static final float RING_WIDTH = 3f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int colorTrack;
    private final int colorProgress;
    private int progress;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorTrack = ContextCompat.getColor(context, R.color.commonview_progress_track);
        colorProgress = ContextCompat.getColor(context, R.color.commonview_progress);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The width is converted from dp to px, e.g. 9 px at density 3.
        ringPaint.setStrokeWidth(RING_WIDTH * getResources().getDisplayMetrics().density);
        textPaint.setColor(colorProgress);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度, 限制在 0 到 100 之间
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The circle uses the shorter side of the padded area, so a non-square view gets a centred
        // circle.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke is taken off each side so the ring stays inside the area: 100 px with a
        // 9 px stroke gives a radius of 45.5, and the outer edge at 50.
        float radius = (size - stroke) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(colorTrack);
        canvas.drawOval(oval, ringPaint);
        // The arc starts at the top and runs clockwise.
        ringPaint.setColor(colorProgress);
        // The sweep is a float, e.g. progress 25 gives 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / MAX, false, ringPaint);

        // The label size follows the radius, so the text scales with the view.
        textPaint.setTextSize(radius * 0.6f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
