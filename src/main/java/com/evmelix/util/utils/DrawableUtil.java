package com.evmelix.util.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Reports taps on the left and right compound drawables of a TextView or EditText (e.g. the clear
 * icon at the end of a search field). Taps elsewhere reach the view as usual.
 */
public class DrawableUtil {

    private static final int LEFT = 0;
    /**
     * Indices into getCompoundDrawables, which is ordered left, top, right, bottom.
     */
    private static final int RIGHT = 2;

    @SuppressLint("ClickableViewAccessibility")
    public DrawableUtil(final TextView textView, final OnDrawableListener listener) {
        // This replaces any touch listener already set on the view.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE return false, so focus and cursor handling go on as usual.
                if (listener == null || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Drawable[] drawables = textView.getCompoundDrawables();
                Drawable left = drawables[LEFT];
                Drawable right = drawables[RIGHT];
                // The hit area runs from x = 0 to the padding plus the icon width. With padding 16
                // and a 24 px icon, that is x ≤ 40.
                if (left != null && event.getX() <= textView.getPaddingLeft() + left.getBounds().width()) {
                    listener.onLeft(v, left);
                    // Returning true consumes the UP, so the view's own click does not fire.
                    return true;
                }
                // With width 300, padding 16 and a 24 px icon, the hit area is x ≥ 260.
                if (right != null && event.getX() >= textView.getWidth() - textView.getPaddingRight() - right.getBounds().width()) {
                    listener.onRight(v, right);
                    return true;
                }
                return false;
            }
        });
    }

    public interface OnDrawableListener {
        void onLeft(View v, Drawable left);

        void onRight(View v, Drawable right);
    }
}
