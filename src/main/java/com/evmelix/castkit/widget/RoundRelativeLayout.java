/*
 * Keeps a rounded-rectangle Path the size of the view and rebuilds it on every size change. The
 * radius is read once from a dimension resource. Both draw and dispatchDraw clip to this path.
 */
package com.evmelix.castkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evmelix.castkit.R;

/**
 * RelativeLayout whose children are clipped to a rectangle with rounded corners.
 */
public class RoundRelativeLayout extends RelativeLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Read once in the constructor, and used by every later rebuild of the path.
     */
    private float radius;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = getResources().getDimension(R.dimen.castkit_round_layout_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses view-local coordinates from 0,0, which match the canvas origin during draw and
        // dispatchDraw.
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    /**
     * The background is clipped here; children in dispatchDraw, which runs alone when the layout
     * has no background to draw.
     */
    @Override
    public void draw(Canvas canvas) {
        // Saving and then restoring to the saved count keeps this clip from carrying over to
        // drawing that comes after the view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
