/*
 * Keeps two matrices. baseMatrix fits the drawable into the padded box and changes only in update,
 * while suppMatrix gathers every pinch, drag, double-tap and zoomTo step. Each change goes through
 * checkBounds, which shifts suppMatrix so the picture covers or centres in the box. applyMatrix
 * then pushes the result to the view and tells the matrix listener. onTouch feeds a copy of each
 * event to the scale and gesture detectors, handles drags itself from the average of the fingers,
 * and tells the parent whether it may take the gesture. After cleanup, every public method returns
 * at once.
 */
package com.evmelix.castkit.widget.photo;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pinch, drag and double-tap zoom for an ImageView. The picture is fitted into the view less
 * bottomPadding at the bottom (kept free for the description), and the user's zoom and pan are
 * a matrix on top of that fit, from 1x up to 3x.
 * <p>
 * A drawable with its own size (a bitmap) is moved by the image matrix. A drawable without one
 * (Fresco's DraweeView draws its own hierarchy, which fills the view) is moved by scaling and
 * translating the view itself; its touches, which then arrive in the zoomed view's coordinates,
 * are mapped back first.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * These scales are of suppMatrix alone, so 1 is the fitted picture whatever its size on
     * screen.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    /** How far a pinch may go below 1x before the picture springs back on release. */
    private static final float UNDER_SCALE = 0.75f;
    /**
     * Length in milliseconds of a double-tap zoom or a spring-back.
     */
    private static final int ZOOM_DURATION = 200;

    private ImageView imageView;
    /** Fits the drawable into the padded box (image-matrix mode only). */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, in view coordinates. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix and suppMatrix joined for the image matrix, refilled on each apply.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch space for reading matrix entries, shared by getScale and applyMatrix.
     */
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    /**
     * The finger centroid and active finger count of the previous event, so a move is the change
     * of centroid since then.
     */
    private float lastX;
    private float lastY;
    private int lastPointerCount;
    /**
     * Set once a pinch changes the zoom during this touch, so release can report a return to 1x.
     */
    private boolean scaledInGesture;
    private ValueAnimator zoomAnimator;

    public PhotoViewAttacher(ImageView imageView, int bottomPadding) {
        this.imageView = imageView;
        // Replaces the bottom padding and keeps the other three sides. The box the picture is
        // fitted into is the view less its padding.
        imageView.setPadding(imageView.getPaddingLeft(), imageView.getPaddingTop(), imageView.getPaddingRight(), bottomPadding);
        GestureListener gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(imageView.getContext(), gestureListener);
        // The same listener takes taps, double taps and long presses.
        gestureDetector.setOnDoubleTapListener(gestureListener);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleListener());
        // Replaces any touch listener the view had.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Before layout the box has no size, so this fit is redone when onLayoutChange sees the
        // first size.
        update();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Sets the zoom to scale around the focal point (view coordinates) at once; zoomTo(1, 0, 0)
     * gives back the fitted picture.
     */
    public void zoomTo(float scale, float focalX, float focalY) {
        if (imageView == null) return;
        cancelZoomAnimation();
        // suppMatrix is scaled by the ratio of new to current scale, so zoomTo(3, ...) from 2x
        // scales by 1.5 about the focal point. checkAndApply then pulls the picture back over the
        // box. Nothing here keeps the scale between 1 and 3.
        float ratio = scale / getScale();
        suppMatrix.postScale(ratio, ratio, focalX, focalY);
        checkAndApply();
    }

    /**
     * Detaches from the view, which shows the fitted picture again and gets no more callbacks.
     */
    public void cleanup() {
        if (imageView == null) return;
        cancelZoomAnimation();
        // Resetting and applying before imageView is cleared shows the fitted picture, and the
        // matrix listener, still set, gets that last rect.
        suppMatrix.reset();
        applyMatrix();
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
        matrixChangeListener = null;
        photoTapListener = null;
        longClickListener = null;
        imageView = null;
    }

    /**
     * Fits the current drawable again and drops the zoom; for a new drawable or size.
     */
    public void update() {
        if (imageView == null) return;
        cancelZoomAnimation();
        // Both matrices start over, so any zoom is lost.
        suppMatrix.reset();
        baseMatrix.reset();
        // A drawable without its own size keeps baseMatrix as identity, and the view then draws it
        // over the whole box.
        if (usesImageMatrix()) {
            Drawable d = imageView.getDrawable();
            RectF drawableRect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF boxRect = new RectF(0, 0, boxWidth(), boxHeight());
            // CENTER keeps the aspect. A 1000x500 bitmap in a 1080x1600 box scales by 1.08 to
            // 1080x540 and sits 530 px below the box top.
            baseMatrix.setRectToRect(drawableRect, boxRect, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
        // This is null before layout, so onTopMargin is sent only once the box has a size. The top
        // includes the top padding.
        RectF rect = getDisplayRect();
        if (photoTapListener != null && rect != null) {
            photoTapListener.onTopMargin((int) rect.top);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits; a move leaves the zoom as it is.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private boolean usesImageMatrix() {
        Drawable d = imageView.getDrawable();
        // A ColorDrawable and similar drawables report -1 sizes, so they use the view-transform
        // mode.
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    private int boxWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int boxHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private float getScale() {
        // Zoom is always uniform, because every postScale here uses the same ratio for x and y, so
        // the x scale is the scale.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The picture's rectangle in view coordinates, zoom included; null before layout.
     */
    private RectF getDisplayRect() {
        // Built in unzoomed view coordinates, as the fitted drawable plus the padding offset, then
        // mapped by suppMatrix. In view-transform mode it is the whole box.
        if (imageView == null || boxWidth() <= 0 || boxHeight() <= 0) return null;
        RectF rect;
        if (usesImageMatrix()) {
            Drawable d = imageView.getDrawable();
            rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            baseMatrix.mapRect(rect);
        } else {
            rect = new RectF(0, 0, boxWidth(), boxHeight());
        }
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        suppMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture over the box: centred when smaller than it, else with no gap at an edge.
     * Returns whether it was stopped at a left or right edge.
     */
    private boolean checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) return false;
        float boxLeft = imageView.getPaddingLeft();
        float boxTop = imageView.getPaddingTop();
        float boxRight = boxLeft + boxWidth();
        float boxBottom = boxTop + boxHeight();
        float dx = 0;
        float dy = 0;
        boolean atEdge = false;
        // Vertically, a picture no taller than the box is centred, and a taller one has any gap at
        // the top or bottom closed. A picture 800 high in a 1600 box with top padding 0 is moved
        // so its top is at 400.
        if (rect.height() <= boxHeight()) {
            dy = boxTop + (boxHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > boxTop) {
            dy = boxTop - rect.top;
        } else if (rect.bottom < boxBottom) {
            dy = boxBottom - rect.bottom;
        }
        // The same rule horizontally, but every branch counts as being at an edge. That includes a
        // picture that already touches the left or right side and needs no shift, because of >=
        // and <=.
        if (rect.width() <= boxWidth()) {
            dx = boxLeft + (boxWidth() - rect.width()) / 2 - rect.left;
            atEdge = true;
        } else if (rect.left >= boxLeft) {
            dx = boxLeft - rect.left;
            atEdge = true;
        } else if (rect.right <= boxRight) {
            dx = boxRight - rect.right;
            atEdge = true;
        }
        // Only translates; the scale is never changed here.
        suppMatrix.postTranslate(dx, dy);
        return atEdge;
    }

    private boolean checkAndApply() {
        boolean atEdge = checkBounds();
        applyMatrix();
        return atEdge;
    }

    private void applyMatrix() {
        // The drawable is placed inside the padding, so the fit is shifted into view coordinates,
        // zoomed there and shifted back. A drawable point p lands at supp(base(p) + pad) - pad,
        // and the view's own padding offset then gives supp(base(p) + pad), as getDisplayRect
        // computes.
        if (usesImageMatrix()) {
            // The image matrix works inside the padding, the zoom in view coordinates.
            float left = imageView.getPaddingLeft();
            float top = imageView.getPaddingTop();
            drawMatrix.set(baseMatrix);
            drawMatrix.postTranslate(left, top);
            drawMatrix.postConcat(suppMatrix);
            drawMatrix.postTranslate(-left, -top);
            // Only the MATRIX scale type makes the view use the image matrix.
            if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
            imageView.setImageMatrix(drawMatrix);
            // Clears any view transform left from an earlier drawable that had no size.
            resetViewTransform();
        } else {
            suppMatrix.getValues(values);
            // Pivot 0 makes the view's scale and translation act like suppMatrix applied to its
            // own coordinates, as getDisplayRect assumes.
            imageView.setPivotX(0);
            imageView.setPivotY(0);
            imageView.setScaleX(values[Matrix.MSCALE_X]);
            imageView.setScaleY(values[Matrix.MSCALE_Y]);
            imageView.setTranslationX(values[Matrix.MTRANS_X]);
            imageView.setTranslationY(values[Matrix.MTRANS_Y]);
        }
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null) matrixChangeListener.onMatrixChanged(rect);
        }
    }

    private void resetViewTransform() {
        imageView.setScaleX(1);
        imageView.setScaleY(1);
        imageView.setTranslationX(0);
        imageView.setTranslationY(0);
    }

    private void animateZoom(float target, float focalX, float focalY) {
        cancelZoomAnimation();
        // Animates from the current scale to target. Each frame scales by the ratio of the frame
        // value to the current scale, about the same focal point. checkBounds only translates
        // between frames, so the last frame ends exactly at target.
        zoomAnimator = ValueAnimator.ofFloat(getScale(), target);
        zoomAnimator.setDuration(ZOOM_DURATION);
        zoomAnimator.addUpdateListener(animation -> {
            if (imageView == null) return;
            float ratio = (float) animation.getAnimatedValue() / getScale();
            suppMatrix.postScale(ratio, ratio, focalX, focalY);
            checkAndApply();
        });
        zoomAnimator.start();
    }

    private void cancelZoomAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = imageView.getParent();
        // With allow false, the parent, such as a pager, cannot take over this gesture.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(!allow);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView == null) return false;
        // A copy, so transforming it leaves the caller's event unchanged; the copy is recycled at
        // the end.
        MotionEvent event = MotionEvent.obtain(ev);
        if (!usesImageMatrix()) {
            // The view itself is zoomed: back to unzoomed view coordinates.
            event.transform(suppMatrix);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running zoom, before a double tap may start another.
            cancelZoomAnimation();
        }
        // Both detectors see every event, pinch first. Drags are handled below from the same
        // event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        // Averages the fingers, leaving out one that is lifting. With fingers at x 100 and 300,
        // lifting the second gives 100, so the next move starts from the remaining finger.
        for (int i = 0; i < count; i++) {
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) continue;
            x += event.getX(i);
            y += event.getY(i);
        }
        // active counts the fingers still down after this event.
        int active = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? count - 1 : count;
        if (active > 0) {
            x /= active;
            y /= active;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaledInGesture = false;
                // Unzoomed, a drag belongs to the pager around the picture.
                allowParentIntercept(getScale() <= MIN_SCALE);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag pans only when zoomed, no pinch is running and the finger count matches
                // the previous event. So adding or lifting a finger does not jump the picture by
                // the change of centroid.
                if (active == lastPointerCount && !scaleDetector.isInProgress() && getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(x - lastX, y - lastY);
                    boolean atEdge = checkAndApply();
                    // A horizontal drag against an edge goes on to the pager.
                    allowParentIntercept(atEdge && active == 1 && Math.abs(x - lastX) > Math.abs(y - lastY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RectF rect = getDisplayRect();
                // A pinch left below 1x, which can go down to 0.75, springs back to 1x about the
                // picture's centre.
                if (getScale() < MIN_SCALE && rect != null) {
                    animateZoom(MIN_SCALE, rect.centerX(), rect.centerY());
                }
                // Reported when this gesture pinched and ended at 1x or below, including a picture
                // that is only now springing back.
                if (scaledInGesture && getScale() <= MIN_SCALE && photoTapListener != null) {
                    photoTapListener.onPhotoRestore();
                }
                break;
        }
        // Kept for every event, up included, so the next gesture's first move is measured from its
        // own down.
        lastX = x;
        lastY = y;
        lastPointerCount = active;
        event.recycle();
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            float scale = getScale();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
            // The pinch is clamped to 0.75..3. At 2.8 with factor 1.2 the target 3.36 becomes 3,
            // so the ratio is 3/2.8. Release brings anything under 1 back.
            float target = Math.max(MIN_SCALE * UNDER_SCALE, Math.min(MAX_SCALE, scale * factor));
            float ratio = target / scale;
            suppMatrix.postScale(ratio, ratio, detector.getFocusX(), detector.getFocusY());
            checkAndApply();
            scaledInGesture = true;
            // A pinch keeps the parent from taking the gesture.
            allowParentIntercept(false);
            if (photoTapListener != null) photoTapListener.onScale(getScale());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed taps only, so the first tap of a double tap comes through onDoubleTap
            // instead.
            reportTap(e, false);
            return true;
        }

        /**
         * Zooms in to 2x at the tap, or back to 1x when already zoomed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            reportTap(e, true);
            // Only a scale above 1.01 counts as zoomed, so a scale left slightly above 1 still
            // zooms in. At 1.005 the target is 2, and at 1.5 it is 1.
            float target = getScale() > MIN_SCALE + 0.01f ? MIN_SCALE : MID_SCALE;
            animateZoom(target, e.getX(), e.getY());
            if (photoTapListener != null) photoTapListener.onDoubleTap(target);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longClickListener != null && imageView != null) longClickListener.onLongClick(imageView);
        }

        /**
         * x and y are the tap's place on the picture as fractions of its width and height (0 to 1
         * on the picture, outside that beside it).
         */
        private void reportTap(MotionEvent e, boolean isDouble) {
            RectF rect = getDisplayRect();
            if (photoTapListener == null || rect == null || imageView == null) return;
            // Measured against the displayed rect: a tap at x 540 on a rect from 0 to 1080 gives
            // 0.5.
            float x = (e.getX() - rect.left) / rect.width();
            float y = (e.getY() - rect.top) / rect.height();
            photoTapListener.onPhotoTap(imageView, x, y, isDouble);
        }
    }

    public interface OnMatrixChangedListener {
        /**
         * @param rect the picture's rectangle in view coordinates
         */
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /**
         * A tap (isDouble false) or the first half of a double tap (true), which then also gets
         * onDoubleTap.
         */
        void onPhotoTap(View view, float x, float y, boolean isDouble);

        /**
         * @param scale the zoom the double tap goes to: 2 or 1
         */
        void onDoubleTap(float scale);

        /**
         * The zoom during a pinch.
         */
        void onScale(float scale);

        /**
         * A pinch ended back at 1x.
         */
        void onPhotoRestore();

        /**
         * The fitted picture's top edge in the view, after each fit.
         */
        void onTopMargin(int top);
    }
}
