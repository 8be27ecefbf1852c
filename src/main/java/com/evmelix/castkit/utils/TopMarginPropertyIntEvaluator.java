/*
 * An IntEvaluator for ValueAnimator that, besides returning the interpolated int, writes it as the
 * top margin of a weakly held view, so each animation frame moves the view.
 */
package com.evmelix.castkit.utils;

import android.animation.IntEvaluator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class TopMarginPropertyIntEvaluator extends IntEvaluator {

    private WeakReference<View> reference;

    public TopMarginPropertyIntEvaluator(View view) {
        reference = new WeakReference<>(view);
    }

    private View getTarget() {
        return reference == null ? null : reference.get();
    }

    @NonNull
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Linear blend: for example, fraction 0.5 between 0 and 100 gives 50.
        int i = super.evaluate(fraction, startValue, endValue);
        View target = getTarget();
        if (target != null) {
            // The view must sit in a RelativeLayout or the cast throws. Once the view is
            // collected, values are still returned but nothing moves.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target.getLayoutParams();
            params.topMargin = i;
            target.setLayoutParams(params);
        }
        return i;
    }
}
