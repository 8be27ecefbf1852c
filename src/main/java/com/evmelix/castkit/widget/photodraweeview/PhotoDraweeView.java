/*
 * Shows a photo through Fresco and lets the user zoom it between the fitted size and 3x, pan it,
 * fling it and double-tap it. One Matrix holds both the zoom and the pan. Pinches, drags, the zoom
 * animator and the fling runnable all change it, and then checkAndApply() pulls the photo back
 * over the view and asks for a redraw, which onDraw() paints through that matrix. getDisplayRect()
 * rebuilds the photo's on-screen rectangle from the image size and the matrix, so the image size
 * has to be known for the bounds to follow the photo. A new touch, setScale() or a reset first
 * stops any running motion. Parent interception is toggled so a surrounding pager only gets drags
 * that the photo cannot use.
 */
package com.evmelix.castkit.widget.photodraweeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco image view with pinch, drag, fling and double-tap zoom (1x to 3x). The photo is fitted
 * whole into the view; the zoom is a matrix applied when drawing.
 */
public class PhotoDraweeView extends SimpleDraweeView implements OnScaleDragGestureListener {

    /**
     * Scales are relative to the fitted photo: a matrix scale of 1 is the FIT_CENTER size, so
     * MAX_SCALE means three times that.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    /** How far a pinch may go below 1x before the photo springs back on release. */
    private static final float UNDER_SCALE = 0.75f;
    /**
     * Milliseconds, as ValueAnimator.setDuration takes it.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Zoom and pan drawn over the fitted photo; it only ever gets equal x/y scales and
     * translations, so MSCALE_X alone gives the zoom.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer for getScale(), reused so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    /**
     * -1 means the size of the current photo is not known yet, and getDisplayRect() then uses the
     * whole padded box.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OverScroller scroller;
    private OnPhotoLoadListener onPhotoLoadListener;
    private OnViewTapListener onViewTapListener;

    /**
     * Centre of the fingers at the previous touch event, used to turn moves into drag deltas.
     */
    private float lastX;
    private float lastY;
    /**
     * Number of fingers counted in that centre; a move is only applied when this count is
     * unchanged.
     */
    private int lastPointerCount;
    /**
     * Set by any onScale step, so onScaleEnd() reports a restore only after a real pinch.
     */
    private boolean scaledInGesture;
    private ValueAnimator zoomAnimator;
    /**
     * Scroller position already applied to the matrix; each fling frame translates by the
     * difference from it.
     */
    private int flingX;
    private int flingY;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // FIT_CENTER must match the fit computed in getDisplayRect(), or the bounds would not line
        // up with the drawn photo.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                return true;
            }

            /**
             * Zooms in to 2x at the tap, or back to 1x when already zoomed.
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 0.01 margin treats float drift just above 1 as unzoomed, so a second
                // double-tap from 2x goes back to 1x and the next one goes to 2x again.
                float target = getScale() > MIN_SCALE + 0.01f ? MIN_SCALE : MID_SCALE;
                animateZoom(target, e.getX(), e.getY());
                if (onViewTapListener != null) onViewTapListener.onDoubleTap(target);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings only pan a zoomed photo, and not while a pinch is running.
                if (getScale() > MIN_SCALE && !scaleDetector.isInProgress()) {
                    PhotoDraweeView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A degenerate pinch can give NaN or infinity, which would corrupt the matrix for
                // good; returning false lets the detector keep accumulating.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                PhotoDraweeView.this.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                PhotoDraweeView.this.onScaleEnd();
            }
        });
        scroller = new OverScroller(getContext());
    }

    /**
     * Loads the photo (animations play) and reports the result to the load listener; the zoom is
     * reset when it arrives.
     */
    public void setPhotoUri(Uri uri) {
        // Clearing the old size means that, until the new photo arrives, the bounds are the whole
        // box and not the previous photo's shape.
        imageWidth = -1;
        imageHeight = -1;
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // The size is kept only when known; resetMatrix() runs either way, so
                        // every new photo starts at 1x.
                        if (imageInfo != null) {
                            imageWidth = imageInfo.getWidth();
                            imageHeight = imageInfo.getHeight();
                        }
                        resetMatrix();
                        if (onPhotoLoadListener != null) onPhotoLoadListener.onSuccess();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (onPhotoLoadListener != null) onPhotoLoadListener.onFailure();
                    }
                })
                .build();
        setController(controller);
    }

    public void setOnPhotoLoadListener(OnPhotoLoadListener listener) {
        this.onPhotoLoadListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * Zooms to scale around the view's centre at once; setScale(1) gives back the fitted photo.
     */
    public void setScale(float scale) {
        stopMotion();
        // Clamped to 1..3 and divided by the current scale, because postScale multiplies. For
        // example, from 1.5x, setScale(3) posts a ratio of 2 around the view centre.
        float ratio = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) / getScale();
        matrix.postScale(ratio, ratio, getWidth() / 2f, getHeight() / 2f);
        checkAndApply();
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        // Stopping motion first keeps a running animator or fling from writing into the fresh
        // matrix.
        stopMotion();
        matrix.reset();
        invalidate();
    }

    private int boxWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int boxHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Where the photo is drawn, zoom included; the whole box while its size is not known yet.
     */
    private RectF getDisplayRect() {
        // Returns null before layout, when the padded box has no area; callers then skip clamping.
        if (boxWidth() <= 0 || boxHeight() <= 0) return null;
        RectF rect = new RectF(0, 0, boxWidth(), boxHeight());
        if (imageWidth > 0 && imageHeight > 0) {
            // Fit factor of FIT_CENTER. For a 1000x500 box and a 2000x2000 photo, fit = min(0.5,
            // 0.25) = 0.25, so it is drawn at 500x500 with left edge 250 and top 0.
            float fit = Math.min((float) boxWidth() / imageWidth, (float) boxHeight() / imageHeight);
            float width = imageWidth * fit;
            float height = imageHeight * fit;
            rect.set((boxWidth() - width) / 2, (boxHeight() - height) / 2,
                    (boxWidth() + width) / 2, (boxHeight() + height) / 2);
        }
        // The padding is applied before the matrix, because the matrix acts on view coordinates in
        // onDraw().
        rect.offset(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the photo over the view: centred when smaller than it, else with no gap at an edge.
     * Returns whether it was stopped at a left or right edge.
     */
    private boolean checkAndApply() {
        RectF rect = getDisplayRect();
        boolean atEdge = false;
        if (rect != null) {
            float left = getPaddingLeft();
            float top = getPaddingTop();
            float dx = 0;
            float dy = 0;
            // Vertically, a photo no taller than the box is centred; a taller one may not show a
            // gap at the top or bottom.
            if (rect.height() <= boxHeight()) {
                dy = top + (boxHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > top) {
                dy = top - rect.top;
            } else if (rect.bottom < top + boxHeight()) {
                dy = top + boxHeight() - rect.bottom;
            }
            // Horizontally the same rule applies, but any of these cases counts as touching a
            // side, so the return value tells onDrag() that the photo cannot move further that
            // way.
            if (rect.width() <= boxWidth()) {
                dx = left + (boxWidth() - rect.width()) / 2 - rect.left;
                atEdge = true;
            } else if (rect.left >= left) {
                dx = left - rect.left;
                atEdge = true;
            } else if (rect.right <= left + boxWidth()) {
                dx = left + boxWidth() - rect.right;
                atEdge = true;
            }
            // Only translates, so the scale the caller set is kept exactly.
            matrix.postTranslate(dx, dy);
        }
        invalidate();
        return atEdge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is applied only while the drawee draws, and the canvas is restored
        // afterwards.
        int save = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fitted rectangle, so any zoom is dropped.
        resetMatrix();
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At 1x there is nothing to pan, and ACTION_DOWN has already left the drag to the parent.
        if (getScale() <= MIN_SCALE) return;
        matrix.postTranslate(dx, dy);
        boolean atEdge = checkAndApply();
        // A horizontal drag against an edge goes on to the pager around the photo.
        allowParentIntercept(atEdge && Math.abs(dx) > Math.abs(dy));
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) return;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // How far the photo may still move each way before an edge reaches the box.
        int minX = (int) Math.min(0, left + boxWidth() - rect.right);
        int maxX = (int) Math.max(0, left - rect.left);
        int minY = (int) Math.min(0, top + boxHeight() - rect.bottom);
        int maxY = (int) Math.max(0, top - rect.top);
        // The fling starts at 0,0, so the applied position is reset to match.
        flingX = 0;
        flingY = 0;
        scroller.fling(0, 0, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
        postOnAnimation(flingStep);
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // Stops posting itself once the scroller has finished or been stopped.
            if (!scroller.computeScrollOffset()) return;
            matrix.postTranslate(scroller.getCurrX() - flingX, scroller.getCurrY() - flingY);
            flingX = scroller.getCurrX();
            flingY = scroller.getCurrY();
            // Clamps each frame so rounding cannot open a gap at an edge.
            checkAndApply();
            postOnAnimation(this);
        }
    };

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The pinch may go down to 0.75x, so it gives way at the minimum. For example, from 1x a
        // factor of 0.5 stops at 0.75, a ratio of 0.75 around the fingers.
        float target = Math.max(MIN_SCALE * UNDER_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        float ratio = target / scale;
        matrix.postScale(ratio, ratio, focusX, focusY);
        checkAndApply();
        scaledInGesture = true;
        // Once a pinch has started, the parent may not take the gesture.
        allowParentIntercept(false);
    }

    /**
     * A pinch let go below 1x springs back; ending at 1x is reported as a restore.
     */
    @Override
    public void onScaleEnd() {
        if (getScale() < MIN_SCALE) {
            // Springs back around the view centre rather than the fingers. checkAndApply()
            // re-centres the photo each frame anyway.
            animateZoom(MIN_SCALE, getWidth() / 2f, getHeight() / 2f);
        }
        // This is checked right after the spring-back starts, while the scale is still below 1, so
        // a pinch released under 1x is also reported as a restore.
        if (scaledInGesture && getScale() <= MIN_SCALE + 0.01f && onViewTapListener != null) {
            onViewTapListener.onPhotoRestore();
        }
        scaledInGesture = false;
    }

    private void animateZoom(float target, float focalX, float focalY) {
        stopMotion();
        // Animates the absolute scale. Each frame divides it by the current scale, so the matrix
        // lands exactly on the animated value. For example, at 1.2x with a frame value of 1.5, the
        // ratio is 1.25.
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(ZOOM_DURATION);
        zoomAnimator.addUpdateListener(animation -> {
            float ratio = (float) animation.getAnimatedValue() / getScale();
            matrix.postScale(ratio, ratio, focalX, focalY);
            checkAndApply();
        });
        zoomAnimator.start();
    }

    private void stopMotion() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        // forceFinished makes a pending flingStep return at once, and removeCallbacks drops it
        // from the queue.
        if (scroller != null) scroller.forceFinished(true);
        removeCallbacks(flingStep);
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = getParent();
        // Disallowing is the inverse of allowing, so passing true lets the parent intercept again.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(!allow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger down stops a fling or zoom animation where it is.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) stopMotion();
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // The drag follows the centre of the fingers still down.
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        int active = 0;
        for (int i = 0; i < count; i++) {
            // The finger being lifted is left out, so the centre already matches the fingers that
            // stay down.
            if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            x += event.getX(i);
            y += event.getY(i);
            active++;
        }
        if (active > 0) {
            x /= active;
            y /= active;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Unzoomed, a drag belongs to the pager around the photo.
                allowParentIntercept(getScale() <= MIN_SCALE);
                break;
            case MotionEvent.ACTION_MOVE:
                // When a finger is added or lifted the centre jumps. That one move is skipped by
                // comparing counts, and the new centre becomes the base for later moves.
                if (active == lastPointerCount && !scaleDetector.isInProgress()) {
                    onDrag(x - lastX, y - lastY);
                }
                break;
        }
        // Stored on every event, including skipped ones, so the next move has a fresh base.
        lastX = x;
        lastY = y;
        lastPointerCount = active;
        return true;
    }
}
