/*
 * Gesture callback for drag deltas, fling start point and velocities, scale factor with focus
 * point, and the end of scaling.
 */
package com.evmelix.castkit.widget.photodraweeview;

public interface OnScaleDragGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
