/*
 * Stand-in for NewbieGuide's HighLight (com.app.hubert.guide): a view left uncovered by the guide
 * overlay, in a shape around it, widened by a padding in pixels.
 */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int padding;

    public HighLight(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }

    public Shape getShape() {
        return shape;
    }

    /** Radius of a circle around the view, padding included. */
    public float getRadius() {
        return Math.max(view.getWidth() / 2f, view.getHeight() / 2f) + padding;
    }

    /** The view's bounds, padding included, in the coordinates of the overlay. */
    public RectF getRectF(View overlay) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        overlay.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        return new RectF(left - padding, top - padding,
                left + view.getWidth() + padding, top + view.getHeight() + padding);
    }
}
