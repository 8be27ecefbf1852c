/*
 * Static helpers that start slide and fade animations on a View at once. Each helper first clears
 * any animation already on the view, builds a new TranslateAnimation or AlphaAnimation, attaches
 * the listener if one is given, binds it with setAnimation and calls startNow, so a second call on
 * the same view replaces the running animation instead of queuing after it. None of them set
 * fillAfter, so when an animation ends the view is drawn at its laid-out position and alpha again;
 * a view meant to stay hidden needs its visibility changed, for instance from the listener.
 */
package com.evmelix.castkit.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static void inFromBottomAnimation(View v, Animation.AnimationListener listener) {
        // Clearing first stops a half-finished slide or fade on this view, so the new animation
        // starts from its own start values rather than from wherever the old one had reached.
        v.clearAnimation();
        // Y values are fractions of the view's own height: starting at 1.0 puts the view one full
        // height below its laid-out top and ending at 0.0 lands it in place, while X stays 0.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(500);
        // A null listener is skipped, so the animation still runs but reports no start or end.
        if (listener != null) anim.setAnimationListener(listener);
        v.setAnimation(anim);
        // setAnimation only binds the animation; startNow sets its start time to the current time
        // so it plays from the next frame.
        anim.startNow();
    }

    public static void outFromBottomAnimation(View v, Animation.AnimationListener listener) {
        v.clearAnimation();
        // Reverse of the slide-in: Y moves from 0.0 to 1.0, so the view slides down by exactly its
        // own height.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(500);
        if (listener != null) anim.setAnimationListener(listener);
        v.setAnimation(anim);
        anim.startNow();
    }

    public static void inFromTopAnimation(View v, Animation.AnimationListener listener) {
        v.clearAnimation();
        // Starting at -1.0 puts the view one full height above its slot, so it slides down into
        // place.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(500);
        if (listener != null) anim.setAnimationListener(listener);
        v.setAnimation(anim);
        anim.startNow();
    }

    public static void outFromTopAnimation(View v, Animation.AnimationListener listener) {
        v.clearAnimation();
        // Ends at -1.0, moving the view up by its full height.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        anim.setDuration(500);
        if (listener != null) anim.setAnimationListener(listener);
        v.setAnimation(anim);
        anim.startNow();
    }

    public static Animation fadeInAnimation(View v, Integer duration) {
        // Delegates with a null listener; a null duration still gets the 500 ms default below.
        return fadeInAnimation(v, duration, null);
    }

    public static Animation fadeInAnimation(View v, Integer duration, Animation.AnimationListener listener) {
        v.clearAnimation();
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        // The decelerating curve changes alpha quickly at first and slows as the view nears full
        // opacity.
        anim.setInterpolator(new DecelerateInterpolator());
        // A null duration falls back to 500 ms; any non-null Integer is unboxed and used as
        // milliseconds.
        anim.setDuration(duration == null ? 500 : duration);
        if (listener != null) anim.setAnimationListener(listener);
        v.setAnimation(anim);
        anim.startNow();
        // The animation is returned so the caller can cancel it or attach a listener later.
        return anim;
    }

    public static Animation fadeOutAnimation(View v, Integer duration) {
        return fadeOutAnimation(v, duration, null);
    }

    public static Animation fadeOutAnimation(View v, Integer duration, Animation.AnimationListener listener) {
        v.clearAnimation();
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        // The accelerating curve fades slowly at first and fastest just before the view becomes
        // fully transparent.
        anim.setInterpolator(new AccelerateInterpolator());
        // The fade-out default is 300 ms, shorter than the 500 ms fade-in default.
        anim.setDuration(duration == null ? 300 : duration);
        if (listener != null) anim.setAnimationListener(listener);
        v.setAnimation(anim);
        anim.startNow();
        return anim;
    }
}
