/*
 * Draws a round gauge with three layers: a grey disc, a pink fill that rises from the bottom in
 * proportion to progress, and a heart bitmap centred on top. setProgress stores the value and asks
 * for a redraw. onDraw rebuilds the fill rectangle from the current view size on each frame.
 */
package com.evmelix.livekit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evmelix.livekit.R;

public class HeartGaugeView extends View {
    private int progress = 0;
    private Paint mPaint;
    private Bitmap src;
    int width;
    int height;

    public HeartGaugeView(Context context) {
        super(context);
        init();
    }

    public HeartGaugeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartGaugeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A software layer is used so the PorterDuff transfer mode in onDraw composites inside the
        // saved layer as expected.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        src = BitmapFactory.decodeResource(getResources(), R.drawable.lq_ic_gauge_heart);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#DFDFDF"));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mPaint);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // filled part grows from the bottom according to progress (0..100)
        RectF heartRect = new RectF(0, (100 - progress) / 100.f * getHeight(), getWidth(), getHeight());

        // The layer is bounded to heartRect, so only the lower part survives when it is merged
        // back. With height 200 and progress 30, the layer starts at y 140 and the bottom 60
        // pixels are filled.
        int num = canvas.saveLayer(heartRect, mPaint, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(Color.parseColor("#FA2B71"));
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, mPaint);
        // SRC_IN keeps the new rectangle only where the rounded shape was already drawn in the
        // layer, so the fill follows the rounded outline.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setColor(Color.parseColor("#FA2B71"));
        canvas.drawRect(heartRect, mPaint);

        // The transfer mode is cleared before the paint is reused for the bitmap and the next
        // frame.
        mPaint.setXfermode(null);
        canvas.restoreToCount(num);
        canvas.drawBitmap(src,(getWidth() - src.getWidth()) / 2, (getHeight() - src.getHeight()) / 2, mPaint);
    }

    /**
     * postInvalidate lets this be called from a non-UI thread. The value is stored as given, so
     * only 0 to 100 maps inside the view's height.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
