/*
 * Used as the evaluator of an int ValueAnimator, it computes each frame's interpolated value and
 * writes it into the view's layout width. The value is returned unchanged.
 */
package com.evmelix.castkit.utils;

import android.animation.IntEvaluator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * An IntEvaluator that, on each frame, also writes the computed value into the view's layout
 * width.
 */
public class WidthPropertyIntEvaluator extends IntEvaluator {
    /**
     * Weak so a running animator does not keep the view alive; after the view is collected, frames
     * only compute values.
     */
    private WeakReference<View> reference;

    public WidthPropertyIntEvaluator(View view) {
        reference = new WeakReference<>(view);
    }

    @NonNull
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int result = super.evaluate(fraction, startValue, endValue);
        View target = reference.get();
        if (target == null) return result;
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.width = result;
        // Setting the params again requests a layout; changing the width field alone would not
        // trigger a relayout.
        target.setLayoutParams(layoutParams);
        return result;
    }
}
