/*
 * An image button that appears or disappears, optionally scaling from or to zero over 200 ms.
 * Hidden means any visibility other than VISIBLE, and both calls return at once when the button is
 * already in the wanted state.
 */
package com.evmelix.im.ui.widget.fab;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * A round action button that can be shown or hidden, with a scale animation when asked.
 */
public class FloatingActionButton extends AppCompatImageButton {
    private static final int DURATION = 200;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void show(boolean animate) {
        if (!isHidden()) return;
        setVisibility(VISIBLE);
        if (animate) {
            setScaleX(0f);
            setScaleY(0f);
            animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        }
    }

    public void hide(boolean animate) {
        if (isHidden()) return;
        if (animate) {
            // Visibility changes only when the shrink ends, and scale is reset to 1 so that a
            // later show without animation appears at full size.
            animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(() -> {
                setVisibility(INVISIBLE);
                setScaleX(1f);
                setScaleY(1f);
            }).start();
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
