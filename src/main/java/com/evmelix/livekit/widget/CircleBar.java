/*
 * Draws a circular countdown ring: a pale full circle with a yellow arc on top, whose sweep is
 * mAngle degrees from twelve o'clock. start runs an RxJava interval that steps mAngle from 0 to
 * 359 over roughly durationMs. Each step repaints and notifies the OnAngleChangeListener, and
 * onAngleEnd is called when the count completes. setProgress instead sets a fixed angle from a
 * percentage. setDuration must precede start, because the tick period is computed when start runs.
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

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CircleBar extends View {

    private float strokeWidth;
    private Paint roundPaint;
    private Paint progressPaint;
    private int roundColor;
    private int roundProgressColor;
    private float mAngle = 0;
    private RectF rectf = null;
    private long durationMs;
    private OnAngleChangeListener onAngleChangeListener;
    private Disposable disposable;

    public CircleBar(Context context) {
        super(context);
        init();
    }

    public CircleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = getResources().getDimension(R.dimen.circle_stroke_width);
        roundProgressColor = Color.parseColor("#F8CD02");
        roundColor = Color.parseColor("#f5f5f5");

        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);  //抗锯齿
        roundPaint.setColor(roundColor);
        roundPaint.setStrokeWidth(strokeWidth); //宽度
        roundPaint.setStyle(Paint.Style.STROKE);//空心圆环

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);  //抗锯齿
        progressPaint.setColor(roundProgressColor);  // 设置进度的颜色
        progressPaint.setStrokeWidth(strokeWidth); //宽度
        progressPaint.setStyle(Paint.Style.STROKE);//空心圆环
    }

    public void setDuration(long duration) {
        durationMs = duration;
    }

    public void start() {
        // One degree per tick, durationMs/360 ms apart; a duration under 360 ms gives a period of
        // 0. A count still running is cancelled, so its end can't cut the new one short.
        if (disposable != null) disposable.dispose();
        // Example: durationMs 10000 gives a period of 27 ms after integer division, so the 360
        // ticks finish in about 9.7 s. The last value emitted is 359, not 360, and ticks are
        // delivered on the main thread.
        disposable = Flowable.intervalRange(0, 360, 0, durationMs / 360, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(step -> {
                    mAngle = step;
                    postInvalidate();
                    if (onAngleChangeListener != null) onAngleChangeListener.onAngleChanged(mAngle);
                }).doOnComplete(() -> {
                    if (onAngleChangeListener != null) onAngleChangeListener.onAngleEnd();
                }).subscribe();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆环中点X、Y坐标为本View宽度的一半，半径为宽度一半减去进度条宽度的一半
        final int center = getWidth() / 2;
        int radius = (int) (center - strokeWidth / 2);
        roundPaint.setColor(roundColor);
        canvas.drawCircle(center, center, radius, roundPaint);

        //半径相同的外切矩形，用于画进度条弧度
        if (rectf == null && getWidth() > 0) {
            rectf = new RectF(center - radius, center - radius, center + radius, center + radius);
        }

        if (rectf != null) {
            // Rotating by -90 around the view center moves angle 0 from three o'clock to twelve,
            // so the arc grows clockwise from the top.
            canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
            progressPaint.setColor(roundProgressColor);
            canvas.drawArc(rectf, 0, mAngle, false, progressPaint);
        }
    }

    public void setOnAngleChangeListener(OnAngleChangeListener listener) {
        onAngleChangeListener = listener;
    }

    public void setProgressColor(int color) {
        // Does not invalidate; onDraw applies the color on the next redraw.
        roundProgressColor = color;
    }

    public void setProgress(int color, int percent) {
        roundProgressColor = color;
        progressPaint.setColor(roundProgressColor);
        // Integer math: 50 percent gives 180 degrees and 33 percent gives 118.
        mAngle = (percent * 360 / 100);
        postInvalidate();
    }

    public interface OnAngleChangeListener {
        void onAngleChanged(float angle);

        void onAngleEnd();
    }
}
