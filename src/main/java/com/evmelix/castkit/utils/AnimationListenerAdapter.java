package com.evmelix.castkit.utils;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that ignores every event, so a caller overrides only the ones it
 * needs.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    /**
     * The class is abstract although it has no abstract method, so it can only be used through a
     * subclass.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
