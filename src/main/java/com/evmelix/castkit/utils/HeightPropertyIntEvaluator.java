package com.evmelix.castkit.utils;

import android.animation.IntEvaluator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Interpolates integers and also writes each value into a view's layout height, so a ValueAnimator
 * using this evaluator resizes the view. The view is held weakly, so after it is collected the
 * values are still returned but nothing is applied.
 */
public class HeightPropertyIntEvaluator extends IntEvaluator {
    private WeakReference<View> reference;

    public HeightPropertyIntEvaluator(View view) {
        reference = new WeakReference<>(view);
    }

    private View getTarget() {
        return reference == null ? null : reference.get();
    }

    @NonNull
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // For example, fraction 0.25 from 100 to 300 gives 150.
        int result = super.evaluate(fraction, startValue, endValue);

        View target = getTarget();
        if (target == null) return result;

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = result;
        // Setting the params again makes the view pick up the new height on its next layout.
        target.setLayoutParams(layoutParams);
        return result;
    }
}
